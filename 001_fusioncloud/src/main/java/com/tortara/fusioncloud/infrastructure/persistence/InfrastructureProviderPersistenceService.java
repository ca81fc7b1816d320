/*
 * Adds to the generic InfrastructureProvider operations a read and a write of the
 * AccountCredentials kept under a provider id, and a lookup by external id.
 */
package com.tortara.fusioncloud.infrastructure.persistence;

import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.persistence.PersistenceService;

/**
 * Persistence of infrastructure providers and their account credentials.
 */
public interface InfrastructureProviderPersistenceService extends PersistenceService<InfrastructureProvider> {

    AccountCredentials getAccountCredentials(String id);

    void setAccountCredentials(String id, AccountCredentials accountCredentials);

    /**
     * The varargs filters may be left out, in which case the call passes an empty array.
     */
    InfrastructureProvider findByExternalId(String id, String... filters);

}
