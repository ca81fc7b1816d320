/*
 * Extends the generic realm persistence contract. It adds lookups by realm type and by provider
 * type (the latter returned as a string-to-string map), reading a realm's property rows, and
 * inserting or updating a realm's properties in one call that returns the stored list.
 */
package com.tortara.fusioncloud.security.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmPropertyEntity;

import java.util.List;
import java.util.Map;

/**
 * Persistence of security realms and their properties.
 */
public interface RealmPersistenceService extends PersistenceService<Realm> {

    Realm findByType(String type);

    List<RealmProperty> upsertRealmProperties(String realmId, List<RealmProperty> properties);

    List<RealmPropertyEntity> findByRealm(String id);

    Map<String, String> findByProviderType(String type);

}
