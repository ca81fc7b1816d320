/*
 * Runs a seven-step database purge on one JDBC connection taken from the injected DataSource, with
 * each step loaded as a SQL script from the classpath under sql/maintenance.
 * removeOldHistoricalData calls the step methods in a fixed order. Each step method pairs a step
 * number and a log label with its template and hands them to executeStatement. executeStatement
 * splits the script on semicolons and runs each non-blank piece, binding the retain period and row
 * limit to pieces that have placeholders. It then logs the elapsed time and a count of rows
 * affected or returned, and the first failing step stops the run.
 */
package com.tortara.fusioncloud.administration.persistence.jpa;

import com.tortara.fusioncloud.administration.persistence.DatabaseMaintenancePersistenceService;
import com.tortara.fusioncloud.common.IOUtility;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;
import javax.transaction.Transactional;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * DatabaseMaintenance implementation of the service for data purge and retention.
 *
 */
@Service
@Transactional
public class DatabaseMaintenancePersistenceServiceImpl implements DatabaseMaintenancePersistenceService {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseMaintenancePersistenceServiceImpl.class);

    @Autowired
    private DataSource dataSource;

    /**
     * Both arguments arrive as strings and are parsed to ints only when a statement in step 4 or 5
     * has placeholders. A non-numeric value therefore fails with NumberFormatException at that
     * point, after steps 1 to 3 have already run. Try-with-resources closes the connection whether
     * the steps succeed or fail.
     */
    public void removeOldHistoricalData(String retainPeriod, String rowMax) throws SQLException {

        logger.debug("Removing a maximum of {} rows since {} days ago", rowMax, retainPeriod);

        //get jdbc connection in order to use in this 'step' wrapper
        try (Connection connection = dataSource.getConnection()) {

            //step 1
            dropMaintenanceTablesAndViews(connection);
            //step 2
            createMaintenanceTablesAndViews(connection);
            //step 3
            retrieveSuccessfulProvisioningActions(connection);
            //step 4
            purgeProvisioningAndOperationalExecutionLog(connection, retainPeriod, rowMax);
            //step 5
            calculateDeployActionsAndAssociatedEntities(connection, retainPeriod, rowMax);
            //step 6
            purgeDeployActivities(connection);
            //step 7
            optimiseAndTidyUpMaintenanceTablesAndViews(connection);
        } catch (IOException ex) {
            // A template that cannot be read is wrapped in SQLException, so callers deal with one
            // checked exception type; the message is logged before rethrowing.
            logger.error("Exception occurred during database maintenance activities: {}", ex.getMessage());
            throw new SQLException(ex);
        } catch (SQLException ex) {
            logger.error("Exception occurred during database maintenance activities: {}", ex.getMessage());
            throw ex;
        }
    }

    private void dropMaintenanceTablesAndViews(Connection connection) throws SQLException, IOException {
        executeStatement(connection, 1, "Drop maintenance tables and views", retrieveSqlTemplate("01_drop_tables_views"));
    }

    private void createMaintenanceTablesAndViews(Connection connection) throws SQLException, IOException {
        executeStatement(connection, 2, "Create maintenance tables and views", retrieveSqlTemplate("02_create_table_views"));
    }

    private void retrieveSuccessfulProvisioningActions(Connection connection) throws SQLException, IOException {
        executeStatement(connection, 3, "Retreive successful provisioning actions", retrieveSqlTemplate("03_successful_prov"));
    }

    /**
     * The varargs hold retainPeriod then rowMax, in that order, because executeStatement binds
     * args[0] to parameter 1 and args[1] to parameter 2.
     */
    private void purgeProvisioningAndOperationalExecutionLog(Connection connection, String... args) throws SQLException, IOException {
        executeStatement(connection, 4, "Purge execution log for provisioning, update, and operational actions", retrieveSqlTemplate("04_exec_log_prov_ops"), args);
    }

    private void calculateDeployActionsAndAssociatedEntities(Connection connection, String... args) throws SQLException, IOException {
        executeStatement(connection, 5, "Calculate deploy actions and associated entities", retrieveSqlTemplate("05_deploy_assoc_ids"), args);
    }

    private void purgeDeployActivities(Connection connection) throws SQLException, IOException {
        executeStatement(connection, 6, "Purge deploy activities", retrieveSqlTemplate("06_deploy_maintenance"));
    }

    private void optimiseAndTidyUpMaintenanceTablesAndViews(Connection connection) throws SQLException, IOException {
        executeStatement(connection, 7, "Optimise and tidy up maintenance tables and views", retrieveSqlTemplate("07_optimisation_tidy_up"));
    }

    /**
     * Reads the whole script as UTF-8 text from sql/maintenance/<name>.sql. An IOException while
     * reading propagates and aborts the run. Each step loads its template afresh, with no caching.
     */
    private String retrieveSqlTemplate(String templateName) throws IOException {
        logger.info("Loading template {} from {}", templateName, "sql/maintenance/" + templateName + ".sql");
        try (InputStream is = IOUtility.getResourceAsStream("sql/maintenance/" + templateName + ".sql")) {
            return IOUtils.toString(is, StandardCharsets.UTF_8);
        }
    }

    private void executeStatement(Connection connection, int step, String purpose, String sql, String... args) throws SQLException {
        logger.info("Step {} of 7 about to execute: {}", step, purpose);
        logger.debug("Performing maintenance with query: {}", sql);
        // Splitting on ';' turns the script into single statements, because each PreparedStatement
        // runs one. For example, 'DELETE A; DELETE B;\n' gives 'DELETE A', ' DELETE B' and a
        // whitespace-only '\n', which the blank check below skips.
        String[] lines = sql.split(";");
        logger.debug("Query split into {} individual lines", lines.length);
        long startTime = System.currentTimeMillis();
        int changes = 0;
        for(String line : lines) {
            if (!line.trim().isEmpty()) {
                logger.debug("Executing line {}", line);
                try(PreparedStatement statement = connection.prepareStatement(line)) {
                    if (args.length > 0) {
                        // Parameters are bound per statement, so a template can mix plain
                        // statements with ones using ? placeholders. Statements without
                        // placeholders run unbound even when args were given.
                        int parameterCount = statement.getParameterMetaData().getParameterCount();
                        if (parameterCount > 0) {
                            // Only two arguments are supported. A statement with placeholders
                            // fails the step with SQLException for any other count, and both
                            // values are bound by position, so the SQL must expect them in that
                            // order.
                            if (args.length == 2) {
                                int retainPeriod = Integer.parseInt(args[0]);
                                logger.debug("Setting retainPeriod (param 1) to {}", retainPeriod);
                                statement.setInt(1, retainPeriod);
                                int rowMax = Integer.parseInt(args[1]);
                                logger.debug("Setting rowMax (param 2) to {}", rowMax);
                                statement.setInt(2, rowMax);
                            } else {
                                logger.error("Unknown number of arguments for database maintenance template on step {}", step);
                                throw new SQLException("Unknown number of arguments for database maintenance template on step " + step);
                            }
                        }
                    }
                    //pass the line along and get any associated changes
                    boolean result = statement.execute();
                    logger.debug("Script result is: {}", result);
                    // A statement returning a result set contributes its row count, found by
                    // iterating to the end; otherwise its update count is added. The total
                    // therefore mixes rows read with rows changed.
                    if (result) {
                        int rowCount = 0;
                        try (ResultSet set = statement.getResultSet()) {
                            if (set != null) {
                                while (set.next()) {
                                    rowCount++;
                                }
                            }
                        }
                        changes += rowCount;
                    } else {
                        changes += statement.getUpdateCount();
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        // Example: a duration of 2045 ms gives seconds=2 and a remainder of 45, which %03d pads to
        // 045, so the log reads 2.045 rather than 2.45.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        logger.info("Step {} took {}.{} seconds and produced {} results", step, seconds, String.format("%03d", duration - (seconds * 1000)), changes);
    }

}
