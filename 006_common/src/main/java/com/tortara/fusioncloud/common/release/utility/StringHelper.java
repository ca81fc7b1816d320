/*
 * Turns a repository URL into a name by replacing each '@', ':' and '/' with '-'.
 */
package com.tortara.fusioncloud.common.release.utility;

import org.apache.commons.lang3.StringUtils;

/**
 * As a utility contains string transformation methods
 *
 */
public final class StringHelper {
    private StringHelper(){}

    public static String constructName(String repoUrl){
        // Null or empty input is returned unchanged; "git@host:org/repo.git" becomes
        // "git-host-org-repo.git".
        if (StringUtils.isEmpty(repoUrl))return repoUrl;

        String tmpRepo=repoUrl;
        tmpRepo=tmpRepo.replace("@","-");
        tmpRepo=tmpRepo.replace(":","-");
        tmpRepo=tmpRepo.replace("/","-");
        return tmpRepo;
    }
}
