/*
 * Mutable holder of the state a deployment state machine transition works on: the deployment, its
 * pipeline, the latest stream and stage revisions, and stream, stage and stream-stage ids. It has
 * getters and setters only. Nothing here keeps the ids consistent with the deployment or with the
 * revisions, so callers must set them together.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

public class StreamStageDeploymentContext {

	private StreamStageDeployment streamStageDeployment;
	private String currentStreamStageId;
    private StreamRevision   latestStreamRevision;
	private StageRevision  latestStageRevision;
    private ReleasePipeline pipeline;

	private String streamId;
	private String stageId;
	
	public StreamStageDeployment getStreamStageDeployment() {
		return streamStageDeployment;
	}
	
	public void setStreamStageDeployment(StreamStageDeployment streamStageDeployment) {
		this.streamStageDeployment = streamStageDeployment;
	}

    public String getCurrentStreamStageId() {
        return currentStreamStageId;
    }

    public void setCurrentStreamStageId(String currentStreamStageId) {
        this.currentStreamStageId = currentStreamStageId;
    }

    public StreamRevision getLatestStreamRevision() {
        return latestStreamRevision;
    }

    public void setLatestStreamRevision(StreamRevision latestStreamRevision) {
        this.latestStreamRevision = latestStreamRevision;
    }

    public StageRevision getLatestStageRevision() {
        return latestStageRevision;
    }

    public void setLatestStageRevision(StageRevision latestStageRevision) {
        this.latestStageRevision = latestStageRevision;
    }

    public ReleasePipeline getPipeline() {
        return pipeline;
    }

    public void setPipeline(ReleasePipeline pipeline) {
        this.pipeline = pipeline;
    }

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getStageId() {
		return stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
}
