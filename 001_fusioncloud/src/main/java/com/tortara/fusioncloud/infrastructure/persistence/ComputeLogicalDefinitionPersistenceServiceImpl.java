/*
 * Persists compute logical definitions, converting between the model and its JPA entity through
 * the transformer and reading or writing through the repository. Records are addressed by their
 * external string id. Create refuses an entity that already carries a database id, update and
 * patch overwrite the record with the given id, and delete either removes the row or marks it
 * RETIRED through updateStatus. The class is transactional as a whole, so each public call runs in
 * a transaction.
 */
package com.tortara.fusioncloud.infrastructure.persistence;

import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.ComputeLogicalDefinitionEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.mapping.ComputeLogicalDefinitionTransformer;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.ComputeLogicalDefinitionRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

/**
 * @FIXME For the patch methods - it will be a big problem if the passed in model is null !!
 *       Should I throw an exception in that case?
 * 
 */
@Service
@Transactional
@AutoMapJPAException
public class ComputeLogicalDefinitionPersistenceServiceImpl implements ComputeLogicalDefinitionPersistenceService {

    @Autowired
    private ComputeLogicalDefinitionRepository repository;

    @Autowired
    private ComputeLogicalDefinitionTransformer transformer;

    @Override
    public ComputeLogicalDefinition create(ComputeLogicalDefinition model) {
        // Create type of entity
        ComputeLogicalDefinitionEntity entity = transformer.mapOne(model, false);
        // A null database id means the mapped entity is not yet stored; a set id marks an existing
        // record, and the method throws DuplicateKeyException.
        if (entity.getId() == null) {
            entity = repository.save(entity);
            // Returns the input model rather than a copy read back from the saved entity.
            return model;
        } else {
            // Duplicate
            throw new DuplicateKeyException("A record already exists with the same id");
        }
    }

    public List<ComputeLogicalDefinition> query(String... dataFilters) {
        List<ComputeLogicalDefinitionEntity> entities = repository.findAll();
        return transformer.mapList(entities);
    }

    public List<ComputeLogicalDefinition> findByStatus(EntityState status) {
        List<ComputeLogicalDefinitionEntity> entities = repository.findByStatus(status);
        return transformer.mapList(entities);
    }

    @Override
    public ComputeLogicalDefinition findOne(String id, String... dataFilters) {
        ComputeLogicalDefinitionEntity entity = repository.findByExternalId(id);
        if (entity != null) {
            return transformer.mapOne(entity);

        }
        return null;
    }

    @Override
    public ComputeLogicalDefinition update(String id, ComputeLogicalDefinition model) {
        // The path id overrides any id in the body, so mapping targets that record.
        model.setId(id);
        ComputeLogicalDefinitionEntity entity = transformer.mapOne(model, false);
        entity = repository.save(entity);
        return model;
    }

    @Override
    public ComputeLogicalDefinition patch(String id, ComputeLogicalDefinition model) {
        model.setId(id);
        ComputeLogicalDefinitionEntity entity = transformer.mapOne(model, true);
        entity = repository.save(entity);
        // Reads back from the saved entity so the caller sees the merged result of the partial
        // update, not just the fields that were sent.
        model = transformer.mapOne(entity);
        return model;
    }

    public void delete(String id, boolean hard) {
        if (hard) {
            ComputeLogicalDefinitionEntity entity = repository.findByExternalId(id);
            if (entity != null) {
                repository.delete(entity);
            }
        } else {
            // Soft delete keeps the row and only changes its status.
            updateStatus(id, EntityState.RETIRED);
        }
    }

    public void updateStatus(String id, EntityState newStatus) {
        ComputeLogicalDefinitionEntity entity = repository.findByExternalId(id);
        // An unknown id is ignored rather than reported.
        if (entity == null) {
            return;
        }
        entity.setStatus(newStatus);
        repository.save(entity);
    }
}
