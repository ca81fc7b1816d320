/*
 * Querydsl metamodel for RealmPropertyEntity, a key and value row that points back to a realm. Its
 * constructors all reach the last one, which hands the PathInits to the base class and then
 * decides whether to build the realm path. The static instance uses DIRECT2, so
 * realmPropertyEntity.realm.externalId resolves, while a path built from other metadata gets
 * whatever depth PathInits.getFor returns for it.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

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
 * QRealmPropertyEntity is a Querydsl query type for RealmPropertyEntity
 */
@SuppressWarnings("serial")
public class QRealmPropertyEntity extends EntityPathBase<RealmPropertyEntity> {

    private static final long serialVersionUID = 836363367L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRealmPropertyEntity realmPropertyEntity = new QRealmPropertyEntity("realmPropertyEntity");

    /**
     * Must stay above the audit fields that copy its paths, since field initializers run in
     * declaration order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath key = createString("key");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QRealmEntity realm;

    public final StringPath value = createString("value");

    public QRealmPropertyEntity(String variable) {
        this(RealmPropertyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRealmPropertyEntity(Path<? extends RealmPropertyEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRealmPropertyEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRealmPropertyEntity(PathMetadata metadata, PathInits inits) {
        this(RealmPropertyEntity.class, metadata, inits);
    }

    public QRealmPropertyEntity(Class<? extends RealmPropertyEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // With inits lacking realm this field is null. The nested QRealmEntity is built through
        // its metadata-only constructor, which takes no inits, so the depth stops at that level.
        this.realm = inits.isInitialized("realm") ? new QRealmEntity(forProperty("realm")) : null;
    }

}
