/*
 * Declares one operation that produces report rows for a given report type, filtered by artifact
 * search criteria.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.model.enumr.ReportType;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.AbstractReportEntity;

import java.util.List;

public interface ReportQueryService {

    /**
     * The report type parameter carries the name artifactDeployment here, while the implementation
     * calls it type.
     */
    public List<AbstractReportEntity> generate(ReportType artifactDeployment, ArtifactSearchCriteria searchCriteria);


}
