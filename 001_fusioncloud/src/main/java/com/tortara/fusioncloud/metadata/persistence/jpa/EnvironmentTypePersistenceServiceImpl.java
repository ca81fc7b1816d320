/*
 * Spring service that stores environment types through JPA, mapping between EnvironmentType models
 * and entities with EnvironmentTypeTransformer, with each public method in a transaction. Records
 * are found by external ID. A hard delete refuses while hosts, non-retired roles or resources
 * still refer to the environment, and a soft delete marks it INACTIVE through updateStatus. query
 * also writes: it stores a missing production flag as false before returning, and
 * updateProductionEnvironment builds on it to clear the flag on every environment.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.HostEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.HostRepository;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.persistence.EnvironmentTypePersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EnvironmentTypeTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.ResourceRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.EnvironmentTypeUtilityService;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RoleRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class EnvironmentTypePersistenceServiceImpl implements EnvironmentTypePersistenceService {

    @Autowired private EnvironmentTypeRepository   repository;
    @Autowired private EnvironmentTypeTransformer  transformer;
    @Autowired private HostRepository   hostRepository;
    @Autowired private RoleRepository   roleRepository;
    @Autowired private ResourceRepository   resourceRepository;
    @Autowired private EnvironmentTypeUtilityService environmentTypeUtilityService;

    @Override
    public EnvironmentType create(EnvironmentType model) {
        EnvironmentTypeEntity entity = transformer.mapOne(model, false);
        // Only an entity with no ID is saved, and any other raises a duplicate error. The input
        // model is returned, not a mapping of the saved entity.
        if(entity.getId() == null) {
            entity = repository.save(entity);
            return model;
        } else {
            throw new DuplicateKeyException("A record already exists with the same id");
        }
    }

    @Override
    public void saveEntity(Object entity){
         entity= repository.save((EnvironmentTypeEntity)entity);
    }

    @Override
    public List<EnvironmentType> query(String... dataFilters) {
        List<EnvironmentTypeEntity> entities = repository.findAll();
        // Every entity is saved, even one whose flag was already set, so a null production flag is
        // stored as false and the returned models never hold null there.
        entities.forEach(entity->{
            if(entity.getProductionEnvironment() == null){
                entity.setProductionEnvironment(false);
            }
            entity = repository.save(entity);
        });
        return transformer.mapList(entities);
    }

    @Override
    public EnvironmentType findOne(String id, String... dataFilters) {
        EnvironmentTypeEntity entity = repository.findByExternalId(id);
        if(entity != null) {
            return transformer.mapOne(entity);
        }
        return null;
    }

    @Override
    public EnvironmentType update(String id, EnvironmentType model) {
        model.setId(id);
        EnvironmentTypeEntity entity = transformer.mapOne(model, false);
        entity  = repository.save(entity);
        return model;
    }

    @Override
    public EnvironmentType patch(String id, EnvironmentType model) {
        model.setId(id);
        EnvironmentTypeEntity entity = transformer.mapOne(model, true);
        entity = repository.save(entity);
        model = transformer.mapOne(entity);
        return  model;
    }

    @Override
    public void delete(String id, boolean hard) {
        // The three reference checks run before the lookup, so an unknown ID that still appears in
        // hosts, roles or resources fails with a RuntimeException rather than the not-found error.
        if (hard) {
            // Hosts and roles are matched by LIKE with the ID wrapped in wildcards, so any
            // substring match blocks the delete; retired roles are not counted.
            List<HostEntity> hosts= hostRepository.findByEnvironmentsLike("%"+id+"%");
            if(hosts!=null && hosts.size()>0){
                throw new RuntimeException("Environment("+id+") is getting referred from hosts");
            }
            List<RoleEntity> roles=roleRepository.findByStatusNotAndEnvironmentsLike(EntityState.RETIRED,"%"+id+"%");
            if(roles!=null && roles.size()>0){
                throw new RuntimeException("Environment("+id+") is getting referred from roles");
            }
            List<ResourceEntity> resources=resourceRepository.findByEnvironmentTypeExternalId(id);
            if(resources!=null && resources.size()>0){
                throw new RuntimeException("Environment("+id+") is getting referred from resources");

            }

            EnvironmentTypeEntity entity = repository.findByExternalId(id);
            if(entity == null){
                throw new PlatformRuntimeException("MYST1010", null, "Environment({0}) not found", new Object[] { id });
            }
            repository.delete(entity);
        } else {
            updateStatus(id, EntityState.INACTIVE);
        }
    }

    /**
     * Throws the MYST1010 not-found error for an unknown ID; otherwise only the status changes.
     */
    public void updateStatus(String id, EntityState newStatus) {
        EnvironmentTypeEntity entity = repository.findByExternalId(id);
        if(entity == null){
            throw new PlatformRuntimeException("MYST1010", null, "Environment({0}) not found", new Object[] { id });
        }
        entity.setStatus(newStatus);
        repository.save(entity);
    }

    @Override
    public List<EnvironmentType> saveOrUpdateAll(List<EnvironmentType> models) {
        List<EnvironmentTypeEntity> entities = transformer.mapEntities(models);
        repository.saveAll(entities);
        return models;
    }

    @Override
    public void updateProductionEnvironment(){

        // query stores null flags as false first, so once this finishes every environment type has
        // a false production flag. Each one that was true is remapped from its model and saved
        // singly.
        List<EnvironmentType> models = query();

        for(EnvironmentType model : models){
            if(null != model.getProductionEnvironment() &&
                    model.getProductionEnvironment()){
                model.setProductionEnvironment(false);
                EnvironmentTypeEntity entity = transformer.mapOne(model,false);
                entity = repository.save(entity);
            }
        }
    }

    @Override
    public String getFirstEnvironmentId() {
        // Returns null when the utility service finds no environment.
        EnvironmentTypeEntity entity = environmentTypeUtilityService.getFirstEnvironmentForDeployment();
        if(entity!=null){
            return entity.getExternalId();
        }
        return null;
    }

}
