/*
 * Builds a tree of serializable holders describing a release pipeline run. CIJobPayload owns one
 * PReleasePipeline, whose PData links a stage, a platform instance, a stream of applications and a
 * list of artifacts. Most nested holders are created by field initialisers, so a fresh payload can
 * be filled through chained getters such as getPipeline().getData().getStage().getPlatform()
 * without null checks. Setters can still replace a link with null, after which such chains fail;
 * only the two PData collections recreate themselves. The root pipeline has no setter, so callers
 * change it only in place.
 */
package com.tortara.fusioncloud.ci.model;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.release.artifact.model.MavenModel;
import com.tortara.fusioncloud.release.artifact.model.ScmState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * POJO holding the release pipeline payload fields of a CI job.
 * 
 *
 */
public class CIJobPayload implements Serializable {

	/**
	 * Fixed version id for the outer class only; the nested holders declare none, so the runtime
	 * derives theirs from each class's shape.
	 */
	private static final long serialVersionUID = 6888287186955458450L;

	/**
	 * Unlike its siblings this class is not static, so each instance holds a hidden reference to
	 * its enclosing CIJobPayload and is serialized together with it. It can only be created
	 * through an outer instance, as the pipeline field does.
	 */
	public class PReleasePipeline implements Serializable {
		private String name;
		/**
		 * Pre-built so getData() on a new pipeline is never null unless setData(null) is called.
		 */
		private PData data = new PData();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public PData getData() {
			return data;
		}

		public void setData(PData data) {
			this.data = data;
		}
	}

	/**
	 * Central node of the tree: getPipeline().getData() reaches everything the payload carries,
	 * from stage and stream details to artifacts.
	 */
	public static class PData implements Serializable {
		private PStage stage = new PStage();
		private PPlatformInstance platformInstance = new PPlatformInstance();
		private PStream stream = new PStream();
		/**
		 * Starts empty. getArtifacts also rebuilds it when a setter or deserialization left it
		 * null, so callers can add to the returned list directly.
		 */
		private List<PArtifact> artifacts = new ArrayList<>();

		/**
		 * Left null until first read, unlike the other PData fields.
		 */
		private Map<String, String> streamModelSnapshot;

		public PStage getStage() {
			return stage;
		}

		public void setStage(PStage stage) {
			this.stage = stage;
		}

		public PPlatformInstance getPlatformInstance() {
			return platformInstance;
		}

		public void setPlatformInstance(PPlatformInstance platformInstance) {
			this.platformInstance = platformInstance;
		}

		public PStream getStream() {
			return stream;
		}

		public void setStream(PStream stream) {
			this.stream = stream;
		}

		public List<PArtifact> getArtifacts() {
			// Lazy repair: after setArtifacts(null), the next read installs a new empty list, and
			// later reads return that same list, so additions through it persist.
			if (this.artifacts == null) {
				this.artifacts = new ArrayList<>();
			}
			return this.artifacts;
		}

		public void setArtifacts(List<PArtifact> artifacts) {
			this.artifacts = artifacts;
		}

		public Map<String, String> getStreamModelSnapshot() {
			// Same repair as artifacts, here with a HashMap. Key order is therefore not kept, and
			// entries added through the returned map persist.
			if (streamModelSnapshot == null) {
				this.streamModelSnapshot = new HashMap<String, String>();
			}
			return streamModelSnapshot;
		}

		public void setStreamModelSnapshot(Map<String, String> streamModelSnapshot) {
			this.streamModelSnapshot = streamModelSnapshot;
		}
	}

	/**
	 * Its platform field holds model info (PPlatformModelInfo), while PStream's field of the same
	 * name holds blueprint info.
	 */
	public static class PStage implements Serializable {
		private String name;
		private PPlatformModelInfo platform = new PPlatformModelInfo();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public PPlatformModelInfo getPlatform() {
			return platform;
		}

		public void setPlatform(PPlatformModelInfo platform) {
			this.platform = platform;
		}

	}

	/**
	 * Pairs a blueprint version (id plus version string) with a separate integer revision number;
	 * the revision starts null.
	 */
	public static class PPlatformBlueprintInfo implements Serializable {
		private PPlatformBlueprintVersion pbVersion = new PPlatformBlueprintVersion();
		private Integer pbRevisionNumber;

		public PPlatformBlueprintVersion getPbVersion() {
			return pbVersion;
		}

		public void setPbVersion(PPlatformBlueprintVersion pmVersion) {
			this.pbVersion = pmVersion;
		}

		public Integer getPbRevisionNumber() {
			return pbRevisionNumber;
		}

		public void setPbRevisionNumber(Integer pmRevisionNumber) {
			this.pbRevisionNumber = pmRevisionNumber;
		}

	}

	/**
	 * Same shape as PPlatformBlueprintInfo, but for the platform model used by PStage.
	 */
	public static class PPlatformModelInfo implements Serializable {
		private PPlatformModelVersion pmVersion = new PPlatformModelVersion();
		private Integer pmRevisionNumber;

		public PPlatformModelVersion getPmVersion() {
			return pmVersion;
		}

		public void setPmVersion(PPlatformModelVersion pmVersion) {
			this.pmVersion = pmVersion;
		}

		public Integer getPmRevisionNumber() {
			return pmRevisionNumber;
		}

		public void setPmRevisionNumber(Integer pmRevisionNumber) {
			this.pmRevisionNumber = pmRevisionNumber;
		}

	}

	public static class PPlatformBlueprintVersion implements Serializable {
		private String id;
		private String versionNumber;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVersionNumber() {
			return versionNumber;
		}

		public void setVersionNumber(String versionNumber) {
			this.versionNumber = versionNumber;
		}

	}

	public static class PPlatformModelVersion implements Serializable {
		private String id;
		private String versionNumber;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVersionNumber() {
			return versionNumber;
		}

		public void setVersionNumber(String versionNumber) {
			this.versionNumber = versionNumber;
		}
	}

	/**
	 * Only holder here whose properties start null. Callers must call setProperties before reading
	 * entries through getProperties.
	 */
	public static class PPlatformInstance implements Serializable {
		private String id;
		private SortedProperties properties;

		public PPlatformInstance() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setProperties(SortedProperties properties) {
			this.properties = properties;
		}

		public SortedProperties getProperties() {
			return properties;
		}

	}

	/**
	 * Groups a stream name, its platform blueprint info and the set of applications in that
	 * stream.
	 */
	public static class PStream implements Serializable {
		private String name;
		private PPlatformBlueprintInfo platform = new PPlatformBlueprintInfo();
		/**
		 * PAppInfo defines no equals or hashCode, so this set compares by identity: two entries
		 * with identical field values are both kept.
		 */
		private Set<PAppInfo> applications = new HashSet<PAppInfo>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public PPlatformBlueprintInfo getPlatform() {
			return platform;
		}

		public void setPlatform(PPlatformBlueprintInfo platform) {
			this.platform = platform;
		}

		public Set<PAppInfo> getApplications() {
			return applications;
		}

		public void setApplications(Set<PAppInfo> applications) {
			this.applications = applications;
		}

	}

	/**
	 * Links one application blueprint version and revision to its application model, with a
	 * deployed flag.
	 */
	public static class PAppInfo implements Serializable {
		private PApplicationBlueprintVersion abpVersion = new PApplicationBlueprintVersion();
		private Integer abpRevisionNumber;
		private boolean deployed;
		private PApplicationModel appModel = new PApplicationModel();

		public PAppInfo() {
			// A primitive boolean defaults to false anyway, so this assignment only makes the
			// starting state explicit.
			this.deployed = false;
		}

		public PApplicationBlueprintVersion getAbpVersion() {
			return abpVersion;
		}

		public void setAbpVersion(PApplicationBlueprintVersion abpVersion) {
			this.abpVersion = abpVersion;
		}

		public Integer getAbpRevisionNumber() {
			return abpRevisionNumber;
		}

		public void setAbpRevisionNumber(Integer abpRevisionNumber) {
			this.abpRevisionNumber = abpRevisionNumber;
		}

		public boolean isDeployed() {
			return deployed;
		}

		public void setDeployed(boolean deployed) {
			this.deployed = deployed;
		}

		public PApplicationModel getAppModel() {
			return appModel;
		}

		public void setAppModel(PApplicationModel appModel) {
			this.appModel = appModel;
		}

	}

	public static class PApplicationBlueprintVersion implements Serializable {
		private String name;
		private String id;
		private String version;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * The service template is pre-built, but environmentType starts null until set.
	 */
	public static class PApplicationModel implements Serializable {
		private String id;
		private EnvironmentType environmentType;
		private PServiceTemplate serviceTemplate = new PServiceTemplate();

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public EnvironmentType getEnvironmentType() {
			return environmentType;
		}

		public void setEnvironmentType(EnvironmentType environmentType) {
			this.environmentType = environmentType;
		}

		public PServiceTemplate getServiceTemplate() {
			return serviceTemplate;
		}

		public void setServiceTemplate(PServiceTemplate serviceTemplate) {
			this.serviceTemplate = serviceTemplate;
		}

	}

	/**
	 * Both the revision number and properties start null. A reader of a fresh template gets null
	 * from getProperties, not an empty container.
	 */
	public static class PServiceTemplate implements Serializable {
		private String type;
		private Integer currentRevisionNumber;
		private SortedProperties properties;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Integer getCurrentRevisionNumber() {
			return currentRevisionNumber;
		}

		public void setCurrentRevisionNumber(Integer currentRevisionNumber) {
			this.currentRevisionNumber = currentRevisionNumber;
		}

		public SortedProperties getProperties() {
			return properties;
		}

		public void setProperties(SortedProperties properties) {
			this.properties = properties;
		}

	}

	/**
	 * Describes one artifact: identity, name, version, build, Maven model, SCM state and a
	 * deployed flag. abpRef collects string references tied to this artifact.
	 */
	public static class PArtifact implements Serializable {
		private String id;

		/**
		 * A HashSet of strings, so adding the same reference twice keeps one copy, and iteration
		 * order is not defined.
		 */
		private Set<String> abpRef = new HashSet<String>();
		private String name;
		private MavenModel mavenModel;
		private String version;
		private String build;
		private boolean deployed = false;
		private ScmState scmState;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Set<String> getAbpRef() {
			return abpRef;
		}

		public void setAbpRef(Set<String> abpRef) {
			this.abpRef = abpRef;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public MavenModel getMavenModel() {
			return mavenModel;
		}

		public void setMavenModel(MavenModel mavenModel) {
			this.mavenModel = mavenModel;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getBuild() {
			return build;
		}

		public void setBuild(String build) {
			this.build = build;
		}

		public boolean isDeployed() {
			return deployed;
		}

		public void setDeployed(boolean deployed) {
			this.deployed = deployed;
		}

		public ScmState getScmState() {
			return scmState;
		}

		public void setScmState(ScmState scmState) {
			this.scmState = scmState;
		}

	}

	/**
	 * Created with the payload and never replaced, since no setter exists; every change to
	 * pipeline data goes through this one instance.
	 */
	private PReleasePipeline pipeline = new PReleasePipeline();

	public PReleasePipeline getPipeline() {
		return pipeline;
	}
}
