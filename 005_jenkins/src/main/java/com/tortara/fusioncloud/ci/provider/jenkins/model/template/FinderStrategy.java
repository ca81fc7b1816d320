/*
 * Contract for turning a version and a project type into a template name.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model.template;

public interface FinderStrategy {
    public String find(String fmwVer, String mavenProjectType);
}
