/*
 * Builds a CustomActionReport from one stored custom action invocation record. It resolves the
 * record's action id to a platform instance action, maps that action's instance, and maps the
 * custom action version and revision when each is present. It then copies who invoked the action
 * and when. For a version, it sets hasNewerVersion by comparing against the highest active version
 * of the same custom action. mapCustomActions runs the single mapping once per entity, keeping
 * input order.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.MystCustomActionTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.MystCustomActionVersionRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Transformer for custom action report.
 */
@Component
public class CustomActionReportTransformer {

    /**
     * Resolves the action id held on a custom action record to the platform instance action whose
     * instance appears in the report.
     */
    @Autowired
    private PlatformInstanceActionRepository platformInstanceActionRepository;

    @Autowired
    private PlatformInstanceTransformer instanceTransformer;

    @Autowired
    private MystCustomActionTransformer mystCustomActionTransformer;

    @Autowired
    private MystCustomActionVersionRepository mystCustomActionVersionRepository;

    /**
     * Map one custom action report.
     *
     * @param sourceCustomAction the source.
     *
     * @return target custom action report.
     */
    public CustomActionReport mapOneCustomAction(PlatformInstanceCustomActionEntity sourceCustomAction) {
        CustomActionReport targetCustomActionReport = new CustomActionReport();

        // getReferenceById returns a lazy JPA reference, so a missing id only fails when
        // pia.getInstance() is first read.
        PlatformInstanceActionEntity pia = platformInstanceActionRepository
                .getReferenceById(sourceCustomAction.getPlatformInstanceActionId());

        PlatformInstance instance = instanceTransformer.mapOne(pia.getInstance());

        targetCustomActionReport.setPlatformInstance(instance);
        // Preset to false so reports without a version, or whose version is already the highest
        // active one, keep false.
        targetCustomActionReport.setHasNewerVersion(false);

        if (sourceCustomAction.getCustomActionVersion() != null) {
            MystCustomActionVersionEntity versionEntity = sourceCustomAction.getCustomActionVersion();
            // The "parent" filter makes the transformer fill the version's parent, which becomes
            // the report's custom action.
            MystCustomActionVersion version = mystCustomActionTransformer.mapVersion(versionEntity, "parent");
            targetCustomActionReport.setCustomAction(version.getParent());
            targetCustomActionReport.setCustomActionVersion(version);

            // flag to show if there is a newer CA version in the system. If the
            // highest version is same as custom action version then false.
            List<MystCustomActionVersionEntity> versions = mystCustomActionVersionRepository
                    .findByMystCustomActionExternalIdAndStatusOrderByVersionDesc(versionEntity.getMystCustomAction()
                            .getExternalId(), EntityState.ACTIVE);

            // Versions arrive highest first, so the first element is the newest active one. For
            // example, stored version 2 with active versions [3, 2] gives first = 3, which differs
            // from 2, so the flag becomes true. An empty or null result leaves the flag false.
            if (versions != null && !versions.isEmpty()) {
                MystCustomActionVersionEntity first = versions.get(0);
                if (!first.getVersion().equals(versionEntity.getVersion())) {
                    targetCustomActionReport.setHasNewerVersion(true);
                }
            }

        }

        // The revision is mapped independently of the version, so a report may carry either, both
        // or neither.
        if (sourceCustomAction.getCustomActionRevision() != null) {
            MystCustomActionRevision revision = mystCustomActionTransformer
                    .mapRevision(sourceCustomAction.getCustomActionRevision());

            targetCustomActionReport.setCustomActionRevision(revision);
        }

        targetCustomActionReport.setInvokedBy(sourceCustomAction.getInvokedBy());
        targetCustomActionReport.setInvocationDate(sourceCustomAction.getInvocationDate());

        return targetCustomActionReport;
    }

    /**
     * Map 'n' custom action reports.
     *
     * @param entities source custom action report entities.
     *
     * @return list of custom action reports.
     */
    public List<CustomActionReport> mapCustomActions(List<PlatformInstanceCustomActionEntity> entities) {
        List<CustomActionReport> targetCustomActions = new ArrayList<>();
        // Each entity triggers its own repository lookups, and a null list throws
        // NullPointerException here.
        for (PlatformInstanceCustomActionEntity sourceCustomAction : entities) {
            CustomActionReport action = mapOneCustomAction(sourceCustomAction);

            targetCustomActions.add(action);
        }
        return targetCustomActions;
    }

}
