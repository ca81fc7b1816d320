/*
 * Querydsl path type for CIJobDefinition that lets queries refer to its jobName and jobParams
 * fields as typed string paths.
 */
package com.tortara.fusioncloud.ci.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Querydsl query type for CIJobDefinition.
 * 
 */
public class QCIJobDefinition extends BeanPath<CIJobDefinition> {

    private static final long serialVersionUID = 20334724L;

    /**
     * Shared default instance bound to the variable name cIJobDefinition, for queries that need
     * only one alias.
     */
    public static final QCIJobDefinition cIJobDefinition = new QCIJobDefinition("cIJobDefinition");

    public final StringPath jobName = createString("jobName");

    public final StringPath jobParams = createString("jobParams");

    public QCIJobDefinition(String variable) {
        super(CIJobDefinition.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path, so this object can stand for that path or
     * a subtype.
     */
    public QCIJobDefinition(Path<? extends CIJobDefinition> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCIJobDefinition(PathMetadata metadata) {
        super(CIJobDefinition.class, metadata);
    }

}
