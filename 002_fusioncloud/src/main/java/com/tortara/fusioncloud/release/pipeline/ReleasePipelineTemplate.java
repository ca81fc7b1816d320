package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A reusable set of stages that release pipelines are created from.
 */
public class ReleasePipelineTemplate extends Resource {

    private static final long serialVersionUID = 1L;

    private List<Stage> stages;

    public ReleasePipelineTemplate() {
        super("RELEASE_PIPELINE_TEMPLATE");
    }

    public List<Stage> getStages() {
        return stages;
    }

    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    /**
     * The list is created on first use.
     */
    public void addStage(Stage stage) {
        if (stages == null) {
            stages = new ArrayList<Stage>();
        }
        stages.add(stage);
    }
}
