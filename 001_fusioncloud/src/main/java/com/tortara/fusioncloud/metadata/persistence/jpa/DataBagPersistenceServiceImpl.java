/*
 * Spring service that stores data bags and their entries through JPA repositories, converting
 * between models and entities with DataBagTransformer, with each public method in a transaction
 * set by the class annotation. Data bags are looked up by external ID. Entry and property reads go
 * through DataBagUtilityService, which selects the committed, uncommitted or revision-specific
 * entries, and the transformer turns them into maps or property sets. A platform instance links to
 * its application data bag, which findByPlatformInstance reads and associatePlatformInstance sets.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.DataBagPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.DataBagTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagEntryRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.DataBagUtilityService;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class DataBagPersistenceServiceImpl implements DataBagPersistenceService {

    @Autowired
    private DataBagRepository repository;

    @Autowired
    private DataBagEntryRepository dataBagEntryRepository;

    @Autowired
    private DataBagTransformer transformer;

    @Autowired
    private PlatformInstanceRepository instanceRepository;

    @Autowired
    private DataBagUtilityService dataBagUtilityService;

    @Override
    public DataBag create(DataBag model) {
        // Only an entity with no ID is saved; a non-null ID after mapping is rejected as a
        // duplicate. The saved entity is mapped back, so values set on save appear in the result.
        DataBagEntity dataBagEntity = transformer.mapOne(model, false);
        if (dataBagEntity.getId() == null) {
            dataBagEntity = repository.save(dataBagEntity);
            return transformer.mapOne(dataBagEntity);
        } else {
            throw new DuplicateKeyException("A record already exists with the same id");
        }
    }

    @Override
    public List<DataBag> query(String... dataFilters) {
        return transformer.mapList(repository.findAll());
    }

    @Override
    public DataBag findOne(String id, String... dataFilters) {
        // A null ID and an unknown external ID both yield null; the filters only reach the mapping
        // of a found entity.
        if (id != null) {
            DataBagEntity dataBagEntity = repository.findByExternalId(id);
            if (dataBagEntity != null) {
                return transformer.mapOne(dataBagEntity, dataFilters);
            }
        }
        return null;
    }

    @Override
    public DataBag update(String id, DataBag model) {
        if (id != null) {
            DataBagEntity dataBagEntity = repository.findByExternalId(id);
            if (dataBagEntity != null) {
                dataBagEntity.setLatestRevision(model.getLatestRevision());
                repository.save(dataBagEntity);
                return transformer.mapOne(dataBagEntity);
            }
        }
        return null;
    }

    @Override
    public DataBag patch(String id, DataBag model) {
        // The path ID overrides any ID in the model before the patch-mode mapping (second argument
        // true). The caller gets its own model back, not a reread of the saved entity.
        model.setId(id);
        DataBagEntity dataBag = transformer.mapOne(model, true);
        repository.save(dataBag);
        return model;
    }

    @Override
    public void delete(String id, boolean hard) {
        // Deletion is always physical here: the hard flag is not consulted, and an unknown ID is
        // ignored without error.
        DataBagEntity dataBagEntity = repository.findByExternalId(id);
        if (dataBagEntity != null) {
            repository.delete(dataBagEntity);
        }
    }

    /**
     * Returns null when the instance does not exist or has no application data bag.
     */
    public DataBag findByPlatformInstance(String platformInstanceId) {
        PlatformInstanceEntity platformInstanceEntity = instanceRepository.findByExternalId(platformInstanceId);
        if (platformInstanceEntity != null && platformInstanceEntity.getApplicationDataBag() != null) {
            return transformer.mapOne(platformInstanceEntity.getApplicationDataBag());
        }
        return null;
    }

    /**
     * The platform instance must exist, since its entity is used without a check. If dataBagId
     * finds no bag, the instance is saved with a null application data bag, which clears any
     * existing link.
     */
    public void associatePlatformInstance(String dataBagId, String platformInstanceId) {
        DataBagEntity dataBagEntity = repository.findByExternalId(dataBagId);
        PlatformInstanceEntity platformInstanceEntity = instanceRepository.findByExternalId(platformInstanceId);
        platformInstanceEntity.setApplicationDataBag(dataBagEntity);
        instanceRepository.save(platformInstanceEntity);
    }

    @Override
    public Map<String, DataBagEntry> fetchLatestCommittedPropertyEntries(String dataBagId) {
        Set<DataBagEntryEntity> dataBagEntryEntities = dataBagUtilityService.fetchLatestCommittedProperties(dataBagId);
        return transformer.mapDataBagEntries_toMap(dataBagEntryEntities);
    }

    @Override
    public Map<String, DataBagEntry> fetchLatestUncommittedPropertyEntries(String dataBagId) {
        Set<DataBagEntryEntity> dataBagEntryEntities = dataBagUtilityService.fetchLatestUnCommittedProperties(dataBagId);
        return transformer.mapDataBagEntries_toMap(dataBagEntryEntities);
    }

    @Override
    public Set<Property> fetchLatestUncommittedProperties(String dataBagId) {
        Set<DataBagEntryEntity> dataBagEntryEntities = dataBagUtilityService.fetchLatestUnCommittedProperties(dataBagId);
        return transformer.mapProperties(dataBagEntryEntities,"propertyDef");
    }

    @Override
    public Set<Property> fetchLatestCommittedProperties(String dataBagId) {
        Set<DataBagEntryEntity> dataBagEntryEntities = dataBagUtilityService.fetchLatestCommittedProperties(dataBagId);
        return transformer.mapProperties(dataBagEntryEntities,"propertyDef");
    }

    @Override
    public Set<Property> fetchRevisionProperties(String dataBagId, Integer dataBagRevisionNumber) {
        List<DataBagEntryEntity> dataBagEntryEntities = dataBagUtilityService
                .fetchDataBagEntries(dataBagId, dataBagRevisionNumber);
        return transformer.mapProperties(dataBagEntryEntities,"propertyDef");
    }

    @Override
    public DataBagEntry upsertDataBagEntry(DataBagEntry dataBagEntry) {
        DataBagEntryEntity dataBagEntryEntity = transformer.mapDataBagEntry(dataBagEntry,false);
        dataBagEntryEntity = dataBagEntryRepository.save(dataBagEntryEntity);
        return dataBagEntry;
    }

    @Override
    public Map<String, DataBagEntry> upsertDataBagEntries(String databagId, List<DataBagEntry> dataBagEntries) {

        // Entries are mapped against the given bag ID with the third argument true and saved
        // together. Unlike upsertDataBagEntry, the returned map is built from the saved entities.
        List<DataBagEntryEntity> dataBagEntryEntities = transformer.mapDataBagEntries(databagId,
                dataBagEntries,
                true);
        dataBagEntryEntities = dataBagEntryRepository.saveAll(dataBagEntryEntities);
        return transformer.mapDataBagEntries_toMap(dataBagEntryEntities);
    }

    @Override
    public Integer fetchLatestRevisionNumber(String dataBagExternalId) {
        DataBagEntity dataBagEntity = repository.findByExternalId(dataBagExternalId);
        if(null!=dataBagEntity){
            return dataBagEntity.getLatestRevision();
        }
        return null;
    }

    @Override
    public void updateProperties(String id, DataBag dataBag) {
        DataBagEntity dataBagEntity = repository.findByExternalId(id);
        transformer.mapPropertiesAndRemoveOlderProperties(dataBag.getProperties(), dataBagEntity, true);
        repository.save(dataBagEntity);
    }

    @Override
    public Map<String, String> fetchMetadata(String dataBagId, Integer artifactBuildSequence) {
        List<DataBagEntryEntity> dataBagEntries = dataBagUtilityService
                .fetchDataBagEntries(dataBagId,artifactBuildSequence);
        Map<String, String> metaData = new HashMap<>();
        for (DataBagEntryEntity dataBagEntryEntity : dataBagEntries){
            metaData.put(dataBagEntryEntity.getPropertyName(),dataBagEntryEntity.getValue());
        }
        return metaData;
    }
}
