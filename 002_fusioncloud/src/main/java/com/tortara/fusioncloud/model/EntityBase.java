package com.tortara.fusioncloud.model;

/**
 * Base of the models that are stored: a String id (a UUID, kept by the entity as its external id)
 * and the name of the user who created it.
 */
public class EntityBase implements Model {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String id;
	private String createdBy;
	// -------------------------------------------------------------------------

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	// -------------------------------------------------------------------------

	/**
	 * Models of the same class are equal when they have the same id. A model without an id equals
	 * only itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		EntityBase other = (EntityBase) obj;
		return id != null && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}
}
