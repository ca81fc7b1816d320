/*
 * Querydsl metamodel for ApplicationBlueprintVersionEntity that exposes one typed path per
 * persistent property, so queries can refer to the entity's columns and associations without
 * string names. Every constructor funnels into the last one. That constructor lets the parent set
 * up the path, then builds the two single-valued association paths only when the PathInits allow
 * them. The id and audit paths are not created here but copied from a QEntityBase bound to this
 * same path, so they resolve against this entity's alias.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QApplicationBlueprintVersionEntity is a Querydsl query type for ApplicationBlueprintVersionEntity
 */
public class QApplicationBlueprintVersionEntity extends EntityPathBase<ApplicationBlueprintVersionEntity> {

    private static final long serialVersionUID = 1308524409L;

    /**
     * DIRECT2 initialises reference paths two levels deep, so the static instance gets non-null
     * applicationBlueprint and latestRevision paths, and their own references one level further.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path whose variable name is used as the query alias; build a new instance when
     * the same entity must appear twice in one query.
     */
    public static final QApplicationBlueprintVersionEntity applicationBlueprintVersionEntity = new QApplicationBlueprintVersionEntity("applicationBlueprintVersionEntity");

    /**
     * Null when the PathInits in effect did not select it, so deep paths built from a non-root
     * instance may need a null check.
     */
    public final QApplicationBlueprintEntity applicationBlueprint;

    public final ListPath<ApplicationModelEntity, QApplicationModelEntity> appModelEntity = this.<ApplicationModelEntity, QApplicationModelEntity>createList("appModelEntity", ApplicationModelEntity.class, QApplicationModelEntity.class, PathInits.DIRECT2);

    public final SetPath<ApplicationBlueprintVersionArtifactEntity, QApplicationBlueprintVersionArtifactEntity> artifacts = this.<ApplicationBlueprintVersionArtifactEntity, QApplicationBlueprintVersionArtifactEntity>createSet("artifacts", ApplicationBlueprintVersionArtifactEntity.class, QApplicationBlueprintVersionArtifactEntity.class, PathInits.DIRECT2);

    /**
     * Must be declared before the inherited paths below, because Java runs field initialisers in
     * order and those fields read from _super.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final EnumPath<DesignState> designState = createEnum("designState", DesignState.class);

    // inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QApplicationBlueprintRevisionEntity latestRevision;

    public final NumberPath<Integer> publishedRevisionNumber = createNumber("publishedRevisionNumber", Integer.class);

    public final SetPath<ApplicationBlueprintRevisionEntity, QApplicationBlueprintRevisionEntity> revisions = this.<ApplicationBlueprintRevisionEntity, QApplicationBlueprintRevisionEntity>createSet("revisions", ApplicationBlueprintRevisionEntity.class, QApplicationBlueprintRevisionEntity.class, PathInits.DIRECT2);

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final StringPath version = createString("version");

    public QApplicationBlueprintVersionEntity(String variable) {
        this(ApplicationBlueprintVersionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * PathInits.getFor narrows the default inits to the depth of the given path, so nested
     * instances initialise fewer levels.
     */
    public QApplicationBlueprintVersionEntity(Path<? extends ApplicationBlueprintVersionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QApplicationBlueprintVersionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QApplicationBlueprintVersionEntity(PathMetadata metadata, PathInits inits) {
        this(ApplicationBlueprintVersionEntity.class, metadata, inits);
    }

    /**
     * The parent constructor must run first, because forProperty builds child paths from the
     * metadata it stores.
     */
    public QApplicationBlueprintVersionEntity(Class<? extends ApplicationBlueprintVersionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.applicationBlueprint = inits.isInitialized("applicationBlueprint") ? new QApplicationBlueprintEntity(forProperty("applicationBlueprint"), inits.get("applicationBlueprint")) : null;
        this.latestRevision = inits.isInitialized("latestRevision") ? new QApplicationBlueprintRevisionEntity(forProperty("latestRevision"), inits.get("latestRevision")) : null;
    }

}
