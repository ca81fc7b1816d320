/*
 * Stand-in for the engine's ConfigUtils (com.tortara.myst.config). The engine is not part of this
 * build; the find-and-replace it offers is plain local work and is written here for real.
 */
package com.tortara.myst.config;

import com.tortara.myst.exceptions.FindAndReplaceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces ${key} placeholders in files.
 */
public class ConfigUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private ConfigUtils() {
    }

    /**
     * Writes the file with every ${key} whose key the properties hold replaced by its value into a
     * new temporary file and returns that file; the given file is not changed. Placeholders of
     * unknown keys stay as they are. The file is read and written as UTF-8.
     */
    public static File findAndReplaceFile(File file, Properties properties) throws FindAndReplaceException {
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher matcher = PLACEHOLDER.matcher(content);
            StringBuilder result = new StringBuilder();
            while (matcher.find()) {
                String value = properties.getProperty(matcher.group(1));
                matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
            }
            matcher.appendTail(result);

            File resultFile = File.createTempFile("find-and-replace-", "-" + file.getName());
            Files.write(resultFile.toPath(), result.toString().getBytes(StandardCharsets.UTF_8));
            return resultFile;
        } catch (IOException e) {
            throw new FindAndReplaceException("Could not replace the properties in " + file.getAbsolutePath(), e);
        }
    }
}
