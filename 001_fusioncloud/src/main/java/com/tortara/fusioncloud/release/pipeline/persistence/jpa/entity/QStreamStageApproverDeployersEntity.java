/*
 * Describes the columns of a stream-stage approver and deployer record as typed query paths, so
 * queries can filter and sort on stream and stage ids, the approving and deploying users and the
 * stream and stage revision numbers each one saw. A shared static instance serves ordinary
 * queries, and the constructors build further aliases or paths nested under another path. The id
 * and audit paths are borrowed from a base-entity path rooted at the same place.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QStreamStageApproverDeployersEntity is a Querydsl query type for StreamStageApproverDeployersEntity
 */
public class QStreamStageApproverDeployersEntity extends EntityPathBase<StreamStageApproverDeployersEntity> {

    private static final long serialVersionUID = -1783687576L;

    /**
     * Default alias whose variable name appears in rendered queries; build a new instance with
     * another variable when the same entity must appear twice in one query, as in a self-join.
     */
    public static final QStreamStageApproverDeployersEntity streamStageApproverDeployersEntity = new QStreamStageApproverDeployersEntity("streamStageApproverDeployersEntity");

    /**
     * Built on this path, so its id and audit properties render under this alias. It must stay
     * above the inherited fields below, because field initializers run top to bottom and those
     * fields read from it.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final NumberPath<Integer> approvedStageRevision = createNumber("approvedStageRevision", Integer.class);

    public final NumberPath<Integer> approvedStreamRevision = createNumber("approvedStreamRevision", Integer.class);

    public final StringPath approvedUser = createString("approvedUser");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Integer> deployedStageRevision = createNumber("deployedStageRevision", Integer.class);

    public final NumberPath<Integer> deployedStreamRevision = createNumber("deployedStreamRevision", Integer.class);

    public final StringPath deployedUser = createString("deployedUser");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath stageId = createString("stageId");

    public final StringPath streamId = createString("streamId");

    public QStreamStageApproverDeployersEntity(String variable) {
        super(StreamStageApproverDeployersEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QStreamStageApproverDeployersEntity(Path<? extends StreamStageApproverDeployersEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QStreamStageApproverDeployersEntity(PathMetadata metadata) {
        super(StreamStageApproverDeployersEntity.class, metadata);
    }

}
