/*
 * Decides whether the caller's artifact list differs from the artifacts stored for an active
 * blueprint version, and passes an artifact-reference check on to a utility service. The revision
 * check loads the active version entity through the repository and takes its artifact rows. It
 * compares those rows with the supplied list, matching them by artifact external id. It returns
 * true at the first difference in count, presence, user version, build number, sequence or retired
 * flag.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintVersionArtifactPersistenceService;

import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The class-level javax.transaction.Transactional runs each public method in a transaction, so
 * reading the version entity and walking its associations happen in one persistence context.
 */
@Service
@Transactional
@AutoMapJPAException
public class ApplicationBlueprintVersionArtifactPersistenceServiceImpl implements
                ApplicationBlueprintVersionArtifactPersistenceService {

        @Autowired
        private ApplicationBlueprintVersionRepository applicationBlueprintVersionRepository;

        @Autowired
        private ArtifactUtilityService artifactUtilityService;

        /**
         * Returns true when a new revision is needed and false when the stored set is null or
         * every stored artifact matches. For example, 2 stored rows against 3 supplied artifacts
         * gives true at the size check. Stored artifact A with build "5" against supplied A with
         * build "6" gives true inside the loop.
         */
        @Override
        public boolean isRevisionCreationNeeded(String applicationBlueprintId, String version,
                        List<ApplicationBlueprintVersionArtifact> existingArtifacts) {

                Preconditions.checkArgument(applicationBlueprintId != null, "applicationBlueprintId cannot be null");

                ApplicationBlueprintVersionEntity persistedApplicationBlueprintVersionEntity =
                                applicationBlueprintVersionRepository
                                                .findByApplicationBlueprintExternalIdAndVersionAndStatus(
                                                                applicationBlueprintId, version, EntityState.ACTIVE);

                final Set<ApplicationBlueprintVersionArtifactEntity> latestArtifacts =
                                persistedApplicationBlueprintVersionEntity.getArtifacts();

                // A null stored set counts as nothing to compare, so the answer is false even when
                // the caller supplies artifacts.
                if (latestArtifacts == null) {
                        return false;
                }

                // With equal counts, the loop below only has to prove that each stored row has an
                // unchanged counterpart in the caller's list.
                if (existingArtifacts.size() != latestArtifacts.size()) {
                        return true;
                }

                // Each stored row is searched for in the caller's list; an extra supplied artifact
                // is caught only by the size check above or by a stored row that finds no match.
                for (ApplicationBlueprintVersionArtifactEntity artifactToCreate : latestArtifacts) {

                        boolean isArtifactModified = false;
                        boolean isArtifactFound = false;

                        for (ApplicationBlueprintVersionArtifact existingArtifact : existingArtifacts) {

                                // StringUtils.equals treats two nulls as equal, so an artifact
                                // with a null id matches a stored artifact whose external id is
                                // also null.
                                if (StringUtils.equals(existingArtifact.getArtifact().getId(),
                                                artifactToCreate.getArtifactVersion().getArtifact().getExternalId())) {
                                        isArtifactFound = true;
                                        // A matched pair counts as modified unless user version,
                                        // build number, deployment sequence and retired flag all
                                        // agree.
                                        if (!(StringUtils.equals(existingArtifact.getUserVersion(),
                                                        artifactToCreate.getArtifactVersion().getUserVersion())
                                                        && StringUtils.equals(existingArtifact.getBuildNumber(),
                                                                        artifactToCreate.getBuildNumber())
                                                        && ((artifactToCreate.getSequence() == existingArtifact
                                                                        .getArtifact().getInfo().getDeploymentSequence())
                                                                        && existingArtifact.getArtifact().getInfo()
                                                                                        .isRetired()
                                                                                        == artifactToCreate.isRetired())

                                        )) {
                                                isArtifactModified = true;
                                                // Leaving the inner loop at the first changed match
                                                // is enough, because the check below then returns
                                                // true.
                                                break;
                                        }

                                }
                        }

                        // A stored row with no match, or with a changed match, settles the answer
                        // at once, so later rows are not examined.
                        if (!isArtifactFound || isArtifactModified) {
                                return true;
                        }
                }

                return false;
        }

        /**
         * Delegates to ArtifactUtilityService and adds no checks of its own.
         */
        @Override
        public boolean isReferredByABPV(String artifactId, String version) {
                return artifactUtilityService.isReferredByABPV(artifactId, version);
        }

}
