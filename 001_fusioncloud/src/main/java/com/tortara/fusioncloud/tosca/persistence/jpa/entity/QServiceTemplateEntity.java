/*
 * Gives Querydsl queries typed paths over ServiceTemplateEntity. Plain properties come from the
 * create helpers, and the audit and id paths are borrowed from a QEntityBase wrapped around this.
 * The latestServiceTemplateRevision entity path is built only when the inits name it. All
 * constructors funnel into the three-argument one, and the inits handed down to the nested
 * revision path limit how deep the mutually referencing template and revision paths are built, so
 * construction ends instead of recursing.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QServiceTemplateEntity is a Querydsl query type for ServiceTemplateEntity
 */
public class QServiceTemplateEntity extends EntityPathBase<ServiceTemplateEntity> {

    private static final long serialVersionUID = 503300006L;

    /**
     * DIRECT2 initializes entity paths two levels deep, so the default root below gets a
     * latestServiceTemplateRevision path whose own direct entity paths also exist.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QServiceTemplateEntity serviceTemplateEntity = new QServiceTemplateEntity("serviceTemplateEntity");

    /**
     * Field initializers run in declaration order after the superclass constructor, so this must
     * stay above the inherited fields that read from it.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Null when the inits given to the constructor do not name this property, and dereferencing it
     * then throws NullPointerException.
     */
    public final QServiceTemplateRevisionEntity latestServiceTemplateRevision;

    /**
     * Element paths for the set are initialized with DIRECT2, whatever inits this instance was
     * given.
     */
    public final SetPath<ServiceTemplateRevisionEntity, QServiceTemplateRevisionEntity> revisions = this.<ServiceTemplateRevisionEntity, QServiceTemplateRevisionEntity>createSet("revisions", ServiceTemplateRevisionEntity.class, QServiceTemplateRevisionEntity.class, PathInits.DIRECT2);

    public final EnumPath<com.tortara.fusioncloud.tosca.model.ServiceTemplateType> type = createEnum("type", com.tortara.fusioncloud.tosca.model.ServiceTemplateType.class);

    public QServiceTemplateEntity(String variable) {
        this(ServiceTemplateEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QServiceTemplateEntity(Path<? extends ServiceTemplateEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QServiceTemplateEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QServiceTemplateEntity(PathMetadata metadata, PathInits inits) {
        this(ServiceTemplateEntity.class, metadata, inits);
    }

    public QServiceTemplateEntity(Class<? extends ServiceTemplateEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // inits.get narrows the inits to this property's children, so the nested revision path is
        // initialized one level less deeply than this one.
        this.latestServiceTemplateRevision = inits.isInitialized("latestServiceTemplateRevision") ? new QServiceTemplateRevisionEntity(forProperty("latestServiceTemplateRevision"), inits.get("latestServiceTemplateRevision")) : null;
    }

}
