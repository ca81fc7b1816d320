/*
 * Querydsl path model of ReleaseTagEntity for building type-safe queries on release tags by name,
 * external id, deployment id, platform model fields and related blueprint entities. Each path
 * names an entity property, so a property renamed on the entity also needs its path renamed here.
 * Audit and id paths come from QEntityBase through _super. The application blueprints are exposed
 * as a set path whose elements are QReleaseTagApplicationBlueprintEntity. The two blueprint
 * relations are built only when the supplied PathInits include them.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.entity;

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
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintVersionEntity;

import java.util.Date;

/**
 * QReleaseTagEntity is a Querydsl query type for ReleaseTagEntity
 */
public class QReleaseTagEntity extends EntityPathBase<ReleaseTagEntity> {

    private static final long serialVersionUID = -1221884161L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable; because INITS is DIRECT2, it has both blueprint relation paths and
     * their direct children ready to use.
     */
    public static final QReleaseTagEntity releaseTagEntity = new QReleaseTagEntity("releaseTagEntity");

    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Element paths for this set are created with DIRECT2 when a query reaches into the
     * collection, for example through any(), so each element exposes its back reference to the
     * release tag.
     */
    public final SetPath<ReleaseTagApplicationBlueprintEntity, QReleaseTagApplicationBlueprintEntity> applicationBlueprints = this.<ReleaseTagApplicationBlueprintEntity, QReleaseTagApplicationBlueprintEntity>createSet("applicationBlueprints", ReleaseTagApplicationBlueprintEntity.class, QReleaseTagApplicationBlueprintEntity.class, PathInits.DIRECT2);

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

    public final StringPath name = createString("name");

    /**
     * Null unless platformBlueprint is in the inits, so a path built for a property nested several
     * levels down may leave it null.
     */
    public final QPlatformBlueprintEntity platformBlueprint;

    public final NumberPath<Integer> platformBlueprintRevisionNumber = createNumber("platformBlueprintRevisionNumber", Integer.class);

    public final QPlatformBlueprintVersionEntity platformBlueprintVersion;

    public final StringPath platformModelId = createString("platformModelId");

    public final NumberPath<Integer> platformModelRevisionNumber = createNumber("platformModelRevisionNumber", Integer.class);

    public final StringPath platformModelVersion = createString("platformModelVersion");

    public final StringPath streamStageDeploymentId = createString("streamStageDeploymentId");

    public QReleaseTagEntity(String variable) {
        this(ReleaseTagEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QReleaseTagEntity(Path<? extends ReleaseTagEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QReleaseTagEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QReleaseTagEntity(PathMetadata metadata, PathInits inits) {
        this(ReleaseTagEntity.class, metadata, inits);
    }

    /**
     * Both relation paths are created under this path with forProperty, and each receives the part
     * of the inits that applies beneath it, which bounds how deep the nested path tree is built.
     */
    public QReleaseTagEntity(Class<? extends ReleaseTagEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.platformBlueprint = inits.isInitialized("platformBlueprint") ? new QPlatformBlueprintEntity(forProperty("platformBlueprint"), inits.get("platformBlueprint")) : null;
        this.platformBlueprintVersion = inits.isInitialized("platformBlueprintVersion") ? new QPlatformBlueprintVersionEntity(forProperty("platformBlueprintVersion"), inits.get("platformBlueprintVersion")) : null;
    }

}
