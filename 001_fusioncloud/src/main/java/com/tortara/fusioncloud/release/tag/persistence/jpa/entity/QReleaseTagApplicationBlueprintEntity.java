/*
 * Querydsl path model of ReleaseTagApplicationBlueprintEntity, used to build type-safe predicates
 * over its columns and over its link to the owning release tag. Its own columns are created by
 * property name. The audit and id paths are taken from the QEntityBase parent, so queries can use
 * them without going through _super. The releaseTag path is built only when the PathInits given to
 * the constructor ask for it, which keeps the mutual reference with QReleaseTagEntity from
 * recursing without end.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.entity;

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
 * QReleaseTagApplicationBlueprintEntity is a Querydsl query type for ReleaseTagApplicationBlueprintEntity
 */
public class QReleaseTagApplicationBlueprintEntity extends EntityPathBase<ReleaseTagApplicationBlueprintEntity> {

    private static final long serialVersionUID = -236624382L;

    /**
     * DIRECT2 initialises entity paths two levels down from a root variable, so the static
     * instance gets releaseTag and that tag's own relation paths.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QReleaseTagApplicationBlueprintEntity releaseTagApplicationBlueprintEntity = new QReleaseTagApplicationBlueprintEntity("releaseTagApplicationBlueprintEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath appBlueprintId = createString("appBlueprintId");

    public final NumberPath<Integer> appBlueprintRevisionNumber = createNumber("appBlueprintRevisionNumber", Integer.class);

    public final StringPath appBlueprintVersion = createString("appBlueprintVersion");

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

    public final QReleaseTagEntity releaseTag;

    public final NumberPath<Integer> sequence = createNumber("sequence", Integer.class);

    public QReleaseTagApplicationBlueprintEntity(String variable) {
        this(ReleaseTagApplicationBlueprintEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Derives its inits from where the given path sits, so a root path uses INITS while a nested
     * path gets shallower inits.
     */
    public QReleaseTagApplicationBlueprintEntity(Path<? extends ReleaseTagApplicationBlueprintEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QReleaseTagApplicationBlueprintEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QReleaseTagApplicationBlueprintEntity(PathMetadata metadata, PathInits inits) {
        this(ReleaseTagApplicationBlueprintEntity.class, metadata, inits);
    }

    public QReleaseTagApplicationBlueprintEntity(Class<? extends ReleaseTagApplicationBlueprintEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // When releaseTag is left uninitialised this field is null, and dereferencing it while
        // building a query throws a NullPointerException.
        this.releaseTag = inits.isInitialized("releaseTag") ? new QReleaseTagEntity(forProperty("releaseTag"), inits.get("releaseTag")) : null;
    }

}
