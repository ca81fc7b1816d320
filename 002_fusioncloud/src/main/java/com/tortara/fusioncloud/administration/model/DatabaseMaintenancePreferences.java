/*
 * Plain holder for three database maintenance settings: an on/off flag, a day count and a row
 * count. All are boxed types, so null means "never set", and each has a plain getter and setter.
 */
package com.tortara.fusioncloud.administration.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * Database maintenance preferences
 * 
 * 
 */
public class DatabaseMaintenancePreferences extends EntityBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, not false; a caller that unboxes it directly gets a NullPointerException until
	 * a value is set.
	 */
	private Boolean performDatabaseMaintenance;
	private Integer retainDays;
	private Integer maxDbRows;

	public Boolean getPerformDatabaseMaintenance() {
		return performDatabaseMaintenance;
	}

	public void setPerformDatabaseMaintenance(Boolean perform) {
		this.performDatabaseMaintenance = perform;
	}

	public Integer getRetainDays() {
		return retainDays;
	}

	public void setRetainDays(Integer retainDays) {
		this.retainDays = retainDays;
	}

	public Integer getMaxDbRows() {
		return maxDbRows;
	}

	public void setMaxDbRows(Integer maxDbRows) {
		this.maxDbRows = maxDbRows;
	}

}
