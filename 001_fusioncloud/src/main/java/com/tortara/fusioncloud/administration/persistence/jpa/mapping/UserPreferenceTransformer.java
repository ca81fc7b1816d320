/*
 * Converts user preferences between the API model and the JPA entity using Dozer, choosing a named
 * mapping by direction and patch mode. Converting model to entity reuses the stored entity with
 * the same external id when one exists, so saving the result updates that row instead of adding
 * another. Converting entity to model always builds a fresh model, and mapList applies that
 * conversion to each element.
 */
package com.tortara.fusioncloud.administration.persistence.jpa.mapping;

import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.administration.persistence.jpa.entity.UserPreferenceEntity;
import com.tortara.fusioncloud.administration.persistence.jpa.repository.UserPreferenceRepository;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserPreferenceTransformer {

    private static String MAPPING_ENTITY = "user_preference";

    @Autowired
    private UserPreferenceRepository userPreferenceRepository;

    @Autowired
    private Mapper dozerMapper;

    /**
     * Mutates the source by giving it a new UUID when it has none, so the caller's model and the
     * returned entity share that id; the patch flag picks the Dozer map id used for copying.
     */
    public UserPreferenceEntity mapOne(UserPreference sourcePref, boolean patch) {
        if (sourcePref.getId() == null) {
            sourcePref.setId(UuidUtility.generate());
        }

        String id = sourcePref.getId();

        UserPreferenceEntity targetPrefEntity = null;
        targetPrefEntity = userPreferenceRepository.findByExternalId(id);
        if (targetPrefEntity == null) {
            targetPrefEntity = new UserPreferenceEntity();
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        dozerMapper.map(sourcePref, targetPrefEntity, mapId);

        return targetPrefEntity;
    }

    public UserPreference mapOne(UserPreferenceEntity sourcePrefEntity, String... filters) {
        UserPreference targetPref = new UserPreference();

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourcePrefEntity, targetPref, mapId);

        return targetPref;
    }

    public List<UserPreference> mapList(List<UserPreferenceEntity> sourcePrefEntities, String... filters) {
        List<UserPreference> targetEntities = new ArrayList<UserPreference>();
        // Keeps input order; an empty list yields an empty list.
        for (UserPreferenceEntity sourcePrefEntity : sourcePrefEntities) {
            UserPreference targetPref = mapOne(sourcePrefEntity, filters);
            targetEntities.add(targetPref);
        }
        return targetEntities;
    }
}
