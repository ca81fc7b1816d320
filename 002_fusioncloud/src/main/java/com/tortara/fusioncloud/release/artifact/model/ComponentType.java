/*
 * Enumerates deployable component types, each with a JSON name from its @JsonProperty annotation
 * and a display label. A static map groups types under internal deployment property keys; each
 * constant's getInternalDeploymentProperty finds its own key there, initialize builds an empty id
 * list per key, and enrichProperty writes those lists into properties as comma-joined values.
 * findByComponentTypeKey turns a JSON name back into a constant by scanning all constants.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tortara.fusioncloud.common.SortedProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ComponentType {

	@JsonProperty("ofmw-composite")
	OFMW_COMPOSITE("SCA") {
		// Resolves to "internal.deployment.soa", the map key whose list contains this constant.
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-osb")
	OFMW_OSB("OSB") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-mds")
	OFMW_MDS("MDS") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("wls-adf")
	WLS_ADF("ADF") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("j2ee-war")
	J2EE_WAR("Java WAR") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("j2ee-ear")
	J2EE_EAR("Java EAR") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("j2ee-jar")
	J2EE_JAR("Java Shared Library") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-b2b")
	OFMW_B2B("B2B") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-bam")
	OFMW_BAM("BAM") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-mft")
	OFMW_MFT("MFT") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-soa-extension")
	OFMW_SOA_EXTENSION("SOA Extension") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("java-jar")
	JAVA_JAR("JAR library") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-wspolicy")
	OFMW_WSPOLICY("OWSM Policy") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("config-file")
	CONFIG_FILE("Application Configuration (properties, XML)") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("sql")
	SQL("SQL") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("ofmw-osb-xpath")
	OFMW_OSB_XPATH("OSB Custom XPath") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	/**
	 * OTHER, MODULE and OPAAS_PCS appear in no map list, so getInternalDeploymentProperty on them
	 * ends in the AssertionError from findKeyBy.
	 */
	@JsonProperty("OTHER")
	OTHER("OTHER") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("MODULE")
	MODULE("MODULE") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	},
	@JsonProperty("opaas-pcs")
	OPAAS_PCS("PCS") {
		public String getInternalDeploymentProperty() {
			return findKeyBy(this);
		}
	};

	private String label;

	ComponentType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * An instance field, so each constant holds its own logger; for a constant with a body,
	 * getClass() gives its anonymous subclass.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private static final Map<String, List<ComponentType>> INTERNAL_DEPLOYMENT_PROPERTY_MAP;

	static {
		// A HashMap has no fixed iteration order, so each type must sit in at most one list, or
		// the key findKeyBy returns would depend on that order.
		INTERNAL_DEPLOYMENT_PROPERTY_MAP = new HashMap<String, List<ComponentType>>() {

			{
				put("internal.deployment.application",
						Arrays.asList(J2EE_JAR, J2EE_WAR, J2EE_EAR, WLS_ADF));
				put("internal.deployment.soa",
						Arrays.asList(OFMW_COMPOSITE, OFMW_MDS));
				put("internal.deployment.osb", Arrays.asList(OFMW_OSB));
				put("internal.deployment.b2b", Arrays.asList(OFMW_B2B));
				put("internal.deployment.bam", Arrays.asList(OFMW_BAM));
				put("internal.deployment.mft", Arrays.asList(OFMW_MFT));
				put("internal.deployment.soaext",
						Arrays.asList(OFMW_SOA_EXTENSION));
				put("internal.deployment.library", Arrays.asList(JAVA_JAR));
				put("internal.deployment.wspolicy", Arrays.asList(OFMW_WSPOLICY));
				put("internal.deployment.appconfig", Arrays.asList(CONFIG_FILE));
				put("internal.deployment.osbxpath",
						Arrays.asList(OFMW_OSB_XPATH));
				put("internal.deployment.sql", Arrays.asList(SQL));

			}
		};
	}

	public String getComponentTypeKey() {
		try {
			Class<ComponentType> runInDetailEnum = ComponentType.class;
			Field field;

			field = runInDetailEnum.getField(this.name());

			JsonProperty jsonProperty = field
					.getAnnotation(JsonProperty.class);

			// value() defaults to an empty string rather than null, so any annotation present
			// decides the result here.
			if (jsonProperty != null && jsonProperty.value() != null) {
				return jsonProperty.value();
			}

		} catch (Exception e) {
			logger.warn("Unable to find component type key");
		}
		return this.name();
	}

	/**
	 * Reached only through a constant without its own body; each constant shown overrides it with
	 * a findKeyBy call.
	 */
	public String getInternalDeploymentProperty() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the first key whose list contains the type, or throws AssertionError when none does.
	 */
	private static String findKeyBy(ComponentType componentType) {
		for (Map.Entry<String, List<ComponentType>> element : INTERNAL_DEPLOYMENT_PROPERTY_MAP
				.entrySet()) {

			if (element.getValue().contains(componentType)) {
				return element.getKey();
			}
		}

		throw new AssertionError(
				"unsupported fmw type, please consult engineering");
	}

	/**
	 * Returns a new map with one empty, mutable ArrayList per deployment key, for callers to fill
	 * with artifact ids before enrichProperty.
	 */
	public static Map<String, List<String>> initialize() {
		Map<String, List<String>> componentTypeArtifactIdMap = new HashMap<String, List<String>>();
		for (Map.Entry<String, List<ComponentType>> entry : INTERNAL_DEPLOYMENT_PROPERTY_MAP
				.entrySet()) {
			componentTypeArtifactIdMap.put(entry.getKey(),
					new ArrayList<String>());
		}
		return componentTypeArtifactIdMap;
	}

	/**
	 * Writes each key into properties: a non-empty list becomes its ids joined by commas, so [a,
	 * b] gives "a,b", and an empty list gives an empty string.
	 */
	public static void enrichProperty(
			Map<String, List<String>> artifactTypeArtifactIdMap,
			SortedProperties properties) {
		for (Map.Entry<String, List<String>> entry : artifactTypeArtifactIdMap
				.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				String deploymentApplication = StringUtils.join(
						entry.getValue(), ",");
				// A list holding only blank strings, such as [" "], joins to blank text, so the
				// key is left untouched, neither joined nor emptied.
				if (!deploymentApplication.trim().isEmpty()) {
					properties.put(entry.getKey(), deploymentApplication);
				}
			} else {
				properties.put(entry.getKey(), "");
			}
		}
	}

	/**
	 * Matches against getComponentTypeKey, so it takes JSON names such as "sql", not constant
	 * names; null or an unmatched string returns null.
	 */
	public static ComponentType findByComponentTypeKey(
			String componentTypeStr) {
		if (componentTypeStr != null) {
			for (ComponentType componentType : values()) {
				if (componentTypeStr.equals(componentType
						.getComponentTypeKey())) {
					return componentType;
				}
			}
		}

		return null;
	}
}
