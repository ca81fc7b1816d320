/*
 * Gives Querydsl paths for name-value property rows that belong to an instance artifact. Audit and
 * id paths are borrowed from a QEntityBase built over this instance. propertyName and value are
 * the row's own string columns. The single reference, instanceArtifact, is built in the
 * constructor only when the inits include it and is null otherwise.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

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
 * QPlatformInstanceArtifactPropertyEntity is a Querydsl query type for PlatformInstanceArtifactPropertyEntity
 */
public class QPlatformInstanceArtifactPropertyEntity extends EntityPathBase<PlatformInstanceArtifactPropertyEntity> {

    private static final long serialVersionUID = -818862875L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformInstanceArtifactPropertyEntity platformInstanceArtifactPropertyEntity = new QPlatformInstanceArtifactPropertyEntity("platformInstanceArtifactPropertyEntity");

    /**
     * Must come before the inherited fields, which copy paths out of _super as their initializers
     * run.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QPlatformInstanceArtifactEntity instanceArtifact;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath propertyName = createString("propertyName");

    public final StringPath value = createString("value");

    public QPlatformInstanceArtifactPropertyEntity(String variable) {
        this(PlatformInstanceArtifactPropertyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformInstanceArtifactPropertyEntity(Path<? extends PlatformInstanceArtifactPropertyEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformInstanceArtifactPropertyEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformInstanceArtifactPropertyEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformInstanceArtifactPropertyEntity.class, metadata, inits);
    }

    public QPlatformInstanceArtifactPropertyEntity(Class<? extends PlatformInstanceArtifactPropertyEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Trace for the static root: the inits are DIRECT2, so instanceArtifact is built with one
        // level left, and its instance, artifactBuild and artifactVersion paths exist. Anything
        // past those depends on how those types handle the empty inits they receive.
        this.instanceArtifact = inits.isInitialized("instanceArtifact") ? new QPlatformInstanceArtifactEntity(forProperty("instanceArtifact"), inits.get("instanceArtifact")) : null;
    }

}
