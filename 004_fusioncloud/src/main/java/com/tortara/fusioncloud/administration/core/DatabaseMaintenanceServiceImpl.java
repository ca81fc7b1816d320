/*
 * Runs a scheduled purge of old historical data, and only when two switches agree: the global
 * preference PERFORM_DB_MAINTENANCE must hold "true" and the configuration property
 * fc.database.maintenance must be "true". The retain-days and max-row-count preferences are then
 * read and handed as strings to the maintenance persistence service, which does the removal. A
 * missing switch or preference ends the run with a log entry, and every exception is caught and
 * logged.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.administration.persistence.DatabaseMaintenancePersistenceService;
import com.tortara.fusioncloud.administration.persistence.UserPreferencePersistenceService;
import com.tortara.fusioncloud.common.ConfigurationUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Scheduled removal of old historical data, controlled by the maintenance preferences and the
 * <code>fc.database.maintenance</code> configuration property.
 */
@Component( value = "com.tortara.fusioncloud.db" )
public class DatabaseMaintenanceServiceImpl implements DatabaseMaintenanceService {

    private static final Logger logger = LoggerFactory.getLogger( DatabaseMaintenanceServiceImpl.class );

    @Autowired
    private UserPreferencePersistenceService userPreferencePersistenceService;

    @Autowired
    private DatabaseMaintenancePersistenceService persistenceService;

    @Override
    @Scheduled( cron= "${fc.database.maintenance.schedule:0 0 2 * * 7}" )
    public void removeOldHistoricalData() {
        logger.info( "Checking for database maintenance activities" );
        try {
            // check to see if the user has turned off the database maintenance
            UserPreference performMaintenance = userPreferencePersistenceService.findByName( "PERFORM_DB_MAINTENANCE" );
            // The comparison is exact and case-sensitive: a stored "TRUE" or "yes" skips the run,
            // as does an absent preference.
            if ( performMaintenance == null || !"true".equals( performMaintenance.getValue() )) {
                logger.debug( "Could not find a preference with name '{}' set to 'true' - will not perform database maintenance",
                        "PERFORM_DB_MAINTENANCE" );
                return;
            }

            String dbMaintenanceEnabled = null;
            dbMaintenanceEnabled =  ConfigurationUtility.getProperty( "fc.database.maintenance");

            // The configuration switch is checked after the preference, so with the preference off
            // this branch and its log messages are never reached.
            if ( dbMaintenanceEnabled != null && "true".equals( dbMaintenanceEnabled ) ) {
                logger.info( "Performing database maintenance of historical data." );

                UserPreference rowMax = userPreferencePersistenceService.findByName( "DB_MAINTENANCE_MAX_ROW_COUNT" );
                if ( rowMax == null ) {
                    logger.error( "No preference found with name '{}' - should be set for database maintenance",
                            "DB_MAINTENANCE_MAX_ROW_COUNT" );
                    return;
                }

                UserPreference retainPeriod = userPreferencePersistenceService.findByName( "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS" );
                if ( retainPeriod == null ) {
                    logger.error( "No preference found with name '{}' - should be set for database maintenance",
                            "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS" );
                    return;
                }

                logger.debug( "Preferences are: rowMax={} and retainPeriod={}", rowMax, retainPeriod );
                // Argument order is retain days first, then the row maximum; both go through as
                // the raw stored strings, without parsing here.
                persistenceService.removeOldHistoricalData( retainPeriod.getValue(), rowMax.getValue() );
                logger.info( "Database maintenance complete." );
            } else {
                logger.info( "Database maintenance disabled - will not perform maintenance of historical data. " +
                        "Please set 'fc.database.maintenance' to 'true' in the configuration file." );
            }
        } catch (Exception se) {
            // Every failure, including one from the persistence call, ends here as a logged error
            // rather than leaving this method.
            logger.error( "Error occurred while attempting to perform database maintenance", se );
        }
    }
}
