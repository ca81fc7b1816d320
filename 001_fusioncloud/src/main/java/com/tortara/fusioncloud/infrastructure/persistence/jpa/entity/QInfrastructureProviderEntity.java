/*
 * Querydsl path type for InfrastructureProviderEntity that covers its own columns, the regions
 * set, the instanceTypes map keyed by string, and the dataBag link. The inherited paths come from
 * a QResourceEntityBase built in the constructor rather than in a field initializer, because it
 * needs the same type, metadata and inits; each inherited field is then copied from it. All public
 * constructors pass to the last one, where PathInits decides whether dataBag is created.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.infrastructure.model.AuthenticationType;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.Date;

/**
 * QInfrastructureProviderEntity is a Querydsl query type for InfrastructureProviderEntity
 */
public class QInfrastructureProviderEntity extends EntityPathBase<InfrastructureProviderEntity> {

    private static final long serialVersionUID = 219814650L;

    /**
     * Two-level default depth used when this path is a root variable; it decides below whether
     * dataBag is built.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QInfrastructureProviderEntity infrastructureProviderEntity = new QInfrastructureProviderEntity("infrastructureProviderEntity");

    /**
     * Assigned in the constructor because it is built from the constructor's arguments, and the
     * final inherited fields are copied from it there.
     */
    public final QResourceEntityBase _super;

    public final StringPath accessKeyId = createString("accessKeyId");

    public final EnumPath<AuthenticationType> authenticationType = createEnum("authenticationType", AuthenticationType.class);

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<Date> createdDate;

    public final QDataBagEntity dataBag;

    public final BooleanPath deleteOnTermination = createBoolean("deleteOnTermination");

    public final StringPath description = createString("description");

    //inherited
    public final StringPath externalId;

    public final EnumPath<InfrastructureProviderFlavour> flavour = createEnum("flavour", InfrastructureProviderFlavour.class);

    //inherited
    public final NumberPath<Long> id;

    /**
     * Map path over instanceTypes, whose keys are each VMInstanceTypeEntity's externalId as the
     * entity's MapKey mapping sets; values are typed as QVMInstanceTypeEntity for conditions on
     * their properties.
     */
    public final MapPath<String, VMInstanceTypeEntity, QVMInstanceTypeEntity> instanceTypes = this.<String, VMInstanceTypeEntity, QVMInstanceTypeEntity>createMap("instanceTypes", String.class, VMInstanceTypeEntity.class, QVMInstanceTypeEntity.class);

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate;

    //inherited
    public final StringPath name;

    public final StringPath owner = createString("owner");

    /**
     * Set path whose element paths are QRegionEntity objects built with DIRECT2 inits, independent
     * of the inits given to this instance.
     */
    public final SetPath<RegionEntity, QRegionEntity> regions = this.<RegionEntity, QRegionEntity>createSet("regions", RegionEntity.class, QRegionEntity.class, PathInits.DIRECT2);

    //inherited
    public final QResourceEntity resourceEntity;

    public final StringPath secretKey = createString("secretKey");

    public final BooleanPath spot = createBoolean("spot");

    public final StringPath spotPrice = createString("spotPrice");

    public final EnumPath<EntityState> status;

    public final EnumPath<InfrastructureProviderType> type = createEnum("type", InfrastructureProviderType.class);

    public final StringPath userData = createString("userData");

    public QInfrastructureProviderEntity(String variable) {
        this(InfrastructureProviderEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QInfrastructureProviderEntity(Path<? extends InfrastructureProviderEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QInfrastructureProviderEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QInfrastructureProviderEntity(PathMetadata metadata, PathInits inits) {
        this(InfrastructureProviderEntity.class, metadata, inits);
    }

    public QInfrastructureProviderEntity(Class<? extends InfrastructureProviderEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Must be assigned before the lines below, which read their values from it; Java rejects
        // any read of the blank final _super before this assignment.
        this._super = new QResourceEntityBase(type, metadata, inits);
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        // Created only when inits covers dataBag and otherwise null; QDataBagEntity is built
        // without inits of its own.
        this.dataBag = inits.isInitialized("dataBag") ? new QDataBagEntity(forProperty("dataBag")) : null;
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        // Comes from _super like the audit, id, name, externalId and status paths, so all of them
        // share this path's metadata.
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
    }

}
