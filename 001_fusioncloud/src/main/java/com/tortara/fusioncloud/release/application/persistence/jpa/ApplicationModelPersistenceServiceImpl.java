/*
 * Creates, reads, updates and deletes application models by mapping between the domain model and
 * its JPA entity through a transformer and a repository. Records are looked up by external id.
 * Write methods map the model to an entity, save it, and map the saved entity back, so callers get
 * what the repository returned. Update and patch differ here only in the boolean passed to the
 * transformer when mapping the incoming model.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.application.persistence.ApplicationModelPersistenceService;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.ApplicationModelTransformer;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationModelRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ApplicationModelPersistenceServiceImpl implements ApplicationModelPersistenceService {

        @Autowired
        private ApplicationModelTransformer transformer;

        @Autowired
        private ApplicationModelRepository repository;

        /**
         * Saves only when the mapped entity has no id and throws DuplicateKeyException otherwise.
         * It returns a model mapped from the saved entity rather than the argument, so values set
         * during the save are included.
         */
        @Override
        public ApplicationModel create(ApplicationModel model) {

                final ApplicationModelEntity entity = this.transformer.mapOne(model, false);

                if (entity.getId() == null) {
                        ApplicationModelEntity persistedApplicationModelEntity = this.repository.save(entity);

                        model = this.transformer.mapOne(persistedApplicationModelEntity, true, true);
                } else {
                        throw new DuplicateKeyException("A record already exists with the same id");
                }
                return model;
        }

        @Override
        public List<ApplicationModel> query(String... dataFilters) {
                final List<ApplicationModelEntity> fetchedApplicationModelentities = this.repository.findAll();

                final List<ApplicationModel> models = new ArrayList<>();

                if (CollectionUtils.isNotEmpty(fetchedApplicationModelentities)) {
                        return this.transformer.mapList(fetchedApplicationModelentities);
                }
                return models;
        }

        @Override
        public ApplicationModel findOne(String id, String... dataFilters) {
                if (id != null) {
                        final ApplicationModelEntity applicationModelEntity = this.repository.findByExternalId(id);
                        if (applicationModelEntity != null) {
                                return this.transformer.mapOne(applicationModelEntity, true, true);
                        }
                }
                return null;
        }

        @Override
        public ApplicationModel update(String id, ApplicationModel model) {
                // The id argument overwrites the caller's model id in place before mapping, so the
                // passed object is changed by this call.
                model.setId(id);

                final ApplicationModelEntity applicationModelEntity = this.transformer.mapOne(model, false);
                final ApplicationModelEntity persistedApplicationModelEntity = this.repository.save(applicationModelEntity);
                return this.transformer.mapOne(persistedApplicationModelEntity, true, true);
        }

        @Override
        public ApplicationModel patch(String id, ApplicationModel model) {
                // Same save-and-map-back path as update, except the incoming model is mapped with
                // the flag set to true.
                model.setId(id);
                final ApplicationModelEntity applicationModelEntity = this.transformer.mapOne(model, true);

                final ApplicationModelEntity persistedApplicationModelEntity = this.repository.save(applicationModelEntity);

                return this.transformer.mapOne(persistedApplicationModelEntity, true, true);
        }

        @Override
        public void delete(String id, boolean hard) {

                // A missing record raises PlatformRuntimeException with code MYST1010, and the id
                // is substituted into the {0} placeholder of the message.
                final ApplicationModelEntity applicationModelEntity = this.repository.findByExternalId(id);
                if (applicationModelEntity == null) {
                        throw new PlatformRuntimeException("MYST1010", null, "Application model with ID - {0} not found", new Object[] { id });
                }
                // A hard delete removes the row. A soft delete only sets the status to INACTIVE
                // and saves it, so the row stays and query still returns it.
                if (hard) {
                        this.repository.delete(applicationModelEntity);
                } else {
                        applicationModelEntity.setStatus(EntityState.INACTIVE);
                        this.repository.save(applicationModelEntity);
                }
        }


}
