/*
 * Offers Querydsl paths over ArtifactDeploymentEntity for filtering and sorting deployment report
 * rows. It declares no fields of its own: each path is taken from a QAbstractReportEntity built
 * with this object as parent. Predicates such as
 * artifactDeploymentEntity.platformInstanceId.eq(id) are therefore rooted at the deployment
 * entity.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

/**
 * QArtifactDeploymentEntity is a Querydsl query type for ArtifactDeploymentEntity
 */
public class QArtifactDeploymentEntity extends EntityPathBase<ArtifactDeploymentEntity> {

    private static final long serialVersionUID = 1989318019L;

    /**
     * Default root alias for queries that need only one instance of this type.
     */
    public static final QArtifactDeploymentEntity artifactDeploymentEntity = new QArtifactDeploymentEntity("artifactDeploymentEntity");

    /**
     * Built on this path, so the inherited paths carry this root's metadata rather than the
     * abstract entity's variable.
     */
    public final QAbstractReportEntity _super = new QAbstractReportEntity(this);

    //inherited
    public final StringPath artifactName = _super.artifactName;

    //inherited
    public final StringPath binaryVersion = _super.binaryVersion;

    //inherited
    public final StringPath buildNumber = _super.buildNumber;

    //inherited
    public final StringPath componentArtifactId = _super.componentArtifactId;

    //inherited
    public final StringPath componentGroupId = _super.componentGroupId;

    //inherited
    public final StringPath deployedBy = _super.deployedBy;

    //inherited
    public final DateTimePath<Date> deploymentDate = _super.deploymentDate;

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final StringPath platformInstanceId = _super.platformInstanceId;

    //inherited
    public final StringPath releasePipelineExternalId = _super.releasePipelineExternalId;

    //inherited
    public final StringPath StageExternalId = _super.StageExternalId;

    //inherited
    public final StringPath streamExternalId = _super.streamExternalId;

    /**
     * Root constructor; the path and metadata variants serve when this type is used as a nested or
     * aliased path.
     */
    public QArtifactDeploymentEntity(String variable) {
        super(ArtifactDeploymentEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QArtifactDeploymentEntity(Path<? extends ArtifactDeploymentEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QArtifactDeploymentEntity(PathMetadata metadata) {
        super(ArtifactDeploymentEntity.class, metadata);
    }

}
