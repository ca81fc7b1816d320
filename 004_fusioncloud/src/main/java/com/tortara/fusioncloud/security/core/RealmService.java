/*
 * Business operations on realms beyond basic CRUD: looking a realm up by external id or by type,
 * and upserting a realm's properties from a plain map of keys and values.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;

import java.util.List;
import java.util.Map;

public interface RealmService extends BasicCrudBusinessService<Realm> {
    Realm findByExternalId(String id, String... filters);

    Realm findByType(String type);

    List<RealmProperty> upsertRealmProperties(String realmId, Map<String, String> properties);
}
