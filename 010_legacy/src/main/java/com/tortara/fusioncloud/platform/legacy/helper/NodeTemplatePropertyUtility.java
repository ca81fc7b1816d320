package com.tortara.fusioncloud.platform.legacy.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts property names between the dictionary (CLI) form, e.g. "ssl.listen-port" or
 * "property[]", and the studio form, e.g. "ssl.listenPort" or "property[user]".
 */
public class NodeTemplatePropertyUtility {

    private static final Pattern INDEX_PATTERN = Pattern.compile("\\[(.*?)\\]");

    private NodeTemplatePropertyUtility() {
    }

    /**
     * Camel-cases a dictionary key: "listen-port" gives "listenPort". Text inside brackets is an
     * index and is kept as it is, so "param[db-port].value" stays unchanged. When a prefix (a
     * regular expression) is given, its first match is removed first, so
     * "core.server[ms1].listen-port" with prefix "core.server\[(.*?)\]" gives ".listenPort".
     */
    public static String toCamelCaseKey(String key, String prefix) {
        if (key == null) {
            return null;
        }
        if (prefix != null) {
            key = key.replaceFirst(prefix, "");
        }

        StringBuilder camelCaseKey = new StringBuilder();
        int indexDepth = 0;
        boolean upperCaseNext = false;
        for (char character : key.toCharArray()) {
            if (character == '[') {
                indexDepth++;
            } else if (character == ']') {
                indexDepth--;
            } else if (character == '-' && indexDepth == 0) {
                upperCaseNext = true;
                continue;
            }
            camelCaseKey.append(upperCaseNext ? Character.toUpperCase(character) : character);
            upperCaseNext = false;
        }
        return camelCaseKey.toString();
    }

    /**
     * Builds the CLI name of a studio property from its dictionary key: each "[]" of the dictionary
     * key takes, in order, the index of the studio property. "property[user]" with "property[]"
     * gives "property[user]", and "ssl.listenPort" with "ssl.listen-port" gives "ssl.listen-port".
     */
    public static String generatePropertyName(String studioPropertyName, String dictionaryKey) {
        List<String> indexes = new ArrayList<>();
        Matcher indexMatcher = INDEX_PATTERN.matcher(studioPropertyName);
        while (indexMatcher.find()) {
            indexes.add(indexMatcher.group(1));
        }

        String propertyName = dictionaryKey;
        for (String index : indexes) {
            if (!propertyName.contains("[]")) {
                break;
            }
            propertyName = StringUtils.replaceOnce(propertyName, "[]", "[" + index + "]");
        }
        return propertyName;
    }

    /**
     * A property has a value when it is neither null nor empty.
     */
    public static boolean doesPropertyHaveValue(String value) {
        return StringUtils.isNotEmpty(value);
    }
}
