/*
 * Querydsl path type for ApplicationBlueprintRevisionEntity, with typed paths for its parent
 * version, its artifact set, revision number and base audit fields. Base fields are copied from a
 * QEntityBase built on this path, so they share this root. The parent version path exists only
 * when the PathInits value initializes it. Artifact elements are typed as
 * QApplicationBlueprintRevisionArtifactEntity with DIRECT2 inits. Every constructor passes its
 * arguments down to the five-argument form.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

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

/**
 * QApplicationBlueprintRevisionEntity is a Querydsl query type for ApplicationBlueprintRevisionEntity
 */
public class QApplicationBlueprintRevisionEntity
	extends EntityPathBase<ApplicationBlueprintRevisionEntity> {

	private static final long serialVersionUID = -470812992L;

	/**
	 * DIRECT2 initializes direct association paths up to two levels; anything deeper stays null.
	 */
	private static final PathInits INITS = PathInits.DIRECT2;

	/**
	 * Shared default root named "applicationBlueprintRevisionEntity". A second alias needs its own
	 * instance built through the String constructor.
	 */
	public static final QApplicationBlueprintRevisionEntity applicationBlueprintRevisionEntity = new QApplicationBlueprintRevisionEntity("applicationBlueprintRevisionEntity");

	/**
	 * Declared before the inherited paths because their initializers read from it, in declaration
	 * order.
	 */
	public final QEntityBase _super = new QEntityBase(this);

	/**
	 * Null unless inits mark it initialized.
	 */
	public final QApplicationBlueprintVersionEntity applicationBlueprintVersion;

	/**
	 * Set path over the revision's artifacts. Its element paths get their own DIRECT2 inits, not
	 * the ones passed to this path.
	 */
	public final SetPath<ApplicationBlueprintRevisionArtifactEntity, QApplicationBlueprintRevisionArtifactEntity> artifacts = this.<ApplicationBlueprintRevisionArtifactEntity, QApplicationBlueprintRevisionArtifactEntity>createSet("artifacts", ApplicationBlueprintRevisionArtifactEntity.class, QApplicationBlueprintRevisionArtifactEntity.class, PathInits.DIRECT2);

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
	 * Integer path for the revision number, usable in range tests and ordering.
	 */
	public final NumberPath<Integer> revisionNumber = createNumber("revisionNumber", Integer.class);

	public QApplicationBlueprintRevisionEntity(String variable) {
		this(ApplicationBlueprintRevisionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QApplicationBlueprintRevisionEntity(Path<? extends ApplicationBlueprintRevisionEntity> path) {
		// PathInits.getFor derives inits from the given metadata, so nesting keeps the depth
		// limit.
		this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
	}

	public QApplicationBlueprintRevisionEntity(PathMetadata metadata) {
		this(metadata, PathInits.getFor(metadata, INITS));
	}

	public QApplicationBlueprintRevisionEntity(PathMetadata metadata, PathInits inits) {
		this(ApplicationBlueprintRevisionEntity.class, metadata, inits);
	}

	public QApplicationBlueprintRevisionEntity(Class<? extends ApplicationBlueprintRevisionEntity> type, PathMetadata metadata, PathInits inits) {
		super(type, metadata, inits);
		// inits.get narrows the inits one level for the nested version path, which keeps
		// construction finite.
		this.applicationBlueprintVersion = inits.isInitialized("applicationBlueprintVersion") ? new QApplicationBlueprintVersionEntity(forProperty("applicationBlueprintVersion"), inits.get("applicationBlueprintVersion")) : null;
	}

}
