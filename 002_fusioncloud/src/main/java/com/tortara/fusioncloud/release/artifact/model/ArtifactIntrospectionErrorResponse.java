package com.tortara.fusioncloud.release.artifact.model;

import java.io.Serializable;

/**
 * The error body the integration cloud returns when introspection fails. Only its title is used.
 */
public class ArtifactIntrospectionErrorResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
