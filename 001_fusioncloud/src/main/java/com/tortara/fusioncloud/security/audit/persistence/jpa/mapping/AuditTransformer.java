/*
 * Converts between AuditEvent and AuditEventEntity using Dozer for the field copy. Going in, it
 * fills defaults on the source, reuses a stored entity when one exists and links each property to
 * its parent. Coming out, it turns the stored user id into a display name. mapList applies the
 * entity-to-event conversion to a whole list.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditEventEntity;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditPropertyEntity;
import com.tortara.fusioncloud.security.audit.persistence.jpa.repository.AuditEventRepository;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuditTransformer {
	
	@Autowired
	private AuditEventRepository auditEventRepository;

	@Autowired
	private UserRepository userRepository;
	
	@Autowired
	private Mapper	dozerMapper;
	
	/**
	 * This changes the caller's AuditEvent: a missing id or userId is filled in on the source
	 * object itself.
	 */
	public AuditEventEntity mapOne(AuditEvent sourceAuditEvent) {

		String id = sourceAuditEvent.getId();

		if(id==null) {
			sourceAuditEvent.setId(UuidUtility.generate());
		}

		// The lookup uses the id read before the null check.
		AuditEventEntity targetAuditEventEntity = auditEventRepository.findByExternalId(id);

		// No stored event has this external id, so a new entity is filled instead.
		if(targetAuditEventEntity==null)
			targetAuditEventEntity = new AuditEventEntity();

		if(sourceAuditEvent.getUserId()==null) {
			sourceAuditEvent.setUserId("unknown");
		}

		// Dozer copies into the entity that was found or created, so fields already set on a
		// stored entity stay unless the source supplies them.
		dozerMapper.map(sourceAuditEvent, targetAuditEventEntity);

		if(targetAuditEventEntity.getProperties()!=null) {
			// Sets the back-reference on each property so it points at this entity before the
			// entity is saved.
			for (AuditPropertyEntity property : targetAuditEventEntity.getProperties()) {
				property.setAuditEvent(targetAuditEventEntity);
			}
		}

		return targetAuditEventEntity;

	}

	public AuditEvent mapOne(AuditEventEntity sourceAuditEventEntity) {

		AuditEvent		targetAuditEvent = new AuditEvent();
		
		dozerMapper.map(sourceAuditEventEntity, targetAuditEvent);

		// One user lookup runs for each entity, so mapList on n entities makes n repository calls.
		UserEntity user = userRepository.findBySystemId(sourceAuditEventEntity.getUserId());
		
		if(user!=null) {
			// A known user shows as "First Last", for example "Ann Lee". Otherwise the raw id is
			// shown, such as "unknown".
			targetAuditEvent.setUserName(user.getFirstName() + " " + user.getLastName());
		} else {
			targetAuditEvent.setUserName(sourceAuditEventEntity.getUserId());
		}

		return targetAuditEvent;

	}

	/**
	 * Keeps the input order. An empty list gives back an empty list.
	 */
	public List<AuditEvent> mapList(List<AuditEventEntity> sourceModelEntities) {

		List<AuditEvent> targetModels = new ArrayList<AuditEvent>();

		for (AuditEventEntity sourceModelEntity : sourceModelEntities) {

			AuditEvent targetModel = mapOne(sourceModelEntity);

			targetModels.add(targetModel);
			
		}

		return targetModels;

	}

}
