/*
 * Querydsl metamodel for SecuritySessionEntity, exposing the external id, the session timeout and
 * the audit paths from QEntityBase. There are no references to other entities, so the three
 * constructors only pass the entity class or type and the metadata to EntityPathBase.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QSecuritySessionEntity is a Querydsl query type for SecuritySessionEntity
 */
@SuppressWarnings("serial")
public class QSecuritySessionEntity extends EntityPathBase<SecuritySessionEntity> {

    private static final long serialVersionUID = -411943783L;

    public static final QSecuritySessionEntity securitySessionEntity = new QSecuritySessionEntity("securitySessionEntity");

    /**
     * Initialized before the audit and id fields that copy its paths; placing it later would leave
     * it null when those initializers run.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Typed as Integer, so comparisons such as goe take Integer values.
     */
    public final NumberPath<Integer> sessionTimeout = createNumber("sessionTimeout", Integer.class);

    public QSecuritySessionEntity(String variable) {
        super(SecuritySessionEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes the type from the given path, so a path of a subtype keeps its own class.
     */
    public QSecuritySessionEntity(Path<? extends SecuritySessionEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QSecuritySessionEntity(PathMetadata metadata) {
        super(SecuritySessionEntity.class, metadata);
    }

}
