/*
 * Querydsl path type for ApplicationBlueprintRevisionArtifactEntity, with typed paths for the
 * revision link, the artifact build, retired flag, sequence and base audit fields. The base fields
 * come from a QEntityBase built on this path, so they share this root. The revision and artifact
 * build paths are created only when the PathInits value marks them as initialized, and are null
 * otherwise. Each constructor passes its arguments down to the last one.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;

/**
 * QApplicationBlueprintRevisionArtifactEntity is a Querydsl query type for ApplicationBlueprintRevisionArtifactEntity
 */
public class QApplicationBlueprintRevisionArtifactEntity
	extends EntityPathBase<ApplicationBlueprintRevisionArtifactEntity> {

	private static final long serialVersionUID = 192779826L;

	/**
	 * Default depth for association paths: direct associations up to two levels.
	 */
	private static final PathInits INITS = PathInits.DIRECT2;

	/**
	 * Shared default root named "applicationBlueprintRevisionArtifactEntity". Use the String
	 * constructor for another alias.
	 */
	public static final QApplicationBlueprintRevisionArtifactEntity applicationBlueprintRevisionArtifactEntity = new QApplicationBlueprintRevisionArtifactEntity("applicationBlueprintRevisionArtifactEntity");

	/**
	 * Field initializers run after super(...) and in declaration order, so _super exists before
	 * the inherited paths below copy from it.
	 */
	public final QEntityBase _super = new QEntityBase(this);

	/**
	 * Null unless inits mark it initialized; dereferencing it then throws NullPointerException.
	 */
	public final QApplicationBlueprintRevisionEntity applicationBlueprintRevision;

	public final QArtifactBuildEntity artifactBuild;

	//inherited
	public final StringPath createdBy = _super.createdBy;

	// inherited
	public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

	//inherited
	public final NumberPath<Long> id = _super.id;

	//inherited
	public final StringPath lastModifiedBy = _super.lastModifiedBy;

	// inherited
	public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

	/**
	 * Boolean path for the retired property.
	 */
	public final BooleanPath retired = createBoolean("retired");

	/**
	 * Integer path for the sequence property, usable in comparisons and ordering.
	 */
	public final NumberPath<Integer> sequence = createNumber("sequence", Integer.class);

	public QApplicationBlueprintRevisionArtifactEntity(String variable) {
		this(ApplicationBlueprintRevisionArtifactEntity.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QApplicationBlueprintRevisionArtifactEntity(Path<? extends ApplicationBlueprintRevisionArtifactEntity> path) {
		// Inits are derived from the given path's metadata, so the depth limit carries across
		// joins.
		this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
	}

	public QApplicationBlueprintRevisionArtifactEntity(PathMetadata metadata) {
		this(metadata, PathInits.getFor(metadata, INITS));
	}

	public QApplicationBlueprintRevisionArtifactEntity(PathMetadata metadata, PathInits inits) {
		this(ApplicationBlueprintRevisionArtifactEntity.class, metadata, inits);
	}

	public QApplicationBlueprintRevisionArtifactEntity(Class<? extends ApplicationBlueprintRevisionArtifactEntity> type, PathMetadata metadata, PathInits inits) {
		super(type, metadata, inits);
		// Each association path receives inits narrowed one level, and either may be null.
		this.applicationBlueprintRevision = inits.isInitialized("applicationBlueprintRevision") ? new QApplicationBlueprintRevisionEntity(forProperty("applicationBlueprintRevision"), inits.get("applicationBlueprintRevision")) : null;
		this.artifactBuild = inits.isInitialized("artifactBuild") ? new QArtifactBuildEntity(forProperty("artifactBuild"), inits.get("artifactBuild")) : null;
	}

}
