/*
 * Describes an artifact type loaded from JSON and decides, from a map of artifact properties,
 * which files inside the artifact should be parsed. setMetadata builds a lookup from each pom key
 * to its Metadata entry. The private getValue uses that lookup to fall back from a pom key to the
 * matching CLI property name when the key itself is absent. getListOfFilesToParse merges the
 * config-plan location, the custom and product-default resource rules and the default include
 * files into one set. Because the lookup is filled only by setMetadata, the fallback works only
 * after that setter has run.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ArtifactMetadata implements Serializable {

    /**
     * Default plan path; getListOfFilesToParse strips the leading "(EMBEDDED)" before adding it,
     * so the default file name in the result is "/myst-config-plan.xml".
     */
    private static final String MYST_CONFIG_PLAN_XML = "(EMBEDDED)/myst-config-plan.xml";
    public static final String MYST_CONFIG_PLAN_APPLY = "myst-config-plan-apply";
    public static final String IGNORE_MISSING_MYST_CONFIG_PLAN = "ignore-missing-myst-config-plan";
    public static final String MYST_CONFIG_PLAN_LOCATION = "myst-config-plan-location";
    private static final String EMBEDDED = "(EMBEDDED)";
    private static final long serialVersionUID = 1L;
    private String type;
    private String label;
    @JsonProperty(value = "deployment.type")
    private String deploymentType;
    private String defaultPackaging;
    /**
     * Excluded from JSON and set only through setRoot.
     */
    @JsonIgnore
    private String root;
    /**
     * Derived from metadataList by setMetadata and excluded from JSON; maps each pom key to the
     * Metadata entry that lists it.
     */
    @JsonIgnore
    private Map<String, Metadata> metadataMap;
    /**
     * Read from the JSON "metadata" array; when Jackson uses the setMetadata setter for this
     * property, metadataMap is rebuilt at the same time.
     */
    @JsonProperty(value = "metadata")
    private List<Metadata> metadataList;
    @JsonProperty(value = "implementation-source")
    private ImplementationSource implementationSource;
    @JsonProperty(value = "execution-target")
    private String executeTarget;
    @JsonProperty(value = "introspection-rules")
    private IntrospectionRules introspectionRules;

    public ImplementationSource getImplementationSource() {
        return implementationSource;
    }

    /**
     * One entry pairing a list of pom keys with the CLI property name whose value stands in for
     * any of those keys during lookup.
     */
    public static class Metadata implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty(value = "myst-cli-property-name")
        private String mystCLIPropertyName;
        @JsonProperty(value = "pom-keys")
        private List<String> pomKeys;

        public String getMystCLIPropertyName() {
            return mystCLIPropertyName;
        }

        public void setMystCLIPropertyName(String mystCLIPropertyName) {
            this.mystCLIPropertyName = mystCLIPropertyName;
        }

        public List<String> getPomKeys() {
            return pomKeys;
        }

        public void setPomKeys(List<String> pomKeys) {
            this.pomKeys = pomKeys;
        }
    }

    public static class IntrospectionRules implements Serializable {
        private static final long serialVersionUID = 1L;

        private Includes includes;

        public Includes getIncludes() {
            return includes;
        }

        public void setIncludes(Includes includes) {
            this.includes = includes;
        }
    }

    public static class Includes implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Read from the JSON key "default"; when present these files are always added to the parse
         * set, whatever the custom rules decide.
         */
        @JsonProperty(value = "default")
        private List<String> defaultFiles;

        private Resources resources;

        public List<String> getDefaultFiles() {
            return defaultFiles;
        }

        public void setDefaultFiles(List<String> defaultFiles) {
            this.defaultFiles = defaultFiles;
        }

        public Resources getResources() {
            return resources;
        }

        public void setResource(Resources resources) {
            this.resources = resources;
        }
    }

    public static class Resources implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Fallback files for custom discovery, used only when no by-property key resolves to a
         * value.
         */
        @JsonProperty(value = "product-default")
        private List<String> productDefault;
        private Custom custom;

        public List<String> getProductDefault() {
            return productDefault;
        }

        public void setProductDefault(List<String> productDefault) {
            this.productDefault = productDefault;
        }

        public Custom getCustom() {
            return custom;
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }
    }

    public static class Custom implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<String> apply;

        /**
         * Names of properties whose values list files to parse, separated by commas.
         */
        @JsonProperty(value = "by-property")
        private List<String> byProperty;

        public List<String> getApply() {
            return apply;
        }

        public void setApply(List<String> apply) {
            this.apply = apply;
        }

        public List<String> getByProperty() {
            return byProperty;
        }

        public void setByProperty(List<String> byProperty) {
            this.byProperty = byProperty;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
    }

    public String getDefaultPackaging() {
        return defaultPackaging;
    }

    public void setDefaultPackaging(String defaultPackaging) {
        this.defaultPackaging = defaultPackaging;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public Map<String, Metadata> getMetadataMap() {
        return metadataMap;
    }

    public List<Metadata> getMetadata() {
        return metadataList;
    }

    /**
     * Every pom key of every entry is mapped to that entry, and when two entries share a key the
     * later one wins. A null list, or an entry with a null pom-key list, throws
     * NullPointerException.
     */
    public void setMetadata(List<Metadata> metadataList) {
        this.metadataList = metadataList;
        this.metadataMap = new HashMap<>();
        for (Metadata artifactMetadata : metadataList) {
            for (String metadataKey : artifactMetadata.getPomKeys()) {
                metadataMap.put(metadataKey, artifactMetadata);
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IntrospectionRules getIntrospectionRules() {
        return introspectionRules;
    }

    public void setIntrospectionRules(IntrospectionRules introspectionRules) {
        this.introspectionRules = introspectionRules;
    }


    /**
     * Determines if the MySTConfigPlan should be applied to the deployment based on
     * the myst-config-plan-apply pom property
     * <p>
     * Note : this property defaults to true if no pom property is specified
     */
    public boolean getMySTConfigPlanApply(Map<String, String> artifactMetadataProperties) {
        // Parsed with Boolean.valueOf, so "TRUE" gives true while any other text such as "yes"
        // gives false; only an absent value falls back to true.
        String mystConfigPlanApply = getValue(ArtifactMetadata.MYST_CONFIG_PLAN_APPLY, artifactMetadataProperties);
        if (null != mystConfigPlanApply) {
            return Boolean.valueOf(mystConfigPlanApply);
        }

        return true;
    }

    /**
     * Determines whether to ignore missing MySTConfigPlan file in the artifact archive
     * (defaults to true if no property is specified)
     */
    public boolean getIgnoreMissingMystConfigPlan(Map<String, String> artifactMetadataProperties) {
        // Same parsing as the apply flag: "true" in any case means ignore, other text means do
        // not, and absence means ignore.
        String ignoreMissingMystConfigPlan = getValue(IGNORE_MISSING_MYST_CONFIG_PLAN, artifactMetadataProperties);
        if (null != ignoreMissingMystConfigPlan) {
            return Boolean.valueOf(ignoreMissingMystConfigPlan);
        }
        return true;
    }

    /**
     * Determines the location of the MySTConfigFile based on the myst-config-plan-location pom property
     * At a minimum, the location specified can either reference an archive or a MySTConfigPlan file
     */
    public String getMySTConfigFileLocation(final Map<String, String> artifactMetadataProperties) {
        String mystConfigFile = MYST_CONFIG_PLAN_XML; //default configuration plan
        // An empty map keeps the default without a lookup, while a null map throws on the size
        // call.
        if (artifactMetadataProperties.size() > 0) {
            String mystConfigPlanLocation = getValue(MYST_CONFIG_PLAN_LOCATION, artifactMetadataProperties);
            if(StringUtils.isNotBlank(mystConfigPlanLocation)){
                // Example: "conf/plan.XML" is used as is, while "lib/app.jar" becomes
                // "lib/app.jar/(EMBEDDED)/myst-config-plan.xml"; a blank or absent value keeps the
                // default.
                if (StringUtils.endsWithIgnoreCase(mystConfigPlanLocation, ".xml")) { //user has specified a MySTConfigPlan file
                    mystConfigFile = mystConfigPlanLocation;
                } else { //user has specified an archive
                    mystConfigFile = mystConfigPlanLocation.concat("/").concat(MYST_CONFIG_PLAN_XML);
                }
            }
        }
        return mystConfigFile;
    }

    public Set<String> getListOfFilesToParse(Map<String, String> artifactMetadataProperties) {
        // Delegates with config-plan introspection enabled.
        return this.getListOfFilesToParse(artifactMetadataProperties, false);
    }

    public Set<String> getListOfFilesToParse(Map<String, String> artifactMetadataProperties,
                                             boolean skipConfigFileIntrospection) {
        Set<String> fileNames = new HashSet<>();
        boolean mystConfigPlanApply = getMySTConfigPlanApply(artifactMetadataProperties);
        // Only a leading "(EMBEDDED)" is removed, so the default becomes "/myst-config-plan.xml"
        // while an archive path keeps its inner "(EMBEDDED)" segment.
        String mystConfigFileLocation = stripEmbeded(getMySTConfigFileLocation(artifactMetadataProperties));
        List<String> discoverPropertiesKeys = null;
        List<String> filesForPropertyDiscovery = null;
        List<String> fileDiscoveryPomProperties = null;
        List<String> defaultFilesForpropertyDiscovery = null;

        //parse the introspection rules
        if (getIntrospectionRules() != null && getIntrospectionRules().getIncludes() != null) {
            if (getIntrospectionRules().getIncludes().getResources() != null) {
                if (getIntrospectionRules().getIncludes().getResources().getProductDefault() != null) {
                    defaultFilesForpropertyDiscovery = getIntrospectionRules().getIncludes().getResources().getProductDefault();
                }
                if (getIntrospectionRules().getIncludes().getResources().getCustom() != null) {
                    if (getIntrospectionRules().getIncludes().getResources().getCustom().getByProperty() != null) {
                        fileDiscoveryPomProperties = getIntrospectionRules().getIncludes().getResources().getCustom().getByProperty();
                    }
                    if (getIntrospectionRules().getIncludes().getResources().getCustom().getApply() != null) {
                        discoverPropertiesKeys = getIntrospectionRules().getIncludes().getResources().getCustom().getApply();
                    }
                }
            }

            if (getIntrospectionRules().getIncludes().getDefaultFiles() != null) {
                filesForPropertyDiscovery = getIntrospectionRules().getIncludes().getDefaultFiles();
            }
        }

        // The config plan is listed only when introspection is not skipped and the apply property
        // does not turn it off.
        if (!skipConfigFileIntrospection && mystConfigPlanApply) {
            fileNames.add(mystConfigFileLocation);
        }

        // Custom resources are used unless one of the "apply" properties resolves to exactly
        // "false"; with no apply keys the check passes.
        if (discoverProperties(discoverPropertiesKeys, artifactMetadataProperties)) {
            List<String> filesToBeDiscovered = new ArrayList<>();
            if (null != fileDiscoveryPomProperties) {
                for (String fileDiscoveryPomProperty : fileDiscoveryPomProperties) {
                    String fileToBeDiscovered = getValue(fileDiscoveryPomProperty, artifactMetadataProperties);
                    if (fileToBeDiscovered != null) {
                        filesToBeDiscovered.add(fileToBeDiscovered);
                    }
                }
            }
            // Files named by by-property values replace the product defaults; the defaults are
            // used only when no by-property key resolved. Unlike by-property values,
            // product-default entries are added without comma splitting or prefix stripping.
            if (!filesToBeDiscovered.isEmpty()) {
                addFileNames(fileNames, filesToBeDiscovered);
            } else if (null != defaultFilesForpropertyDiscovery) {
                for (String file : defaultFilesForpropertyDiscovery) {
                    fileNames.add(file);
                }
            }
        }

        // Added regardless of the apply check, and without splitting or stripping.
        if (null != filesForPropertyDiscovery) {
            for (String fileToBeDiscovered : filesForPropertyDiscovery) {
                fileNames.add(fileToBeDiscovered);
            }
        }
        // A HashSet, so duplicate names collapse and iteration order is not defined.
        return fileNames;
    }

    /**
     * Tries the key directly first. If that is absent and the key is a known pom key, it returns
     * the value stored under that entry's CLI property name. Example: with an entry mapping pom
     * key "k" to CLI name "c", properties {c=v} make getValue("k") return "v". A null key or map
     * gives null.
     */
    private String getValue(String propertyKey, Map<String, String> artifactMetadataProperties) {
        if (null != propertyKey && null != artifactMetadataProperties) {
            String value = artifactMetadataProperties.get(propertyKey);
            if (null != value) {
                return value;
            }

            if (null == value && null != metadataMap) {
                Metadata metadata = metadataMap.get(propertyKey);
                if (null != metadata) {
                    String cliPropertyName = metadata.getMystCLIPropertyName();
                    return artifactMetadataProperties.get(cliPropertyName);
                }
            }
        }

        return null;
    }

    private boolean discoverProperties(List<String> discoverPropertiesKeys, Map<String, String> properties) {
        if (null != discoverPropertiesKeys && discoverPropertiesKeys.size() > 0) {
            for (String discoverPropertiesKey : discoverPropertiesKeys) {
                String value = getValue(discoverPropertiesKey, properties);
                // The comparison is case-sensitive, so "FALSE" does not stop discovery.
                if (null != value && (value.equals("false"))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void addFileNames(Set<String> fileNames, List<String> values) {
        for (String value : values) {
            addFileNames(fileNames, value);
        }
    }

    private void addFileNames(Set<String> fileNames, String value) {
        // StringUtils.split drops empty tokens, so "a.xml,,b.xml" yields two names, and each is
        // trimmed and loses a leading "(EMBEDDED)".
        String[] files = StringUtils.split(value, ",");
        for (String file : files) {
            fileNames.add(stripEmbeded(file.trim()));
        }
    }

    private String stripEmbeded(String value) {
        // StringUtils.startsWith returns false for null, so a null value passes through unchanged.
        return StringUtils.startsWith(value, EMBEDDED) ? StringUtils.removeStart(value, EMBEDDED) : value;
    }
}
