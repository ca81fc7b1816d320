/*
 * Querydsl metamodel for AuditEventEntity. Each public field is a typed path that names one entity
 * property, which lets criteria be built without string JPQL. AuditUtilityServiceImpl filters and
 * sorts on the static auditEventEntity instance. The fields marked inherited reuse the paths of
 * QEntityBase through _super.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QAuditEventEntity is a Querydsl query type for AuditEventEntity
 */
public class QAuditEventEntity extends EntityPathBase<AuditEventEntity> {

    private static final long serialVersionUID = -1644079601L;

    /**
     * Shared root path whose alias is "auditEventEntity". Code that needs its own alias builds one
     * with the String constructor.
     */
    public static final QAuditEventEntity auditEventEntity = new QAuditEventEntity("auditEventEntity");

    /**
     * Must be declared before the inherited fields, because field initializers run in order and
     * those fields read from _super. If it were moved below them, _super would still be null when
     * they read it, and construction would throw.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath action = createString("action");

    public final StringPath conversationId = createString("conversationId");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final DateTimePath<java.util.Date> end = createDateTime("end", java.util.Date.class);

    public final NumberPath<Long> executionTimeMillis = createNumber("executionTimeMillis", Long.class);

    public final StringPath externalId = createString("externalId");

    public final StringPath httpMethod = createString("httpMethod");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * DIRECT2 makes navigation into an element create that element's direct reference paths, such
     * as QAuditPropertyEntity.auditEvent. Without it, those paths would be null.
     */
    public final ListPath<AuditPropertyEntity, QAuditPropertyEntity> properties = this.<AuditPropertyEntity, QAuditPropertyEntity>createList("properties", AuditPropertyEntity.class, QAuditPropertyEntity.class, PathInits.DIRECT2);

    public final StringPath referer = createString("referer");

    public final StringPath resourceName = createString("resourceName");

    public final StringPath resourceType = createString("resourceType");

    /**
     * The date-range filters and the newest-first ordering in AuditUtilityServiceImpl both use
     * this path.
     */
    public final DateTimePath<java.util.Date> start = createDateTime("start", java.util.Date.class);

    public final StringPath status = createString("status");

    public final StringPath url = createString("url");

    public final StringPath userId = createString("userId");

    /**
     * Builds a root path, for example new QAuditEventEntity("e") for a second alias in a query.
     */
    public QAuditEventEntity(String variable) {
        super(AuditEventEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps a path that already exists, such as the auditEvent reference built by
     * QAuditPropertyEntity, and keeps that path's metadata.
     */
    public QAuditEventEntity(Path<? extends AuditEventEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAuditEventEntity(PathMetadata metadata) {
        super(AuditEventEntity.class, metadata);
    }

}
