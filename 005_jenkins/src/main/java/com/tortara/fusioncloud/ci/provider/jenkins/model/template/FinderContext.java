/*
 * Holds the two lookup inputs and a replaceable naming strategy. Callers set all three, then
 * findTemplate passes the stored inputs to the strategy and returns the name it builds.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model.template;

public class FinderContext {
    private String fmwVer;
    private String mavenProjectType;
    private FinderStrategy finderStrategy;

    public String getFmwVer() {
        return fmwVer;
    }

    public void setFmwVer(String fmwVer) {
        this.fmwVer = fmwVer;
    }

    public String getMavenProjectType() {
        return mavenProjectType;
    }

    public void setMavenProjectType(String mavenProjectType) {
        this.mavenProjectType = mavenProjectType;
    }

    public FinderStrategy getFinderStrategy() {
        return finderStrategy;
    }

    public void setFinderStrategy(FinderStrategy finderStrategy) {
        this.finderStrategy = finderStrategy;
    }

    public String findTemplate() {
        // Throws NullPointerException if no strategy was set; inputs that were never set reach the
        // strategy as null.
        return getFinderStrategy().find(fmwVer, mavenProjectType);
    }
}
