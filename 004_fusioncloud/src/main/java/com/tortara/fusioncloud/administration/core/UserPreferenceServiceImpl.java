/*
 * Stores user and global preferences as named string values through the preference persistence
 * service, mostly by direct delegation. Writing a preference follows a find-then-create-or-update
 * pattern: a lookup by name, and by user id where given, decides between creating a new record and
 * updating the found one by id. The three database maintenance settings are kept as separate
 * preferences named PERFORM_DB_MAINTENANCE, DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS and
 * DB_MAINTENANCE_MAX_ROW_COUNT, written as strings and parsed back with defaults; the scheduled
 * maintenance job reads the same names.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.model.DatabaseMaintenancePreferences;
import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.administration.persistence.UserPreferencePersistenceService;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UserPreferenceServiceImpl extends BasicCrudBusinessServiceImpl<UserPreference,UserPreferencePersistenceService> implements UserPreferenceService {

    private static final Logger logger = LoggerFactory.getLogger( UserPreferenceServiceImpl.class );

    @Override
    public UserPreference create( UserPreference model ) {
        return persistenceService.create( model );
    }

    @Override
    public UserPreference findOne(String id) {
        return persistenceService.findOne( id );
    }

    @Override
    public UserPreference findByName(String name) {
        return persistenceService.findByName( name );
    }

    @Override
    public UserPreference findByNameAndUserId( String name, String userId ) {
        return persistenceService.findByNameAndUserId( name, userId );
    }

    @Override
    public void deleteAll( List<UserPreference> users ) {
        persistenceService.deleteAll( users );
    }

    @Override
    public UserPreference setPreference(String userId, String name, String value) {
        // The lookup is scoped by user, so the same name can exist once per user; a hit only has
        // its value changed, keeping its id, name and user id.
        UserPreference updatePref = persistenceService.findByNameAndUserId( name, userId );
        if ( updatePref == null ) {
            updatePref = new UserPreference();
            updatePref.setUserId( userId );
            updatePref.setName( name );
            updatePref.setValue( value );
            return persistenceService.create( updatePref );
        } else {
            updatePref.setValue( value );
            return persistenceService.update( updatePref.getId(), updatePref );
        }
    }

    @Override
    public DatabaseMaintenancePreferences getDatabaseMaintenancePreferences() {
        DatabaseMaintenancePreferences dbPrefs = new DatabaseMaintenancePreferences();

        UserPreference performDbMaintenance = persistenceService.findByName( "PERFORM_DB_MAINTENANCE" );
        // Only the exact string "true" gives true; a missing preference or a null value gives
        // false.
        boolean performDbMaintenanceVal = performDbMaintenance != null && performDbMaintenance.getValue() != null ? "true".equals( performDbMaintenance.getValue() ) : false;
        dbPrefs.setPerformDatabaseMaintenance( performDbMaintenanceVal );

        UserPreference maxRetain =persistenceService.findByName( "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS" );
        // A stored "30" gives 30; a missing preference or null value falls back to the service
        // default. A non-numeric value makes Integer.valueOf throw NumberFormatException, which
        // this method does not catch.
        Integer maxRetainVal = maxRetain != null && maxRetain.getValue() != null ? Integer.valueOf( maxRetain.getValue() ) : DatabaseMaintenanceService.DEFAULT_RETAIN_DEPLOYMENT_HISTORY_DAYS;
        dbPrefs.setRetainDays( maxRetainVal );

        UserPreference maxRowsPurge =persistenceService.findByName( "DB_MAINTENANCE_MAX_ROW_COUNT" );
        // Same parsing and fallback as retain days, with DEFAULT_MAX_ROW_COUNT as the default.
        Integer maxRowsPurgeVal = maxRowsPurge != null && maxRowsPurge.getValue() != null ? Integer.valueOf( maxRowsPurge.getValue() ) : DatabaseMaintenanceService.DEFAULT_MAX_ROW_COUNT;
        dbPrefs.setMaxDbRows( maxRowsPurgeVal );

        return dbPrefs;
    }

    @Override
    public void setDatabaseMaintenancePreferences( DatabaseMaintenancePreferences dbPrefs ) {
        logger.info( "Setting database maintenance preferences" );
        // Lookups here are by name only and new records get no user id, matching the findByName
        // calls of the maintenance job. Each value goes through toString, so a null getter on
        // dbPrefs throws NullPointerException before that preference is written.
        UserPreference performDbMaintenance = persistenceService.findByName( "PERFORM_DB_MAINTENANCE" );
        if ( performDbMaintenance == null ) {
            performDbMaintenance = new UserPreference();
            performDbMaintenance.setName( "PERFORM_DB_MAINTENANCE" );
            // Boolean.toString yields "true" or "false", the form that the maintenance job and the
            // getter above compare against "true".
            performDbMaintenance.setValue( dbPrefs.getPerformDatabaseMaintenance().toString() );
            persistenceService.create( performDbMaintenance );
        } else {
            performDbMaintenance.setValue( dbPrefs.getPerformDatabaseMaintenance().toString() );
            persistenceService.update( performDbMaintenance.getId(), performDbMaintenance );
        }

        UserPreference retainPeriod = persistenceService.findByName( "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS" );
        if ( retainPeriod == null ) {
            retainPeriod = new UserPreference();
            retainPeriod.setName( "DB_MAINTENANCE_DEPLOYMENT_RETAIN_DAYS" );
            retainPeriod.setValue( dbPrefs.getRetainDays().toString() );
            persistenceService.create( retainPeriod );
        } else {
            retainPeriod.setValue( dbPrefs.getRetainDays().toString() );
            persistenceService.update( retainPeriod.getId(), retainPeriod );
        }

        UserPreference maxRows = persistenceService.findByName( "DB_MAINTENANCE_MAX_ROW_COUNT" );
        if ( maxRows == null ) {
            maxRows = new UserPreference();
            maxRows.setName( "DB_MAINTENANCE_MAX_ROW_COUNT" );
            maxRows.setValue( dbPrefs.getMaxDbRows().toString() );
            persistenceService.create( maxRows );
        } else {
            maxRows.setValue( dbPrefs.getMaxDbRows().toString() );
            persistenceService.update( maxRows.getId(), maxRows );
        }

        logger.info( "Completed updating database maintenance preferences" );
    }

    @Override
    public UserPreference setGlobalPreference( String name, String value ) {
        // Looks up by name among preferences without a user id and creates the preference without
        // a user id, the same way the maintenance preferences are stored.
        UserPreference globalPref = persistenceService.findByNameAndUserId( name, null );
        if ( globalPref == null ) {
            // create
            globalPref = new UserPreference();
            globalPref.setName( name );
            globalPref.setValue( value );
            return persistenceService.create( globalPref );
        } else {
            // update
            globalPref.setValue( value );
            return persistenceService.update( globalPref.getId(), globalPref );
        }
    }

    @Override
    public UserPreference getGlobalPreference( String name ) {
        // Uses the same name and null user id lookup as setGlobalPreference, so it reads what that
        // method writes.
        return persistenceService.findByNameAndUserId( name, null );
    }
}
