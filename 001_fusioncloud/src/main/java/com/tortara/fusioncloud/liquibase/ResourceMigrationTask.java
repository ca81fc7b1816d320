/*
 * Liquibase custom change that rewrites RESOURCE.TYPE from the codes "1" to "8" to their type
 * names. setUp fills a static code-to-name map. execute turns each map entry into one UPDATE,
 * sends them as a single batch and closes the statement in a finally block.
 */
package com.tortara.fusioncloud.liquibase;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceMigrationTask implements CustomTaskChange {

	/**
	 * Static, so every instance shares it. Repeated setUp calls put the same eight pairs again and
	 * leave the map unchanged.
	 */
	private static Map<String, String> resourceTypeMap = new HashMap<String, String>();
	private static final Logger logger = LoggerFactory.getLogger(ResourceMigrationTask.class);

	@Override
	public String getConfirmationMessage() {
		return null;
	}

	@Override
	public void setFileOpener(ResourceAccessor resourceAccessor) {

	}

	@Override
	public void setUp() throws SetupException {
		resourceTypeMap.put("1", "PLATFORM_TEMPLATE");
		resourceTypeMap.put("2", "PLATFORM_BLUEPRINT");
		resourceTypeMap.put("3", "PLATFORM_MODEL");
		resourceTypeMap.put("4", "PLATFORM_INSTANCE");
		resourceTypeMap.put("5", "APPLICATION_BLUEPRINT");
		resourceTypeMap.put("6", "APPLICATION_ARTIFACT");
		resourceTypeMap.put("7", "INFRASTRUCTURE_PROVIDER");
		resourceTypeMap.put("8", "CONTINUOUS_DELIVERY_PROFILE");
	}

	@Override
	public ValidationErrors validate(Database database) {
		return null;
	}

	@Override
	public void execute(Database database) throws CustomChangeException {

		JdbcConnection databaseConnection = (JdbcConnection) database.getConnection();
		PreparedStatement updatePriviledge = null;
		try {
			updatePriviledge = databaseConnection.prepareStatement("UPDATE RESOURCE SET TYPE = ? WHERE TYPE = ?");
			// HashMap order is unpredictable, but no target name is also a code, so no row is
			// rewritten twice. For example, a row with TYPE '3' becomes 'PLATFORM_MODEL', and rows
			// with other TYPE values are untouched.
			for (Map.Entry<String, String> entry : resourceTypeMap.entrySet()) {
				updatePriviledge.setString(1, entry.getValue());
				updatePriviledge.setString(2, entry.getKey());
				updatePriviledge.addBatch();
			}
			updatePriviledge.executeBatch();
		} catch (Exception e) {
			// The exception is logged and rethrown, so a failed batch fails the changeset.
			logger.error("Error occured while updating type of resource :", e);
			throw new CustomChangeException("Error occured while updating type of resource", e);
		} finally {
			if (updatePriviledge != null) {
				// A failure while closing is only logged, so it never replaces the exception
				// thrown from the catch block or fails a batch that succeeded.
				try {
					updatePriviledge.close();
				} catch (Exception e) {
					logger.error("Error occured while closing statement :", e);
				}
			}
		}

	}
}
