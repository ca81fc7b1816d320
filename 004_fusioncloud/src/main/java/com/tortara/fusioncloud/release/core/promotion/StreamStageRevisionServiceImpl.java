/*
 * Builds stream and stage revisions for a release pipeline, then creates and advances a stream
 * stage deployment for each stream and stage pair. Streams are walked by streamOrder and stages by
 * promotionOrder. The first stage takes the stream's latest revision, and each later stage takes
 * the revision from the last successful deployment in the stage before it. Each pair that has both
 * revisions gets a context handed to the state machine, which calls back into this service to save
 * statuses and start new deployments. The walk waits for and takes the pipeline lock unless legacy
 * processing is on.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.pipeline.core.StreamService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamStageRevisionServiceImpl implements StreamStageRevisionService {

	private static final Logger LOGGER = LoggerFactory.getLogger(StreamStageRevisionServiceImpl.class);
    @Autowired
    private ReleasePipelineService releasePipelineService;
    @Autowired
    private StreamService streamService;
    @Autowired
	private StreamStageDeploymentStateMachine streamStageDeploymentStateMachine;

    /**
     * Result of one revision attempt: hasChange true with the revision, or false with null. It
     * does not override equals or hashCode, so the sets built below keep every instance, even two
     * unchanged results.
     */
    public static class ChangeSet<T> {
        final Boolean hasChange;

        T changeSet;

        public ChangeSet(Boolean hasChange, T changeSet) {
            this.hasChange = hasChange;
            this.changeSet = changeSet;
        }

        public Boolean getHasChange() {
            return hasChange;
        }

        public T getChangeSet() {
            return changeSet;
        }
    }

    /**
     * Streams that share a streamOrder are ordered by id, so that an ImmutableSortedSet built with
     * this ordering keeps each of them. A null order throws.
     */
    private Ordering<Stream> streamOrderingViaStreamOrder = Ordering.<Integer>natural().onResultOf(new Function<Stream, Integer>() {
        public Integer apply(Stream from) {
            return from.getStreamOrder();
        }
    }).compound(Ordering.<String>natural().onResultOf(Stream::getId));

    /**
     * The same rule applies to stages that share a promotionOrder.
     */
    private Ordering<Stage> stageOrderingViaPromotionOrder = Ordering.<Integer>natural().onResultOf(new Function<Stage, Integer>() {
        public Integer apply(Stage from) {
            return from.getPromotionOrder();
        }
    }).compound(Ordering.<String>natural().onResultOf(Stage::getId));

    /**
     * Order matters here: deployments are built from the latest revisions, so both revision steps
     * run first. The change sets they return are not used here.
     */
    @Override
    public void createRevisions(ReleasePipeline pipeline){
        //create stream revisions
    	createStreamRevisions(pipeline);
        // create stage revisions
        createStageRevisions(pipeline);
        //create streamStage deployments
        createStreamStageDeployments(pipeline);

        LOGGER.debug("Creation of stream and stage revisions completed for the release pipeline " +
                pipeline.getName() + " (" + pipeline.getId() +")");
    }

    /**
     * A null from createLatestRevision is taken to mean the stream has not changed since its last
     * revision.
     */
    @Override
    public ChangeSet<StreamRevision> createStreamRevision(Stream stream){
        LOGGER.debug("Creating new revision for the stream {}",stream.getName());
        StreamRevision revision = streamService.createLatestRevision(stream);
        if(revision != null) {
            return new ChangeSet<StreamRevision>(true, revision);
        }else{
            LOGGER.debug("No change detected - no stream revision required");
        	return new ChangeSet<StreamRevision>(false,null);
        }
    }

    /**
     * Same shape as createStreamRevision, applied to one stream stage.
     */
    @Override
    public ChangeSet<StageRevision> createStageRevision(StreamStage streamStage){
        LOGGER.debug("Creating new revision for the stream - stage id {}",streamStage.getId());
        StageRevision revision = releasePipelineService.createLatestStageRevision(streamStage);
        if(revision != null){
            return new ChangeSet<StageRevision>(true, revision);
        }else{
        	LOGGER.debug("No change detected - no stage revision required");
        	return new ChangeSet<StageRevision>(false,null);
        }
    }

	/**
	 * Produces one ChangeSet per stream in the pipeline's streams map, in the map's iteration
	 * order.
	 */
	@Override
	public Set<ChangeSet<StreamRevision>> createStreamRevisions(
			ReleasePipeline releasePipeline) {
		Set<ChangeSet<StreamRevision>> streamRevisions = new HashSet<ChangeSet<StreamRevision>>();
	    // for each stream get latest revision
        Collection<Stream> streams = releasePipeline.getStreams().values();
        for(Stream stream: streams){
        	streamRevisions.add(createStreamRevision(stream));
        }
		return streamRevisions;
	}

	/**
	 * Produces one ChangeSet per entry of the pipeline's stream stages list.
	 */
	@Override
	public Set<ChangeSet<StageRevision>> createStageRevisions(
			ReleasePipeline releasePipeline) {
		Set<ChangeSet<StageRevision>> stageRevisions = new HashSet<ChangeSet<StageRevision>>();
		// for every stream stage - get latest revision
        List<StreamStage> streamStages = releasePipeline.getStreamStages();
        for(StreamStage streamStage: streamStages) {
        	stageRevisions.add(createStageRevision(streamStage));
        }
		return stageRevisions;
	}

    /**
     * Waits for the pipeline lock (unless legacy processing is enabled),
     * then walks every stream and stage in order and hands the
     * resulting stream stage deployments to the state machine.
     */
	@Override
    public void createStreamStageDeployments(ReleasePipeline pipeline){
		// Set only after this call takes the lock, and read in the finally block.
		boolean lockTaken = false;
		try {
		    long startTime = System.currentTimeMillis();
		    // With legacy processing on, there is no wait and no lock, and lockTaken stays false.
		    if(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")){
                // The pipeline is reloaded after each sleep, so the locked flag is read from a
                // fresh copy each time.
                while (pipeline.getLocked()){
                    // The limit is 10 * 60 * 1000 = 600000 ms. With the default quiet period of 60
                    // seconds, the check runs before each sleep, so it passes the limit after
                    // about ten sleeps. Returning here leaves lockTaken false.
                    if((System.currentTimeMillis() - startTime) > (10 * 60 * 1000)){
                        // give up after 10 minutes of waiting for the lock
                        return;
                    }
                    // The quiet period property is in seconds, defaulting to 60, and is multiplied
                    // to milliseconds. An interrupt during the sleep is wrapped by the catch
                    // below.
                    Thread.sleep(ConfigurationUtility.getIntegerProperty("fc.quiet_period_sec.release_pipeline",60) * 1000);
                    pipeline = releasePipelineService.findOne(pipeline.getId());
                }
                // From this point on, the finally block releases the lock.
                releasePipelineService.lock(pipeline.getId());
                lockTaken = true;
            }

			LOGGER.debug("Processing stream stage deployment updates for all stream stages");

		    // The sorted streams set the outer loop order, so all stages of a lower-order stream
		    // are handled before the next stream starts.
		    ImmutableSortedSet<Stream> sortedStreams = ImmutableSortedSet.orderedBy(streamOrderingViaStreamOrder).addAll(pipeline.getStreams().values()).build();
		    LOGGER.debug("Sorted streams based on sort order");
		    ImmutableSortedSet<Stage> sortedStages = ImmutableSortedSet.orderedBy(stageOrderingViaPromotionOrder).addAll(pipeline.getStages().values()).build();
		    LOGGER.debug("Sorted stages based on promotion order");
		    // first() throws on a pipeline with no stages; the catch turns that into a
		    // ReleaseManagementException.
		    Stage firstStage = sortedStages.first();
		    List<StreamStage> streamStages = pipeline.getStreamStages();
		    // Maps streamRef to a map of stageRef to stream stage id. A second stream stage for
		    // the same pair replaces the first one's id.
		    Map<String,Map<String, String>> streamStageIds = new HashMap<String, Map<String, String>>();
		    for(StreamStage streamStage: streamStages){
		    	if(!streamStageIds.containsKey(streamStage.getStreamRef())){
		    		streamStageIds.put(streamStage.getStreamRef(), new HashMap<String,String>());
		    	}
		    	streamStageIds.get(streamStage.getStreamRef()).put(streamStage.getStageRef(), streamStage.getId());
		    }
		    
		    for(Stream stream: sortedStreams){
		    	LOGGER.debug("Initiating iteration for stream {}",stream.getName());
		    	// A stream with no stream stages yet has nothing to deploy
		    	if(!streamStageIds.containsKey(stream.getId())){
		    		continue;
		    	}
		    	for(Stage currentStage : sortedStages){
			        // For every stage, the stream stage id, its latest deployment and its latest
			        // stage revision are looked up. The stream revision depends on the stage's
			        // place in the order.
			        LOGGER.debug("Initiating iteration for stage {}",currentStage.getName());
			        // Keys are looked up by stream and stage id, so refs must hold those ids.
			        String currentStreamStageId = streamStageIds.get(stream.getId()).get(currentStage.getId());
			        // check if the target already exists
			        StreamStageDeployment streamStageDeploymentInCurrentStreamStage = releasePipelineService.findLatestDeployment(currentStreamStageId);
			        // load latest stream revision
			        StreamRevision latestStreamRevision = null;
			        //load latest stage revision from StreamStage
			        StageRevision latestStageRev = releasePipelineService.findLatestStageRevision(currentStreamStageId);
			        // if the current stage is first stage, load the latest stream revision from stream
			        if(currentStage.getPromotionOrder().equals(firstStage.getPromotionOrder())){
			            // The test compares promotionOrder values, so every stage sharing the
			            // lowest order counts as first and reads the stream's latest revision.
			            LOGGER.debug("Processing for first stage");
			        	latestStreamRevision = streamService.findLatestRevision(stream.getId());
			            LOGGER.debug("Latest version of stream revision fetched - " + latestStreamRevision.getRevisionNumber());
			        }else { // load last successful deployment
			        	// A later stage only receives a revision that has already succeeded in the
			        	// stage just below it. For example, with stages of promotionOrder 1 and 2,
			        	// stage 2 gets the stream revision of the last successful deployment in
			        	// stage 1, and gets none while stage 1 has no success.
			        	LOGGER.debug("Stream revision will be fetched from previous stage");
			        	//get all stages and find the previous stage for this stage
			        	Stage previousStage = sortedStages.lower(currentStage);
			            if(previousStage != null) {
				        	// get previous stream stage id
				            LOGGER.debug("Previous stage is {}", previousStage.getName());
				            // The previous stream stage id comes from the pipeline service, not
				            // from the map built above.
				            String previousStreamStageId = releasePipelineService.findStreamStageId(pipeline.getId(), stream.getId(), previousStage.getId());
				            // get last completed deployment for this
				            StreamStageDeployment streamStageDeploymentInPreviousStreamStage = releasePipelineService.findLastSuccessfulDeployment(previousStreamStageId);
			            	if(streamStageDeploymentInPreviousStreamStage != null){
			            		latestStreamRevision = streamStageDeploymentInPreviousStreamStage.getStreamRevision();
				        	}
			            }else{
			            	LOGGER.debug("No previous stage found");
			            }
			        }
			        // if both available
			        if(latestStreamRevision != null && latestStageRev != null) {
			        			        	
			            // A stream stage with no deployment yet gets a new INITIAL one with these
			            // revisions. An existing deployment is passed on unchanged, whatever its
			            // status.
			            if(streamStageDeploymentInCurrentStreamStage == null){
			            	//create a basic deployment with status INITIAL
			            	streamStageDeploymentInCurrentStreamStage = createStreamStageDeployment(currentStreamStageId,latestStreamRevision, latestStageRev);
			           	}
					    
				        // The context carries both ids, both latest revisions and the pipeline,
				        // which the state machine reads to check approval rules and to compare
				        // revisions.
				        StreamStageDeploymentContext streamStageDeploymentContext = new StreamStageDeploymentContext();
				        streamStageDeploymentContext.setCurrentStreamStageId(currentStreamStageId);
				        streamStageDeploymentContext.setLatestStageRevision(latestStageRev);
				        streamStageDeploymentContext.setLatestStreamRevision(latestStreamRevision);
				        streamStageDeploymentContext.setPipeline(pipeline);
				        streamStageDeploymentContext.setStageId(currentStage.getId());
				        streamStageDeploymentContext.setStreamId(stream.getId());
				        streamStageDeploymentContext.setStreamStageDeployment(streamStageDeploymentInCurrentStreamStage);
				        // transition may save new statuses or create further deployments through
				        // this service before it returns.
				        streamStageDeploymentStateMachine.transition(streamStageDeploymentContext);
				        
			        }else{// One of the latest revision is unavailable
			            // skip
			            LOGGER.debug("Latest stream revision or latest stage revision are unavailable. Skipping deployment for this stage");
			        }
	
	
		    	}// end of stage loop
		    	
		    }// end of stream loop

		    LOGGER.debug("Completed processing updates for all stream stage deployments");
		}
		catch(Exception e){
            // Every failure, including an interrupted sleep or an error from the state machine, is
            // rethrown as a ReleaseManagementException with its cause kept.
            throw new ReleaseManagementException("MYST4115",e,"Unable to complete processing updates for stream stage deployments");
		} finally {
            // Releases the lock only when this call took it, so neither the early return after the
            // lock wait limit nor legacy processing frees another run's lock.
            if (lockTaken) {
                // The unlock is stamped with the current time.
                releasePipelineService.unlock(pipeline.getId(),new Date());
            }
        }
    }

	/**
	 * Saves a new deployment in INITIAL status under the given stream stage and returns whatever
	 * createDeployment returns, so callers work with that object rather than the local one.
	 */
	private StreamStageDeployment createStreamStageDeployment(
			String currentStreamStageId,
			StreamRevision latestStreamRevision, StageRevision latestStageRev) {
		LOGGER.info("Creating stream stage deployment");
        StreamStageDeployment deployment = new StreamStageDeployment();
        deployment.setStageRevision(latestStageRev);
        deployment.setStreamRevision(latestStreamRevision);
        deployment.setDeploymentStatus(DeploymentStatus.INITIAL);
        return releasePipelineService.createDeployment(currentStreamStageId, deployment);
	}

	@Override
	public StreamStageDeployment createNewStreamStageDeployment(
			StreamStageDeployment ssd) {
		// Starts again in the same stream stage, with the same stream and stage revisions as the
		// given deployment.
		return createStreamStageDeployment(ssd.getStreamStage().getId(), ssd.getStreamRevision(), ssd.getStageRevision());
	}

	@Override
	public void createStreamStageDeploymentWithLatestRevisions(
			StreamStageDeploymentContext context) {
		// The context's latest revisions become the new deployment's revisions. Replacing the
		// context's deployment before calling transition makes the state machine evaluate the new
		// INITIAL deployment within this same call chain.
		StreamStageDeployment streamStageDeployment = createStreamStageDeployment(context.getCurrentStreamStageId(),
				context.getLatestStreamRevision(), context.getLatestStageRevision());
		context.setStreamStageDeployment(streamStageDeployment);
		streamStageDeploymentStateMachine.transition(context);
	}
	
	
	@Override
	public boolean isTargetHasSameRevision(StreamRevision latestStreamRev, StageRevision latestStageRev , StreamRevision ssdStreamRev, StageRevision ssdStageRev){
		// True only when both pairs match by isEqual. The latest revisions are the receivers, so
		// they must be non-null, which holds for contexts built in createStreamStageDeployments.
		return (latestStageRev.isEqual(ssdStageRev) && 
				latestStreamRev.isEqual(ssdStreamRev) )
				;
	}

	@Override
	public void setStreamStageDeploymentStatus(
			StreamStageDeployment streamStageDeployment, DeploymentStatus status) {
		// The stored revision numbers come from the deployment's own stream and stage revisions,
		// so both must be set. The last argument is passed as null.
		releasePipelineService.updateDeployment(
				streamStageDeployment.getId(), 
				status, 
				streamStageDeployment.getStreamRevision().getRevisionNumber(), 
				streamStageDeployment.getStageRevision().getIntermediateRevisionNumber(),
				null);
		LOGGER.debug("Updated stream stage deployment to {}",status);
	}
	
}
