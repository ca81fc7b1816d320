/*
 * Liquibase custom change that inverts the two boolean flags stored as text in ACTION.EXCLUDE, in
 * the form name:value,name:value. execute runs updateActionsExclude and wraps any failure in a
 * CustomChangeException. One SELECT walks every ACTION row, while one reused UPDATE statement
 * writes the inverted text back by ID.
 */
package com.tortara.fusioncloud.liquibase;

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

import org.apache.commons.lang3.StringUtils;

public class ExcludePropertiesNegationTask implements CustomTaskChange {

    public String getConfirmationMessage() {
        return null;
    }

    public void setFileOpener(ResourceAccessor resourceAccessor) {

    }

    public void setUp() throws SetupException {


    }

    public ValidationErrors validate(Database database) {

        return null;
    }

    public void execute(Database database) throws CustomChangeException {
        JdbcConnection databaseConnection = (JdbcConnection) database.getConnection();

        try {
            updateActionsExclude(databaseConnection);
        } catch (Exception e) {
            throw new CustomChangeException("Failed while converting to negation of existing  exclude properties", e);
        }

    }


    /**
     * Both statements are closed by try-with-resources. The single UPDATE statement is rebound
     * with new parameters for each changed row.
     */
    private void updateActionsExclude(JdbcConnection databaseConnection) throws SQLException, DatabaseException {
        String updateQ = "UPDATE ACTION SET EXCLUDE = ? WHERE ID = ?";
        try (PreparedStatement actionStatement = databaseConnection.prepareStatement("SELECT ID, EXCLUDE FROM ACTION");
             PreparedStatement stringChangeStatement = databaseConnection.prepareStatement(updateQ)) {
            ResultSet resultSet = actionStatement.executeQuery();
            while (resultSet.next()) {
                String exclude = (String) resultSet.getObject("EXCLUDE");
                // Null EXCLUDE values, and values that do not split into exactly two
                // comma-separated parts, are left unchanged.
                if (exclude != null) {
                    String[] excludeProperties = exclude.split(",");

                    if(excludeProperties.length == 2) {
                        for(int i=0; i<excludeProperties.length; i++) {
                            // Anything after the colon that Boolean.parseBoolean does not read as
                            // true becomes true, and so does a part with no colon. For example,
                            // 'x' gives an empty value, which is false, so 'x' turns into
                            // 'x:true'.
                            if(Boolean.parseBoolean(StringUtils.substringAfter(excludeProperties[i],":"))) {
                                // Each part gets a trailing comma, so plain concatenation joins
                                // them and one character is trimmed afterwards.
                                excludeProperties[i] = StringUtils.substringBefore(excludeProperties[i], ":") + ":false,";
                            }
                            else{
                                excludeProperties[i] = StringUtils.substringBefore(excludeProperties[i], ":") + ":true,";
                            }
                        }

                        StringBuffer sb = new StringBuffer();
                        for(int i=0; i<excludeProperties.length; i++) {
                            sb.append(excludeProperties[i]);
                        }

                        exclude = sb.toString();
                        // Drops the final comma. Example: 'a:true,b:false' becomes 'a:false,' and
                        // 'b:true,', which join to 'a:false,b:true,' and trim to 'a:false,b:true'.
                        exclude = exclude.substring(0, exclude.length() -1);
                        stringChangeStatement.setString(1, exclude);
                        stringChangeStatement.setObject(2, resultSet.getObject("ID"));
                        stringChangeStatement.execute();
                    }
                }
            }

            resultSet.close();
        }
    }
}
