/*
 * Maps a custom action revision's content, number and owning version onto typed query paths for
 * filtering and ordering. The owning-version path leads on to the action and its latest revision.
 * How far that chain is built depends on the inits given to the constructor, and beyond that depth
 * the nested paths are null.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QMystCustomActionRevisionEntity is a Querydsl query type for
 * MystCustomActionRevisionEntity
 */
public class QMystCustomActionRevisionEntity extends EntityPathBase<MystCustomActionRevisionEntity> {

    private static final long serialVersionUID = 1643422785L;

    /**
     * Declared ahead of the static instance, which reads it during static initialisation.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMystCustomActionRevisionEntity mystCustomActionRevisionEntity = new QMystCustomActionRevisionEntity("mystCustomActionRevisionEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath content = createString("content");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Null when the inits leave mystCustomActionVersion out, and then any query through it throws
     * NullPointerException.
     */
    public final QMystCustomActionVersionEntity mystCustomActionVersion;

    /**
     * Numeric, so ordering by it puts 10 after 9; the version entity orders its revisions list by
     * this field, descending.
     */
    public final NumberPath<Integer> revisionNumber = createNumber("revisionNumber", Integer.class);

    public QMystCustomActionRevisionEntity(String variable) {
        this(MystCustomActionRevisionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMystCustomActionRevisionEntity(Path<? extends MystCustomActionRevisionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QMystCustomActionRevisionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QMystCustomActionRevisionEntity(PathMetadata metadata, PathInits inits) {
        this(MystCustomActionRevisionEntity.class, metadata, inits);
    }

    public QMystCustomActionRevisionEntity(Class<? extends MystCustomActionRevisionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Passes inits.get so the version path receives the next level down; with DIRECT2 from a
        // root, the version path gets its own action and latest-revision paths but none deeper.
        this.mystCustomActionVersion = inits.isInitialized("mystCustomActionVersion") ? new QMystCustomActionVersionEntity(forProperty("mystCustomActionVersion"), inits.get("mystCustomActionVersion")) : null;
    }

}
