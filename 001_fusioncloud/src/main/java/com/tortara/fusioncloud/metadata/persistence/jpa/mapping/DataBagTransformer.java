/*
 * Converts data bags and their property entries between the API model (DataBag, DataBagEntry,
 * Property) and JPA entities, using Dozer with a map id chosen from the mapped type and a patch
 * flag. Model-to-entity methods look up an existing entity by external id or by latest committed
 * property and map onto it, so a repeated save updates that entity instead of always making a new
 * one; new entries are linked back to their bag. Entity-to-model methods build fresh objects and
 * add nested properties or the parent bag only when the caller's filters ask for them. Properties
 * flagged as encrypted are encrypted on the way in, and values starting with "ENC(" get a hash on
 * the way out.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.DataBagUtilityService;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.PropertyRegistryTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataBagTransformer {

	private static String DATA_BAG = "dataBag";
	private static String DATA_BAG_ENTRY = "dataBagEntry";
	private static String PROPERTY = "property";

	/**
	 * One shared instance serves both to encrypt incoming values and to hash stored encrypted
	 * ones.
	 */
	private static Encrypt ENCRYPTOR = new Encrypt();

	@Autowired
	private DataBagRepository dataBagRepository;

	@Autowired
	private DataBagUtilityService dataBagUtilityService;

	@Autowired
	private PropertyRegistryRepository propertyRegistryRepository;

	@Autowired
	private PropertyRegistryEntryRepository propertyRegistryEntryRepository;

	@Autowired
	private PropertyRegistryTransformer propertyRegistryTransformer;

	@Autowired
	private Mapper dozerMapper;

	public static final Logger LOG = LogManager.getLogger(DataBagTransformer.class);

	/**
	 * Maps a model bag onto the entity with the same external id, or onto a new entity when none
	 * exists. A missing id is generated first and written back into the source, so the caller sees
	 * the id that was used. Properties are merged only when the source carries a set; a null set
	 * leaves the entity's entries untouched.
	 */
	public DataBagEntity mapOne(DataBag sourceDataBag, boolean patch) {
		if (sourceDataBag.getId() == null) {
			sourceDataBag.setId(UuidUtility.generate());
		}
		String id = sourceDataBag.getId();
		DataBagEntity targetDataBagEntity = dataBagRepository.findByExternalId(id);
		if (targetDataBagEntity == null) {
			targetDataBagEntity = new DataBagEntity();
		}
		String mapId = MappingUtility.getDozerMapId(DATA_BAG, patch);
		dozerMapper.map(sourceDataBag, targetDataBagEntity, mapId);

		if (sourceDataBag.getProperties() != null) {
			targetDataBagEntity.setProperties(mapProperties(sourceDataBag.getProperties(), targetDataBagEntity, patch));
		}

		return targetDataBagEntity;
	}

	/**
	 * Merges source properties into the bag's own entry list in place and returns that same list.
	 * Only uncommitted entries (no fromRevision) are candidates for reuse, matched by trimmed
	 * name; committed entries are not changed here, so a changed property gets a new entry beside
	 * its committed one.
	 */
	private List<DataBagEntryEntity> mapProperties(Set<Property> sourceProperties,
			DataBagEntity targetDataBagEntity, boolean patch) {

		List<DataBagEntryEntity> targetDataBagEntryEntities = targetDataBagEntity.getProperties();
		// Keys are trimmed names; if two uncommitted entries share a name, the first one wins.
		Map<String, DataBagEntryEntity> targetDataBagEntryEntitiesUncommitted = targetDataBagEntryEntities.stream()
				.filter(e -> e.getFromRevision() == null).collect(Collectors.toMap(e -> e.getPropertyName().trim(),
						Function.<DataBagEntryEntity>identity(), (e1, e2) -> e1 // or merge function in case of duplicates
		));

		for (Property sourceProperty : sourceProperties) {
			DataBagEntryEntity targetDataBagEntryEntity = null;

			// Trimmed the same way as the keys above, so "host " in the source matches an
			// uncommitted entry named "host".
			String sourcePropertyName = sourceProperty.getName() == null ? null : sourceProperty.getName().trim();
			if (targetDataBagEntryEntitiesUncommitted.get(sourcePropertyName) != null) {
				targetDataBagEntryEntity = targetDataBagEntryEntitiesUncommitted.get(sourcePropertyName);
			} else {
				targetDataBagEntryEntity = new DataBagEntryEntity();
			}
            String mapId = MappingUtility.getDozerMapId(PROPERTY, patch);
            
            dozerMapper.map(sourceProperty, targetDataBagEntryEntity, mapId);

            // isEncrypted is a Boolean, so null counts as not encrypted; encryption runs after
            // mapping so it acts on the value Dozer just copied into the entry.
            if (null != sourceProperty.getIsEncrypted() && sourceProperty.getIsEncrypted()) {
                targetDataBagEntryEntity.setValue(ENCRYPTOR.encrypt(targetDataBagEntryEntity.getValue()));
			}

		    // Only an entry without an id is linked to the bag and appended; a matched entry that
		    // has an id was taken from this list and stays where it is.
		    if(null == targetDataBagEntryEntity.getId()) {
		    	targetDataBagEntryEntity.setDataBag(targetDataBagEntity);
			    targetDataBagEntryEntities.add(targetDataBagEntryEntity);
		    }
		}

		return targetDataBagEntryEntities;
	}
	
	/**
	 * Unlike mapProperties, nothing is reused: every source property becomes a new entry linked to
	 * the bag. CollectionUtility.clearAndFill receives the bag's current list and these new
	 * entries, and its result is set back as the bag's properties, so no existing entry is matched
	 * or updated.
	 */
	public void mapPropertiesAndRemoveOlderProperties(Set<Property> sourceProperties, DataBagEntity targetDataBagEntity,
			boolean patch) {

		
	    List<DataBagEntryEntity> targetDataBagEntryEntities = new ArrayList<>();

		for (Property sourceProperty : sourceProperties) {
			DataBagEntryEntity targetDataBagEntryEntity = new DataBagEntryEntity(); 


            String mapId = MappingUtility.getDozerMapId(PROPERTY, patch);
            
            dozerMapper.map(sourceProperty, targetDataBagEntryEntity, mapId);

            if (null != sourceProperty.getIsEncrypted() && sourceProperty.getIsEncrypted()) {
                targetDataBagEntryEntity.setValue(ENCRYPTOR.encrypt(targetDataBagEntryEntity.getValue()));
			}
		    targetDataBagEntryEntity.setDataBag(targetDataBagEntity);

		    targetDataBagEntryEntities.add(targetDataBagEntryEntity);

		}

		
		targetDataBagEntity.setProperties(CollectionUtility.clearAndFill(targetDataBagEntity.getProperties(), targetDataBagEntryEntities));
		
		}

	/**
	 * Maps an entity to a new model bag; entries are converted only when filters include
	 * "properties". With that filter a null entry list gives a null property set and an empty list
	 * gives an empty set; the TreeSet orders properties by their natural order.
	 */
	public DataBag mapOne(DataBagEntity sourceDataBagEntity, String... filters) {
		DataBag targetDataBag = new DataBag();
		String mapId = MappingUtility.getDozerMapId(DATA_BAG, false);
		dozerMapper.map(sourceDataBagEntity, targetDataBag, mapId);

		if (FilterHelper.hasFilter(filters, "properties")) {
			Set<Property> properties = null;
			if (sourceDataBagEntity.getProperties() != null) {
				properties = new TreeSet<>();
				for (DataBagEntryEntity entryEntity : sourceDataBagEntity.getProperties()) {
					properties.add(mapProperty(entryEntity));
				}
			}
			targetDataBag.setProperties(properties);
		}

		return targetDataBag;
	}

	public List<DataBag> mapList(Collection<DataBagEntity> sourceDataBagEntities) {
		List<DataBag> targetDataBags = new ArrayList<>();
		for (DataBagEntity sourceDataBagEntity : sourceDataBagEntities) {
			// Called without filters, so the listed bags carry no properties.
			targetDataBags.add(mapOne(sourceDataBagEntity));
		}

		return targetDataBags;
	}

	public Map<String, DataBagEntry> mapDataBagEntries_toMap(Collection<DataBagEntryEntity> sourceDataBagEntryEntities,
			String... filters) {
		// Keyed by property name; when two entries share a name, the later one replaces the
		// earlier.
		Map<String, DataBagEntry> targetDataBagEntries = new HashMap<>();
		for (DataBagEntryEntity sourceDataBagEntryEntity : sourceDataBagEntryEntities) {
			DataBagEntry targetDataBagEntry = mapDataBagEntry(sourceDataBagEntryEntity, filters);

			targetDataBagEntries.put(targetDataBagEntry.getPropertyName(), targetDataBagEntry);
		}

		return targetDataBagEntries;
	}

	public List<DataBagEntry> mapDataBagEntries_toList(Collection<DataBagEntryEntity> sourceDataBagEntryEntities,
			String... filters) {
		List<DataBagEntry> targetDataBagEntries = new ArrayList<>();
		for (DataBagEntryEntity sourceDataBagEntryEntity : sourceDataBagEntryEntities) {
			DataBagEntry targetDataBagEntry = mapDataBagEntry(sourceDataBagEntryEntity, filters);

			targetDataBagEntries.add(targetDataBagEntry);
		}

		return targetDataBagEntries;
	}

	/**
	 * Builds a model entry; its property is attached only when the entity has a name. With the
	 * "dataBag" filter the parent bag is mapped without filters, so it comes back without its own
	 * properties.
	 */
	private DataBagEntry mapDataBagEntry(DataBagEntryEntity sourceDataBagEntryEntity, String... filters) {
		DataBagEntry targetDataBagEntry = new DataBagEntry();
		String mapId = MappingUtility.getDozerMapId(DATA_BAG_ENTRY, false);
		dozerMapper.map(sourceDataBagEntryEntity, targetDataBagEntry, mapId);

		if (sourceDataBagEntryEntity.getPropertyName() != null) {
			Property property = mapProperty(sourceDataBagEntryEntity);
			targetDataBagEntry.setProperty(property);
		}

		if (FilterHelper.hasFilter(filters, "dataBag")) {
			if (sourceDataBagEntryEntity.getDataBag() != null) {
				DataBag dataBag = mapOne(sourceDataBagEntryEntity.getDataBag());
				targetDataBagEntry.setDataBag(dataBag);
			}
		}

		return targetDataBagEntry;
	}

	private Property mapProperty(DataBagEntryEntity sourceDataBagEntryEntity) {
		Property targetProperty = new Property();
		String mapId = MappingUtility.getDozerMapId(PROPERTY, false);
		dozerMapper.map(sourceDataBagEntryEntity, targetProperty, mapId);
		
		// Values beginning with "ENC(" get a hash set alongside them; a hashing failure is logged
		// at info level and the property is returned without a hash rather than failing the whole
		// mapping.
		if (targetProperty.getValue() != null && targetProperty.getValue().startsWith("ENC(")) {
			try {
				String hashHex = ENCRYPTOR.getHash(targetProperty.getValue());
				targetProperty.setHashValue(hashHex);
			} catch (Exception e) {
				LOG.info("Error hashing property {}: {}", targetProperty.getName(), e.getMessage());
			}

		}

		return targetProperty;
	}

	/**
	 * When the entry names a bag, the latest committed entry for that bag id, property name and
	 * value is the starting point, so getProperty() must not be null in that case. Otherwise a new
	 * entity is made and, if a bag is named, linked to the bag found by its external id. Dozer
	 * then maps the source over whichever entity was chosen.
	 */
	public DataBagEntryEntity mapDataBagEntry(DataBagEntry sourceDataBagEntry, boolean patch) {
		DataBagEntryEntity targetDataBagEntryEntity = sourceDataBagEntry.getDataBag() == null ? null : dataBagUtilityService.fetchLatestCommittedProperty(
				sourceDataBagEntry.getDataBag().getId(), sourceDataBagEntry.getProperty().getName(), sourceDataBagEntry.getProperty().getValue());
		if (targetDataBagEntryEntity == null) {
			targetDataBagEntryEntity = new DataBagEntryEntity();
			if (sourceDataBagEntry.getDataBag() != null) {
				DataBagEntity dataBagEntity = dataBagRepository.findByExternalId(sourceDataBagEntry.getDataBag().getId());
				targetDataBagEntryEntity.setDataBag(dataBagEntity);
			}				
		}
			

		String mapId = MappingUtility.getDozerMapId(DATA_BAG_ENTRY, patch);
		dozerMapper.map(sourceDataBagEntry, targetDataBagEntryEntity, mapId);

		return targetDataBagEntryEntity;
	}

	/**
	 * Batch form: one call fetches the latest committed entries for all given names, and each
	 * source entry is mapped onto the one with its exact, untrimmed name, or onto a new entity
	 * linked to the bag. New entities are appended to the fetched list, which is returned holding
	 * both reused and new entries.
	 */
	public List<DataBagEntryEntity> mapDataBagEntries(String dataBagId, List<DataBagEntry> dataBagEntries,
			boolean patch) {
		List<String> propertyNames = dataBagEntries.stream().map(entry -> entry.getPropertyName())
				.collect(Collectors.toList());
		List<DataBagEntryEntity> existingDataBagEntries = dataBagUtilityService.fetchLatestCommittedProperties(dataBagId, propertyNames);
		// Duplicate names keep the first fetched entry.
		Map<String, DataBagEntryEntity> existingDataBagEntriesMap = existingDataBagEntries.stream()
				.collect(Collectors.toMap(DataBagEntryEntity::getPropertyName, Function.identity(), (d1, d2) -> d1,
						TreeMap::new));

		String mapId = MappingUtility.getDozerMapId(DATA_BAG_ENTRY, patch);
		DataBagEntity dataBagEntity = dataBagRepository.findByExternalId(dataBagId);

		for (DataBagEntry sourceDataBagEntry : dataBagEntries) {
			DataBagEntryEntity targetDataBagEntryEntity = existingDataBagEntriesMap.get(sourceDataBagEntry.getPropertyName());
			if (targetDataBagEntryEntity == null) {
				targetDataBagEntryEntity = new DataBagEntryEntity();
				targetDataBagEntryEntity.setDataBag(dataBagEntity);
				existingDataBagEntries.add(targetDataBagEntryEntity);
			}

			dozerMapper.map(sourceDataBagEntry, targetDataBagEntryEntity, mapId);
		}

		return existingDataBagEntries;
	}

	/**
	 * Returns an empty set unless filters include "propertyDef" and a registry exists. Then only
	 * entries whose name has a definition in that registry are returned; entries without one are
	 * dropped.
	 */
	public Set<Property> mapProperties(Collection<DataBagEntryEntity> sourceDataBagEntryEntities, String... filters) {
		Set<Property> targetProperties = new TreeSet<>();
		
		// Uses the first property registry
		PropertyRegistryEntity propertyRegistryEntity = null;
		
		Set<String> propertyNames = new TreeSet<>();
		if(FilterHelper.hasFilter(filters, "propertyDef")) {
			propertyRegistryEntity = propertyRegistryRepository.findFirstByOrderById();
		}
					   
		if(null != propertyRegistryEntity) {
			for(DataBagEntryEntity targetDataBagProperty : sourceDataBagEntryEntities) {
				if(null != targetDataBagProperty.getPropertyName()) {
					propertyNames.add(targetDataBagProperty.getPropertyName());
				}
			}
			
			Map<String, PropertyRegistryEntryEntity> mapOfPropertyRegistryEntries = new HashMap<String, PropertyRegistryEntryEntity>();
			//We are getting our property name list to be max 999
			while(propertyNames.size() != 0) {
				// Names are taken in chunks of at most 999 from the sorted set and removed after
				// each query until none remain; for example 2100 names give queries of 999, 999
				// and 102.
				Set<String> subset = propertyNames.stream().limit(999).collect(Collectors.toSet());
				Set<PropertyRegistryEntryEntity> sourcePropertyRegistryEntryEntities = propertyRegistryEntryRepository.findByPropertyRegistryExternalIdAndNameIn(propertyRegistryEntity.getExternalId(), subset);
				 for(PropertyRegistryEntryEntity sourcePropertyRegistryEntryEntity : sourcePropertyRegistryEntryEntities) {
					mapOfPropertyRegistryEntries.put(sourcePropertyRegistryEntryEntity.getName(), sourcePropertyRegistryEntryEntity);  
				 }
				 propertyNames.removeAll(subset);
			}

			for(DataBagEntryEntity targetDataBagProperty : sourceDataBagEntryEntities) {
				PropertyRegistryEntryEntity propertyRegistryEntryEntity = mapOfPropertyRegistryEntries.get(targetDataBagProperty.getPropertyName());
				if(null != propertyRegistryEntryEntity) {
					Property targetProperty = new Property();
					String mapId = MappingUtility.getDozerMapId(PROPERTY, false);
					dozerMapper.map(targetDataBagProperty, targetProperty, mapId);

                    Property targetPropertyDefinition = propertyRegistryTransformer.mapProperty(propertyRegistryEntryEntity);

                    // When the names match, the registry definition is returned carrying the
                    // entry's value and resolved value; otherwise the plainly mapped property is
                    // used.
                    if(targetDataBagProperty.getPropertyName().equals(targetPropertyDefinition.getName())) {
                        targetPropertyDefinition.setValue(targetProperty.getValue());
                        targetPropertyDefinition.setResolvedValue(targetProperty.getResolvedValue());
                        targetProperty = targetPropertyDefinition;
                    }
					targetProperties.add(targetProperty);
				}
			}					
		}

		return targetProperties;
	}
}
