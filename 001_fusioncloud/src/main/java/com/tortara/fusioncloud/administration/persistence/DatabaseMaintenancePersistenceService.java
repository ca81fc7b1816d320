package com.tortara.fusioncloud.administration.persistence;

import java.sql.SQLException;

/**
 * Purges historical data from the database.
 */
public interface DatabaseMaintenancePersistenceService {

    void removeOldHistoricalData(String retainPeriod, String rowMax) throws SQLException;

}
