/*
 * Liquibase custom task that fills EXTERNAL_ID for each ACTIVE row in ARTIFACT. The value is
 * computed from the row's component group id, artifact id and packaging with MD5HashUtility.
 * Liquibase calls execute with the database, while the other interface methods do nothing or
 * return fixed values. Rows are updated one at a time through a new UPDATE statement per row. The
 * first row with a blank component field stops the run with a PersistenceException.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.common.MD5HashUtility;
import com.tortara.fusioncloud.exception.persistence.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This Migration script traverses the legacy id field and populates the
 * EXTERNAL_ID field by computing the MD5 hash using component group id,
 * component artifact id, component packaging.
 */
public class ArtifactIdMigrationUtility implements CustomTaskChange {

	public static final Logger LOG = LogManager.getLogger(ArtifactIdMigrationUtility.class);

	@Override
	public String getConfirmationMessage() {
		return "EXECUTED";
	}

	@Override
	public void setFileOpener(ResourceAccessor resourceAccessor) {
	}

	@Override
	public void setUp() throws SetupException {
	}

	@Override
	public ValidationErrors validate(Database database) {
		// Nothing to validate
		return null;
	}

	@Override
	public void execute(Database db) throws CustomChangeException {

		JdbcConnection dbConn = (JdbcConnection) db.getConnection();
		PreparedStatement getArtifactDtl = null;
		ResultSet res = null;
		try {

			// Only ACTIVE artifacts are read, and each one's EXTERNAL_ID is overwritten whatever
			// it held before.
			getArtifactDtl = dbConn
					.prepareStatement("SELECT ID, EXTERNAL_ID, COMPONENT_GROUP_ID, COMPONENT_ARTIFACT_ID, COMPONENT_PACKAGING FROM ARTIFACT WHERE STATUS = \'ACTIVE\'");

			LOG.info("Migrating legacy artifact id");

			res = getArtifactDtl.executeQuery();

			while (res.next()) {

				String id = res.getString("ID");
				String groupId = res.getString("COMPONENT_GROUP_ID");
				String artifactId = res.getString("COMPONENT_ARTIFACT_ID");
				String packaging = res.getString("COMPONENT_PACKAGING");

				// Throw exception if groupId or artifactId or packaging is blank
				if (StringUtils.isBlank(groupId) || StringUtils.isBlank(artifactId) || StringUtils.isBlank(packaging)) {

					// A null, empty or whitespace-only group id, artifact id or packaging aborts
					// the whole run. The exception thrown here is caught by the outer catch and
					// rewrapped with the general failure message.
					getArtifactDtl.close();
					res.close();

					throw new PersistenceException("MYST1004", null,
							"Artifact ID migration failed due to missing component information for artifact id " + id);
				}

				// The three values are hashed in this order with the default separator, so the
				// same group id, artifact id and packaging always yield the same external id.
				// String.valueOf turns the hash result into the stored text.
				String computedExternalId = String.valueOf(
						MD5HashUtility.computeHashWithDefaultSeparator(new String[] { groupId, artifactId, packaging }));

				PreparedStatement changeExternalId = dbConn
						.prepareStatement("UPDATE ARTIFACT SET EXTERNAL_ID = ? WHERE ID = ?");
				// The finally block closes each per-row statement even when its update throws, so
				// statements do not build up across many rows.
				try {
					changeExternalId.setString(1, computedExternalId);
					changeExternalId.setString(2, id);
					changeExternalId.executeUpdate();
				} finally {
					changeExternalId.close();
				}
			}

			LOG.info("Migration completed");

		} catch (Exception e) {
			// Every failure, whether a SQL error or the blank-field check, surfaces as a
			// PersistenceException with code MYST1004 and the cause attached.
			throw new PersistenceException("MYST1004", e, "Artifact ID migration failed");
		} finally {
			// Closes the query statement and result set here. The connection itself is left open
			// for Liquibase.
			if (null != dbConn) {
				try {
					if (getArtifactDtl != null) {
						getArtifactDtl.close();
					}

					if (res != null) {
						res.close();
					}

				} catch (SQLException e) {
					LOG.info("Issue closing connection to the database", e);
				}
			}
		}

	}

}
