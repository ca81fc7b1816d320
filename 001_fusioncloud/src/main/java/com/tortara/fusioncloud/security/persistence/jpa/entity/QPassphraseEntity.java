/*
 * Querydsl metamodel for PassphraseEntity, giving typed paths for its columns so queries can
 * filter and sort passphrase rows, for example passphraseEntity.externalId.eq(id). The id and
 * audit paths are copied from a QEntityBase built over this same path, while the
 * passphrase-specific columns get their own paths. Every field is a plain value path, so no init
 * depth is needed.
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
 * QPassphraseEntity is a Querydsl query type for PassphraseEntity
 */
@SuppressWarnings("serial")
public class QPassphraseEntity extends EntityPathBase<PassphraseEntity> {

    private static final long serialVersionUID = 466334893L;

    /**
     * Shared root whose variable name becomes the query alias; a query that needs this table twice
     * must build a second instance with another variable name.
     */
    public static final QPassphraseEntity passphraseEntity = new QPassphraseEntity("passphraseEntity");

    /**
     * Declared before the fields that read from it: Java runs field initializers in textual order,
     * so moving it below createdBy would leave _super null there and fail construction.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final BooleanPath isKeyGenerated = createBoolean("isKeyGenerated");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath masterKey = createString("masterKey");

    public final StringPath passphrase = createString("passphrase");

    public final BooleanPath fourEyesPrinciple = createBoolean("fourEyesPrinciple");

    public final BooleanPath productionApproveDeployToggle = createBoolean("productionApproveDeployToggle");

    public final BooleanPath productionDeployToggle = createBoolean("productionDeployToggle");

    public final BooleanPath productionApproveToggle = createBoolean("productionApproveToggle");

    public QPassphraseEntity(String variable) {
        super(PassphraseEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QPassphraseEntity(Path<? extends PassphraseEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QPassphraseEntity(PathMetadata metadata) {
        super(PassphraseEntity.class, metadata);
    }

}
