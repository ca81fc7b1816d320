/*
 * Querydsl metamodel for AuditPropertyEntity, holding key and value paths plus a reference path
 * back to its audit event. How far that reference is built depends on PathInits, which every
 * constructor passes down to the last one.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QAuditPropertyEntity is a Querydsl query type for AuditPropertyEntity
 */
public class QAuditPropertyEntity extends EntityPathBase<AuditPropertyEntity> {

    private static final long serialVersionUID = -1469084186L;

    /**
     * Default depth for reference paths: direct references and one level below them.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QAuditPropertyEntity auditPropertyEntity = new QAuditPropertyEntity("auditPropertyEntity");

    /**
     * Must stay ahead of the inherited fields so it is set before they copy its paths.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * This is null when the PathInits in use do not include "auditEvent". Navigating through it is
     * only possible where the inits allow it.
     */
    public final QAuditEventEntity auditEvent;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final StringPath key = createString("key");

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath value = createString("value");

    public QAuditPropertyEntity(String variable) {
        this(AuditPropertyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QAuditPropertyEntity(Path<? extends AuditPropertyEntity> path) {
        // getFor narrows INITS to the sub-inits for this path's position, so nested paths do not
        // recurse without end.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QAuditPropertyEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QAuditPropertyEntity(PathMetadata metadata, PathInits inits) {
        this(AuditPropertyEntity.class, metadata, inits);
    }

    public QAuditPropertyEntity(Class<? extends AuditPropertyEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // QAuditEventEntity has no reference paths of its own, so it is built without inits.
        this.auditEvent = inits.isInitialized("auditEvent") ? new QAuditEventEntity(forProperty("auditEvent")) : null;
    }

}
