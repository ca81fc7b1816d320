/*
 * Exposes a platform model version's columns and relations as typed Querydsl paths. Audit and id
 * paths are borrowed from a QEntityBase built over this object, while designState, versionNotes,
 * versionNumber and versionStatus are its own. Its three relations are mutable protected fields.
 * The constructor fills them when the PathInits allow, and the blueprintVersion(), model() and
 * serviceTemplate() accessors build any that were left null on first call. The accessors therefore
 * return a path at any depth, while the fields may be null.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;

import java.util.Date;

/**
 * QPlatformModelVersionEntity is a Querydsl query type for PlatformModelVersionEntity
 */
public class QPlatformModelVersionEntity extends EntityPathBase<PlatformModelVersionEntity> {

    private static final long serialVersionUID = -318443368L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformModelVersionEntity platformModelVersionEntity = new QPlatformModelVersionEntity("platformModelVersionEntity");

    /**
     * Declared before the fields that read it; field initializers run top to bottom, so moving it
     * lower would break construction.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final EnumPath<DesignState> designState = createEnum("designState", DesignState.class);

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Not final, so the accessor below can fill it later. Read it through the accessor, since this
     * field is null whenever the constructor's inits did not cover it.
     */
    protected QPlatformBlueprintVersionEntity blueprintVersion;

    protected QPlatformModelEntity model;

    protected QServiceTemplateEntity serviceTemplate;

    public final StringPath versionNotes = createString("versionNotes");

    public final StringPath versionNumber = createString("versionNumber");

    public final EnumPath<EntityState> versionStatus = createEnum("versionStatus", EntityState.class);

    /**
     * Root constructor; with DIRECT2 all three relation fields are filled at once, so the
     * accessors only build paths for objects created deeper in a chain.
     */
    public QPlatformModelVersionEntity(String variable) {
        this(PlatformModelVersionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformModelVersionEntity(Path<? extends PlatformModelVersionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformModelVersionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformModelVersionEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformModelVersionEntity.class, metadata, inits);
    }

    public QPlatformModelVersionEntity(Class<? extends PlatformModelVersionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.blueprintVersion = inits.isInitialized("blueprintVersion") ? new QPlatformBlueprintVersionEntity(forProperty("blueprintVersion"), inits.get("blueprintVersion")) : null;
        this.model = inits.isInitialized("model") ? new QPlatformModelEntity(forProperty("model"), inits.get("model")) : null;
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
    }

    /**
     * Builds the path from the property metadata alone when the constructor left it null. The
     * result is cached in the field, so later calls return the same object.
     */
    public QPlatformBlueprintVersionEntity blueprintVersion() {
        if (blueprintVersion == null) {
            blueprintVersion = new QPlatformBlueprintVersionEntity(forProperty("blueprintVersion"));
        }
        return blueprintVersion;
    }

    /**
     * Same build-and-cache pattern as blueprintVersion(), applied to the owning model.
     */
    public QPlatformModelEntity model() {
        if (model == null) {
            model = new QPlatformModelEntity(forProperty("model"));
        }
        return model;
    }

    public QServiceTemplateEntity serviceTemplate() {
        if (serviceTemplate == null) {
            serviceTemplate = new QServiceTemplateEntity(forProperty("serviceTemplate"));
        }
        return serviceTemplate;
    }

}
