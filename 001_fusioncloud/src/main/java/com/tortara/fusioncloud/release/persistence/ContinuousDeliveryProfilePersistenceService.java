/*
 * Adds to PersistenceService a lookup of the first active profile under optional data filters, and
 * a save and a lookup of connectors, the latter by connector type and value.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;

/**
 * Persistence of continuous delivery profiles and their connectors.
 */
public interface ContinuousDeliveryProfilePersistenceService extends PersistenceService<ContinuousDeliveryProfile> {

    ContinuousDeliveryProfile findFirstActiveProfile(String... dataFilters);

    ContinuousDeliveryProfile saveConnector(ContinuousDeliveryProfile cdp);

    ContinuousDeliveryProfile getConnector(String connectorType, String connectorValue);

}
