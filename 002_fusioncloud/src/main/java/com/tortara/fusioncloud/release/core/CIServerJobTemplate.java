/*
 * Describes a CI server job: what to check out, when to run it, how to build it and where to
 * publish the result. A template is made only through Builder.build(), which first checks that the
 * required fields are present. Every field except buildCommand is final and copied from the
 * builder. buildCommand can be set afterwards, and until it is non-blank getBuildCommand() falls
 * back to the Maven project's default goal.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class CIServerJobTemplate extends EntityBase{

	private static final long serialVersionUID = -8539565665644848346L;

	/**
	 * Not final and never copied from the builder, so it stays null until setBuildCommand is
	 * called.
	 */
	private String buildCommand;
    private final String componentType;
    private final String artifactoryName;
    private final String artifactoryUrl;
    private final String credentialId;
    private final ContinuousDeliveryProfile configDefinition;
    private final String cronExpression;
    private final String firstAvailableJdk;
    private final String firstAvailableMaven;
    private final MavenProject mavenProject;
    private final String name;
    private final String rootArtifactExternalId;
    private final String userVersion;
    private final String vcsLoc;

    /**
     * Only Builder.build() calls this, and only after validate() has passed, so name, vcsLoc,
     * componentType, mavenProject and configDefinition are set. Builder values are copied by
     * reference, so a MavenProject later changed through its setters changes this template as
     * well.
     */
    private CIServerJobTemplate(final Builder builder) {
        this.name = builder.name;
        this.vcsLoc = builder.vcsLoc;
        this.cronExpression = builder.cronExpression;
        this.mavenProject = builder.mavenProject;
        this.configDefinition = builder.configDefinition;
        this.componentType = builder.componentType;
        this.rootArtifactExternalId = builder.rootArtifactExternalId;
        this.userVersion = builder.userVersion;
        this.credentialId = builder.credentialId;
        this.artifactoryName = builder.artifactoryName;
        this.artifactoryUrl = builder.artifactoryUrl;

        this.firstAvailableJdk = builder.firstAvailableJdk;
        this.firstAvailableMaven = builder.firstAvailableMaven;
    }

    /**
     * A null, empty or whitespace-only buildCommand counts as unset. For example, with
     * buildCommand "  " and a project built without a default goal, the result is "clean install".
     * validate() has already ensured mavenProject is not null.
     */
    public String getBuildCommand() {
        return StringUtils.isNotBlank(this.buildCommand)
            ? this.buildCommand
            : this.getMavenProject().getDefaultGoal();
    }

    public String getComponentType() {
        return this.componentType;
    }

    public ContinuousDeliveryProfile getConfigDefinition() {
        return this.configDefinition;
    }

    public String getCronExpression() {
        return this.cronExpression;
    }

    public MavenProject getMavenProject() {
        return this.mavenProject;
    }

    public String getName() {
        return this.name;
    }

    public String getRootArtifactExternalId() {
        return this.rootArtifactExternalId;
    }

    public String getUserVersion() {
        return this.userVersion;
    }

    public String getVcsLoc() {
        return this.vcsLoc;
    }

    /**
     * This is a final field with a constant initializer, so isToPoll() returns true for every
     * instance.
     */
    private final boolean toPoll = true;

    public boolean isToPoll() {
        return this.toPoll;
    }

    public void setBuildCommand(final String buildCommand) {
        this.buildCommand = buildCommand;
    }

	public String getCredentialId() {
		return credentialId;
	}

	public String getArtifactoryName() {
		return artifactoryName;
	}

	public String getArtifactoryUrl() {
		return artifactoryUrl;
	}

	public String getFirstAvailableJdk() {
		return firstAvailableJdk;
	}

	public String getFirstAvailableMaven() {
		return firstAvailableMaven;
	}

    /**
     * A mutable builder whose with* methods return the same builder so calls can be chained.
     * build() can be called more than once, and each call gives a new template holding the
     * builder's values at that moment.
     */
    public static class Builder {

        private String name;
        private String vcsLoc;
        private String cronExpression;
        private MavenProject mavenProject;
        private ContinuousDeliveryProfile configDefinition;
        private String componentType;
        private String rootArtifactExternalId;
        private String userVersion;
        private String credentialId;
        private String artifactoryName;
        private String artifactoryUrl;

        private String firstAvailableJdk;
        private String firstAvailableMaven;

        /**
         * Calls validate() first, so an incomplete builder throws before any template exists.
         */
        public CIServerJobTemplate build() {
            validate();
            return new CIServerJobTemplate(this);
        }

        /**
         * Checks run in order and stop at the first failure. Validate.isTrue throws
         * IllegalArgumentException for a blank string, and Validate.notNull throws
         * NullPointerException for a missing object. Cron, credentials, artifactory, JDK, Maven,
         * version and root artifact fields are not checked and may stay null.
         */
        private void validate() {
            Validate.isTrue(!StringUtils.isBlank(this.name), "name may not be blank");
            Validate.isTrue(!StringUtils.isBlank(this.vcsLoc), "vcsLoc may not be blank");
            Validate.isTrue(!StringUtils.isBlank(this.componentType), "componentType may not be blank");
            Validate.notNull(this.mavenProject, "mavenProject may not be null");
            Validate.notNull(this.configDefinition, "configDefinition may not be null");
        }
        
        public Builder withCredentialId(final String credentialId) {
        	this.credentialId = credentialId;
        	return this;
        }

        public Builder withComponentType(final String componentType) {
            this.componentType = componentType;
            return this;
        }

        public Builder withConfigDefinition(final ContinuousDeliveryProfile configDefinition) {
            this.configDefinition = configDefinition;
            return this;
        }

        public Builder withCronExpression(final String cronExpression) {
            this.cronExpression = cronExpression;
            return this;
        }

        public Builder withMavenProject(final MavenProject mavenProject) {
            this.mavenProject = mavenProject;
            return this;
        }

        public Builder withName(final String name) {
            this.name = name;
            return this;
        }
        
        /**
         * This is the only way to set rootArtifactExternalId on the builder.
         */
        public Builder withRootArtifactExternalIdc(final String rootArtifactExternalId) {
            this.rootArtifactExternalId = rootArtifactExternalId;
            return this;
        }
        
        public Builder withUserVersion(final String userVersion) {
            this.userVersion = userVersion;
            return this;
        }
        
        public Builder withArtifactoryName(final String artifactoryName) {
            this.artifactoryName = artifactoryName;
            return this;
        }
        
        public Builder withArtifactoryUrl(final String artifactoryUrl) {
            this.artifactoryUrl = artifactoryUrl;
            return this;
        }

        public Builder withVcsLoc(final String vcsLoc) {
            this.vcsLoc = vcsLoc;
            return this;
        }
        
        public Builder withFirstAvailableJdk(final String firstAvailableJdk) {
        	this.firstAvailableJdk = firstAvailableJdk;
        	return this;
        }
   
        public Builder withFirstAvailableMaven(final String firstAvailableMaven) {
        	this.firstAvailableMaven = firstAvailableMaven;
        	return this;
        }
    }
}
