/*
 * Service contract for artifact reports: one query by search criteria and one paged query for
 * deployed artifacts, both returning ArtifactReport lists.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;

public interface ArtifactReportService {

	List<ArtifactReport> artifactReport(ArtifactSearchCriteria searchCriteria);

	List<ArtifactReport> fetchDeployedArtifacts(ArtifactSearchCriteria searchCriteria,
			PaginationControl paginationControl);

}
