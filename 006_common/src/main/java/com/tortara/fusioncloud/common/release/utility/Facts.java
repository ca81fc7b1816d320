/*
 * Groups string constants for an embedded Jenkins: a home directory path and three hyphenated
 * names.
 */
package com.tortara.fusioncloud.common.release.utility;

/**
 * As a utility contains data related constants
 *
 */
public interface Facts {

    interface EmbeddedJenkins{
        String HOME                             = "/root/.jenkins";
        String CDP_NAME                         = "cdp-name";
        String GIT_REPO_LOCATION                = "git-repo-location";
        String GENERATE_REPO_CLONER             = "generate-repo-cloner";
    }
}
