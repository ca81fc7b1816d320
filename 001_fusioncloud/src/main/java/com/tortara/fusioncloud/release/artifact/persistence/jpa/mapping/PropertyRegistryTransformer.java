/*
 * Converts property registries between the model and JPA entities in both directions, using Dozer
 * maps chosen by key and a patch flag. Writing goes from mapOne(PropertyRegistry, patch), which
 * loads the registry entity by external id, into the private mapProperties. For each property it
 * loads or creates an entry, maps onto it, encrypts the default value when needed, and attaches
 * only new entries to the registry. Reading goes through mapProperty once per entry, collecting
 * into a list, a sorted set or a registry's property list.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PropertyRegistryTransformer {
  private static String PROPERTY_REGISTRY = "propertyRegistry";
  private static String PROPERTY_REGISTRY_ENTRY = "propertyRegistryEntry";
  /**
   * One Encrypt instance shared by every call on this component.
   */
  private static Encrypt ENCRYPTOR = new Encrypt();


  @Autowired
  private PropertyRegistryRepository propertyRegistryRepository;
  @Autowired
  private PropertyRegistryEntryRepository propertyRegistryEntryRepository;
  @Autowired
  private Mapper dozerMapper;


  /**
   * Returns the registry entity found by the model's id, updated in place but not saved here; the
   * registry must already exist, because mapProperties reads its external id right away.
   */
  public PropertyRegistryEntity mapOne(final PropertyRegistry sourcePropertyRegistry,
                                 boolean patch) {
    PropertyRegistryEntity targetPropertyRegistryEntity =
      propertyRegistryRepository.findByExternalId(sourcePropertyRegistry.getId());
    mapProperties(sourcePropertyRegistry, targetPropertyRegistryEntity, patch);
    return targetPropertyRegistryEntity;
  }

  public List<PropertyRegistry> mapRegistries(final List<PropertyRegistryEntity> sourcePropertyRegistries) {
    List<PropertyRegistry> targetRegistries = new ArrayList<>();
    for (PropertyRegistryEntity sourcePropertyRegistry : sourcePropertyRegistries) {
      // Passing an entity selects the entity overload of mapOne, and true sets withProperties, so
      // each registry comes back with its entries.
      targetRegistries.add(mapOne(sourcePropertyRegistry, true));
    }
    return targetRegistries;
  }

  private void mapProperties(final PropertyRegistry sourcePropertyRegistry,
                             final PropertyRegistryEntity targetPropertyRegistryEntity,
                             final boolean patch) {
    for (Property property : sourcePropertyRegistry.getProperties()) {
      // Lookup is by registry external id and property name, so a name already in the registry
      // updates that entry instead of adding a duplicate.
      PropertyRegistryEntryEntity targetRegistryEntryEntity =
        propertyRegistryEntryRepository.findByPropertyRegistryExternalIdAndName(targetPropertyRegistryEntity.getExternalId(),
        property.getName());
      if (targetRegistryEntryEntity == null) {
        targetRegistryEntryEntity = new PropertyRegistryEntryEntity();
        // A new entry gets a fresh external id, and its database id stays null until it is
        // persisted; the id check below relies on that.
        targetRegistryEntryEntity.setExternalId(UuidUtility.generate());
      }
      String mapId = MappingUtility.getDozerMapId(PROPERTY_REGISTRY_ENTRY, patch);
      dozerMapper.map(property, targetRegistryEntryEntity, mapId);
      // getIsEncrypted is a Boolean, so the null check guards the unboxing; the value encrypted is
      // the one Dozer just copied from the property.
      if (null != property.getIsEncrypted() && property.getIsEncrypted()) {
        targetRegistryEntryEntity.setDefaultValue(ENCRYPTOR.encrypt(targetRegistryEntryEntity.getDefaultValue()));
      }
      if (null == targetRegistryEntryEntity.getId()) {
        // Only for new entries: any name containing "password" in any case, e.g. "DbPassword", is
        // stored encrypted.
        if (targetRegistryEntryEntity.getName().toLowerCase().indexOf("password") != -1) {
          // Skips a second encrypt when the flag above already caused one, so the value is
          // encrypted once.
          if (!Boolean.TRUE.equals(property.getIsEncrypted())) {
            targetRegistryEntryEntity.setDefaultValue(ENCRYPTOR.encrypt(targetRegistryEntryEntity.getDefaultValue()));
          }
          targetRegistryEntryEntity.setIsEncrypted(true);
        }
        // Existing entries were found under this registry already, so only new ones are added.
        targetPropertyRegistryEntity.addProperty(targetRegistryEntryEntity);
      }
    }
  }

  public Set<Property> mapProperties(final Collection<PropertyRegistryEntryEntity> sourcePropertyRegistryEntryEntities) {
    // A TreeSet orders by Property's natural order, so Property must be Comparable, and of entries
    // that compare equal only the first is kept.
    Set<Property> targetProperies = new TreeSet<>();
    for (PropertyRegistryEntryEntity sourcePropertyRegistryEntryEntity : sourcePropertyRegistryEntryEntities) {
      targetProperies.add(mapProperty(sourcePropertyRegistryEntryEntity));
    }
    return targetProperies;
  }

  public List<Property> mapPropertiesList(final List<PropertyRegistryEntryEntity> sourcePropertyRegistryEntryEntities) {
    List<Property> targetProperies = new ArrayList<>();
    for (PropertyRegistryEntryEntity sourcePropertyRegistryEntryEntity : sourcePropertyRegistryEntryEntities) {
      targetProperies.add(mapProperty(sourcePropertyRegistryEntryEntity));
    }
    return targetProperies;
  }

  public Property mapProperty(final PropertyRegistryEntryEntity sourcePropertyRegistryEntryEntity) {
    Property targetProperty = new Property();
    // Uses the non-patch entry map, onto a fresh Property.
    String mapId = MappingUtility.getDozerMapId(PROPERTY_REGISTRY_ENTRY, false);
    dozerMapper.map(sourcePropertyRegistryEntryEntity, targetProperty, mapId);
    return targetProperty;
  }

  public PropertyRegistry mapOne(final PropertyRegistryEntity sourcePropertyRegistryEntity,
                                 final boolean withProperties) {
    PropertyRegistry targetPropertyRegistry = new PropertyRegistry();
    String mapId = MappingUtility.getDozerMapId(PROPERTY_REGISTRY, false);
    dozerMapper.map(sourcePropertyRegistryEntity, targetPropertyRegistry, mapId);
    // With false, properties are left as the registry map sets them.
    if (withProperties) {
      List<Property> properties = new ArrayList<>();
      for (PropertyRegistryEntryEntity propertyPropertyRegistryEntry : sourcePropertyRegistryEntity.getProperties()) {
        properties.add(mapProperty(propertyPropertyRegistryEntry));
      }
      targetPropertyRegistry.setProperties(properties);
    }
    return targetPropertyRegistry;
  }

}
