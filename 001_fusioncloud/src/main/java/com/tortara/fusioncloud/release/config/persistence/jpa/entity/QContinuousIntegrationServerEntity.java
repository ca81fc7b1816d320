/*
 * Querydsl query type that maps each ContinuousIntegrationServerEntity property to a typed path.
 * The id and audit paths come from a QEntityBase built over this path, so they share its variable.
 * The connection fields (url, username, password, version), the type enum and externalId are
 * created here by property name. Constructors either start a new root variable or attach to an
 * existing path, such as the ciServer property of a profile query.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;

/**
 * QContinuousIntegrationServerEntity is a Querydsl query type for ContinuousIntegrationServerEntity
 */
public class QContinuousIntegrationServerEntity extends EntityPathBase<ContinuousIntegrationServerEntity> {

    private static final long serialVersionUID = -1169498398L;

    /**
     * Shared root instance under the variable "continuousIntegrationServerEntity". Self-joins need
     * a separately constructed alias.
     */
    public static final QContinuousIntegrationServerEntity continuousIntegrationServerEntity = new QContinuousIntegrationServerEntity("continuousIntegrationServerEntity");

    /**
     * Field initializers run in declaration order, so _super must stay above the inherited fields
     * that read from it.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> createdDate = _super.createdDate;

    /**
     * Declared directly rather than taken from _super, so the property name must match the
     * entity's own field.
     */
    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath password = createString("password");

    /**
     * Type-checked against ContinuousIntegrationServerType, so comparisons accept only constants
     * of that enum.
     */
    public final EnumPath<ContinuousIntegrationServerType> type = createEnum("type", ContinuousIntegrationServerType.class);

    public final StringPath url = createString("url");

    public final StringPath username = createString("username");

    public final StringPath version = createString("version");

    public QContinuousIntegrationServerEntity(String variable) {
        super(ContinuousIntegrationServerEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Keeps the given path's runtime type and metadata. A nested path built with
     * forProperty("ciServer") keeps its parent prefix this way.
     */
    public QContinuousIntegrationServerEntity(Path<? extends ContinuousIntegrationServerEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QContinuousIntegrationServerEntity(PathMetadata metadata) {
        super(ContinuousIntegrationServerEntity.class, metadata);
    }

}
