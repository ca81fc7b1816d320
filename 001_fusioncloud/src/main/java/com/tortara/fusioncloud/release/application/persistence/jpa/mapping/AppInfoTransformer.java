/*
 * Converts between the pipeline's AppInfo and the JPA entities for blueprint versions and
 * application models. In one direction, ids held in AppInfo are looked up in the repositories. In
 * the other, fresh model objects are built from an entity and attached to a given or new AppInfo.
 * Because each entity-to-AppInfo method sets only its own part, a blueprint version call and an
 * application model call can fill the same AppInfo in turn.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.mapping;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintVersionRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationModelRepository;
import com.tortara.fusioncloud.release.pipeline.AppInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppInfoTransformer {

    @Autowired
    private ApplicationBlueprintVersionRepository abpVersionRepository;

    @Autowired
    private ApplicationModelRepository applicationModelRepository;

    @Autowired
    private ApplicationBlueprintVersionArtifactTransformer abpVersionArtifactTransformer;


    /**
     * Needs AppInfo to carry a blueprint version with a parent, otherwise the chained getters
     * throw NullPointerException.
     */
    public ApplicationBlueprintVersionEntity mapAbpVersion(AppInfo appInfo) {
        String abpId = appInfo.getAbpVersion().getParent().getId();
        String abpVersionNumber = appInfo.getAbpVersion().getVersion();

        return mapAbpVersion(abpId, abpVersionNumber);
    }

    /**
     * Looks up the version by the blueprint's external id and version string, counting only ACTIVE
     * rows, and returns whatever the repository yields unchanged.
     */
    public ApplicationBlueprintVersionEntity mapAbpVersion(String abpId, String abpVersionNumber) {
        ApplicationBlueprintVersionEntity abpVersionEntity =
                abpVersionRepository.findByApplicationBlueprintExternalIdAndVersionAndStatus(abpId,
                        abpVersionNumber, EntityState.ACTIVE);

        return abpVersionEntity;
    }

    /**
     * Matches on external id alone, with no status filter, unlike the blueprint version lookup.
     */
    public ApplicationModelEntity mapAppModel(AppInfo appInfo) {
        String appModelId = appInfo.getAppModel().getId();
        ApplicationModelEntity appModelEntity = applicationModelRepository.findByExternalId(appModelId);

        return appModelEntity;
    }

    public AppInfo mapAbpVersion(ApplicationBlueprintVersionEntity abpVersionEntity) {
        return mapAbpVersion(abpVersionEntity, null, false);
    }

    public AppInfo mapAbpVersion(ApplicationBlueprintVersionEntity abpVersionEntity, boolean fetchLatestRevision) {
        return mapAbpVersion(abpVersionEntity, null, fetchLatestRevision);
    }

    /**
     * When targetAppInfo is passed in, only its blueprint version is replaced and its other fields
     * are kept. The entity must have a non-null blueprint and artifact set.
     */
    public AppInfo mapAbpVersion(ApplicationBlueprintVersionEntity abpVersionEntity, AppInfo targetAppInfo, boolean fetchLatestRevision) {
        if (targetAppInfo == null) {
            targetAppInfo = new AppInfo();
        }

        ApplicationBlueprintVersion abpVersion = new ApplicationBlueprintVersion();
        ApplicationBlueprint abp = new ApplicationBlueprint();

        abp.setId(abpVersionEntity.getApplicationBlueprint().getExternalId());
        abp.setName(abpVersionEntity.getApplicationBlueprint().getName());

        abpVersion.setParent(abp);
        abpVersion.setDesignState(abpVersionEntity.getDesignState());
        abpVersion.setPublishedRevisionNumber(abpVersionEntity.getPublishedRevisionNumber());
        abpVersion.setVersion(abpVersionEntity.getVersion());
        // A version with zero artifacts gives false, and one or more gives true.
        abpVersion.setHasArtifacts(abpVersionEntity.getArtifacts().size() > 0);

        // The latest revision number is left unset unless it was asked for and the entity actually
        // has a latest revision.
        if (fetchLatestRevision && abpVersionEntity.getLatestRevision() != null) {
            abpVersion.setLatestRevisionNumber(abpVersionEntity.getLatestRevision().getRevisionNumber());
        }

        targetAppInfo.setAbpVersion(abpVersion);

        return targetAppInfo;
    }

    public AppInfo mapAppModel(ApplicationModelEntity appModelEntity, boolean fetchLatestRevision) {
        return mapAppModel(appModelEntity, null, fetchLatestRevision);
    }

    /**
     * Same pattern as the blueprint version mapping: null targetAppInfo yields a new one, and
     * otherwise only its application model is overwritten.
     */
    public AppInfo mapAppModel(ApplicationModelEntity appModelEntity, AppInfo targetAppInfo, boolean fetchLatestRevision) {
        if (targetAppInfo == null) {
            targetAppInfo = new AppInfo();
        }

        ApplicationModel appModel = new ApplicationModel();
        appModel.setId(appModelEntity.getExternalId());


        // No null checks along this chain: asking for the revision requires the model to have a
        // service template with a latest revision.
        if (fetchLatestRevision) {
            appModel.setLatestRevisionNumber(appModelEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());
        }

        targetAppInfo.setAppModel(appModel);

        return targetAppInfo;
    }

}
