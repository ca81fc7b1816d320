/*
 * Declares lookups of data bag entries by the bag's external id: the current committed set,
 * pending uncommitted entries, one property or all properties as of a revision, and committed
 * entries filtered by property name, optionally by value.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;

import java.util.List;
import java.util.Set;

public interface DataBagUtilityService {

    Set<DataBagEntryEntity> fetchLatestCommittedProperties(String dataBagId);

    Set<DataBagEntryEntity> fetchLatestUnCommittedProperties(String dataBagId);

    DataBagEntryEntity fetchDataBagEntry(String dataBagId, Integer dataBagRevision, String propertyName);

    List<DataBagEntryEntity> fetchDataBagEntries(String dataBagId, Integer dataBagRevision);

    DataBagEntryEntity fetchLatestCommittedProperty(String dataBagId, String propertyName, String value);

    List<DataBagEntryEntity> fetchLatestCommittedProperties(String dataBagId, List<String> propertyNames);

}
