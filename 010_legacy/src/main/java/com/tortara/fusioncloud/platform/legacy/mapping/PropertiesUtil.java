/*
 * Tells whether a value contains a ${...} placeholder anywhere, e.g. a${b}c is true; null or text
 * without one yields false.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

public class PropertiesUtil {

    public static boolean hasReference(String value) {
        if(value != null) {
            String propertyWithReferencePattern = "(.*?)(\\$\\{(.*?)\\})(.*?)";
            if (value.matches(propertyWithReferencePattern)) {
                return true;
            }
        }
        return false;
    }
}
