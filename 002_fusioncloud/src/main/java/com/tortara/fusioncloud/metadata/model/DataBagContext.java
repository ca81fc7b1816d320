/*
 * Holds the state of one data bag lookup: its id, an optional revision, maps of committed and
 * uncommitted entries, a set of modified property names and a cyclic-dependency flag. Instances
 * are made through DataBagContextBuilder, whose chained calls write straight through the setters
 * of one object, so the rules the setters keep also hold for the builder.
 */
package com.tortara.fusioncloud.metadata.model;

import java.util.Map;
import java.util.Set;

public class DataBagContext {
    private String dataBagId;
    private Integer revision;
    private Map<String, DataBagEntry> latestCommittedProperties;
    private Map<String, DataBagEntry> uncommittedProperties;
    private Set<String> modifiedProperties;
    private boolean cyclicDependencyExists;
    private boolean specificRevisionDetailsOnly; // TRUE if a revision is specified, in which case response offers only specific revision info; otherwise all revisions
    
    /**
     * Wraps a single DataBagContext created in the private constructor; build returns that same
     * object rather than a copy, so builder calls made after build still change it.
     */
    public static class DataBagContextBuilder {
        private DataBagContext context;

        private DataBagContextBuilder() {
            context = new DataBagContext();
        }

        public static DataBagContextBuilder instance() {
            return new DataBagContextBuilder();
        }

        public DataBagContext build() {
            return context;
        }

        public DataBagContextBuilder dataBagId(String dataBagId) {
            context.setDataBagId(dataBagId);
            return this;
        }
        
        /**
         * Goes through setRevision, so it also turns specificRevisionDetailsOnly on, even when the
         * revision passed is null.
         */
        public DataBagContextBuilder revision(Integer revision) {
            context.setRevision(revision);
            return this;
        }
        
        /**
         * The map is stored as given, not copied, so later changes the caller makes to it show
         * through this context.
         */
        public DataBagContextBuilder unCommittedProperties(Map<String, DataBagEntry> uncommittedProperties) {
            context.setUncommittedProperties(uncommittedProperties);
            return this;
        }
        
        public DataBagContextBuilder latestCommittedProperties(Map<String, DataBagEntry> latestCommittedProperties) {
            context.setLatestCommittedProperties(latestCommittedProperties);
            return this;
        }
        
        public DataBagContextBuilder modifiedProperties(Set<String> modifiedProperties) {
            context.setModifiedProperties(modifiedProperties);
            return this;
        }
        
        public DataBagContextBuilder cyclicDependencyExists(boolean cyclicDependencyExists) {
            context.setCyclicDependencyExists(cyclicDependencyExists);
            return this;
        }
        
        /**
         * Order matters: revision(5).specificRevisionDetailsOnly(false) ends with the flag false,
         * while specificRevisionDetailsOnly(false).revision(5) ends with it true because the later
         * revision call sets it again.
         */
        public DataBagContextBuilder specificRevisionDetailsOnly(boolean specificRevisionDetailsOnly) {
            context.setSpecificRevisionDetailsOnly(specificRevisionDetailsOnly);
            return this;
        }
    }

    public String getDataBagId() {
        return dataBagId;
    }

    public void setDataBagId(String dataBagId) {
        this.dataBagId = dataBagId;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
        // Setting any revision, null included, marks the context as limited to that one revision;
        // a caller wanting all revisions must clear the flag afterwards through
        // setSpecificRevisionDetailsOnly.
        this.specificRevisionDetailsOnly = true;
    }
    
    public Map<String, DataBagEntry> getLatestCommittedProperties() {
        return latestCommittedProperties;
    }

    public void setLatestCommittedProperties(Map<String, DataBagEntry> latestCommittedProperties) {
        this.latestCommittedProperties = latestCommittedProperties;
    }

    public Map<String, DataBagEntry> getUncommittedProperties() {
        return uncommittedProperties;
    }

    public void setUncommittedProperties(Map<String, DataBagEntry> uncommittedProperties) {
        this.uncommittedProperties = uncommittedProperties;
    }

    public Set<String> getModifiedProperties() {
        return modifiedProperties;
    }

    public void setModifiedProperties(Set<String> modifiedProperties) {
        this.modifiedProperties = modifiedProperties;
    }

    public boolean isCyclicDependencyExists() {
        return cyclicDependencyExists;
    }

    public void setCyclicDependencyExists(boolean cyclicDependencyExists) {
        this.cyclicDependencyExists = cyclicDependencyExists;
    }

    public boolean isSpecificRevisionDetailsOnly() {
        return specificRevisionDetailsOnly;
    }

    /**
     * The only way to set the flag back to false once a revision has been set.
     */
    public void setSpecificRevisionDetailsOnly(boolean specificRevisionDetailsOnly) {
        this.specificRevisionDetailsOnly = specificRevisionDetailsOnly;
    }
}
