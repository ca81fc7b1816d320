/*
 * Persists and reads release tags for the service interface, turning domain models into JPA
 * entities and back through ReleaseTagTransformer. Single lookups go to ReleaseTagRepository.
 * Lookups filtered by blueprint and version go to ReleaseTagQueryService. Property lookups return
 * registry entries that PropertyRegistryTransformer turns into Property values. The class-level
 * @Transactional runs each public method in a transaction, and @AutoMapJPAException is applied to
 * the whole bean.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.PropertyRegistryTransformer;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.persistence.ReleaseTagPersistenceService;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.mapping.ReleaseTagTransformer;
import com.tortara.fusioncloud.release.tag.persistence.jpa.repository.ReleaseTagRepository;
import com.tortara.fusioncloud.release.tag.persistence.jpa.repository.internal.ReleaseTagQueryService;

import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class ReleaseTagPersistenceServiceImpl implements ReleaseTagPersistenceService {

    @Autowired
    private ReleaseTagTransformer transformer;

    @Autowired
    private ReleaseTagRepository repository;

    @Autowired
    private ReleaseTagQueryService releaseTagQueryService;

    @Autowired
    private PropertyRegistryTransformer PropertyRegistryTransformer;

    /**
     * Maps the model to a new entity and saves it, then returns the same model object it was
     * given; values set on the entity while saving, such as a generated id, are not copied back to
     * that model.
     */
    @Override
    public ReleaseTag create(ReleaseTag model) {
        ReleaseTagEntity entity = transformer.mapOne(model, false);
        repository.save(entity);
        return model;
    }

    @Override
    public boolean doesReleaseTagExist(String platformBlueprintId, String releaseTagName) {
        return releaseTagQueryService.doesReleaseTagExist(platformBlueprintId, releaseTagName);
    }

    /**
     * Looks up by external id rather than by the numeric primary key, and returns null when no row
     * matches.
     */
    @Override
    public ReleaseTag findOne(String id, String... dataFilters) {
        ReleaseTagEntity entity = repository.findByExternalId(id);
        if (entity != null) {
            return transformer.mapOne(entity);
        }
        return null;
    }

    @Override
    public List<ReleaseTag> fetchReleaseTags(String platformBlueprintId, String platformBlueprintVersion) {
        List<ReleaseTagEntity> releaseTagEntities = releaseTagQueryService.fetchReleaseTags(platformBlueprintId, platformBlueprintVersion);
        return transformer.mapList(releaseTagEntities);
    }

    /**
     * Returns null when no tag carries the given stream stage deployment id.
     */
    @Override
    public ReleaseTag fetchReleaseTag(String streamStageDeploymentId) {
        ReleaseTagEntity releaseTagEntity = repository.findByStreamStageDeploymentId(streamStageDeploymentId);
        if (null != releaseTagEntity) {
            return transformer.mapOne(releaseTagEntity);
        }
        return null;
    }

    /**
     * The query service returns raw registry entries for the blueprint and version, and the
     * transformer converts them into a Set of Property models.
     */
    @Override
    public Set<Property> fetchReleaseTagsProperties(String blueprintId, String blueprintVersionNumber) {
        List<PropertyRegistryEntryEntity> propertiesToBeResolved = releaseTagQueryService.fetchReleaseTagProperties(blueprintId, blueprintVersionNumber);
        return PropertyRegistryTransformer.mapProperties(propertiesToBeResolved);
    }
}
