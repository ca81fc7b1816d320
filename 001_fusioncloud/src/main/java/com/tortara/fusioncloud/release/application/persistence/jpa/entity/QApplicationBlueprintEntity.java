/*
 * Querydsl path type for ApplicationBlueprintEntity, giving typed property paths that queries use
 * to filter, join and sort. Each constructor passes its arguments down to the last one, which
 * builds a QResourceEntityBase over the same type and metadata and copies the inherited paths from
 * it. The latestVersion and postCIJobDef association paths are created only when the PathInits
 * value marks them as initialized, and are null otherwise. The versions list path yields
 * QApplicationBlueprintVersionEntity elements.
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
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.ci.persistence.jpa.entity.QCIJobDefinition;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

/**
 * QApplicationBlueprintEntity is a Querydsl query type for ApplicationBlueprintEntity
 */
public class QApplicationBlueprintEntity
	extends EntityPathBase<ApplicationBlueprintEntity> {

	private static final long serialVersionUID = -41868027L;

	/**
	 * DIRECT2 initializes direct association paths up to two levels below this root. Deeper paths
	 * stay null unless a path is built with wider inits.
	 */
	private static final PathInits INITS = PathInits.DIRECT2;

	/**
	 * Shared default root named "applicationBlueprintEntity". A second alias, for example in a
	 * self-join, needs the String constructor with another name.
	 */
	public static final QApplicationBlueprintEntity applicationBlueprintEntity = new QApplicationBlueprintEntity("applicationBlueprintEntity");

	/**
	 * Assigned in the constructor rather than in a field initializer, because building it needs
	 * the constructor's type, metadata and inits.
	 */
	public final QResourceEntityBase _super;

	//inherited
	public final StringPath createdBy;

	// inherited
	public final DateTimePath<java.util.Date> createdDate;

	public final StringPath description = createString("description");

	// inherited
	public final StringPath externalId;

	//inherited
	public final NumberPath<Long> id;

	//inherited
	public final StringPath lastModifiedBy;

	// inherited
	public final DateTimePath<java.util.Date> lastModifiedDate;

	public final QApplicationBlueprintVersionEntity latestVersion;

	// inherited
	public final StringPath name;

	public final QCIJobDefinition postCIJobDef;

	// inherited
	public final QResourceEntity resourceEntity;

	//inherited
	public final EnumPath<EntityState> status;

	/**
	 * Element paths in the list are built with DIRECT2 inits of their own.
	 */
	public final ListPath<ApplicationBlueprintVersionEntity, QApplicationBlueprintVersionEntity> versions = this.<ApplicationBlueprintVersionEntity, QApplicationBlueprintVersionEntity>createList("versions", ApplicationBlueprintVersionEntity.class, QApplicationBlueprintVersionEntity.class, PathInits.DIRECT2);

	public QApplicationBlueprintEntity(String variable) {
		this(ApplicationBlueprintEntity.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QApplicationBlueprintEntity(Path<? extends ApplicationBlueprintEntity> path) {
		// PathInits.getFor derives inits for the given metadata, so a path reached through another
		// entity keeps the depth limit.
		this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
	}

	public QApplicationBlueprintEntity(PathMetadata metadata) {
		this(metadata, PathInits.getFor(metadata, INITS));
	}

	public QApplicationBlueprintEntity(PathMetadata metadata, PathInits inits) {
		this(ApplicationBlueprintEntity.class, metadata, inits);
	}

	public QApplicationBlueprintEntity(Class<? extends ApplicationBlueprintEntity> type, PathMetadata metadata, PathInits inits) {
		super(type, metadata, inits);
		// Must be created before the following lines, each of which copies a field from it.
		this._super = new QResourceEntityBase(type, metadata, inits);
		this.createdBy = _super.createdBy;
		this.createdDate = _super.createdDate;
		this.externalId = _super.externalId;
		this.id = _super.id;
		this.lastModifiedBy = _super.lastModifiedBy;
		this.lastModifiedDate = _super.lastModifiedDate;
		// inits.get passes the narrowed inits one level down, which keeps nested path construction
		// finite.
		this.latestVersion = inits.isInitialized("latestVersion") ? new QApplicationBlueprintVersionEntity(forProperty("latestVersion"), inits.get("latestVersion")) : null;
		this.name = _super.name;
		// Built from the property path alone, with no sub-inits passed on.
		this.postCIJobDef = inits.isInitialized("postCIJobDef") ? new QCIJobDefinition(forProperty("postCIJobDef")) : null;
		this.resourceEntity = _super.resourceEntity;
		this.status = _super.status;
	}

}
