/*
 * Runs report queries through JPA named queries and returns the rows as report entities. The
 * container supplies the entity manager through the setter. generate then picks a query by report
 * type. For the artifact deployment report it runs an unfiltered named query unless the pipeline,
 * stage and stream ids are all present, in which case it runs a parameterised one.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.model.enumr.ReportType;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.AbstractReportEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ArtifactDeploymentEntity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceUnit;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ReportQueryServiceImpl implements ReportQueryService {

    private EntityManager em;
    @PersistenceUnit
    private EntityManagerFactory entityManagerFactory;

    /**
     * em stays null until the container calls this setter, so generate would throw a
     * NullPointerException on an instance that was never injected.
     */
    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        this.em = entityManager;
    }

    @Override
    public List<AbstractReportEntity> generate(ReportType type, ArtifactSearchCriteria searchCriteria) {
        // Stays null for any report type other than ARTIFACT_DEPLOYMENT, so callers get null, not
        // an empty list, for those types.
        List<AbstractReportEntity> artifactReports = null;
        switch (type) {
            case ARTIFACT_DEPLOYMENT:
                // Filtering needs all three of pipeline, stage and stream id. If the criteria are
                // null or any of the three is missing, every row of the view is returned. The
                // platform instance id is not checked and is bound as given, null included.
                if (searchCriteria == null || searchCriteria.getReleasePipelineId() == null
                        || searchCriteria.getStageId() == null || searchCriteria.getStreamId() == null) {
                    Query query = em.createNamedQuery("artifactDeploymentViewFindAll", ArtifactDeploymentEntity.class);
                    artifactReports = (List<AbstractReportEntity>) query.getResultList();
                } else {
                    Query query = em.createNamedQuery("artifactDeploymentViewWithParam", ArtifactDeploymentEntity.class);
                    // Positions 1 to 4 must match the named query's placeholders in this order:
                    // stream, stage, pipeline, then platform instance.
                    query.setParameter(1, searchCriteria.getStreamId());
                    query.setParameter(2, searchCriteria.getStageId());
                    query.setParameter(3, searchCriteria.getReleasePipelineId());
                    query.setParameter(4, searchCriteria.getPlatformInstanceId());
                    artifactReports = (List<AbstractReportEntity>) query.getResultList();
                }
                break;
            default:
                break;
        }
        return artifactReports;
    }

}
