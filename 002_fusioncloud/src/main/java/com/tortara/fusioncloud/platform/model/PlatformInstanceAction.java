/*
 * Records one action run against a platform instance: its type, the instance and any parent
 * action, lifecycle status and start and end times, the blueprint and model version and revision
 * numbers it works from, a set of run options, and string ids of logs, configurations and
 * snapshots tied to it. The no-argument constructor sets nothing, so each field stays null until
 * its setter is called, and no setter checks its value. hasEnded, isPending and isInProgress are
 * the only members with logic; all three read status alone and carry @JsonIgnore.
 */
package com.tortara.fusioncloud.platform.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import java.util.Date;

/**
* An action initiated on a {@link com.tortara.fusioncloud.platform.model.PlatformInstance platform instance}. 
*/
public class PlatformInstanceAction extends EntityBase
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
    
    /**
     * Link to another action of this same class, so actions can chain under one another; it
     * remains null for an action with no parent.
     */
    private PlatformInstanceAction              parent;
    private PlatformInstance                    instance;
    /**
     * Kind of action, taken from PlatformInstanceActionType; nothing here ties the other fields to
     * a particular type, so for example the version fields can be set on a TERMINATE action too.
     */
    private PlatformInstanceActionType          type;
    private String                              description;
    private String                              notes;
    /**
     * The only field that hasEnded, isPending and isInProgress look at; changing it is what moves
     * an action between pending, running and ended as far as those checks go.
     */
    private LifecycleStatus                     status;
    /**
     * Options are Boolean wrappers, not primitives, so each has three states: null when never set,
     * true or false. Unboxing a null one into a boolean, as in if (action.getDryRun()), throws
     * NullPointerException.
     */
    private Boolean                             dryRun;
    private Boolean                             deployPublishedReleases;
    private Boolean                             reprovision;
    /**
     * Held as free text; nothing here parses it into node names or checks it.
     */
    private String                              limitToNodes;
    private Boolean                             restartRequired;
    private Boolean                             isExisting;
    /**
     * Version numbers for the platform blueprint and model are strings, while their revision
     * numbers just below are Integers, so a version and a revision cannot be compared directly.
     */
    private String                              platformBlueprintVersionNo;
    private String                              platformModelVersionNo;
    private Integer                             platformBlueprintRevisionNo;
    private Integer                             platformModelRevisionNo;
    /**
     * Application blueprint and model references follow the same split: ids, names and version
     * numbers as strings, revision numbers as Integers.
     */
    private String                              appBlueprintExternalId;
    private String                              appBlueprintVersionNo;
    private String                              appModelExternalId;
    private Integer                             appBlueprintRevisionNo;
    private Integer                             appModelRevisionNo;
    /**
     * Timing is held as java.util.Date. getStartDateTime and getEndDateTime return the stored
     * object itself, so a caller that mutates the returned Date changes this action. Nothing here
     * requires the end to fall after the start.
     */
    private Date                                startDateTime;
    private Date                                endDateTime;
    private Boolean                             logsAvailable;
    /**
     * Command and argument text are kept as two separate strings; nothing here joins, splits or
     * quotes them.
     */
    private String                              mystCommand;
    private String                              mystArguments;
    /**
     * Ids of related stored items are kept as strings rather than object references. This class
     * never resolves them, so a missing or stale id goes unnoticed here.
     */
    private String                              executionLogId;
    private String                              rawContentId;
    private String                              presentConfigurationId;
    private String                              futureConfigurationId;
    /**
     * Tracked apart from logsAvailable, so the two flags can disagree; each is set on its own.
     */
    private Boolean                             logsCompleted;
    private DeploymentBehaviour                 deploymentBehaviour;
    private String                              streamModelSnapshotId;
    private Boolean                             terminateNodesOnFailure;
    private Boolean                             gracefulShutdown;
    /**
     * Free text, not a number or duration; no unit or format is checked.
     */
    private String                              timeOut;
    private String                              appBlueprintName;
    /**
     * Exposed as isAWS/setAWS, isFMW/setFMW and isExecute/setExecute instead of get-prefixed
     * names, yet still Boolean wrappers that return null when never set.
     */
    private Boolean                             aws;
    private Boolean                             fmw;
    private Boolean                             execute;		
    private Boolean                             allowComputation;
    // -------------------------------------------------------------------------
    public PlatformInstanceAction() 
    {
    }
    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------
    
    public PlatformInstanceAction getParent() {
        return parent;
    }
    
    public void setParent(PlatformInstanceAction parent) {
        this.parent = parent;
    }
    
    public PlatformInstance getInstance() {
        return instance;
    }
    
    public void setInstance(PlatformInstance instance) {
        this.instance = instance;
    }
    
    public PlatformInstanceActionType getType() {
        return type;
    }

    public void setType(PlatformInstanceActionType type) {
        this.type = type;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getNotes() {
    	return notes;
    	}
    
    public void setNotes(String notes) {
    	this.notes = notes;
   	}
    
    public LifecycleStatus getStatus() {
        return status;
    }
    
    public void setStatus(LifecycleStatus status) {
        this.status = status;
    }
    
    public Boolean getDryRun() {
        return dryRun;
    }

    public void setDryRun(Boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Boolean getDeployPublishedReleases() {
        return deployPublishedReleases;
    }

    public void setDeployPublishedReleases(Boolean deployPublishedReleases) {
        this.deployPublishedReleases = deployPublishedReleases;
    }
    
    public Boolean getReprovision() {
        return reprovision;
    }

    public void setReprovision(Boolean reprovision) {
        this.reprovision = reprovision;
    }

    public String getLimitToNodes() {
        return limitToNodes;
    }

    public void setLimitToNodes(String limitToNodes) {
        this.limitToNodes = limitToNodes;
    }
    
    public Boolean getRestartRequired() {
        return restartRequired;
    }
    
    public Boolean getIsExisting() {
		return isExisting;
	}
    
    public void setIsExisting(Boolean isExisting) {
		this.isExisting = isExisting;
	}

    public void setRestartRequired(Boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    public String getPlatformBlueprintVersionNo() {
        return platformBlueprintVersionNo;
    }

    public void setPlatformBlueprintVersionNo(String platformBlueprintVersionNo) {
        this.platformBlueprintVersionNo = platformBlueprintVersionNo;
    }

    public String getPlatformModelVersionNo() {
        return platformModelVersionNo;
    }

    public void setPlatformModelVersionNo(String platformModelVersionNo) {
        this.platformModelVersionNo = platformModelVersionNo;
    }
    
    public Integer getPlatformBlueprintRevisionNo() {
        return platformBlueprintRevisionNo;
    }

    public void setPlatformBlueprintRevisionNo(Integer platformBlueprintRevisionNo) {
        this.platformBlueprintRevisionNo = platformBlueprintRevisionNo;
    }

    public Integer getPlatformModelRevisionNo() {
        return platformModelRevisionNo;
    }

    public void setPlatformModelRevisionNo(Integer platformModelRevisionNo) {
        this.platformModelRevisionNo = platformModelRevisionNo;
    }
    
    public String getAppBlueprintExternalId() {
		return appBlueprintExternalId;
	}
    
	public void setAppBlueprintExternalId(String appBlueprintExternalId) {
		this.appBlueprintExternalId = appBlueprintExternalId;
	}
	
	public String getAppBlueprintVersionNo() {
		return appBlueprintVersionNo;
	}

	public void setAppBlueprintVersionNo(String appBlueprintVersionNo) {
		this.appBlueprintVersionNo = appBlueprintVersionNo;
	}
    
	public String getAppModelExternalId() {
		return appModelExternalId;
	}
	
	public void setAppModelExternalId(String appModelExternalId) {
		this.appModelExternalId = appModelExternalId;
	}
	
	public Integer getAppBlueprintRevisionNo() {
		return appBlueprintRevisionNo;
	}

	public void setAppBlueprintRevisionNo(Integer appBlueprintRevisionNo) {
		this.appBlueprintRevisionNo = appBlueprintRevisionNo;
	}

	public Integer getAppModelRevisionNo() {
		return appModelRevisionNo;
	}

	public void setAppModelRevisionNo(Integer appModelRevisionNo) {
		this.appModelRevisionNo = appModelRevisionNo;
	}
	
	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public Boolean getLogsAvailable() {
        return logsAvailable;
    }

    public void setLogsAvailable(Boolean logsAvailable) {
        this.logsAvailable = logsAvailable;
    }

	public String getMystCommand() {
		return mystCommand;
	}

	public void setMystCommand(String mystCommand) {
		this.mystCommand = mystCommand;
	}

	public String getMystArguments() {
		return mystArguments;
	}

	public void setMystArguments(String mystArguments) {
		this.mystArguments = mystArguments;
	}

	public Boolean getTerminateNodesOnFailure() {
		return terminateNodesOnFailure;
	}

	public void setTerminateNodesOnFailure(Boolean terminateNodesOnFailure) {
		this.terminateNodesOnFailure = terminateNodesOnFailure;
	}

	public String getAppBlueprintName() {
		return appBlueprintName;
	}

	public void setAppBlueprintName(String appBlueprintName) {
		this.appBlueprintName = appBlueprintName;
	}

	@JsonIgnore
	public boolean hasEnded() {
		// Treats every status other than PENDING and IN_PROGRESS as ended. Worked case: with
		// status null, both checks give false, so this returns true even for an action whose
		// status was never set. A status of IN_PROGRESS makes isInProgress true and this false.
		return !isPending() && !isInProgress();
	}
	
    @JsonIgnore
    public boolean isPending() {
        // Identity comparison is valid for enum constants and yields false, not an exception, when
        // status is null. @JsonIgnore keeps this check and the other two from being written as
        // properties by Jackson.
        return status == LifecycleStatus.PENDING;
    }

    @JsonIgnore
    public boolean isInProgress() {
        return status == LifecycleStatus.IN_PROGRESS;
    }

	public DeploymentBehaviour getDeploymentBehaviour() {
		return deploymentBehaviour;
	}

	public void setDeploymentBehaviour(DeploymentBehaviour deploymentBehaviour) {
		this.deploymentBehaviour = deploymentBehaviour;
	}

	public String getExecutionLogId() {
		return executionLogId;
	}

	public void setExecutionLogId(String executionLogId) {
		this.executionLogId = executionLogId;
	}

	public Boolean getLogsCompleted() {
		return logsCompleted;
	}

	public void setLogsCompleted(Boolean logsCompleted) {
		this.logsCompleted = logsCompleted;
	}

	public String getStreamModelSnapshotId() {
		return streamModelSnapshotId;
	}

	public void setStreamModelSnapshotId(String streamModelSnapshotId) {
		this.streamModelSnapshotId = streamModelSnapshotId;
	}

	public String getPresentConfigurationId() {
		return presentConfigurationId;
	}

	public void setPresentConfigurationId(String presentConfigurationId) {
		this.presentConfigurationId = presentConfigurationId;
	}

	public String getFutureConfigurationId() {
		return futureConfigurationId;
	}

	public void setFutureConfigurationId(String futureConfigurationId) {
		this.futureConfigurationId = futureConfigurationId;
	}

	public String getRawContentId() {
		return rawContentId;
	}

	public void setRawContentId(String rawContentId) {
		this.rawContentId = rawContentId;
	}

	public Boolean getGracefulShutdown() {
		return gracefulShutdown;
	}

	public void setGracefulShutdown(Boolean gracefulShutdown) {
		this.gracefulShutdown = gracefulShutdown;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Returns the stored wrapper as is. A never-set flag comes back null, and using the result
	 * directly in a condition then throws NullPointerException.
	 */
	public Boolean isAWS() {
		return aws;
	}

	public void setAWS(Boolean aws) {
		this.aws = aws;
	}

	public Boolean isFMW() {
		return fmw;
	}

	public void setFMW(Boolean fmw) {
		this.fmw = fmw;
	}

	public Boolean isExecute() {
        return execute;
    }

    public void setExecute(Boolean execute) {
        this.execute = execute;
    }

	public Boolean getAllowComputation() {
		return allowComputation;
	}

	public void setAllowComputation(Boolean allowComputation) {
		this.allowComputation = allowComputation;
	}
}
