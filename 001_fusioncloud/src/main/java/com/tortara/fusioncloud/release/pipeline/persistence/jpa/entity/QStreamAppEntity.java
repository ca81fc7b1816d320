/*
 * Maps StreamAppEntity onto QueryDSL paths: an application blueprint version reference with its
 * revision number, an enabled flag, a sequence number and a link to a stream. The audit and id
 * paths alias those of a QEntityBase made over this path. The two references are built in the full
 * constructor only when the inits cover them.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;

public class QStreamAppEntity extends EntityPathBase<StreamAppEntity> {

    private static final long serialVersionUID = -1342229733L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStreamAppEntity streamAppEntity = new QStreamAppEntity("streamAppEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final NumberPath<Integer> abpRevisionNumber = createNumber("abpRevisionNumber", Integer.class);

    public final QApplicationBlueprintVersionEntity abpVersion;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    /**
     * Boolean path usable directly as a predicate, for example streamAppEntity.enabled.isTrue().
     */
    public final BooleanPath enabled = createBoolean("enabled");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Integer path; sequence.asc() sorts results by it.
     */
    public final NumberPath<Integer> sequence = createNumber("sequence", Integer.class);

    public final QStreamEntity stream;

    public QStreamAppEntity(String variable) {
        this(StreamAppEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamAppEntity(Path<? extends StreamAppEntity> path) {
        // Wraps an existing path, such as a join alias, and reuses its type and metadata. A nested
        // path gets the shallower setting that PathInits.getFor returns.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamAppEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamAppEntity(PathMetadata metadata, PathInits inits) {
        this(StreamAppEntity.class, metadata, inits);
    }

    public QStreamAppEntity(Class<? extends StreamAppEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Both references are built from the same inits. With the static root's DIRECT2,
        // streamAppEntity.stream and streamAppEntity.abpVersion exist, and each may build its own
        // direct references, but nothing deeper is built.
        this.abpVersion = inits.isInitialized("abpVersion") ? new QApplicationBlueprintVersionEntity(forProperty("abpVersion"), inits.get("abpVersion")) : null;
        this.stream = inits.isInitialized("stream") ? new QStreamEntity(forProperty("stream"), inits.get("stream")) : null;
    }

}
