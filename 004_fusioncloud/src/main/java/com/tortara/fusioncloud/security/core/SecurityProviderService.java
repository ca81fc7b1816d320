/*
 * Operations for the external directory provider: starting a user and group sync, saving provider
 * settings, and reporting whether the directory host is reachable.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.security.model.IdentityProviderResponse;

import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

public interface SecurityProviderService {
    void syncUsersAndGroups() throws CommunicationException;
    IdentityProviderResponse updateProviderConfiguration(Map<String, String> providerInfo) throws NamingException;
    boolean getLDAPStatus();
}
