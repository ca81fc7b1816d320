/*
 * Manages authentication realms and their key/value properties, which live in a separate
 * repository and are written after the realm row itself. create derives the realm's external id
 * from its type. update replaces the whole property set, while patch merges the given properties
 * over the stored ones; both go through upsertRealmProperties, which deletes and then re-inserts.
 * delete cascades by hand: realm users are taken out of workspaces and hard-deleted, then the
 * properties go, then the realm, and the INTERNAL realm is never removed. findByProviderType
 * flattens a realm's properties into a plain string map.
 */
package com.tortara.fusioncloud.security.persistence.jpa;

import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmPropertyEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.RealmTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RealmPropertyRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RealmRepository;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.transaction.Transactional;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class RealmPersistenceServiceImpl implements RealmPersistenceService {

    /**
     * External id of the realm that delete refuses to remove; it is compared ignoring case.
     */
    private static final String INTERNAL_REALM = "INTERNAL";
    @Autowired
    private RealmRepository repository;

    @Autowired
    private RealmTransformer transformer;

    @Autowired
    private RealmPropertyRepository realmPropertyRepository;

    @Autowired
    private UserPersistenceService userPersistenceService;

    @Autowired
    private WorkspacePersistenceService workspacePersistenceService;

    @Override
    public Realm create(Realm model) {
        RealmEntity entity = transformer.mapOne(model, false);
        // create proceeds only when the mapped entity has no id; an entity that already carries an
        // id is rejected with DuplicateKeyException.
        if (entity.getId() == null) {
            if(entity.getType().equals("ACTIVE_DIRECTORY")){//externalId should always be equal to [AD] for active directory
                entity.setExternalId("AD");
            }else{
                // Any type other than ACTIVE_DIRECTORY becomes its own external id, for example
                // type LDAP gives external id LDAP, so findOne by id and findByType resolve the
                // same row.
                entity.setExternalId(entity.getType());
            }
            entity = repository.save(entity);
            // Properties are saved only after the realm row exists, because they are taken from
            // the saved entity.
            realmPropertyRepository.saveAll(entity.getProperties());
            return transformer.mapOne(entity, "properties");
        }
        throw new DuplicateKeyException("A record already exists with the same type" + entity.getType());
    }

    @Override
    public List<Realm> query(String... dataFilters) {
        List<RealmEntity> entities = repository.findAll();
        return transformer.mapAll(entities);
    }

    @Override
    public Realm findOne(String id, String... dataFilters) {
        RealmEntity entity = repository.findByExternalId(id);
        if (entity != null) {
            return transformer.mapOne(entity, dataFilters);
        }
        return null;
    }

    @Override
    public Realm update(String id, Realm model) {
        model.setId(id);
        RealmEntity entity = transformer.mapOne(model, false);
        if (entity != null && entity.getId() != null) {
            entity = repository.save(entity);
            // The model's properties replace the stored set completely, so keys not sent are
            // dropped.
            upsertRealmProperties(id, model.getProperties());
            model = transformer.mapOne(entity, "properties");
            return model;
        }
        return null;
    }

    @Override
    public Realm patch(String id, Realm model) {
        model.setId(id);
        RealmEntity entity = transformer.mapOne(model, true);
        if (entity.getId() != null) {
            entity = repository.save(entity);
            // The given properties replace those of the same key; the others are kept
            if (model.getProperties() != null) {
                // Example: given [url=x] with stored [url=y, port=389] produces [url=x, port=389];
                // stored entries are matched to given ones by key, with null-safe equality.
                List<RealmProperty> properties = new ArrayList<>(model.getProperties());
                findByRealm(id).stream().filter(stored -> properties.stream().noneMatch(given -> Objects.equals(given.getKey(), stored.getKey())))
                        .forEach(stored -> properties.add(transformer.mapRealmProperty(stored)));
                upsertRealmProperties(id, properties);
            }
            return transformer.mapOne(entity, "properties");
        }
        return null;
    }

    @Override
    public void delete(String id, boolean hard) {
        // The INTERNAL realm is kept whatever the hard flag says; every other realm is deleted
        // outright, not retired.
        if(id.equalsIgnoreCase(INTERNAL_REALM)){
            return;
        }
        RealmEntity entity = repository.findByExternalId(id);
        if (entity != null) {
            List<User> realmUsers = userPersistenceService.findUsersByRealmId(id);
            if (realmUsers != null && !realmUsers.isEmpty()) {
                // Users are detached from every workspace before their own hard delete; after that
                // the realm's properties are removed before the realm row they are looked up by.
                workspacePersistenceService.removeUsersFromWorkspaces(realmUsers);
                for (User user : realmUsers) {
                    userPersistenceService.delete(user.getId(), true);
                }
            }
            List<RealmPropertyEntity> realmPropEntities = realmPropertyRepository.findByRealm(entity);
            if (!realmPropEntities.isEmpty()) {
                realmPropertyRepository.deleteInBatch(realmPropEntities);

            }
            repository.delete(entity);
        }

    }

    @Override
    public Realm findByType(String type) {
        RealmEntity entity = repository.findByType(type);
        if (entity != null) {
            return transformer.mapOne(entity, "properties");
        }
        return null;
    }

    @Override
    public List<RealmProperty> upsertRealmProperties(String realmId, List<RealmProperty> properties) {
        // This replaces rather than merges: all stored properties of the realm are batch-deleted
        // before the given list is mapped onto the realm entity and saved, so keys absent from the
        // list are gone afterwards.
        List<RealmPropertyEntity> existingPropertyEntities = findByRealm(realmId);
        realmPropertyRepository.deleteInBatch(existingPropertyEntities);
        RealmEntity realmEntity = repository.findByExternalId(realmId);
        List<RealmPropertyEntity> propertyEntities = transformer.mapRealmProperties(properties, realmEntity, false);
        propertyEntities = realmPropertyRepository.saveAll(propertyEntities);
        // The returned list is never null; it stays empty when saveAll yields nothing.
        List<RealmProperty> propertyList = new ArrayList<>();
        if (propertyEntities != null && !propertyEntities.isEmpty()) {
            propertyEntities.stream().forEach(entity -> propertyList.add(transformer.mapRealmProperty(entity)));
        }
        return propertyList;
    }

    @Override
    public List<RealmPropertyEntity> findByRealm(String id) {
        // The realm is resolved by external id first, because the property lookup is keyed on the
        // realm entity.
        RealmEntity entity = repository.findByExternalId(id);
        return realmPropertyRepository.findByRealm(entity);
    }

    @Override
    public Map<String, String> findByProviderType(String type) {
        Realm realm = findByType(type);
        // Properties are gathered in a JSONObject and then turned into a plain map with toMap, so
        // a repeated key keeps its last value.
        JSONObject jsonObject = new JSONObject();
        if (realm != null) {
            for (RealmProperty realmProperty : realm.getProperties()) {
                jsonObject.put(realmProperty.getKey(), realmProperty.getValue());
            }
        }
        Map<String, Object> map = jsonObject.toMap();
        Map<String, String> newMap = new HashMap<>();
        if(!map.isEmpty()){
            for(Map.Entry<String, Object> entry : map.entrySet()){
                // Only String values are copied, so entries of any other value type are left out;
                // an unknown type yields an empty map.
                if(entry.getValue() instanceof String){
                    newMap.put(entry.getKey(), (String)entry.getValue());
                }
            }
        }
        return newMap;
    }

}
