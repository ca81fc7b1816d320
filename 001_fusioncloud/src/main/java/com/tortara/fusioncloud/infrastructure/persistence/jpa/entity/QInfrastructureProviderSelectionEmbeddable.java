/*
 * Gives typed Querydsl paths for the properties of the embeddable provider selection, so queries
 * on an owning entity can filter on fields such as spot, spotPrice or the chosen subnet. Unlike
 * the entity query types beside it, it extends BeanPath, so it has no _super and no inherited id
 * or audit paths. Every constructor funnels into the three-argument one. That constructor creates
 * the four reference paths only where the PathInits allow them.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QInfrastructureProviderSelectionEmbeddable is a Querydsl query type for InfrastructureProviderSelectionEmbeddable
 */
public class QInfrastructureProviderSelectionEmbeddable extends BeanPath<InfrastructureProviderSelectionEmbeddable> {

    private static final long serialVersionUID = 4057466L;

    /**
     * Static initializers run in textual order, so this must stay above the static instance below;
     * moved after it, that instance would be built while INITS is still null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QInfrastructureProviderSelectionEmbeddable infrastructureProviderSelectionEmbeddable = new QInfrastructureProviderSelectionEmbeddable("infrastructureProviderSelectionEmbeddable");

    public final StringPath cloudInstancePrefix = createString("cloudInstancePrefix");

    public final BooleanPath deleteOnTermination = createBoolean("deleteOnTermination");

    public final QInfrastructureProviderEntity infrastructureProvider;

    public final QRegionEntity region;

    public final BooleanPath spot = createBoolean("spot");

    public final StringPath spotPrice = createString("spotPrice");

    public final QSubnetEntity subnet;

    public final StringPath tags = createString("tags");

    public final StringPath userData = createString("userData");

    public final QVPCEntity vpc;

    /**
     * Builds a root path whose alias is variable, using the class default of two levels of
     * initialized references.
     */
    public QInfrastructureProviderSelectionEmbeddable(String variable) {
        this(InfrastructureProviderSelectionEmbeddable.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Wraps an existing path, for instance a property of an owning entity, and keeps its type and
     * metadata; PathInits.getFor works out the init depth from that metadata and INITS.
     */
    public QInfrastructureProviderSelectionEmbeddable(Path<? extends InfrastructureProviderSelectionEmbeddable> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QInfrastructureProviderSelectionEmbeddable(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QInfrastructureProviderSelectionEmbeddable(PathMetadata metadata, PathInits inits) {
        this(InfrastructureProviderSelectionEmbeddable.class, metadata, inits);
    }

    /**
     * Each reference path is built with inits.get(name), which hands the nested object a depth one
     * level smaller. With DIRECT2 on the root instance, vpc is created and vpc's own references
     * are created too, but nothing deeper, so a reference field at the third level is null.
     */
    public QInfrastructureProviderSelectionEmbeddable(Class<? extends InfrastructureProviderSelectionEmbeddable> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.infrastructureProvider = inits.isInitialized("infrastructureProvider") ? new QInfrastructureProviderEntity(forProperty("infrastructureProvider"), inits.get("infrastructureProvider")) : null;
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
        this.subnet = inits.isInitialized("subnet") ? new QSubnetEntity(forProperty("subnet"), inits.get("subnet")) : null;
        this.vpc = inits.isInitialized("vpc") ? new QVPCEntity(forProperty("vpc"), inits.get("vpc")) : null;
    }

}
