/*
 * Converts tag keys between the API model and JPA entities in both directions, using Dozer named
 * mappings for plain fields and then setting back-references and default states by hand.
 * Model-to-entity mapping reuses a stored key found by external id, so the result is either an
 * update of that row or a new entity. Each context becomes a relationship row and each value a
 * value entity, both pointing back at the key. Entity-to-model mapping rebuilds contexts from the
 * relationship rows and asks TagUtilityService for each value's resource count. The list methods
 * call the single-item methods in input order.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagContextEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagContextTagRelationshipEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagKeyEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagValueEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.TagContextRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.TagKeyRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.TagUtilityService;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.metadata.tags.model.TagType;
import com.tortara.fusioncloud.metadata.tags.model.TagValue;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TagKeyTransformer {
    @Autowired
    private TagKeyRepository tagKeyRepository;
    @Autowired
    private TagContextRepository tagContextRepository;
    @Autowired
    private TagUtilityService resourceTagValueUtilityService;
    @Autowired
    private Mapper dozerMapper;

    /**
     * Mutates the source by assigning a generated id when it has none, so the caller can read back
     * the id used for the lookup below. The patch flag picks the Dozer maps and decides whether
     * contexts and values are replaced.
     */
    public TagKeyEntity mapOne(TagKey sourceTagKey, boolean patch) {
        if (sourceTagKey.getId() == null) {
            sourceTagKey.setId(UuidUtility.generate());
        }
        String id = sourceTagKey.getId();
        // A stored key with this external id is updated in place; otherwise a fresh entity is
        // filled.
        TagKeyEntity targetTagKeyEntity = tagKeyRepository.findByExternalId(id);
        if (targetTagKeyEntity == null) {
            targetTagKeyEntity = new TagKeyEntity();
        }
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_KEY, patch);
        dozerMapper.map(sourceTagKey, targetTagKeyEntity, mapId);
        Set<TagContextTagRelationshipEntity> newContexts = new HashSet<>();
        if (!sourceTagKey.getContexts().isEmpty()) {
            for(TagContext tagContext : sourceTagKey.getContexts()) {
                // Each context always becomes a new relationship object; existing relationship
                // rows are not looked up or reused.
                TagContextTagRelationshipEntity targetEntity = new TagContextTagRelationshipEntity();
                String tagContextTagRelMapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_CONTEXT_TAG_KEY_REL, patch);
                dozerMapper.map(tagContext, targetEntity, tagContextTagRelMapId);
                // With no context stored under this id, the relationship gets a null context, which
                // the save refuses.
                TagContextEntity tagContextEntity = tagContextRepository.findByExternalId(tagContext.getId());
                targetEntity.setContext(tagContextEntity);
                // Points back at the key entity, which is still unsaved when no stored key was
                // found.
                targetEntity.setKey(targetTagKeyEntity);
                // Defaults apply only when the mapping left the field null, so a status carried
                // over from the source takes precedence.
                if (targetEntity.getStatus() == null) {
                    targetEntity.setStatus(EntityState.ACTIVE);
                }
                newContexts.add(targetEntity);
            }
        }
        Set<TagValueEntity> newValues = new HashSet<>();
        if (!sourceTagKey.getValues().isEmpty()) {
            for(TagValue tagValue : sourceTagKey.getValues()) {
                TagValueEntity targetTagValueEntity = new TagValueEntity();
                String tagValueMapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_VALUE, patch);
                dozerMapper.map(tagValue, targetTagValueEntity, tagValueMapId);
                // Values that arrive without a type are treated as predefined.
                if (targetTagValueEntity.getType() == null) {
                    targetTagValueEntity.setType(TagType.PRE_DEFINED);
                }
                targetTagValueEntity.setKey(targetTagKeyEntity);
                if (targetTagValueEntity.getStatus() == null) {
                    targetTagValueEntity.setStatus(EntityState.ACTIVE);
                }
                newValues.add(targetTagValueEntity);
            }
        }
        // Only a full mapping applies the sets built above. With patch true, the key keeps its
        // current contexts and values, and the relationship and value objects built here are
        // dropped.
        if (!patch) {
            targetTagKeyEntity.setContexts(CollectionUtility.clearAndFill(targetTagKeyEntity.getContexts(), newContexts));
            targetTagKeyEntity.setValues(CollectionUtility.clearAndFill(targetTagKeyEntity.getValues(), newValues));
        }

        if (targetTagKeyEntity.getStatus() == null) {
            targetTagKeyEntity.setStatus(EntityState.ACTIVE);
        }
        return targetTagKeyEntity;
    }

    public List<TagKeyEntity> mapEntities(List<TagKey> sourceTagKeys) {
        List<TagKeyEntity> targetTagKeyEntities = new ArrayList<>();
        for(TagKey sourceTagKey : sourceTagKeys) {
            // Always a full mapping, so every key's contexts and values are replaced by those in
            // the model.
            TagKeyEntity targetEnvironmentTypeEntity = mapOne(sourceTagKey, false);
            targetTagKeyEntities.add(targetEnvironmentTypeEntity);
        }
        return targetTagKeyEntities;
    }

    /**
     * Uses the non-patch maps on a fresh model, so every mapped field comes from the entity.
     */
    public TagKey mapOne(TagKeyEntity sourceTagKeyEntity) {
        TagKey targetTagKey = new TagKey();
        String tagKeyMapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_KEY, false);
        dozerMapper.map(sourceTagKeyEntity, targetTagKey, tagKeyMapId);

        Collection<TagContextTagRelationshipEntity> contexts = sourceTagKeyEntity.getContexts();
        for (TagContextTagRelationshipEntity contextRef : contexts) {
            TagContextEntity sourceContextEntity = contextRef.getContext();
            TagContext targetContext = new TagContext();
            String tagContextMapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_CONTEXT, false);
            dozerMapper.map(sourceContextEntity, targetContext, tagContextMapId);
            // The mandatory flag is read from the relationship row, not the context entity, so it
            // belongs to this key and context pairing.
            targetContext.setMandatory(contextRef.getMandatory());
            targetTagKey.addContext(targetContext);
        }

        Collection<TagValueEntity> values = sourceTagKeyEntity.getValues();
        for (TagValueEntity sourceTagValueEntity : values) {
            TagValue targetTagValue = new TagValue();
            String tagValuemapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.TAG_VALUE, false);
            dozerMapper.map(sourceTagValueEntity, targetTagValue, tagValuemapId);
            // Makes one count call per value, keyed only by the value text and not by the owning
            // key.
            targetTagValue.setAssociationCount(resourceTagValueUtilityService.countResourcesWithValue(sourceTagValueEntity.getValue()));
            targetTagKey.addValue(targetTagValue);
        }
        return targetTagKey;
    }

    public List<TagKey> mapList(List<TagKeyEntity> sourceTagKeyEntities) {
        List<TagKey> targetTageKeys = new ArrayList<>();
        for(TagKeyEntity sourceTagKeyEntity : sourceTagKeyEntities) {
            TagKey targetTagKey = mapOne(sourceTagKeyEntity);
            targetTageKeys.add(targetTagKey);
        }
        return targetTageKeys;
    }


    /**
     * Base names passed to MappingUtility together with the patch flag to choose the Dozer map id
     * for each kind of object.
     */
    interface MAPPING_ENTITIES {
        String TAG_KEY = "tagKey";
        String TAG_VALUE = "tagValue";
        String TAG_CONTEXT = "tagContext";
        String TAG_CONTEXT_TAG_KEY_REL = "tagContextTagKeyRel";
    }
}
