/*
 * Provides the Querydsl path type for blueprint versions. It exposes the version's number, notes,
 * states and release tag list, plus references to the owning blueprint and its service template.
 * Audit and id paths are read from a QEntityBase built over this instance, so they share its
 * alias. The blueprint and serviceTemplate references are built in the constructor only when the
 * inits include them; otherwise they start null. The blueprint() and serviceTemplate() accessors
 * then build and keep them on first call. Queries should use those accessors rather than the
 * protected fields, which can still be null.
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
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.QReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;

/**
 * QPlatformBlueprintVersionEntity is a Querydsl query type for PlatformBlueprintVersionEntity
 */
public class QPlatformBlueprintVersionEntity extends EntityPathBase<PlatformBlueprintVersionEntity> {

    private static final long serialVersionUID = 1719237230L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformBlueprintVersionEntity platformBlueprintVersionEntity = new QPlatformBlueprintVersionEntity("platformBlueprintVersionEntity");

    /**
     * Must stay declared above the inherited fields. Field initializers run in textual order after
     * super(...), so moving this line below them would make _super.createdBy and the others
     * dereference null.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Not final, so blueprint() can fill it in later. It is null whenever the constructor's inits
     * skipped "blueprint".
     */
    protected QPlatformBlueprintEntity blueprint;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final EnumPath<DesignState> designState = createEnum("designState", DesignState.class);

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final ListPath<ReleaseTagEntity, QReleaseTagEntity> releaseTags = this.<ReleaseTagEntity, QReleaseTagEntity>createList("releaseTags", ReleaseTagEntity.class, QReleaseTagEntity.class, PathInits.DIRECT2);

    /**
     * Works like blueprint: it is set in the constructor only if "serviceTemplate" is initialized,
     * and otherwise serviceTemplate() fills it in.
     */
    protected QServiceTemplateEntity serviceTemplate;

    public final StringPath versionNotes = createString("versionNotes");

    public final StringPath versionNumber = createString("versionNumber");

    public final EnumPath<EntityState> versionStatus = createEnum("versionStatus", EntityState.class);

    public QPlatformBlueprintVersionEntity(String variable) {
        this(PlatformBlueprintVersionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformBlueprintVersionEntity(Path<? extends PlatformBlueprintVersionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformBlueprintVersionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformBlueprintVersionEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformBlueprintVersionEntity.class, metadata, inits);
    }

    public QPlatformBlueprintVersionEntity(Class<? extends PlatformBlueprintVersionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // inits.get("blueprint") hands the child one level less depth. With DIRECT2 at the root,
        // the blueprint is built so that its own direct references exist but theirs do not.
        this.blueprint = inits.isInitialized("blueprint") ? new QPlatformBlueprintEntity(forProperty("blueprint"), inits.get("blueprint")) : null;
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
    }

    public QPlatformBlueprintEntity blueprint() {
        if (blueprint == null) {
            // Uses the metadata-only constructor, so PathInits.getFor decides how deep this lazily
            // built blueprint path sets up its own references. Later calls return the same cached
            // object.
            blueprint = new QPlatformBlueprintEntity(forProperty("blueprint"));
        }
        return blueprint;
    }

    public QServiceTemplateEntity serviceTemplate() {
        if (serviceTemplate == null) {
            // Same pattern as blueprint(): it is built once from the child property metadata and
            // then reused, so repeated calls in one query refer to the same path.
            serviceTemplate = new QServiceTemplateEntity(forProperty("serviceTemplate"));
        }
        return serviceTemplate;
    }

}
