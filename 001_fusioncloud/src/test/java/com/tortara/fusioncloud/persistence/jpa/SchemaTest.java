/*
 * Checks the schema against the database from the shared Spring test context. Rerunning the
 * Liquibase changelog must change nothing, and the maintenance service must empty old execution
 * logs while keeping recent ones. The data test writes its rows with plain JDBC, tagged with a
 * random UUID, so it needs no entity mapping and does not clash with rows from earlier runs.
 */
package com.tortara.fusioncloud.persistence.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.tortara.fusioncloud.administration.persistence.DatabaseMaintenancePersistenceService;

import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import liquibase.integration.spring.SpringLiquibase;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * The Liquibase changelog and the maintenance scripts, against MariaDB.
 */
@SpringJUnitConfig(locations = "classpath:spring/fusioncloud-persistence-test.xml")
class SchemaTest {

    @Autowired
    private SpringLiquibase liquibase;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private DatabaseMaintenancePersistenceService maintenance;

    @Test
    void changelogRunsASecondTimeWithoutChangeAndLeavesTheMigrationsMarkedRan() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String count = "SELECT COUNT(*) FROM DATABASECHANGELOG";
        Integer before = jdbc.queryForObject(count, Integer.class);

        // SpringLiquibase applies the changelog in afterPropertiesSet, so calling it again reruns
        // the update on the schema that is already built.
        liquibase.afterPropertiesSet();

        assertEquals(before, jdbc.queryForObject(count, Integer.class));
        // DISTINCT yields exactly this one-element list only when every changeset row of that file
        // is recorded as MARK_RAN, Liquibase's type for a changeset marked as run without being
        // executed.
        assertEquals(List.of("MARK_RAN"), jdbc.queryForList(
                "SELECT DISTINCT EXECTYPE FROM DATABASECHANGELOG WHERE FILENAME LIKE ?", String.class, "%005-migrations.xml"));
    }

    @Test
    void maintenanceEmptiesOnlyTheLogsOlderThanTheRetainPeriod() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String tag = UUID.randomUUID().toString();
        // The blueprint, model and instance rows are only scaffolding, looked up by the same tag,
        // so that the two actions have an instance to refer to.
        jdbc.update("INSERT INTO PLATFORM_BLUEPRINT (EXTERNAL_ID) VALUES (?)", tag);
        jdbc.update("INSERT INTO PLATFORM_MODEL (EXTERNAL_ID, PLATFORM_BLUEPRINT_ID) SELECT ?, ID FROM PLATFORM_BLUEPRINT WHERE EXTERNAL_ID = ?", tag, tag);
        jdbc.update("INSERT INTO PLATFORM_INSTANCE (EXTERNAL_ID, LIFECYCLE_STATE, PLATFORM_MODEL_ID) SELECT ?, ?, ID FROM PLATFORM_MODEL WHERE EXTERNAL_ID = ?",
                tag, "CREATE_COMPLETED", tag);
        insertProvisioning(jdbc, tag, "-old", 30);
        insertProvisioning(jdbc, tag, "-new", 1);

        // The actions ended 30 days and 1 day ago; with "10" as the first argument, only the
        // 30-day one falls outside the retain period.
        maintenance.removeOldHistoricalData("10", "1000");

        String log = "SELECT EXECUTION_LOG FROM EXECUTION_LOG WHERE EXTERNAL_ID = ?";
        // The row must still exist, because queryForObject throws when no row is found; only its
        // EXECUTION_LOG text is cleared.
        assertNull(jdbc.queryForObject(log, String.class, tag + "-old"));
        assertEquals("log", jdbc.queryForObject(log, String.class, tag + "-new"));
    }

    private static void insertProvisioning(JdbcTemplate jdbc, String tag, String suffix, int daysAgo) {
        jdbc.update("INSERT INTO EXECUTION_LOG (EXTERNAL_ID, EXECUTION_LOG) VALUES (?, ?)", tag + suffix, "log");
        jdbc.update("INSERT INTO PLATFORM_INSTANCE_ACTION (EXTERNAL_ID, TYPE, STATUS, END_TIME, EXECUTION_LOG_ID, PLATFORM_INSTANCE_ID)"
                + " SELECT ?, ?, ?, NOW() - INTERVAL ? DAY, L.ID, I.ID FROM EXECUTION_LOG L, PLATFORM_INSTANCE I"
                + " WHERE L.EXTERNAL_ID = ? AND I.EXTERNAL_ID = ?", tag + suffix, "PROVISION", "SUCCESS", daysAgo, tag + suffix, tag);
    }
}
