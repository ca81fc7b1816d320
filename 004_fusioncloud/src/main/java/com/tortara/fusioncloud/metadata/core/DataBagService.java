/*
 * Declares data bag operations beyond basic CRUD. They cover reading stream properties for a
 * stream id, wildcard and context; updating, committing and fetching committed properties and
 * entries by data bag id; diffing, parsing and resolving bags; and reading or upserting metadata
 * for a given revision number.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public interface DataBagService
    extends BasicCrudBusinessService<DataBag> {

    DataBag getStreamProperties( String streamId, Integer wildcard, DataBagContext ctx );

    /**
     * Same lookup as the overload above, with an extra boolean flag.
     */
    DataBag getStreamProperties( String streamId, Integer wildcard, DataBagContext ctx, boolean flag );

    Integer fetchLatestRevisionNumber( String dataBagId );

    /**
     * Updates come in two forms, raw bag bytes or an already built DataBag; getDataBag likewise
     * turns bytes into a bag.
     */
    void updateProperties( String dataBagId, byte[] bag );

    void updateProperties( String dataBagId, DataBag bag );

    boolean isAnyPropertyValueModified( Set<Property> set, List<Artifact> list, String location );

    void commitProperties( String id );

    Set<Property> fetchLatestCommittedProperties( String dataBagId );

    Map<String, DataBagEntry> fetchLatestCommittedPropertyEntries( String dataBagId );

    DataBag getDataBagProperties( DataBagContext dataBagContext, boolean isAll );

	void diffDataBag(DataBag oldDataBag, DataBag unsavedDataBag);
	
	DataBag getDataBag(byte[] dataBagContent);

	/**
	 * Returns a TreeMap, so the keys of the result iterate in sorted order.
	 */
	TreeMap<String, String> dataBagPropertiesToMap(DataBag dataBag);

	void markStreamStagesForStageRevisionGeneration(DataBagContext context, String entityId);

    DataBag resolveProperties( Set<Property> set, DataBagContext dataBagContext, boolean isAll );

	Map<String, String> fetchMetadata(String dataBagId, Integer revNum);
	
	boolean upsertMetadata(String dataBagId, Map<String, String> md, Integer revNum);

    Map<String, DataBagEntry> upsertDataBagEntries(String dataBagId, List<DataBagEntry> unsavedEntries);
}
