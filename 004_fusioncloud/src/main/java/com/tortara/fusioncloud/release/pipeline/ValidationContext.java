/*
 * Holds the inputs of a pre-deployment validation run in the key-value store inherited from
 * WorkflowContext: a stream-stage deployment id or a DataBag, the list of validation types to run,
 * and a map of attributes for each type. Typed getters and setters wrap the inherited get and set
 * under the KEYS constants and cast on read. The release pipeline is kept in a plain field outside
 * that store.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.common.workflow.WorkflowContext;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationContext extends WorkflowContext {

    private static final long serialVersionUID = 1L;
    
    
    /**
     * String constants whose values equal their names, used as keys for validation messages.
     */
    public interface MESSAGE_KEYS {
        String ARTIFACT_BUILD_CONFLICT_ERROR_MESSAGE = "ARTIFACT_BUILD_CONFLICT_ERROR_MESSAGE";
        String PLATFORM_INSTANCE_ID = "PLATFORM_INSTANCE_ID";
        String UNRESOLVED_PROPERTIES = "UNRESOLVED_PROPERTIES";
        String UNRESOLVED_REFERNECE_PROPERTIES = "UNRESOLVED_REFERNECE_PROPERTIES";
        String CONFLICTING_RELEASE_TAGS = "CONFLICTING_RELEASE_TAGS";
    }
    
    public interface KEYS {        
        String STREAM_STAGE_DEPLOYMENT_ID = "STREAM_STAGE_DEPLOYMENT_ID";
        String DATABAG = "DATABAG";
        String CONTEXT_ATTRIBUTES = "CONTEXT_ATTRIBUTES";
        String VALIDATIONS_TO_BE_PERFORMED = "VALIDATIONS_TO_BE_PERFORMED";
    }
    
    /**
     * Held as a field rather than under a key, so it is not reached through the inherited get and
     * set.
     */
    private ReleasePipeline releasePipeline;
    
    
    /**
     * Each constructor stores only its one argument; the other keys stay unset until their setters
     * run.
     */
    public ValidationContext(String streamStageDeploymentId) {
        set(KEYS.STREAM_STAGE_DEPLOYMENT_ID, streamStageDeploymentId);
    }
    
    public ValidationContext(DataBag dataBag) {
        set(KEYS.DATABAG, dataBag);
    }
    
    public String getStreamStageDeploymentId() {
        return (String)get(KEYS.STREAM_STAGE_DEPLOYMENT_ID);
    }
    
    public void setStreamStageDeploymentId(String streamStageDeploymentId) {
        set(KEYS.STREAM_STAGE_DEPLOYMENT_ID, streamStageDeploymentId);
    }
    
    public DataBag getDataBag() {
        return (DataBag)get(KEYS.DATABAG);
    }
    
    public void setDataBag(DataBag dataBag) {
        set(KEYS.DATABAG, dataBag);
    }
    
    /**
     * The raw cast checks only that the stored value is a Map; its key and value types are not
     * checked.
     */
    public Map<PreDeploymentValidationType, Map<String, Object>> getAllContextAttributes() {
        return (Map)get(KEYS.CONTEXT_ATTRIBUTES);
    }
    
    public void setAllContextAttributes(Map<PreDeploymentValidationType, Map<String, Object>> contextAttributes) {
        set(KEYS.CONTEXT_ATTRIBUTES, contextAttributes);
    }
    
    /**
     * Read-modify-write: fetches the stored map, creates a HashMap when none is stored yet, puts
     * the attributes under the type and stores the map back. A second call with the same type
     * replaces the earlier attributes, and entries for other types are kept.
     */
    public void setContextAttributes(PreDeploymentValidationType validationType, Map<String, Object> attributes) {
        Map<PreDeploymentValidationType, Map<String, Object>> contextAttributes = (Map)get(KEYS.CONTEXT_ATTRIBUTES);
        
        if (null == contextAttributes) {
            contextAttributes = new HashMap<>();
        }
        
        contextAttributes.put(validationType, attributes);
        
        set(KEYS.CONTEXT_ATTRIBUTES, contextAttributes);
    }
    
    /**
     * Returns null both when no attribute map has been stored and when the type has no entry.
     */
    public Map<String, Object> getContextAttributes(PreDeploymentValidationType validationType) {
        Map<PreDeploymentValidationType, Map<String, Object>> contextAttributes = (Map)get(KEYS.CONTEXT_ATTRIBUTES);

        if (null != contextAttributes) {
            return contextAttributes.get(validationType);
        }                
        
        return null;
    }
    
    public List<PreDeploymentValidationType> getValidationsToBePerformed() {
        return (List)get(KEYS.VALIDATIONS_TO_BE_PERFORMED);
    }
    
    public void setValidationsToBePerformed(List<PreDeploymentValidationType> validationsToBePerformed) {
        set(KEYS.VALIDATIONS_TO_BE_PERFORMED, validationsToBePerformed);
    }

    public ReleasePipeline getReleasePipeline() {
        return releasePipeline;
    }

    public void setReleasePipeline(ReleasePipeline releasePipeline) {
        this.releasePipeline = releasePipeline;
    }

}
