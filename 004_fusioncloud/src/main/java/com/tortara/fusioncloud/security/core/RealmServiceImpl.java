/*
 * A realm service that delegates to the realm persistence service inherited from its CRUD base. It
 * asks for properties to be loaded on lookups by id and turns a plain map into RealmProperty
 * records before an upsert.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RealmServiceImpl extends BasicCrudBusinessServiceImpl<Realm, RealmPersistenceService> implements RealmService {

    @Override
    public Realm findByExternalId(String id, String... filters) {
        // Requests the realm by id with its properties association named for loading.
        return this.persistenceService.findOne(id, new String[]{"properties"});
    }

    @Override
    public Realm findByType(String type) {
        return this.persistenceService.findByType(type);
    }

    @Override
    public List<RealmProperty> upsertRealmProperties(String realmId, Map<String, String> properties) {
        // Builds one RealmProperty per map key, each linked to the realm loaded by realmId, and
        // leaves the insert or update to the persistence service. An empty map sends an empty
        // list.
        Realm realm = this.persistenceService.findOne(realmId, new String[0]);
        List<RealmProperty> realmProperties = new ArrayList();
        Iterator values = properties.keySet().iterator();

        while(values.hasNext()) {
            String key = (String)values.next();
            RealmProperty p = new RealmProperty();
            p.setKey(key);
            p.setValue(properties.get(key));
            p.setRealm(realm);
            realmProperties.add(p);
        }

        return this.persistenceService.upsertRealmProperties(realmId, realmProperties);
    }
}
