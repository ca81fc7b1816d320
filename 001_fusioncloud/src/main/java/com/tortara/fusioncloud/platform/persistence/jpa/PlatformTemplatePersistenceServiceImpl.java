/*
 * Runs create, read, update and delete for platform templates, with the transformer mapping
 * between domain objects and entities and the repository persisting them inside class-level
 * transactions. Creation rejects entities that already carry an id. Update and patch force the
 * given id and differ only in the transformer's patch flag. Delete either removes the row or marks
 * it INACTIVE. Results are mapped back from the saved entity with a true flag.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;
import com.tortara.fusioncloud.platform.persistence.PlatformTemplatePersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformTemplateEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformTemplateTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformTemplateRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class PlatformTemplatePersistenceServiceImpl implements PlatformTemplatePersistenceService {

    @Autowired
    private PlatformTemplateRepository repository;

    @Autowired
    private PlatformTemplateTransformer transformer;

    @Override
    public PlatformTemplate create(PlatformTemplate model) {
        PlatformTemplateEntity platformTemplateEntity = transformer.mapOne(model, false);
        // A mapped entity with an id is treated as existing and rejected, so only entities without
        // an id are inserted.
        if (platformTemplateEntity.getId() == null) {
            PlatformTemplateEntity persistedPlatformTemplateEntity = repository.save(platformTemplateEntity);
            return transformer.mapOne(persistedPlatformTemplateEntity, true);
        } else {
            throw new DuplicateKeyException("A record already exists with the same id");
        }
    }

    /**
     * Loads every template row with no paging and maps all of them.
     */
    public List<PlatformTemplate> query(String... dataFilters) {
        List<PlatformTemplateEntity> fetchedPlatformTemplateEntities = repository.findAll();
        return transformer.mapList(fetchedPlatformTemplateEntities);
    }

    @Override
    public PlatformTemplate findOne(String id, String... dataFilters) {
        // A null id and an unknown id both return null rather than throwing.
        if (id != null) {
            PlatformTemplateEntity platformTemplateEntity = repository.findByExternalId(id);
            if (platformTemplateEntity != null) {
                return transformer.mapOne(platformTemplateEntity, true);
            }
        }
        return null;
    }

    @Override
    public PlatformTemplate update(String id, PlatformTemplate model) {
        // The argument id replaces any id in the model, so the save targets the record named by
        // the caller.
        model.setId(id);
        PlatformTemplateEntity platformTemplateEntity = transformer.mapOne(model, false);
        PlatformTemplateEntity persistedPlatformTemplateEntity = repository.save(platformTemplateEntity);
        return transformer.mapOne(persistedPlatformTemplateEntity, true);
    }

    @Override
    public PlatformTemplate patch(String id, PlatformTemplate model) {
        model.setId(id);
        // True asks the transformer for patch mapping, and this is the only step that differs from
        // update.
        PlatformTemplateEntity platformTemplateEntity = transformer.mapOne(model, true);
        PlatformTemplateEntity persistedPlatformTemplateEntity = repository.save(platformTemplateEntity);
        return transformer.mapOne(persistedPlatformTemplateEntity, true);
    }

    public void delete(String id, boolean hard) {
        PlatformTemplateEntity platformTemplateEntity = repository.findByExternalId(id);
        if (platformTemplateEntity == null) {
            throw new PlatformRuntimeException("MYST1010", null, "Template with ID - {0} not found", new Object[] { id });
        }
        // A hard delete removes the row, while a soft delete keeps it with status INACTIVE.
        if (hard) {
            repository.delete(platformTemplateEntity);
        } else {
            platformTemplateEntity.setStatus(EntityState.INACTIVE);
            repository.save(platformTemplateEntity);
        }
    }
}
