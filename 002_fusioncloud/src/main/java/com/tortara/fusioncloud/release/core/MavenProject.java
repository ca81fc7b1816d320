/*
 * Holds a Maven project's coordinates and build settings and is created through its Builder.
 * build() rejects a blank groupId or artifactId. A missing default goal becomes "clean install",
 * which CIServerJobTemplate falls back to as its build command. Most fields are final, but parent
 * and mavenOpts can be changed after construction through their setters.
 */
package com.tortara.fusioncloud.release.core;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class MavenProject {

    public static final String EMPTY_PROJECT_GROUP_ID = "unknown";
    public static final String EMPTY_PROJECT_ARTIFACT_ID = "empty-project";
    public static final String EMPTY_PROJECT_VERSION = "0";

    private final String groupId;

    private final String artifactId;

    private final String version;

    private final String displayName;

    private final String packaging;

    /**
     * Not final, so two projects can be built first and then linked later with setParent.
     */
    private MavenProject parent;

    /**
     * The builder's default goal, or "clean install" when none is given.
     */
    private final String defaultGoal;

    private String mavenOpts;

    private MavenProject(final Builder builder) {
        this.groupId = builder.groupId;
        this.artifactId = builder.artifactId;
        this.version = builder.version;
        this.displayName = builder.displayName;
        this.packaging = builder.packaging;
        this.parent = builder.parent;
        // Only null triggers the default. An empty or blank goal is kept as given, so
        // withDefaultGoal("") yields "", not "clean install".
        this.defaultGoal = builder.defaultGoal != null ? builder.defaultGoal : "clean install";
        this.mavenOpts = builder.mavenOpts;
    }

    public String getArtifactId() {
        return this.artifactId;
    }

    public String getDefaultGoal() {
        return this.defaultGoal;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getMavenOpts() {
        return this.mavenOpts;
    }

    public String getPackaging() {
        return this.packaging;
    }

    public MavenProject getParent() {
        return this.parent;
    }

    public String getVersion() {
        return this.version;
    }

    public void setMavenOpts(final String mavenOpts) {
        this.mavenOpts = mavenOpts;
    }

    public void setParent(final MavenProject parent) {
        this.parent = parent;
    }

    public static class Builder {

        private String groupId;
        private String artifactId;
        private String version;
        private String displayName;
        private String packaging;
        private MavenProject parent;
        private String defaultGoal;
        private String mavenOpts;

        public MavenProject build() {
            validate();
            return new MavenProject(this);
        }

        /**
         * Lets a caller read the artifactId before build() has validated it, so the value may
         * still be null or blank.
         */
        public String getArtifactId() {
            return this.artifactId;
        }

        /**
         * version, packaging, displayName, parent, defaultGoal and mavenOpts are not checked and
         * may be null.
         */
        private void validate() {
            Validate.isTrue(!StringUtils.isBlank(this.groupId), "groupId may not be blank");
            Validate.isTrue(!StringUtils.isBlank(this.artifactId), "artifactId may not be blank");
        }

        public Builder withArtifactId(final String artifactId) {
            this.artifactId = artifactId;
            return this;
        }

        public Builder withDefaultGoal(final String defaultGoal) {
            this.defaultGoal = defaultGoal;
            return this;
        }

        public Builder withDisplayName(final String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder withGroupId(final String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withMavenOpts(final String mavenOpts) {
            this.mavenOpts = mavenOpts;
            return this;
        }

        public Builder withPackaging(final String packaging) {
            this.packaging = packaging;
            return this;
        }

        public Builder withParent(final MavenProject parent) {
            this.parent = parent;
            return this;
        }

        public Builder withVersion(final String version) {
            this.version = version;
            return this;
        }
    }
}
