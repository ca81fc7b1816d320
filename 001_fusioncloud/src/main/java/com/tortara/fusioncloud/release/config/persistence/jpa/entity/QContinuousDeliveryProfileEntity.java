/*
 * Querydsl query type for ContinuousDeliveryProfileEntity, covering its own columns, the inherited
 * resource and audit paths, and the three linked entities. Every constructor ends in the
 * three-argument one. That constructor builds a QResourceEntityBase over the same metadata and
 * copies its paths into the inherited fields. It then creates child query types for
 * binaryRepository, ciServer and versionControlSystem only when the supplied PathInits marks them;
 * unmarked links stay null. The static instance uses INITS, so all three links are available from
 * it.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.DesignState;

/**
 * QContinuousDeliveryProfileEntity is a Querydsl query type for ContinuousDeliveryProfileEntity
 */
public class QContinuousDeliveryProfileEntity extends EntityPathBase<ContinuousDeliveryProfileEntity> {

    private static final long serialVersionUID = 984294208L;

    /**
     * DIRECT2 marks associations for initialization, which is why the root instance gets non-null
     * child paths. The constructors fall back to it when deriving inits from metadata.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QContinuousDeliveryProfileEntity continuousDeliveryProfileEntity = new QContinuousDeliveryProfileEntity("continuousDeliveryProfileEntity");

    /**
     * Assigned in the constructor rather than inline, because it needs the same type, metadata and
     * inits as this object.
     */
    public final QResourceEntityBase _super;

    public final QBinaryRepositoryEntity binaryRepository;

    public final QContinuousIntegrationServerEntity ciServer;

    //inherited
    public final StringPath createdBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> createdDate;

    public final StringPath description = createString("description");

    //inherited
    public final StringPath externalId;

    //inherited
    public final NumberPath<Long> id;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> lastModifiedDate;

    //inherited
    public final StringPath name;

    //inherited
    public final QResourceEntity resourceEntity;

    public final EnumPath<DesignState> state = createEnum("state", DesignState.class);

    //inherited
    public final EnumPath<com.tortara.fusioncloud.model.enumr.EntityState> status;

    public final QVersionControlSystemEntity versionControlSystem;

    public QContinuousDeliveryProfileEntity(String variable) {
        this(ContinuousDeliveryProfileEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QContinuousDeliveryProfileEntity(Path<? extends ContinuousDeliveryProfileEntity> path) {
        // PathInits.getFor picks the inits from the path's metadata, using INITS as the root
        // setting. How deeply this path is nested therefore decides which links get child paths.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QContinuousDeliveryProfileEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QContinuousDeliveryProfileEntity(PathMetadata metadata, PathInits inits) {
        this(ContinuousDeliveryProfileEntity.class, metadata, inits);
    }

    public QContinuousDeliveryProfileEntity(Class<? extends ContinuousDeliveryProfileEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Must be assigned before the copies below, which read its fields. Reading an unassigned
        // _super would throw a NullPointerException during construction.
        this._super = new QResourceEntityBase(type, metadata, inits);
        // When inits does not mark this property, the field is null, and writing
        // binaryRepository.url on such an instance throws a NullPointerException. In that case,
        // build a child path from forProperty("binaryRepository") instead.
        this.binaryRepository = inits.isInitialized("binaryRepository") ? new QBinaryRepositoryEntity(forProperty("binaryRepository")) : null;
        this.ciServer = inits.isInitialized("ciServer") ? new QContinuousIntegrationServerEntity(forProperty("ciServer")) : null;
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        // Here externalId comes from the resource base, whereas the three linked query types each
        // create their own externalId path.
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
        // Same rule as binaryRepository and ciServer: this child path exists only if inits marks
        // versionControlSystem.
        this.versionControlSystem = inits.isInitialized("versionControlSystem") ? new QVersionControlSystemEntity(forProperty("versionControlSystem")) : null;
    }

}
