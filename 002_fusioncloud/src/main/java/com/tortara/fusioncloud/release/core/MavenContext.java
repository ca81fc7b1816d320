/*
 * Carries the template name and repository credentials for filling a Maven settings template. It
 * is assembled by chaining the Builder's with-methods and calling build(), which copies the
 * builder's three values into final fields.
 */
package com.tortara.fusioncloud.release.core;

/**
 * Values handed to a Maven settings template, for example "settings.xml", to fill in the
 * repository credentials. Built with {@link Builder}; fixed once built.
 */
public class MavenContext {

    private final String templateName;

    private final String username;

    private final String password;

    /**
     * Private, so build() is the only way to create one. Later changes to the builder do not reach
     * a context already built, because the values are copied at this point.
     */
    private MavenContext(final Builder builder) {
        this.templateName = builder.templateName;
        this.username = builder.username;
        this.password = builder.password;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public static class Builder {

        private String templateName;

        private String username;

        private String password;

        public Builder withTemplateName(final String templateName) {
            this.templateName = templateName;
            return this;
        }

        public Builder withUsername(final String username) {
            this.username = username;
            return this;
        }

        public Builder withPassword(final String password) {
            this.password = password;
            return this;
        }

        /**
         * Each call makes a new context, so one builder can produce several.
         */
        public MavenContext build() {
            return new MavenContext(this);
        }
    }
}
