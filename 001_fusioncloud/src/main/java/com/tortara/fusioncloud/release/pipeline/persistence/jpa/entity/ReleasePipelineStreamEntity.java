/*
 * Maps the link row that places one stream in one release pipeline at a numbered position; the
 * pipeline is loaded lazily, the stream eagerly with each row.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Places a stream in a release pipeline at a given position.
 */
@Entity
@Table(name = "RELEASE_PIPELINE_STREAM")
public class ReleasePipelineStreamEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RELEASE_PIPELINE_ID", nullable = false)
    private ReleasePipelineEntity releasePipeline;

    /**
     * Default eager fetch and a nullable join column, so a row may exist without a stream and
     * getStream then returns null.
     */
    @ManyToOne
    @JoinColumn(name = "STREAM_ID")
    private StreamEntity stream;

    /**
     * The table declares no unique constraint, so the same position or the same stream can appear
     * twice in one pipeline.
     */
    @Column(name = "STREAM_ORDER")
    private Integer streamOrder;

    public ReleasePipelineEntity getReleasePipeline() {
        return releasePipeline;
    }

    public void setReleasePipeline(ReleasePipelineEntity releasePipeline) {
        this.releasePipeline = releasePipeline;
    }

    public StreamEntity getStream() {
        return stream;
    }

    public void setStream(StreamEntity stream) {
        this.stream = stream;
    }

    public Integer getStreamOrder() {
        return streamOrder;
    }

    public void setStreamOrder(Integer streamOrder) {
        this.streamOrder = streamOrder;
    }
}
