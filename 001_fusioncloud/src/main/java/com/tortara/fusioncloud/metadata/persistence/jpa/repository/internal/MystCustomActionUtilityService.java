package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.model.PaginationControl;

import java.util.List;

public interface MystCustomActionUtilityService {

    /**
     * Name filter is a case-insensitive substring match and type must match exactly. Results are
     * sorted by name.
     */
    List<MystCustomActionEntity> getCustomActions(ActionSearchCriteria actionSearchCriteria,
                                                  PaginationControl paginationControl);

    /**
     * Only revisions under an active version of an active custom action are found.
     */
    MystCustomActionRevisionEntity findOneMystCustomActionRevision(String mcaId, String version,
                                                                   Integer Revision);

    /**
     * Results are ordered by revision number, highest first.
     */
    List<MystCustomActionRevisionEntity> findAllMystCustomActionRevisions(String id, String version);

    /**
     * Fetches the latest custom action version entity with given custom action id.
     *
     * @param customActionId Custom Action External Id
     * @return Latest custom action version entity
     */
    MystCustomActionVersionEntity fetchLatestCustomActionVersion(String customActionId);
}
