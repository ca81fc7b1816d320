/*
 * Declares two report queries over ArtifactSearchCriteria: one without paging, and one taking a
 * PaginationControl that lists deployed artifacts.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;

/**
 * Reports on artifacts and on where they are deployed.
 */
public interface ArtifactReportPersistenceService {

    List<ArtifactReport> artifactReport(ArtifactSearchCriteria searchCriteria);

    List<ArtifactReport> fetchDeployedArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl);

}
