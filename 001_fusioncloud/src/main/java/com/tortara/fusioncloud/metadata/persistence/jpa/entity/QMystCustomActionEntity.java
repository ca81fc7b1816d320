/*
 * Lets queries address a custom action's fields, its list of versions and its single latest
 * version as typed paths. The latest-version path is itself a version path that links back to an
 * action path, so the two classes build each other. The inits passed down decide how many levels
 * are made before the nested paths are left null. All constructors funnel into the last one, which
 * does that nesting.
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
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QMystCustomActionEntity is a Querydsl query type for MystCustomActionEntity
 */
public class QMystCustomActionEntity extends EntityPathBase<MystCustomActionEntity> {

    private static final long serialVersionUID = -2136480890L;

    /**
     * DIRECT2 limits nesting to two levels, which keeps the mutual construction with the version
     * path from recursing without end. It sits above the static instance because static fields
     * initialise in textual order.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMystCustomActionEntity mystCustomActionEntity = new QMystCustomActionEntity("mystCustomActionEntity");

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QMystCustomActionVersionEntity latestVersion;

    public final StringPath name = createString("name");

    public final StringPath relativePath = createString("relativePath");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final EnumPath<CustomActionType> type = createEnum("type", CustomActionType.class);

    /**
     * Element paths get DIRECT2 inits, so each version element carries its own action and
     * latest-revision paths.
     */
    public final ListPath<MystCustomActionVersionEntity, QMystCustomActionVersionEntity> versions = this.<MystCustomActionVersionEntity, QMystCustomActionVersionEntity>createList("versions", MystCustomActionVersionEntity.class, QMystCustomActionVersionEntity.class, PathInits.DIRECT2);

    public QMystCustomActionEntity(String variable) {
        this(MystCustomActionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMystCustomActionEntity(Path<? extends MystCustomActionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QMystCustomActionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QMystCustomActionEntity(PathMetadata metadata, PathInits inits) {
        this(MystCustomActionEntity.class, metadata, inits);
    }

    public QMystCustomActionEntity(Class<? extends MystCustomActionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // inits.get hands the nested path only its own share of the inits, one level shallower, so
        // the chain stops; when latestVersion is not marked, the field is null.
        this.latestVersion = inits.isInitialized("latestVersion") ? new QMystCustomActionVersionEntity(forProperty("latestVersion"), inits.get("latestVersion")) : null;
    }

}
