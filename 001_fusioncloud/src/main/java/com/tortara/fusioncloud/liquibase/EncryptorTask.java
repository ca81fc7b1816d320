/*
 * Liquibase custom change that encrypts stored secrets in place: key pair private content, SSH
 * passwords and run-as passwords, and the passwords or access keys of binary repositories, CI
 * servers, version control systems and infrastructure providers. Liquibase calls setUp, which
 * creates the shared Encrypt instance, before execute runs six table helpers in a fixed order over
 * one JDBC connection. Each helper selects the ID and secret columns, passes every non-null value
 * through encrypt.encrypt and writes the result back to the same row by ID. Null values stay null.
 */
package com.tortara.fusioncloud.liquibase;

import com.tortara.fusioncloud.common.encrypt.Encrypt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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

public class EncryptorTask implements CustomTaskChange {

    /**
     * Created in setUp and used by every helper, so execute depends on setUp having run first; it
     * is null until then.
     */
    private Encrypt encrypt;
    private static final Logger logger = LoggerFactory.getLogger(EncryptorTask.class);

    public String getConfirmationMessage() {
        return null;
    }

    /**
     * No resources are read, so the accessor is ignored.
     */
    public void setFileOpener(ResourceAccessor resourceAccessor) {

    }

    public void setUp() throws SetupException {

        encrypt = new Encrypt();

    }

    /**
     * No validation is done here; problems surface only when execute runs the SQL.
     */
    public ValidationErrors validate(Database database) {

        return null;
    }

    /**
     * The tables are handled in this order. An exception in one table stops the steps after it, so
     * later tables keep their values. The exception is logged and passed back to Liquibase.
     */
    public void execute(Database database) throws CustomChangeException {

        // All six helpers share this one connection; the cast requires Liquibase to be running
        // against a JDBC connection.
        JdbcConnection databaseConnection = (JdbcConnection) database.getConnection();

        try {

            updateKeyPair(databaseConnection);
            updateSSHConnectionCredentials(databaseConnection);
            updateBinaryRepository(databaseConnection);
            updateContinuousIntegrationServer(databaseConnection);
            updateVersionControlSystem(databaseConnection);
            updateInfrastructureProvider(databaseConnection);

        } catch (Exception e) {
            logger.error("Something went wrong", e);
            throw new CustomChangeException("Something went wrong", e);
        }

    }

    /**
     * Encrypts PRIVATE_CONTENT for each KEY_PAIR row. The SELECT stays open while the updates run,
     * and a fresh UPDATE statement is prepared and closed for each non-null row.
     */
    private void updateKeyPair(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement getKeyPairs = databaseConnection.prepareStatement("SELECT ID,PRIVATE_CONTENT FROM KEY_PAIR");
        ResultSet res = getKeyPairs.executeQuery();
        while (res.next()) {
            // The value is read with getObject and cast, so the column must come back as a String
            // or the cast throws; a null value skips the row, which keeps its null.
            String privatekeyContent = (String) res.getObject("PRIVATE_CONTENT");
            if (privatekeyContent != null) {
                String encrypted = encrypt.encrypt(privatekeyContent);
                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE KEY_PAIR SET PRIVATE_CONTENT = ? WHERE ID = ?");
                changePassword.setString(1, encrypted);
                // The ID is read from the current result row, so the UPDATE touches only the row
                // the secret came from.
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        // Closing the SELECT statement also closes its result set, which is not closed on its own.
        getKeyPairs.close();
    }

    /**
     * Handles two secret columns per row independently: PASSWORD and RUN_AS_PASSWORD each get
     * their own null check and UPDATE. Example: PASSWORD 'x' with RUN_AS_PASSWORD null leads to
     * one UPDATE, of PASSWORD only.
     */
    private void updateSSHConnectionCredentials(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement sshConnectionCredentials = databaseConnection.prepareStatement("SELECT ID,PASSWORD,RUN_AS_PASSWORD FROM SSH_CONNECTION_CREDENTIAL");
        ResultSet res = sshConnectionCredentials.executeQuery();
        while (res.next()) {
            String password = (String) res.getObject("PASSWORD");
            if (password != null) {
                String encryptedPassword = encrypt.encrypt(password);

                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE SSH_CONNECTION_CREDENTIAL SET PASSWORD = ? WHERE ID = ?");
                changePassword.setString(1, encryptedPassword);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
            // This column is not written by the preceding UPDATE, so the value read here is still
            // the one the SELECT returned.
            String runAsPassword = (String) res.getObject("RUN_AS_PASSWORD");
            if (runAsPassword != null) {
                String encryptedRunAsPassword = encrypt.encrypt(runAsPassword);
                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE SSH_CONNECTION_CREDENTIAL SET RUN_AS_PASSWORD = ? WHERE ID = ?");
                changePassword.setString(1, encryptedRunAsPassword);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        sshConnectionCredentials.close();
    }

    /**
     * Same pattern for BINARY_REPOSITORY.PASSWORD: non-null passwords are encrypted and written
     * back by ID, and null ones are skipped.
     */
    private void updateBinaryRepository(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement getBR = databaseConnection.prepareStatement("SELECT ID,PASSWORD FROM BINARY_REPOSITORY");
        ResultSet res = getBR.executeQuery();
        while (res.next()) {
            String password = (String) res.getObject("PASSWORD");
            if (password != null) {
                String encrypted = encrypt.encrypt(password);
                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE BINARY_REPOSITORY SET PASSWORD = ? WHERE ID = ?");
                changePassword.setString(1, encrypted);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        getBR.close();
    }

    /**
     * Same pattern for CI_SERVER.PASSWORD.
     */
    private void updateContinuousIntegrationServer(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement getCIS = databaseConnection.prepareStatement("SELECT ID,PASSWORD FROM CI_SERVER");
        ResultSet res = getCIS.executeQuery();
        while (res.next()) {
            String password = (String) res.getObject("PASSWORD");
            if (password != null) {
                String encrypted = encrypt.encrypt(password);
                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE CI_SERVER SET PASSWORD = ? WHERE ID = ?");
                changePassword.setString(1, encrypted);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        getCIS.close();
    }

    /**
     * Same pattern for VERSION_CONTROL_SYSTEM.PASSWORD.
     */
    private void updateVersionControlSystem(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement getVCS = databaseConnection.prepareStatement("SELECT ID,PASSWORD FROM VERSION_CONTROL_SYSTEM");
        ResultSet res = getVCS.executeQuery();
        while (res.next()) {
            String password = (String) res.getObject("PASSWORD");
            if (password != null) {
                String encrypted = encrypt.encrypt(password);
                PreparedStatement changePassword = databaseConnection
                        .prepareStatement("UPDATE VERSION_CONTROL_SYSTEM SET PASSWORD = ? WHERE ID = ?");
                changePassword.setString(1, encrypted);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        getVCS.close();
    }

    /**
     * Last step of execute. It encrypts ACCESS_KEY for each INFRASTRUCTURE_PROVIDER row and
     * touches no other provider column.
     */
    private void updateInfrastructureProvider(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        PreparedStatement getIP = databaseConnection.prepareStatement("SELECT ID,ACCESS_KEY FROM INFRASTRUCTURE_PROVIDER");
        ResultSet res = getIP.executeQuery();
        while (res.next()) {
            String accessKey = (String) res.getObject("ACCESS_KEY");
            if (accessKey != null) {
                String encrypted = encrypt.encrypt(accessKey);

                PreparedStatement changePassword = databaseConnection.prepareStatement(
                        "UPDATE INFRASTRUCTURE_PROVIDER SET ACCESS_KEY = ? WHERE ID = ?");
                changePassword.setString(1, encrypted);
                changePassword.setObject(2, res.getObject("ID"));
                changePassword.execute();
                changePassword.close();
            }
        }
        getIP.close();
    }

}
