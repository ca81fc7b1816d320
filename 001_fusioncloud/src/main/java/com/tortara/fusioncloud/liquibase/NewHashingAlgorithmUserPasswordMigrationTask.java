/*
 * Liquibase custom change that turns ACTIVE users' encrypted passwords into digests. setUp creates
 * the Encrypt instance, and execute then runs updateUsersPassword. That method selects ID and
 * PASSWORD for active users, decrypts each value carrying the {AES} prefix, digests the plain text
 * and writes the digest back by ID. Any failure is rethrown as a CustomChangeException.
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

public class NewHashingAlgorithmUserPasswordMigrationTask implements CustomTaskChange {

    private Encrypt encrypt;

    public String getConfirmationMessage() {
        return null;
    }

    public void setFileOpener(ResourceAccessor resourceAccessor) {

    }

    public void setUp() throws SetupException {

        encrypt = new Encrypt();

    }

    public ValidationErrors validate(Database database) {

        return null;
    }

    public void execute(Database database) throws CustomChangeException {
        JdbcConnection databaseConnection = (JdbcConnection) database.getConnection();

        try {
            updateUsersPassword(databaseConnection);
        } catch (Exception e) {
            throw new CustomChangeException("Failed to migrate user passwords to the new hashing algorithm", e);
        }

    }


    private void updateUsersPassword(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        String updateQ = "UPDATE USERS SET PASSWORD = ? WHERE ID = ?";
        try (PreparedStatement userStatement = databaseConnection.prepareStatement("SELECT ID, PASSWORD FROM USERS WHERE STATUS = 'ACTIVE'");
             PreparedStatement passwordChangeStatement = databaseConnection.prepareStatement(updateQ)) {
            ResultSet resultSet = userStatement.executeQuery();
            // Rows whose STATUS is not ACTIVE are never read, and rows whose value lacks the
            // prefix keep their value unchanged.
            while (resultSet.next()) {
                // A null PASSWORD makes the startsWith call throw a NullPointerException, which
                // execute rethrows as a CustomChangeException.
                String password = (String) resultSet.getObject("PASSWORD");
                //process only encryped passwords
                if (password.startsWith("{AES}")) {
                    // Decrypting first yields the plain password, so the digest on the next line
                    // is computed over the plain text and not over the encrypted form.
                    password = encrypt.decrypt(password);
                    password = encrypt.digest(password);
                    passwordChangeStatement.setString(1, password);
                    passwordChangeStatement.setObject(2, resultSet.getObject("ID"));
                    passwordChangeStatement.execute();
                }
            }

            resultSet.close();
            passwordChangeStatement.close();
            userStatement.close();
        }
    }

}
