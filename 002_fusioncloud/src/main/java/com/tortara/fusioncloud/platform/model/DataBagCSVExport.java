/*
 * Carries one key and value pair of a data bag as a serializable row for CSV output. The only
 * constructor takes both strings, so every row is created with a key and a value. Either may still
 * be null, and both can be replaced later through the setters.
 */
package com.tortara.fusioncloud.platform.model;

import java.io.Serializable;

/**
 * One row of a data bag CSV export: a property key and its value.
 */
public class DataBagCSVExport implements Serializable
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private String                          propertyKey;
    private String                          value;
    // -------------------------------------------------------------------------
    public DataBagCSVExport(String propertyKey, String value) {
        this.propertyKey = propertyKey;
        this.value = value;
    }
    // -------------------------------------------------------------------------

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
