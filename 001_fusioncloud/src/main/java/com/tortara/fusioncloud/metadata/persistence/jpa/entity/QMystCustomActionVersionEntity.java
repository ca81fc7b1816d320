/*
 * Turns a custom action version's fields into typed query paths, with nested paths to the owning
 * action and the latest revision, plus a list path over all revisions. Both nested paths lead to
 * classes that build a version path in turn. The inits therefore decide how deep the chain goes
 * and leave deeper paths null. The static instance starts from the DIRECT2 inits.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QMystCustomActionVersionEntity is a Querydsl query type for
 * MystCustomActionVersionEntity
 */
public class QMystCustomActionVersionEntity extends EntityPathBase<MystCustomActionVersionEntity> {

    private static final long serialVersionUID = -1948410408L;

    /**
     * Two levels: from a root, the action and latest-revision paths exist, one level below them
     * exists as well, and nothing further.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMystCustomActionVersionEntity mystCustomActionVersionEntity = new QMystCustomActionVersionEntity("mystCustomActionVersionEntity");

    public final QEntityBase _super = new QEntityBase(this);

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

    public final QMystCustomActionRevisionEntity latestRevision;

    public final QMystCustomActionEntity mystCustomAction;

    /**
     * Element paths use DIRECT2, so each revision element can reach its version and that version's
     * direct paths.
     */
    public final ListPath<MystCustomActionRevisionEntity, QMystCustomActionRevisionEntity> revisions = this.<MystCustomActionRevisionEntity, QMystCustomActionRevisionEntity>createList("revisions", MystCustomActionRevisionEntity.class, QMystCustomActionRevisionEntity.class, PathInits.DIRECT2);

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final StringPath version = createString("version");

    public QMystCustomActionVersionEntity(String variable) {
        this(MystCustomActionVersionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMystCustomActionVersionEntity(Path<? extends MystCustomActionVersionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QMystCustomActionVersionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QMystCustomActionVersionEntity(PathMetadata metadata, PathInits inits) {
        this(MystCustomActionVersionEntity.class, metadata, inits);
    }

    public QMystCustomActionVersionEntity(Class<? extends MystCustomActionVersionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each nested path is created only when the inits mark it, and it gets only the inits
        // under its own name, so the mutual references with the action and revision paths end
        // after the configured depth.
        this.latestRevision = inits.isInitialized("latestRevision") ? new QMystCustomActionRevisionEntity(forProperty("latestRevision"), inits.get("latestRevision")) : null;
        // Example with DIRECT2 at the root: mystCustomAction is built, its latestVersion is built,
        // and that version's mystCustomAction is null.
        this.mystCustomAction = inits.isInitialized("mystCustomAction") ? new QMystCustomActionEntity(forProperty("mystCustomAction"), inits.get("mystCustomAction")) : null;
    }

}
