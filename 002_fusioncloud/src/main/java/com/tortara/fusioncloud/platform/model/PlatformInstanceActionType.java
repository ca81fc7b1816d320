/*
 * Lists the kinds of action that can be run on a platform instance; DEPLOY_LEGACY is marked
 * deprecated.
 */
package com.tortara.fusioncloud.platform.model;

public enum PlatformInstanceActionType
{
      PROVISION
    , UPDATE
    , TERMINATE
    , START
    , STOP
    , RESTART
    , PATCH
    , CHECK_FOR_DRIFT
    , RESET_DRIFT
    , @Deprecated DEPLOY_LEGACY
    , DEPLOY
    , CUSTOM_ACTION
    ,CHECK_FOR_CONNECTIVITY
    ;
    
}
