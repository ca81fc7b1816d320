/*
 * Gives typed Querydsl paths for SSH connection credentials stored per region, covering the login
 * user, password, run-as user, a key pair reference and the credential type. Id and audit columns
 * come through the QEntityBase view in _super. The region reference is the only nested entity
 * path. It is created in the last constructor, subject to the PathInits depth.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.infrastructure.model.CredentialType;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QSSHConnectionCredentialEntity is a Querydsl query type for SSHConnectionCredentialEntity
 */
public class QSSHConnectionCredentialEntity extends EntityPathBase<SSHConnectionCredentialEntity> {

    private static final long serialVersionUID = 1713676637L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * The static root uses the alias sSHConnectionCredentialEntity, which becomes the variable
     * name in the generated query.
     */
    public static final QSSHConnectionCredentialEntity sSHConnectionCredentialEntity = new QSSHConnectionCredentialEntity("sSHConnectionCredentialEntity");

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    /**
     * keyPairRef is a plain string path, not a QKeyPairEntity, so queries can compare it as text
     * but cannot walk into key pair columns through it.
     */
    public final StringPath keyPairRef = createString("keyPairRef");

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath password = createString("password");

    public final QRegionEntity region;

    public final StringPath runAsUserName = createString("runAsUserName");

    public final StringPath runAsUserPassword = createString("runAsUserPassword");

    /**
     * Comparisons on this path take CredentialType constants rather than strings.
     */
    public final EnumPath<CredentialType> type = createEnum("type", CredentialType.class);

    public final StringPath userName = createString("userName");

    public QSSHConnectionCredentialEntity(String variable) {
        this(SSHConnectionCredentialEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QSSHConnectionCredentialEntity(Path<? extends SSHConnectionCredentialEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QSSHConnectionCredentialEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QSSHConnectionCredentialEntity(PathMetadata metadata, PathInits inits) {
        this(SSHConnectionCredentialEntity.class, metadata, inits);
    }

    public QSSHConnectionCredentialEntity(Class<? extends SSHConnectionCredentialEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // region is null unless the inits allow it. With the class default, the chain
        // sSHConnectionCredentialEntity.region.infrastructureProvider can be used, but that
        // provider's own references are null.
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
    }

}
