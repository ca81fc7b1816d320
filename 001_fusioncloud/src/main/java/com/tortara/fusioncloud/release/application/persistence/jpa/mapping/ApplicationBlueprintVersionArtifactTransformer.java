/*
 * Maps between the model and entity forms of a blueprint version's artifact link. Dozer does the
 * bulk copy, choosing a mapping by the id that MappingUtility builds. Artifact versions are looked
 * up by repository, and nested artifact details come from ArtifactTransformer. When creating a
 * link, an existing link for the same artifact and user version is reused before any new entity is
 * made. For listing, links are sorted by deployment sequence, then paged before each entry is
 * mapped.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.mapping;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactPaginatedListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationBlueprintVersionArtifactTransformer {

    /**
     * Holds the mapping name passed to MappingUtility.getDozerMapId to pick the Dozer mapping for
     * this link type.
     */
    interface MAPPING_ENTITIES {
        String APPLICATION_BLUEPRINT_VERSION_ARTIFACT = "applicationBlueprintVersionArtifact";
    }

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private ArtifactTransformer artifactTransformer;

    @Autowired
    private ArtifactVersionRepository artifactVersionRepository;

    /**
     * Returns either a matching existing link or a new one bound to the version. The new one is
     * not added to the version's artifact set here.
     */
    public ApplicationBlueprintVersionArtifactEntity mapApplicationBlueprintVersionArtifactCreation(ApplicationBlueprintVersionEntity applicationBlueprintVersionEntity,
                                                                                                    ApplicationBlueprintVersionArtifact artifactToAdd,
                                                                                                    boolean patch) {
        Set<ApplicationBlueprintVersionArtifactEntity> existingArtifacts = applicationBlueprintVersionEntity.getArtifacts();
        ApplicationBlueprintVersionArtifactEntity targetApplicationBlueprintVersionArtifactEntity = null;

        // The loop has no break, so if several links match, the last one in the set's iteration
        // order is chosen.
        if (applicationBlueprintVersionEntity.getVersion() != null && existingArtifacts != null) {
            for (ApplicationBlueprintVersionArtifactEntity existingArtifact : existingArtifacts) {
                // Calls equals on the incoming artifact id and user version, so both must be
                // non-null.
                if (artifactToAdd.getArtifact().getId().equals(existingArtifact.getArtifactVersion().getArtifact().getExternalId())
                        && artifactToAdd.getUserVersion().equals(existingArtifact.getArtifactVersion().getUserVersion())) {
                    targetApplicationBlueprintVersionArtifactEntity = existingArtifact;
                }
            }
        }

        if (targetApplicationBlueprintVersionArtifactEntity == null) {
            targetApplicationBlueprintVersionArtifactEntity = new ApplicationBlueprintVersionArtifactEntity();
            targetApplicationBlueprintVersionArtifactEntity.setApplicationBlueprintVersion(applicationBlueprintVersionEntity);

            // The artifact version is looked up by artifact external id, user version and ACTIVE
            // status.
            targetApplicationBlueprintVersionArtifactEntity.setArtifactVersion(artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactToAdd.getArtifact().getId(), artifactToAdd.getUserVersion(), EntityState.ACTIVE));
        }

        // The patch flag selects between the patch and full Dozer mappings for the same name.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION_ARTIFACT, patch);
        dozerMapper.map(artifactToAdd, targetApplicationBlueprintVersionArtifactEntity, mapId);

        // Set after the Dozer copy so the sequence and retired flag always come from the
        // artifact's info, whatever the mapping did.
        targetApplicationBlueprintVersionArtifactEntity.setSequence(artifactToAdd.getArtifact().getInfo().getDeploymentSequence());
        targetApplicationBlueprintVersionArtifactEntity.setRetired(artifactToAdd.getArtifact().getInfo().isRetired());

        return targetApplicationBlueprintVersionArtifactEntity;
    }

    /**
     * Maps one to one, in the collection's iteration order, with no sorting or paging.
     */
    public List<ApplicationBlueprintVersionArtifact> mapApplicationBlueprintVersionArtifacts(Collection<ApplicationBlueprintVersionArtifactEntity> versionArtifactEntities) {
        List<ApplicationBlueprintVersionArtifact> mapped = new ArrayList<>();

        versionArtifactEntities.forEach(entity -> mapped.add(mapApplicationBlueprintVersionArtifact(entity)));

        return mapped;
    }

    /**
     * Copies the collection into a new list so sorting does not reorder the caller's collection.
     */
    public List<ApplicationBlueprintVersionArtifact> mapApplicationBlueprintVersionArtifacts(Collection<ApplicationBlueprintVersionArtifactEntity> versionArtifactEntities, PaginationControl paginationControl) {
        List<ApplicationBlueprintVersionArtifactEntity> versionArtifactsList = new ArrayList<>(versionArtifactEntities);

        Collections.sort(versionArtifactsList, new Comparator<ApplicationBlueprintVersionArtifactEntity>() {

            @Override
            public int compare(ApplicationBlueprintVersionArtifactEntity abpVersionEntity1,
                               ApplicationBlueprintVersionArtifactEntity abpVersionEntity2) {
                // Sorts ascending by sequence with nulls last. For example, sequences 3, null and
                // 1 come out as 1, 3, null, and two nulls count as equal.
                if (abpVersionEntity1.getSequence() != null && abpVersionEntity2.getSequence() != null) {
                    return abpVersionEntity1.getSequence().compareTo(abpVersionEntity2.getSequence());
                } else if (abpVersionEntity1.getSequence() == null && abpVersionEntity2.getSequence() == null) {
                    return 0;
                } else {
                    return abpVersionEntity1.getSequence() == null ? 1 : -1;
                }

            }
        });

        // The helper is built from the sorted list and the limit, and the page is then picked by
        // the offset, so only that page's entries are mapped.
        ArtifactPaginatedListUtil<ApplicationBlueprintVersionArtifactEntity> paginatedList = new ArtifactPaginatedListUtil<ApplicationBlueprintVersionArtifactEntity>(versionArtifactsList, paginationControl.getLimit());

        List<ApplicationBlueprintVersionArtifact> mapped = new ArrayList<>();

        paginatedList.getPage(paginationControl.getOffset()).forEach(entity -> mapped.add(mapApplicationBlueprintVersionArtifact(entity)));

        return mapped;
    }

    /**
     * Dozer copies the link with the full mapping, then the nested artifact is replaced with one
     * built by ArtifactTransformer.
     */
    public ApplicationBlueprintVersionArtifact mapApplicationBlueprintVersionArtifact(ApplicationBlueprintVersionArtifactEntity versionArtifactEntity) {
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION_ARTIFACT, "full");

        ApplicationBlueprintVersionArtifact mappedApplicationBlueprintVersionArtifact =
                dozerMapper.map(versionArtifactEntity, ApplicationBlueprintVersionArtifact.class, mapId);

        // With no artifact on the artifact version, the Dozer result is returned without the
        // nested artifact override.
        if (versionArtifactEntity.getArtifactVersion().getArtifact() != null) {
            Artifact mappedArtifact = artifactTransformer.mapArtifact(versionArtifactEntity.getArtifactVersion().getArtifact(),
                    versionArtifactEntity.getArtifactVersion().getUserVersion(), true, new String[]{"versions"});
            // Sequence and retired belong to the link, not the artifact, so they overwrite what
            // ArtifactTransformer put in the artifact's info.
            mappedArtifact.getInfo().setDeploymentSequence(versionArtifactEntity.getSequence());
            mappedArtifact.getInfo().setRetired(versionArtifactEntity.isRetired());

            mappedApplicationBlueprintVersionArtifact.setArtifact(mappedArtifact);

            // The user version is copied onto the link only for top-level artifacts.
            if (mappedArtifact.getTopLevel()) {
                mappedApplicationBlueprintVersionArtifact.setUserVersion(versionArtifactEntity.getArtifactVersion().getUserVersion());
            }
        }

        // A null build number leaves whatever value Dozer set.
        if (versionArtifactEntity.getBuildNumber() != null) {
            mappedApplicationBlueprintVersionArtifact.setBuildNumber(versionArtifactEntity.getBuildNumber());
        }

        return mappedApplicationBlueprintVersionArtifact;
    }
}
