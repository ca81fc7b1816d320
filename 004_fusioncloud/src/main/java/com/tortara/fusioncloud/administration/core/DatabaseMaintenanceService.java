package com.tortara.fusioncloud.administration.core;

/**
 * Service responsible for performing database maintenance tasks, such as purging old platform data.
 */
public interface DatabaseMaintenanceService {

    /**
     * These are property names. The int defaults apply when MAX_ROW_COUNT or
     * RETAIN_DEPLOYMENT_HISTORY_DAYS is not set.
     */
    String PERFORM_MAINTENANCE = "PERFORM_DB_MAINTENANCE";

    String MAX_ROW_COUNT = "DB_MAINTENANCE_MAX_ROW_COUNT";

    String RETAIN_DEPLOYMENT_HISTORY_DAYS = "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS";

    int DEFAULT_RETAIN_DEPLOYMENT_HISTORY_DAYS = 200;

    int DEFAULT_MAX_ROW_COUNT = 1000;

    /**
     * Removes old historical data.
     */
    void removeOldHistoricalData();
}
