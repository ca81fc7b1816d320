/*
 * Converts stream types between domain objects and JPA entities, one at a time or over a list.
 * Toward the entity, a source without an id first gets a generated one; the entity stored under
 * that external id is loaded, or a new one is started, and Dozer copies the fields onto it. Toward
 * the domain, each call fills a new StreamType with Dozer. The list methods call the single-item
 * methods in source order.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.release.pipeline.StreamType;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamTypeEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamTypeRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamTypeTransformer {

    @Autowired
    private StreamTypeRepository streamTypeRepository;

    @Autowired
    private Mapper dozerMapper;

    // map POJO to Entity
    public StreamTypeEntity mapOne(StreamType sourceStreamType) {
        if (sourceStreamType.getId() == null) {
            // Assigns the id on the caller's object, so the caller sees the generated id
            // afterwards.
            sourceStreamType.setId(UuidUtility.generate());
        }
        String id = sourceStreamType.getId();

        // Reusing the stored entity keeps its database identity; a null result means no match, so
        // a new entity is created.
        StreamTypeEntity targetStreamTypeEntity = streamTypeRepository.findByExternalId(id);
        if (targetStreamTypeEntity == null) {
            targetStreamTypeEntity = new StreamTypeEntity();
        }

        dozerMapper.map(sourceStreamType, targetStreamTypeEntity);

        return targetStreamTypeEntity;
    }

    public List<StreamTypeEntity> mapEntities(List<StreamType> sourceStreamTypeList) {
        List<StreamTypeEntity> targetStreamTypeEntityList = new ArrayList<StreamTypeEntity>();

        // An empty list gives an empty list; a null list throws NullPointerException.
        for (StreamType streamType : sourceStreamTypeList) {
            StreamTypeEntity streamTypeEntity = mapOne(streamType);
            targetStreamTypeEntityList.add(streamTypeEntity);
        }

        return targetStreamTypeEntityList;
    }

    // map Entity to POJO
    public StreamType mapOne(StreamTypeEntity sourceStreamTypeEntity) {
        StreamType targetStreamType = new StreamType();

        dozerMapper.map(sourceStreamTypeEntity, targetStreamType);

        return targetStreamType;
    }

    public List<StreamType> mapList(List<StreamTypeEntity> sourceStreamTypeEntityList) {
        List<StreamType> targetStreamTypeList = new ArrayList<StreamType>();

        for (StreamTypeEntity streamTypeEntity : sourceStreamTypeEntityList) {
            StreamType streamType = mapOne(streamTypeEntity);
            targetStreamTypeList.add(streamType);
        }

        return targetStreamTypeList;
    }


}
