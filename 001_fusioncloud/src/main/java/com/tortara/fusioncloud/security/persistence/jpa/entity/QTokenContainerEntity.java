/*
 * Querydsl metamodel for TokenContainerEntity, giving typed paths for the external id, the token
 * string, the used flag and the shared audit columns. Queries can combine these, for example
 * token.eq(value).and(used.isFalse()); all paths are simple values, so construction needs no init
 * depth.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QTokenContainerEntity is a Querydsl query type for TokenContainerEntity
 */
@SuppressWarnings("serial")
public class QTokenContainerEntity extends EntityPathBase<TokenContainerEntity> {

    private static final long serialVersionUID = -1152665941L;

    /**
     * Static root with variable tokenContainerEntity, reused by queries that need only one alias
     * for this table.
     */
    public static final QTokenContainerEntity tokenContainerEntity = new QTokenContainerEntity("tokenContainerEntity");

    /**
     * Must come before createdBy and the other copied fields, since initializers run top to
     * bottom.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath token = createString("token");

    public final BooleanPath used = createBoolean("used");

    public QTokenContainerEntity(String variable) {
        super(TokenContainerEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Keeps the type and metadata of the given path instead of forcing TokenContainerEntity.
     */
    public QTokenContainerEntity(Path<? extends TokenContainerEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QTokenContainerEntity(PathMetadata metadata) {
        super(TokenContainerEntity.class, metadata);
    }

}
