/*
 * Exposes a stored raw content record as typed Querydsl paths: its byte content, name, type,
 * externalId and link to a platform instance action. Audit and id paths come from a QEntityBase
 * built over this object, while externalId and name are declared directly here. The
 * platformInstanceAction path is built only when the PathInits mark it, which the String
 * constructor's DIRECT2 does.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.ArrayPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QRawContentEntity is a Querydsl query type for RawContentEntity
 */
public class QRawContentEntity extends EntityPathBase<RawContentEntity> {

    private static final long serialVersionUID = -2134203705L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRawContentEntity rawContentEntity = new QRawContentEntity("rawContentEntity");

    /**
     * Must stay above the inherited fields that read it, since field initializers run in order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Typed as byte[] with Byte elements, so the whole content is a single value in queries.
     */
    public final ArrayPath<byte[], Byte> content = createArray("content", byte[].class);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final QPlatformInstanceActionEntity platformInstanceAction;

    public final StringPath type = createString("type");

    public QRawContentEntity(String variable) {
        this(RawContentEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRawContentEntity(Path<? extends RawContentEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRawContentEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRawContentEntity(PathMetadata metadata, PathInits inits) {
        this(RawContentEntity.class, metadata, inits);
    }

    public QRawContentEntity(Class<? extends RawContentEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // With DIRECT2 at the root, rawContentEntity.platformInstanceAction is built, along with
        // its own direct relations, while anything past that is null.
        this.platformInstanceAction = inits.isInitialized("platformInstanceAction") ? new QPlatformInstanceActionEntity(forProperty("platformInstanceAction"), inits.get("platformInstanceAction")) : null;
    }

}
