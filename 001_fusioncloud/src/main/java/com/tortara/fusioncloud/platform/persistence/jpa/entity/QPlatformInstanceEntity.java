/*
 * Exposes a platform instance's columns and relations as typed Querydsl paths for building
 * queries. A QResourceEntityBase built from the same type, metadata and inits supplies the shared
 * resource paths such as id, name, status and externalId. The constructor copies those paths into
 * this object's fields so they can be used directly. Single-valued relations are created only when
 * the PathInits mark them initialized. The actions and artifacts list paths are always created,
 * and their elements get DIRECT2 depth.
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
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;

import java.util.Date;

/**
 * QPlatformInstanceEntity is a Querydsl query type for PlatformInstanceEntity
 */
public class QPlatformInstanceEntity extends EntityPathBase<PlatformInstanceEntity> {

    private static final long serialVersionUID = 1398385214L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformInstanceEntity platformInstanceEntity = new QPlatformInstanceEntity("platformInstanceEntity");

    public final QResourceEntityBase _super;

    /**
     * Element paths for this list, reached through methods such as any(), get DIRECT2 inits of
     * their own, however deep this instance itself was initialized.
     */
    public final ListPath<PlatformInstanceActionEntity, QPlatformInstanceActionEntity> actions = this.<PlatformInstanceActionEntity, QPlatformInstanceActionEntity>createList("actions", PlatformInstanceActionEntity.class, QPlatformInstanceActionEntity.class, PathInits.DIRECT2);

    public final StringPath adminServerHost = createString("adminServerHost");

    public final QDataBagEntity applicationDataBag;

    public final ListPath<PlatformInstanceArtifactEntity, QPlatformInstanceArtifactEntity> artifacts = this.<PlatformInstanceArtifactEntity, QPlatformInstanceArtifactEntity>createList("artifacts", PlatformInstanceArtifactEntity.class, QPlatformInstanceArtifactEntity.class, PathInits.DIRECT2);

    public final NumberPath<Integer> blueprintRevisionNumber = createNumber("blueprintRevisionNumber", Integer.class);

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<Date> createdDate;

    public final DateTimePath<Date> creationDateTime = createDateTime("creationDateTime", Date.class);

    public final QPlatformInstanceActionEntity currentAction;

    //inherited
    public final StringPath externalId;

    //inherited
    public final NumberPath<Long> id;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate;

    public final EnumPath<NodeState> lifecycleState = createEnum("lifecycleState", NodeState.class);

    public final QPlatformModelEntity model;

    public final NumberPath<Integer> modelRevisionNumber = createNumber("modelRevisionNumber", Integer.class);

    public final StringPath modelVersionNumber = createString("modelVersionNumber");

    //inherited
    public final StringPath name;

    public final QDataBagEntity platformDataBag;

    public final QResourceEntity resourceEntity;

    public final QServiceTemplateEntity serviceTemplate;

    //inherited
    public final EnumPath<EntityState> status;

    public final DateTimePath<Date> terminationDateTime = createDateTime("terminationDateTime", Date.class);

    /**
     * Root constructor: the variable names the alias in rendered queries, and the full DIRECT2
     * depth applies.
     */
    public QPlatformInstanceEntity(String variable) {
        this(PlatformInstanceEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Takes type and metadata from an existing path, so a subclass-typed or already-aliased path
     * can be viewed through this class. PathInits.getFor picks the depth from that metadata, with
     * INITS as the root setting.
     */
    public QPlatformInstanceEntity(Path<? extends PlatformInstanceEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformInstanceEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformInstanceEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformInstanceEntity.class, metadata, inits);
    }

    public QPlatformInstanceEntity(Class<? extends PlatformInstanceEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built in the constructor rather than as a field initializer because it needs the
        // constructor's type, metadata and inits. The inherited fields below are filled from it,
        // so they must be assigned after this line.
        this._super = new QResourceEntityBase(type, metadata, inits);
        // Data bag paths are built from the property alone, without forwarding nested inits,
        // unlike the other relations here.
        this.applicationDataBag = inits.isInitialized("applicationDataBag") ? new QDataBagEntity(forProperty("applicationDataBag")) : null;
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.currentAction = inits.isInitialized("currentAction") ? new QPlatformInstanceActionEntity(forProperty("currentAction"), inits.get("currentAction")) : null;
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        // model and QPlatformModelEntity.instance point at each other. The shrinking inits stop
        // the cycle: one level down, model.instance is not initialized and stays null instead of
        // recursing without end.
        this.model = inits.isInitialized("model") ? new QPlatformModelEntity(forProperty("model"), inits.get("model")) : null;
        this.name = _super.name;
        this.platformDataBag = inits.isInitialized("platformDataBag") ? new QDataBagEntity(forProperty("platformDataBag")) : null;
        this.resourceEntity = _super.resourceEntity;
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
        this.status = _super.status;
    }

}
