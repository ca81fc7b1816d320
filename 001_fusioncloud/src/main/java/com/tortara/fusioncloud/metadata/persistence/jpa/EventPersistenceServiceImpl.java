/*
 * Spring service that stores events through JPA, mapping between Event models and entities with
 * EventTransformer, with a transaction around each public method. create and update save a mapped
 * entity and return a mapping of the saved entity. updateStatus changes only the lifecycle status
 * of an event found by external ID.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.metadata.persistence.EventPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EventEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EventTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EventRepository;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class EventPersistenceServiceImpl implements EventPersistenceService {
    @Autowired
    EventTransformer eventTransformer;
    @Autowired EventRepository eventLogRepository;


    @Override
    public Event create(Event model) {
        EventEntity eventLogEntity = eventTransformer.mapOne(model,false);
        // The saved entity is mapped back, so values set during save appear in the returned event.
        eventLogEntity = eventLogRepository.save(eventLogEntity);
        return eventTransformer.mapOne(eventLogEntity);
    }

    @Override
    public List<Event> query(String... dataFilters) {
        List<EventEntity> eventLogEntity = eventLogRepository.findAll();
        return eventTransformer.mapList(eventLogEntity);

    }

    @Override
    public Event findOne(String id, String... dataFilters) {
        EventEntity eventLogEntity  = eventLogRepository.findByExternalId(id);
        return eventTransformer.mapOne(eventLogEntity);
    }

    @Override
    public Event update(String id, Event model) {
        // The path ID replaces any ID in the model before it is mapped and saved.
        model.setId(id);
        EventEntity eventLogEntity = eventTransformer.mapOne(model,false);
        eventLogEntity = eventLogRepository.save(eventLogEntity);
        return eventTransformer.mapOne(eventLogEntity);
    }

    @Override
    public Event patch(String id, Event model) {
        return null;
    }

    @Override
    public void delete(String id, boolean hard) {
    }

    @Override
    public void updateStatus(String id,LifecycleStatus status) {
        // The event must exist, since its entity is used without a null check.
        EventEntity eventLogEntity = eventLogRepository.findByExternalId(id);
        eventLogEntity.setStatus(status);
        eventLogRepository.save(eventLogEntity);
    }
}
