/*
 * Querydsl metamodel for RealmEntity, giving typed paths for its external id, type, audit columns
 * and its set of properties. The properties collection is a SetPath whose element type is
 * QRealmPropertyEntity, which lets a query test an element's key and value, for instance through
 * properties.any().
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QRealmEntity is a Querydsl query type for RealmEntity
 */
@SuppressWarnings("serial")
public class QRealmEntity extends EntityPathBase<RealmEntity> {

    private static final long serialVersionUID = -401846990L;

    public static final QRealmEntity realmEntity = new QRealmEntity("realmEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Element paths are typed with DIRECT2 inits, so an element can reach its realm reference,
     * which QRealmPropertyEntity builds only when its inits allow it.
     */
    public final SetPath<RealmPropertyEntity, QRealmPropertyEntity> properties = this.<RealmPropertyEntity, QRealmPropertyEntity>createSet("properties", RealmPropertyEntity.class, QRealmPropertyEntity.class, PathInits.DIRECT2);

    public final StringPath type = createString("type");

    /**
     * No constructor takes PathInits because every field here is a value or collection path and
     * none needs a depth.
     */
    public QRealmEntity(String variable) {
        super(RealmEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QRealmEntity(Path<? extends RealmEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRealmEntity(PathMetadata metadata) {
        super(RealmEntity.class, metadata);
    }

}
