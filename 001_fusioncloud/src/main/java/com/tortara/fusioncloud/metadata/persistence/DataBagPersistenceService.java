/*
 * Extends the generic DataBag operations with a lookup of a bag by platform instance, reads of
 * entries and properties at the latest committed, latest uncommitted or a numbered revision, entry
 * upserts and metadata reads.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistence of data bags and their revisioned property entries.
 */
public interface DataBagPersistenceService extends PersistenceService<DataBag> {

    DataBag findByPlatformInstance(String platformInstanceId);

    /**
     * Entry reads return maps keyed by String, while the property reads below return sets of
     * Property.
     */
    Map<String, DataBagEntry> fetchLatestCommittedPropertyEntries(String dataBagId);

    Map<String, DataBagEntry> fetchLatestUncommittedPropertyEntries(String dataBagId);

    Set<Property> fetchLatestUncommittedProperties(String dataBagId);

    Set<Property> fetchLatestCommittedProperties(String dataBagId);

    Set<Property> fetchRevisionProperties(String dataBagId, Integer dataBagRevisionNumber);

    DataBagEntry upsertDataBagEntry(DataBagEntry dataBagEntry);

    /**
     * Takes the bag id apart from the list and returns the upserted entries as a map keyed by
     * String.
     */
    Map<String, DataBagEntry> upsertDataBagEntries(String databagId, List<DataBagEntry> dataBagEntries);

    /**
     * Takes an external id, where the other fetches take a dataBagId.
     */
    Integer fetchLatestRevisionNumber(String dataBagExternalId);

    void updateProperties(String id, DataBag dataBag);

    Map<String, String> fetchMetadata(String dataBagId, Integer artifactBuildSequence);

}
