package com.tortara.fusioncloud.platform.model;

/**
 * The category of a {@link PlatformTemplate platform template}.
 */
public enum PlatformTemplateCategory
{
      /**
       * valueOf matches these names exactly, so renaming one rejects the old name.
       */
      RXR
    , USER_DEFINED
    , INTERNAL
}
