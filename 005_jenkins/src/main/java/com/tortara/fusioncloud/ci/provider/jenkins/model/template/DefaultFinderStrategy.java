/*
 * Joins both inputs with an underscore and appends .ftl, so "12c" and "war" give "12c_war.ftl".
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model.template;

public class DefaultFinderStrategy implements FinderStrategy {
    @Override
    public String find(String fmwVer, String mavenProjectType) {
        return fmwVer + "_" + mavenProjectType + ".ftl";
    }
}
