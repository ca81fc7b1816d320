/*
 * Gives Querydsl queries typed paths over ServiceTemplateRevisionEntity. Scalar, enum and map
 * paths are created eagerly, and the audit and id paths come from a QEntityBase wrapped around
 * this. The two template associations are built in the constructor only when the inits name them.
 * When they are not named, latestRevisionTemplate() and serviceTemplate() build and cache the path
 * on first call, so callers should use those methods rather than the protected fields.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QServiceTemplateRevisionEntity is a Querydsl query type for ServiceTemplateRevisionEntity
 */
public class QServiceTemplateRevisionEntity extends EntityPathBase<ServiceTemplateRevisionEntity> {

    private static final long serialVersionUID = 272523361L;

    /**
     * "*" initializes every direct entity property of this type. The second entry also initializes
     * serviceTemplate one level further, its latestServiceTemplateRevision.
     */
    private static final PathInits INITS = new PathInits("*", "serviceTemplate.latestServiceTemplateRevision");

    /**
     * With INITS, "*" covers both latestRevisionTemplate and serviceTemplate, and the second entry
     * also makes serviceTemplate.latestServiceTemplateRevision non-null on this root.
     */
    public static final QServiceTemplateRevisionEntity serviceTemplateRevisionEntity = new QServiceTemplateRevisionEntity("serviceTemplateRevisionEntity");

    /**
     * Must stay above the inherited fields, which read from it during field initialization.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath comments = createString("comments");

    public final StringPath commitUser = createString("commitUser");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Not final, so the accessor can fill it in later; it is null after construction when the
     * inits leave it out.
     */
    protected QServiceTemplateEntity latestRevisionTemplate;

    /**
     * Map path keyed by String, matching the Map<String, NodeTemplateEntity> on the entity.
     */
    public final MapPath<String, NodeTemplateEntity, QNodeTemplateEntity> nodeTemplates = this.<String, NodeTemplateEntity, QNodeTemplateEntity>createMap("nodeTemplates", String.class, NodeTemplateEntity.class, QNodeTemplateEntity.class);

    public final NumberPath<Integer> revisionNumber = createNumber("revisionNumber", Integer.class);

    protected QServiceTemplateEntity serviceTemplate;

    public final EnumPath<com.tortara.fusioncloud.model.enumr.DesignState> status = createEnum("status", com.tortara.fusioncloud.model.enumr.DesignState.class);

    public QServiceTemplateRevisionEntity(String variable) {
        this(ServiceTemplateRevisionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QServiceTemplateRevisionEntity(Path<? extends ServiceTemplateRevisionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QServiceTemplateRevisionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QServiceTemplateRevisionEntity(PathMetadata metadata, PathInits inits) {
        this(ServiceTemplateRevisionEntity.class, metadata, inits);
    }

    public QServiceTemplateRevisionEntity(Class<? extends ServiceTemplateRevisionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.latestRevisionTemplate = inits.isInitialized("latestRevisionTemplate") ? new QServiceTemplateEntity(forProperty("latestRevisionTemplate"), inits.get("latestRevisionTemplate")) : null;
        // inits.get("serviceTemplate") carries the "latestServiceTemplateRevision" entry from
        // INITS into the nested template path, and that path's constructor then builds the
        // revision path.
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
    }

    /**
     * Returns the path built by the constructor if there is one. Otherwise it builds the path from
     * this property's metadata with the one-argument constructor, which derives its own inits, and
     * stores it so later calls return the same instance.
     */
    public QServiceTemplateEntity latestRevisionTemplate() {
        if (latestRevisionTemplate == null) {
            latestRevisionTemplate = new QServiceTemplateEntity(forProperty("latestRevisionTemplate"));
        }
        return latestRevisionTemplate;
    }

    /**
     * Builds and caches the serviceTemplate path on first use, the same way
     * latestRevisionTemplate() does for its association.
     */
    public QServiceTemplateEntity serviceTemplate() {
        if (serviceTemplate == null) {
            serviceTemplate = new QServiceTemplateEntity(forProperty("serviceTemplate"));
        }
        return serviceTemplate;
    }

}
