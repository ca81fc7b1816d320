/*
 * Querydsl path type for ApplicationBlueprintVersionArtifactEntity, with typed paths for its
 * parent version, the artifact version, build number, retired flag, sequence and base audit
 * fields. Base fields are copied from a QEntityBase built on this path, so they share this root.
 * The parent version and artifact version paths are created only when the PathInits value marks
 * them as initialized, and are null otherwise. Each constructor passes its arguments down to the
 * five-argument form.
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
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionEntity;

/**
 * QApplicationBlueprintVersionArtifactEntity is a Querydsl query type for ApplicationBlueprintVersionArtifactEntity
 */
public class QApplicationBlueprintVersionArtifactEntity
	extends EntityPathBase<ApplicationBlueprintVersionArtifactEntity> {

	private static final long serialVersionUID = 133715435L;

	/**
	 * DIRECT2 initializes direct association paths up to two levels below this root.
	 */
	private static final PathInits INITS = PathInits.DIRECT2;

	/**
	 * Shared default root named "applicationBlueprintVersionArtifactEntity". Use the String
	 * constructor for another alias.
	 */
	public static final QApplicationBlueprintVersionArtifactEntity applicationBlueprintVersionArtifactEntity = new QApplicationBlueprintVersionArtifactEntity("applicationBlueprintVersionArtifactEntity");

	/**
	 * Must come before the inherited paths, which read from it as field initializers in
	 * declaration order.
	 */
	public final QEntityBase _super = new QEntityBase(this);

	/**
	 * Null unless inits mark it initialized.
	 */
	public final QApplicationBlueprintVersionEntity applicationBlueprintVersion;

	public final QArtifactVersionEntity artifactVersion;

	/**
	 * String path, so build numbers compare as text rather than as numbers.
	 */
	public final StringPath buildNumber = createString("buildNumber");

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

	public QApplicationBlueprintVersionArtifactEntity(String variable) {
		this(ApplicationBlueprintVersionArtifactEntity.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QApplicationBlueprintVersionArtifactEntity(Path<? extends ApplicationBlueprintVersionArtifactEntity> path) {
		// Inits come from the given path's metadata, so the depth limit holds across joins.
		this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
	}

	public QApplicationBlueprintVersionArtifactEntity(PathMetadata metadata) {
		this(metadata, PathInits.getFor(metadata, INITS));
	}

	public QApplicationBlueprintVersionArtifactEntity(PathMetadata metadata, PathInits inits) {
		this(ApplicationBlueprintVersionArtifactEntity.class, metadata, inits);
	}

	public QApplicationBlueprintVersionArtifactEntity(Class<? extends ApplicationBlueprintVersionArtifactEntity> type, PathMetadata metadata, PathInits inits) {
		super(type, metadata, inits);
		// Both association paths get inits narrowed one level, and either may be null when not
		// initialized.
		this.applicationBlueprintVersion = inits.isInitialized("applicationBlueprintVersion") ? new QApplicationBlueprintVersionEntity(forProperty("applicationBlueprintVersion"), inits.get("applicationBlueprintVersion")) : null;
		this.artifactVersion = inits.isInitialized("artifactVersion") ? new QArtifactVersionEntity(forProperty("artifactVersion"), inits.get("artifactVersion")) : null;
	}

}
