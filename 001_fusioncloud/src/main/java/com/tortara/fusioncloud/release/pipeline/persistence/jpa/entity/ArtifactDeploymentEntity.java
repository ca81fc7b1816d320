/*
 * Maps deployment report rows from ARTIFACT_DEPLOYMENT_VIEW onto the shared report columns and
 * registers two native SQL queries over that relation by name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import javax.persistence.Entity;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

@NamedNativeQueries({
    // Positional parameters bind in this order: stream, stage, release pipeline and platform
    // instance external ids. Rows come back sorted by component group id, then by artifact id.
    @NamedNativeQuery(name = ArtifactDeploymentEntity.ARTIFACT_DEPLOYMENT_VIEW_PARAM_QUERY,
        query = "SELECT * FROM ARTIFACT_DEPLOYMENT_VIEW WHERE STREAM_EXTERNAL_ID=?1 AND STAGE_EXTERNAL_ID=?2 "
                + "AND RP_EXTERNAL_ID=?3 AND PLATFORM_INSTANCE_ID=?4 " + "ORDER BY COMPONENT_GROUP_ID, COMPONENT_ARTIFACT_ID",
        resultClass = ArtifactDeploymentEntity.class),
    @NamedNativeQuery(name = ArtifactDeploymentEntity.ARTIFACT_DEPLOYMENT_VIEW_QUERY, query = "SELECT * FROM ARTIFACT_DEPLOYMENT_VIEW",
        resultClass = ArtifactDeploymentEntity.class) })
@Entity
@Table(name = "ARTIFACT_DEPLOYMENT_VIEW")
public class ArtifactDeploymentEntity extends AbstractReportEntity {
    // The query names live in constants so that lookups by name match the annotations.
    public static final String ARTIFACT_DEPLOYMENT_VIEW_PARAM_QUERY = "artifactDeploymentViewWithParam";
    public static final String ARTIFACT_DEPLOYMENT_VIEW_QUERY = "artifactDeploymentViewFindAll";

}
