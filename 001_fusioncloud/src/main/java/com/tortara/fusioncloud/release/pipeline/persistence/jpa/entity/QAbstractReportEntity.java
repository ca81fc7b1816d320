/*
 * Provides Querydsl path objects for AbstractReportEntity, one typed path per persistent field,
 * for building type-checked predicates and orderings such as
 * abstractReportEntity.buildNumber.eq(value). Subclass query types reuse an instance built on
 * their own path as _super, so inherited fields resolve under the subclass root.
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
 * QAbstractReportEntity is a Querydsl query type for AbstractReportEntity
 */
public class QAbstractReportEntity extends EntityPathBase<AbstractReportEntity> {

    private static final long serialVersionUID = -148780926L;

    /**
     * Shared root path whose variable name is abstractReportEntity; build new instances as aliases
     * when a query needs the type twice.
     */
    public static final QAbstractReportEntity abstractReportEntity = new QAbstractReportEntity("abstractReportEntity");

    public final StringPath artifactName = createString("artifactName");

    public final StringPath binaryVersion = createString("binaryVersion");

    public final StringPath buildNumber = createString("buildNumber");

    public final StringPath componentArtifactId = createString("componentArtifactId");

    public final StringPath componentGroupId = createString("componentGroupId");

    public final StringPath deployedBy = createString("deployedBy");

    public final DateTimePath<Date> deploymentDate = createDateTime("deploymentDate", Date.class);

    public final StringPath id = createString("id");

    public final StringPath platformInstanceId = createString("platformInstanceId");

    public final StringPath releasePipelineExternalId = createString("releasePipelineExternalId");

    /**
     * The property name keeps the capital S of the entity field, because paths resolve by field
     * name.
     */
    public final StringPath StageExternalId = createString("StageExternalId");

    public final StringPath streamExternalId = createString("streamExternalId");

    public QAbstractReportEntity(String variable) {
        super(AbstractReportEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses another path's type and metadata, as QArtifactDeploymentEntity does for its _super.
     */
    public QAbstractReportEntity(Path<? extends AbstractReportEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAbstractReportEntity(PathMetadata metadata) {
        super(AbstractReportEntity.class, metadata);
    }

}
