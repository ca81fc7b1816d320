/*
 * Pairs a Property with a fromRevision to toRevision range and its owning DataBag, and forwards
 * name, value, hash and resolved value reads to the wrapped Property.
 */
package com.tortara.fusioncloud.metadata.model;

public class DataBagEntry {
	private Property property;
    /**
     * Both revision bounds start null and are set separately; nothing here checks that
     * fromRevision is at most toRevision.
     */
    private Integer fromRevision;
    private Integer toRevision;

    private DataBag dataBag;

    public DataBagEntry() {}
    
    public DataBagEntry(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public Integer getFromRevision() {
        return fromRevision;
    }

    public void setFromRevision(Integer fromRevision) {
        this.fromRevision = fromRevision;
    }

    public Integer getToRevision() {
        return toRevision;
    }

    public void setToRevision(Integer toRevision) {
        this.toRevision = toRevision;
    }

    public DataBag getDataBag() {
        return dataBag;
    }

    public void setDataBag(DataBag dataBag) {
        this.dataBag = dataBag;
    }

    /**
     * These four getters read the property directly, so on an entry made with the no-argument
     * constructor they throw NullPointerException until setProperty is called.
     */
    public String getPropertyName() {
        return property.getName();
    }

    public String getPropertyValue() {
        return property.getValue();
    }

    /**
     * Hash can be null if we are looking at a property that is not referred anywhere and does not have a value
     */
    public String getPropertyValueHash() {
        return property.getHashValue();
    }

    public String getResolvedValue() {
    	return property.getResolvedValue();
    }
    
    @Override
    public String toString() {
        // Embeds the dataBag's own toString output, or null when it is unset.
        return "DataBagEntry [property=" + property
                + ", fromRevision=" + fromRevision
                + ", toRevision=" + toRevision
                + ", dataBag=" + dataBag
                + "]";
    }
}
