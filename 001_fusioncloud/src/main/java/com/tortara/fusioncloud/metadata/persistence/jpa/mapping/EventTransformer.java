/*
 * Maps events between the model and the JPA entity via Dozer under one map id name. The
 * model-to-entity direction generates and writes back a missing id, then maps onto the entity with
 * that external id or onto a new one. The reverse builds a DefaultEvent for each entity, and
 * mapList keeps list order.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EventEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EventRepository;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventTransformer {

	@Autowired
	private Mapper dozerMapper;
	
	private static final String MAPPING_ENTITY = "event";

	@Autowired
    private EventRepository eventLogRepository;

	/**
	 * Patch mode selects a different map id from the same name, so the same lookup-then-map path
	 * serves both full and partial updates.
	 */
	public EventEntity mapOne(Event sourceEventLog, boolean patch) {
		if(sourceEventLog.getId() == null) sourceEventLog.setId(UuidUtility.generate());
		String id = sourceEventLog.getId();
		EventEntity targetEventLog = eventLogRepository.findByExternalId(id);
		if(targetEventLog == null) {
			targetEventLog = new EventEntity();
		}
		
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
		dozerMapper.map(sourceEventLog, targetEventLog, mapId);
		
		return targetEventLog;
	}
	
	public Event mapOne(EventEntity sourceEventLogEntity) {
		// A DefaultEvent is built as the concrete Event that is returned.
		DefaultEvent targetEventLog = new DefaultEvent();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		dozerMapper.map(sourceEventLogEntity, targetEventLog, mapId);
		
		return targetEventLog;
	}
	
	public List<Event> mapList(List<EventEntity> sourceEventLogEntities) {
		List<Event> eventLogs = new ArrayList<Event>();
		for (EventEntity eventLogEntity : sourceEventLogEntities) {			
			eventLogs.add(mapOne(eventLogEntity));
		}
		return eventLogs;
	}
	

}
