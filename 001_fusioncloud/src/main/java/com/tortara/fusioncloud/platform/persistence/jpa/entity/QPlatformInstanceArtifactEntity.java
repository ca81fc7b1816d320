/*
 * Exposes Querydsl paths for artifacts placed on a platform instance. These cover who deployed the
 * artifact, its status, the related action id, a list of property rows, and references to the
 * artifact build, the artifact version and the instance. Audit and id paths are taken from a
 * QEntityBase built over this object, so they share its alias. The three reference paths are set
 * once in the constructor and stay null when the inits leave them out. Property rows are reached
 * through properties, and their element type points back here through instanceArtifact.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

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
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionEntity;

/**
 * QPlatformInstanceArtifactEntity is a Querydsl query type for PlatformInstanceArtifactEntity
 */
public class QPlatformInstanceArtifactEntity extends EntityPathBase<PlatformInstanceArtifactEntity> {

    private static final long serialVersionUID = -718083152L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformInstanceArtifactEntity platformInstanceArtifactEntity = new QPlatformInstanceArtifactEntity("platformInstanceArtifactEntity");

    /**
     * Declared before the inherited fields on purpose: their initializers read _super in textual
     * order, so moving this line down would throw a NullPointerException when the class loads its
     * static root.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final QArtifactBuildEntity artifactBuild;

    /**
     * artifactId and platformInstanceActionId are plain number columns. Relating them to other
     * rows takes an explicit equality condition rather than a path join.
     */
    public final NumberPath<Long> artifactId = createNumber("artifactId", Long.class);

    public final QArtifactVersionEntity artifactVersion;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath deployedBy = createString("deployedBy");

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QPlatformInstanceEntity instance;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final NumberPath<Long> platformInstanceActionId = createNumber("platformInstanceActionId", Long.class);

    /**
     * Elements use DIRECT2, so conditions written through properties.any() can reach
     * instanceArtifact and one level of references below it.
     */
    public final ListPath<PlatformInstanceArtifactPropertyEntity, QPlatformInstanceArtifactPropertyEntity> properties = this.<PlatformInstanceArtifactPropertyEntity, QPlatformInstanceArtifactPropertyEntity>createList("properties", PlatformInstanceArtifactPropertyEntity.class, QPlatformInstanceArtifactPropertyEntity.class, PathInits.DIRECT2);

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QPlatformInstanceArtifactEntity(String variable) {
        this(PlatformInstanceArtifactEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformInstanceArtifactEntity(Path<? extends PlatformInstanceArtifactEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformInstanceArtifactEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformInstanceArtifactEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformInstanceArtifactEntity.class, metadata, inits);
    }

    public QPlatformInstanceArtifactEntity(Class<? extends PlatformInstanceArtifactEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each reference receives inits.get(name), which is one level less than this path. From
        // the static root the three references are built, along with their own direct references,
        // but nothing deeper.
        this.artifactBuild = inits.isInitialized("artifactBuild") ? new QArtifactBuildEntity(forProperty("artifactBuild"), inits.get("artifactBuild")) : null;
        this.artifactVersion = inits.isInitialized("artifactVersion") ? new QArtifactVersionEntity(forProperty("artifactVersion"), inits.get("artifactVersion")) : null;
        // Null here means the inits skipped "instance". Callers must then build the instance path
        // themselves, since this field is final.
        this.instance = inits.isInitialized("instance") ? new QPlatformInstanceEntity(forProperty("instance"), inits.get("instance")) : null;
    }

}
