/*
 * Describes the user entity to the Querydsl query API, so code can build type-checked predicates
 * and projections over users instead of writing property names as strings. Each public field is a
 * path for one persistent property, created by name through the base class or taken from the
 * shared entity-base paths held in `_super`. The two associations, `dataBag` and `realm`, are
 * built in the last constructor, and only when the supplied `PathInits` asks for them. Every other
 * constructor funnels into that one, so how deep paths are built is always settled there.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QUserEntity is a Querydsl query type for UserEntity
 */
public class QUserEntity extends EntityPathBase<UserEntity> {

    private static final long serialVersionUID = -724454994L;

    /**
     * Default initialisation depth: with `DIRECT2`, the direct associations and their own direct
     * associations get path objects, so `userEntity.realm.someProperty` works without building
     * paths by hand.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root instance whose query variable is "userEntity"; queries that need a second alias
     * over the same entity must create another instance with a different variable name.
     */
    public static final QUserEntity userEntity = new QUserEntity("userEntity");

    /**
     * Holds the base-entity paths; the fields marked inherited reuse its paths, so both spellings
     * refer to the same property.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath apiKey = createString("apiKey");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    /**
     * Null when the active `PathInits` did not ask for "dataBag", so chained access through it
     * fails at that point rather than when the query runs.
     */
    public final QDataBagEntity dataBag;

    public final StringPath email = createString("email");

    public final DateTimePath<java.util.Date> expiryDate = createDateTime("expiryDate", java.util.Date.class);

    public final StringPath firstName = createString("firstName");

    public final StringPath icon = createString("icon");

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final BooleanPath internal = createBoolean("internal");

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath lastName = createString("lastName");

    public final StringPath loginId = createString("loginId");

    public final BooleanPath mfaEnabled = createBoolean("mfaEnabled");

    public final StringPath password = createString("password");

    public final QRealmEntity realm;

    public final StringPath secret = createString("secret");

    public final StringPath shadowUserName = createString("shadowUserName");

    public final EnumPath<com.tortara.fusioncloud.model.enumr.EntityState> status = createEnum("status", com.tortara.fusioncloud.model.enumr.EntityState.class);

    public final StringPath systemId = createString("systemId");

    public QUserEntity(String variable) {
        this(UserEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Rebuilds the query type over an existing path, such as a join alias, keeping its type and
     * metadata and working out how deep to initialise from that metadata together with the
     * defaults.
     */
    public QUserEntity(Path<? extends UserEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QUserEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QUserEntity(PathMetadata metadata, PathInits inits) {
        this(UserEntity.class, metadata, inits);
    }

    public QUserEntity(Class<? extends UserEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Association paths are children of this path, so a query on alias "u" addresses
        // properties such as "u.dataBag" and "u.realm".
        this.dataBag = inits.isInitialized("dataBag") ? new QDataBagEntity(forProperty("dataBag")) : null;
        this.realm = inits.isInitialized("realm") ? new QRealmEntity(forProperty("realm")) : null;
    }

}
