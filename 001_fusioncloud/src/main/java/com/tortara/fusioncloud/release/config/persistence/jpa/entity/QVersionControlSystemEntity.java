/*
 * Querydsl query type that maps VersionControlSystemEntity properties to typed paths for
 * type-checked queries. The id and audit paths are taken from a QEntityBase constructed over this
 * path, so they render under the same variable. The credential fields, url, version, type and
 * externalId are created here by property name. A query can use the static root instance, bind a
 * new variable, or attach this type to an existing path, as the profile query type does for its
 * versionControlSystem link.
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
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;

/**
 * QVersionControlSystemEntity is a Querydsl query type for VersionControlSystemEntity
 */
public class QVersionControlSystemEntity extends EntityPathBase<VersionControlSystemEntity> {

    private static final long serialVersionUID = 825954016L;

    /**
     * Default root alias "versionControlSystemEntity". A second alias in one query requires a new
     * instance with a different variable.
     */
    public static final QVersionControlSystemEntity versionControlSystemEntity = new QVersionControlSystemEntity("versionControlSystemEntity");

    /**
     * Declared before the inherited fields because those initializers dereference it, and Java
     * runs field initializers top to bottom.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Exposed as a plain string path rather than an enum path, so filters compare against text
     * values.
     */
    public final StringPath authenticationType = createString("authenticationType");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath password = createString("password");

    public final StringPath privateKeyContent = createString("privateKeyContent");

    /**
     * Enum path limited to VersionControlSystemType constants, unlike authenticationType above.
     */
    public final EnumPath<VersionControlSystemType> type = createEnum("type", VersionControlSystemType.class);

    public final StringPath url = createString("url");

    public final StringPath username = createString("username");

    public final StringPath version = createString("version");

    public QVersionControlSystemEntity(String variable) {
        super(VersionControlSystemEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QVersionControlSystemEntity(Path<? extends VersionControlSystemEntity> path) {
        // Adopts the other path's type and metadata. Under a profile query, paths render as
        // continuousDeliveryProfileEntity.versionControlSystem.url.
        super(path.getType(), path.getMetadata());
    }

    public QVersionControlSystemEntity(PathMetadata metadata) {
        super(VersionControlSystemEntity.class, metadata);
    }

}
