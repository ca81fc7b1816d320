/*
 * Liquibase custom change that rewrites the PRIVILEGE table through the changeset's JDBC
 * connection. setUp fills a static map from resource type action IDs to action names, and execute
 * then hands the connection to updatePrivileges. That method runs three steps in a fixed order.
 * First it stamps an ACTION name on each privilege row whose action ID is in the map. Next it
 * replaces each privilege of action 13 with five PLATFORM_INSTANCE action rows for the same role.
 * Last it deletes the privileges of actions 15, 28 and 30. Only the first step reads the map, so
 * it relies on setUp having run.
 */
package com.tortara.fusioncloud.liquibase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.DatabaseException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RolePrivilegesMigrationTask implements CustomTaskChange {

    /**
     * Static, so every instance shares it; put on an existing key overwrites, so running setUp
     * again still leaves the same 28 entries.
     */
    private static Map<Long, String> resourceTypeActionMap = new HashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(RolePrivilegesMigrationTask.class);

    @Override
    public String getConfirmationMessage() {
        return null;
    }

    @Override
    public void setFileOpener(ResourceAccessor resourceAccessor) {

    }

    @Override
    public void setUp() throws SetupException {
        // Keys 13, 15, 28, 30 and 32 have no entry here. Actions 13, 15, 28 and 30 are handled by
        // the later steps of updatePrivileges, and rows with an unmapped ID keep their ACTION in
        // the first step.
        resourceTypeActionMap.put(1L,"PLATFORM_TEMPLATE.VIEW");
        resourceTypeActionMap.put(2L,"PLATFORM_TEMPLATE.CREATE");
        resourceTypeActionMap.put(3L,"PLATFORM_TEMPLATE.EDIT");
        resourceTypeActionMap.put(4L,"PLATFORM_TEMPLATE.DELETE");
        resourceTypeActionMap.put(5L,"PLATFORM_BLUEPRINT.VIEW");
        resourceTypeActionMap.put(6L,"PLATFORM_BLUEPRINT.CREATE");
        resourceTypeActionMap.put(7L,"PLATFORM_BLUEPRINT.EDIT");
        resourceTypeActionMap.put(8L,"PLATFORM_BLUEPRINT.DELETE");
        resourceTypeActionMap.put(9L,"PLATFORM_MODEL.VIEW");
        resourceTypeActionMap.put(10L,"PLATFORM_MODEL.CREATE");
        resourceTypeActionMap.put(11L,"PLATFORM_MODEL.EDIT");
        resourceTypeActionMap.put(12L,"PLATFORM_MODEL.DELETE");
        resourceTypeActionMap.put(14L,"PLATFORM_INSTANCE.VIEW");
        resourceTypeActionMap.put(16L,"APPLICATION_BLUEPRINT.VIEW");
        resourceTypeActionMap.put(17L,"APPLICATION_BLUEPRINT.CREATE");
        resourceTypeActionMap.put(18L,"APPLICATION_BLUEPRINT.EDIT");
        resourceTypeActionMap.put(19L,"APPLICATION_BLUEPRINT.DELETE");
        resourceTypeActionMap.put(20L,"APPLICATION_ARTIFACT.VIEW");
        resourceTypeActionMap.put(21L,"APPLICATION_ARTIFACT.CREATE");
        resourceTypeActionMap.put(22L,"APPLICATION_ARTIFACT.EDIT");
        resourceTypeActionMap.put(23L,"APPLICATION_ARTIFACT.DELETE");
        resourceTypeActionMap.put(24L,"INFRASTRUCTURE_PROVIDER.VIEW");
        resourceTypeActionMap.put(25L,"INFRASTRUCTURE_PROVIDER.CREATE");
        resourceTypeActionMap.put(26L,"INFRASTRUCTURE_PROVIDER.EDIT");
        resourceTypeActionMap.put(27L,"INFRASTRUCTURE_PROVIDER.DELETE");
        resourceTypeActionMap.put(29L,"CONTINUOUS_DELIVERY_PROFILE.VIEW");
        resourceTypeActionMap.put(31L,"CONTINUOUS_DELIVERY_PROFILE.EDIT");
        resourceTypeActionMap.put(33L,"PLATFORM_INSTANCE.UPDATE");

    }

    @Override
    public ValidationErrors validate(Database database) {
        return null;
    }

    /**
     * Any exception is logged and rethrown as CustomChangeException, so a failure
     * inside updatePrivileges fails the changeset.
     */
    @Override
    public void execute(Database database) throws CustomChangeException {
        // The cast expects Liquibase to supply a JdbcConnection, whose prepareStatement is used
        // for every statement below.
        JdbcConnection databaseConnection = (JdbcConnection) database.getConnection();

        try {
            updatePrivileges(databaseConnection);
        } catch (Exception e) {
            logger.error("Error occured while updating privileges: " + e, e);
            throw new CustomChangeException("Error occured while updating privileges", e);
        }
    }

    private void updatePrivileges(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        // Audit values for the inserted rows; the CREATED and LAST_MODIFIED columns both get this
        // user and date.
        String createdBy = "auto-migration";
        Date currentDate = new Date();
        // java.sql.Date prints as yyyy-mm-dd, and that text is concatenated into the INSERT below
        // as a quoted literal, so inserted rows carry the run date without a time.
        java.sql.Date createdDate = new java.sql.Date(currentDate.getTime());

        //update privileges
        PreparedStatement updatePriviledge = databaseConnection.prepareStatement("UPDATE PRIVILEGE SET ACTION = ? WHERE RESOURCE_TYPE_ACTION_ID = ?");
        // Each entry becomes one batched UPDATE; the keys are distinct, so HashMap iteration order
        // does not affect the result. An ID with no matching row updates nothing and raises no
        // error.
        for (Map.Entry<Long,String> entry : resourceTypeActionMap.entrySet()){
            updatePriviledge.setString(1, entry.getValue());
            updatePriviledge.setLong(2, entry.getKey());
            updatePriviledge.addBatch();
        }
        updatePriviledge.executeBatch();
        updatePriviledge.close();

        //replace privileges of resource type action 13 with the platform instance actions
        updatePriviledge = databaseConnection.prepareStatement("DELETE FROM PRIVILEGE WHERE RESOURCE_TYPE_ACTION_ID = ?");
        // Reads every privilege of action 13. For each row, five new rows for the same role are
        // batched, and the old row is deleted at once by its ID.
        PreparedStatement instanceExecutePrivileges = databaseConnection.prepareStatement("SELECT ID,ROLE_ID FROM PRIVILEGE WHERE RESOURCE_TYPE_ACTION_ID = ?");
        instanceExecutePrivileges.setLong(1,13L);
        ResultSet rs = instanceExecutePrivileges.executeQuery();
        // The new rows keep RESOURCE_TYPE_ACTION_ID 13 and differ only in ROLE_ID and ACTION; the
        // audit user and date are fixed in the SQL text, so only the two placeholders are bound
        // per row.
        PreparedStatement insertPrivileges = databaseConnection.prepareStatement("INSERT INTO `PRIVILEGE` (`CREATED_BY`,`CREATED_DATE`,`LAST_MODIFIED_BY`,`LAST_MODIFIED_DATE`,`RESOURCE_TYPE_ACTION_ID`,`ROLE_ID`,`ACTION`) VALUES ('"+ createdBy +"','"+ createdDate +"','"+ createdBy +"','"+ createdDate +"',13,?,?)");
        PreparedStatement deletePrivilege = databaseConnection.prepareStatement("DELETE FROM PRIVILEGE WHERE ID = ?");
        // Example: a role with one action-13 privilege ends with five action-13 rows (PROVISION,
        // TERMINATE, BASIC_OPERATIONS, ADVANCED_OPERATIONS, PATCH) and without the old row; a role
        // with two such rows gets ten. If no row matches, the loop does nothing and the batch
        // inserts nothing.
        while (rs.next()){
            Long roleId = rs.getLong("ROLE_ID");
            insertPrivileges.setLong(1,roleId);
            insertPrivileges.setString(2, "PLATFORM_INSTANCE.PROVISION");
            insertPrivileges.addBatch();
            insertPrivileges.setLong(1,roleId);
            insertPrivileges.setString(2, "PLATFORM_INSTANCE.TERMINATE");
            insertPrivileges.addBatch();
            insertPrivileges.setLong(1,roleId);
            insertPrivileges.setString(2, "PLATFORM_INSTANCE.BASIC_OPERATIONS");
            insertPrivileges.addBatch();
            insertPrivileges.setLong(1,roleId);
            insertPrivileges.setString(2, "PLATFORM_INSTANCE.ADVANCED_OPERATIONS");
            insertPrivileges.addBatch();
            insertPrivileges.setLong(1,roleId);
            insertPrivileges.setString(2, "PLATFORM_INSTANCE.PATCH");
            insertPrivileges.addBatch();
            deletePrivilege.setLong(1, rs.getLong("ID"));
            deletePrivilege.execute();
        }
        // The inserts run only after the result set has been read to the end, so the new action-13
        // rows are never among the rows the loop iterates.
        insertPrivileges.executeBatch();
        insertPrivileges.close();
        rs.close();
        instanceExecutePrivileges.close();
        updatePriviledge.close();

        deletePrivilege.close();

        //delete privileges of resource type actions 15, 28 and 30
        deletePrivilege = databaseConnection.prepareStatement("DELETE FROM PRIVILEGE WHERE RESOURCE_TYPE_ACTION_ID = ?");
        // One statement is reused, run once per action ID; each run removes that action's
        // privileges for every role.
        deletePrivilege.setLong(1,15L);
        deletePrivilege.executeUpdate();
        deletePrivilege.setLong(1,28L);
        deletePrivilege.executeUpdate();
        deletePrivilege.setLong(1,30L);
        deletePrivilege.executeUpdate();
        deletePrivilege.close();
    }
}
