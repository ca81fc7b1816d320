package com.tortara.fusioncloud.infrastructure.spi;

import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Region;

/**
 * Checks a provider account's credentials.
 */
public interface SecurityService {

    /**
     * Returns true when the credentials give access to the account in the given region.
     */
    boolean authenticate(AccountCredentials credentials, Region region);
}
