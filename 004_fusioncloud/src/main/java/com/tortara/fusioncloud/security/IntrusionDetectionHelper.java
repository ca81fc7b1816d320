package com.tortara.fusioncloud.security;

import java.util.regex.Pattern;

/**
 * Static checks on user input that ends up on a command line.
 */
public final class IntrusionDetectionHelper {

    /**
     * Characters a shell reads as command separators, pipes, redirections or command substitution.
     */
    private static final Pattern OS_COMMAND_INJECTION = Pattern.compile("[;&|`<>\\r\\n]|\\$\\(");

    private IntrusionDetectionHelper() {
    }

    /**
     * True when the text holds a character that could chain or substitute a further OS command.
     * Null is not suspect.
     */
    public static boolean isPotentialOsCommandInjection(String input) {
        return input != null && OS_COMMAND_INJECTION.matcher(input).find();
    }
}
