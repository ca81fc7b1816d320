/*
 * Converts records of which user approved and deployed a stage of a stream, and at which stream
 * and stage revisions, between the entity and the API type. Both directions create a fresh target
 * and let Dozer copy it first. They then copy the same eight fields by hand, each only when its
 * source value is not null.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.release.pipeline.StreamStageApproverDeployers;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageApproverDeployersEntity;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamStageApproverDeployerTransformer {

	@Autowired
	private Mapper dozerMapper;

	/**
	 * Builds a new API object from the entity. Because the explicit copies run after Dozer, a
	 * non-null source value for these eight fields overrides what Dozer wrote, and a null one
	 * leaves the Dozer result in place.
	 */
	public StreamStageApproverDeployers mapOne(StreamStageApproverDeployersEntity source) {
			
		StreamStageApproverDeployers target = new StreamStageApproverDeployers();
		dozerMapper.map(source, target);
		
        // Example: with a stream id set and no deployed user, the target gets the stream id from
        // the setter below, and its deployed user stays as Dozer left it.
        if(source.getStreamId() != null ) {
			target.setStreamId(source.getStreamId());
		}
        if(source.getStageId() != null ) {
			target.setStageId(source.getStageId());
		}
		if(source.getApprovedUser() != null ) {
			target.setApprovedUser(source.getApprovedUser());
		}
		if(source.getDeployedUser() != null ) {
			target.setDeployedUser(source.getDeployedUser());
		}
		if(source.getApprovedStreamRevision() != null ) {
			target.setApprovedStreamRevision(source.getApprovedStreamRevision());
		}
		if(source.getApprovedStageRevision() != null ) {
			target.setApprovedStageRevision(source.getApprovedStageRevision());
		}
		if(source.getDeployedStreamRevision() != null ) {
			target.setDeployedStreamRevision(source.getDeployedStreamRevision());
		}
		if(source.getDeployedStageRevision() != null ) {
			target.setDeployedStageRevision(source.getDeployedStageRevision());
		}
			
		return target;
	}

	/**
	 * Mirror of the entity-to-API method, building a new entity with the same Dozer copy followed
	 * by the same eight null-guarded copies. The entity gets no id or lookup here, so each call
	 * produces a separate new instance.
	 */
	public StreamStageApproverDeployersEntity mapOne(StreamStageApproverDeployers source) {
			
		StreamStageApproverDeployersEntity target = new StreamStageApproverDeployersEntity();
		dozerMapper.map(source, target);
		
			if(source.getStreamId() != null ) {
				target.setStreamId(source.getStreamId());
			}
			if(source.getStageId() != null ) {
				target.setStageId(source.getStageId());
			}
			if(source.getApprovedUser() != null ) {
				target.setApprovedUser(source.getApprovedUser());
			}
			if(source.getDeployedUser() != null ) {
				target.setDeployedUser(source.getDeployedUser());
			}
			if(source.getApprovedStreamRevision() != null ) {
				target.setApprovedStreamRevision(source.getApprovedStreamRevision());
			}
			if(source.getApprovedStageRevision() != null ) {
				target.setApprovedStageRevision(source.getApprovedStageRevision());
			}
			if(source.getDeployedStreamRevision() != null ) {
				target.setDeployedStreamRevision(source.getDeployedStreamRevision());
			}
			if(source.getDeployedStageRevision() != null ) {
				target.setDeployedStageRevision(source.getDeployedStageRevision());
			}
			
		return target;
	}
}
