/*
 * Converts realms and their key/value properties between the model and JPA entities through named
 * Dozer mappings, selected by `MappingUtility` from a mapping name and a patch flag. Going to the
 * entity, it reuses the stored realm that has the same external id when there is one. It then
 * rebuilds the property set as fresh child entities linked back to that realm. Going to the model,
 * properties are copied only when the caller asks for them through the "properties" filter.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmPropertyEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RealmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmTransformer {

    private static String MAPPING_ENTITY = "realm";
    private static String REALM_PROPERTY = "realmProperty";

    @Autowired
    private RealmRepository realmRepository;

    @Autowired
    private Mapper dozerMapper;

    public RealmEntity mapOne(final Realm sourceRealm, boolean patch) {

        RealmEntity targetRealmEntity = null;
        String id = sourceRealm.getId();
        // A null id skips the lookup entirely, so a realm without an id always becomes a new
        // entity.
        if (id != null) {
            targetRealmEntity = realmRepository.findByExternalId(id);
        }
        if (targetRealmEntity == null) {
            targetRealmEntity = new RealmEntity();
        }
        // The patch flag picks which named mapping Dozer uses, so patch and full updates can copy
        // different sets of fields.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        dozerMapper.map(sourceRealm, targetRealmEntity, mapId);
        // Properties are replaced only when the source supplies at least one; a null or empty list
        // leaves whatever properties the entity already holds.
        if (sourceRealm.getProperties() != null && !sourceRealm.getProperties().isEmpty()) {
            targetRealmEntity.setProperties(mapRealmProperties(sourceRealm.getProperties(), targetRealmEntity, patch).stream().collect(Collectors.toSet()));
        }
        return targetRealmEntity;
    }

    /**
     * Every source property becomes a new entity owned by the given realm. Each call to `mapOne`
     * therefore hands over a fresh set and does not edit the existing property rows.
     */
    public List<RealmPropertyEntity> mapRealmProperties(final List<RealmProperty> sourceRealmProperties, RealmEntity targetRealmEntity, boolean patch) {
        List<RealmPropertyEntity> targetRealmPropertyEntities = new ArrayList<>();
        for (RealmProperty sourceRealmProperty : sourceRealmProperties) {
            RealmPropertyEntity targetRealmPropertyEntity = new RealmPropertyEntity();
            String mapId = MappingUtility.getDozerMapId(REALM_PROPERTY, patch);
            dozerMapper.map(sourceRealmProperty, targetRealmPropertyEntity, mapId);
            targetRealmPropertyEntity.setRealm(targetRealmEntity);
            // a later property with the same key replaces the earlier one
            targetRealmPropertyEntities.removeIf(p -> Objects.equals(p.getKey(), targetRealmPropertyEntity.getKey()) && p.getRealm() == targetRealmPropertyEntity.getRealm());
            targetRealmPropertyEntities.add(targetRealmPropertyEntity);
        }
        return targetRealmPropertyEntities;
    }

    public Realm mapOne(RealmEntity sourceRealmEntity, String... filters) {
        Realm targetRealm = new Realm();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourceRealmEntity, targetRealm, mapId);
        // Without the "properties" filter the model's properties stay as Dozer left them after the
        // base mapping. With the filter, an entity that has no properties yields null, not an
        // empty list.
        if (FilterHelper.hasFilter(filters, "properties")) {
            List<RealmProperty> properties = null;
            if (sourceRealmEntity.getProperties() != null && !sourceRealmEntity.getProperties().isEmpty()) {
                properties = new ArrayList<>();
                for (RealmPropertyEntity realmPropertyEntity : sourceRealmEntity.getProperties()) {
                    properties.add(mapRealmProperty(realmPropertyEntity));
                }
            }
            targetRealm.setProperties(properties);
        }
        return targetRealm;
    }

    /**
     * Always uses the non-patch property mapping, since reading back from the entity copies every
     * field.
     */
    public RealmProperty mapRealmProperty(final RealmPropertyEntity sourceRealmPropertyEntity) {
        RealmProperty targetRealmProperty = new RealmProperty();
        String mapId = MappingUtility.getDozerMapId(REALM_PROPERTY, false);
        dozerMapper.map(sourceRealmPropertyEntity, targetRealmProperty, mapId);
        return targetRealmProperty;
    }

    public List<Realm> mapAll(final List<RealmEntity> sourceRealmEntities, String... filters) {
        // Mapped on the calling thread, since lazy collections load through its session. Result
        // order need not match the source list.
        List<Realm> targetRealms = Collections.synchronizedList(new ArrayList<>());
        // Each entity is mapped with the same filters, so a filter applies to every realm in the
        // result.
        sourceRealmEntities.stream().forEach(entity -> {
            Realm targetRealm = mapOne(entity, filters);
            targetRealms.add(targetRealm);
        });
        return targetRealms;
    }
}
