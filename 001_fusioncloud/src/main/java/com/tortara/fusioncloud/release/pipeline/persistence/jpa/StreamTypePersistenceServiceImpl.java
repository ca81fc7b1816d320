/*
 * Stores and reads StreamType models through a StreamTypeEntity repository, with a transformer
 * converting in both directions. Writes map the model to an entity, save it and map the saved
 * entity back, so callers get what was stored. Reads look entities up by external id or load them
 * all. The class-level transactional annotation wraps each public method in a transaction, so a
 * call's save or delete commits or rolls back as a unit.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.exception.persistence.PersistenceException;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.persistence.StreamTypePersistenceService;
import com.tortara.fusioncloud.release.pipeline.StreamType;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamTypeEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.StreamTypeTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamTypeRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class StreamTypePersistenceServiceImpl implements StreamTypePersistenceService {

    @Autowired
    private StreamTypeRepository streamTypeRepository;

    @Autowired
    private StreamTypeTransformer streamTypeTransformer;

    @Override
    public StreamType create(StreamType model) {
        // Rejects a null or empty name with IllegalArgumentException before any mapping or saving
        // happens.
        Preconditions.checkArgument(StringUtils.isNotEmpty(model.getName()));
        StreamTypeEntity streamTypeEntity = streamTypeTransformer.mapOne(model);
        streamTypeEntity = streamTypeRepository.save(streamTypeEntity);
        // Maps the entity returned by save rather than the one passed in, so fields set while
        // saving show up in the returned model.
        model = streamTypeTransformer.mapOne(streamTypeEntity);
        return model;
    }

    public List<StreamType> query(String... dataFilters) {
        // Loads all stored stream types and converts them in a single mapList call.
        List<StreamTypeEntity> streamTypeEntities = streamTypeRepository.findAll();
        return streamTypeTransformer.mapList(streamTypeEntities);
    }

    @Override
    public StreamType findOne(String id, String... dataFilters) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(id));
        // The id argument is matched against the external id, the same value update writes into
        // the model.
        StreamTypeEntity streamTypeEntity = streamTypeRepository.findByExternalId(id);
        return streamTypeTransformer.mapOne(streamTypeEntity);
    }

    @Override
    public StreamType update(String id, StreamType model) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(id));
        Preconditions.checkArgument(null != model);

        // Overwrites the model's id with the argument, so the path id wins over any id in the
        // body; the caller's model object is changed too.
        model.setId(id);
        StreamTypeEntity streamTypeEntity = streamTypeTransformer.mapOne(model);
        streamTypeEntity = streamTypeRepository.save(streamTypeEntity);
        model = streamTypeTransformer.mapOne(streamTypeEntity);
        return model;
    }

    @Override
    public StreamType patch(String id, StreamType model) {
        throw new UnsupportedOperationException("We wont support patching as of now");
    }

    public void delete(String id, boolean hard) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(id));

        if(hard) {
            try {
                // With hard set, the entity is fetched by external id and then deleted; a failure
                // in either step is rethrown as a PersistenceException that carries the cause.
                StreamTypeEntity streamTypeEntity = streamTypeRepository.findByExternalId(id);
                streamTypeRepository.delete(streamTypeEntity);
            } catch (Exception e) {
                throw new PersistenceException("MYST1004", e, "Failed to delete stream type");
            }
        }
    }
}
