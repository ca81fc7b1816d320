/*
 * Deploys the artifacts of an application blueprint revision to a platform instance, one artifact
 * at a time. deployArtifacts picks the artifacts, orders them and builds a DeploymentContext for
 * each, which deployArtifact then carries through a fixed pipeline: map build metadata to MyST CLI
 * names, create a workspace, download, explode the archive, apply the MyST config plan and
 * property substitution, move the config plan out, repack, copy the Jython deploy script, write
 * release.properties and run the script. Each step reads what earlier steps stored on the
 * DeploymentContext, so they must run in this order.
 */
package com.tortara.fusioncloud.release.core;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.actions.core.JythonActionRunner;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.infrastructure.model.OraclePaasProperty;
import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.MySTStudioConfiguration;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ArtifactResolverSystem;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.core.promotion.ArtifactInclusionStrategy;
import com.tortara.fusioncloud.release.core.promotion.DeploymentContext;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.myst.config.ConfigUtils;
import com.tortara.myst.configplan.ConfigurationPlanHelper;
import com.tortara.myst.configplan.PlanExecutionOptions;
import com.tortara.myst.configplan.SubstitutionResource;
import com.tortara.myst.exceptions.ActionException;
import com.tortara.myst.exceptions.ConfigurationException;
import com.tortara.myst.exceptions.FindAndReplaceException;
import com.tortara.myst.resources.PythonResource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Provider;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.zeroturnaround.zip.ZipUtil;

@Component
public class DeploymentServiceImpl implements DeploymentService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeploymentServiceImpl.class);

    /**
     * Appended to catalinaBasePath in invokeDeployScript to locate the Jython libraries handed to
     * the runner.
     */
    private static final String JYTHON_LIBRARIES_PATH = "/conf/fusioncloud/jython-libraries";
    /**
     * This and the next constant are the only service types for which generateReleaseProperties
     * leaves out the legacy "opaas.type" entry.
     */
    private static final String ORACLE_INTEGRATION_SERVICE_TYPE = "oracle-integration-cloud";
    private static final String ORACLE_INTEGRATION_SERVICE_TYPE_GEN3 = "autonomous-integration-cloud-gen3";

    /**
     * One static instance shared by every deployment; it decrypts the binary repository password
     * and every custom property value in substituteProperties.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();

    @Autowired
    private PlatformInstancePersistenceService platformInstancePersistenceService;

    @Autowired
    private ReleasePipelinePersistenceService releasePipelinePersistenceService;

    @Autowired
    private ContinuousDeliveryProfileService continuousDeliveryProfileService;

    @Autowired
    private ArtifactMetadataCatalogService artifactMetadataCatalogService;

    /**
     * Wrapped in a Provider, so the bean is looked up through get() at each use rather than fixed
     * at injection.
     */
    @Autowired
    private Provider<ArtifactBuildService> artifactBuildService;

    @Autowired
    private ArtifactInclusionStrategy inclusionStrategy;

    @Autowired
    private Provider<ArtifactService> artifactService;

    /**
     * Resolved by Spring from the "catalina.base" property; it is the base for the Jython library
     * path.
     */
    @Value("${catalina.base}")
    private String catalinaBasePath;

    @Override
    public void deployArtifacts(ApplicationBlueprintRevision applicationBlueprintRevision, Map<String, String> opaasEnviornmentVariables, InstanceContext context) throws Exception {

        // The intended action supplies the deployment behaviour, the optional snapshot id and,
        // through its id, the name of the base workspace.
        PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();

        Map<String, Property> streamModelSnapshotProperties = null;
        // The snapshot properties stay null when the action has no snapshot id; the inclusion
        // strategy then receives null as its last argument.
        if (intendedInstanceAction.getStreamModelSnapshotId() != null) {
            streamModelSnapshotProperties = releasePipelinePersistenceService.getStreamModelSnapshotEntries(intendedInstanceAction.getStreamModelSnapshotId());
        }

        // Determine the artifact that has to be included
        List<Artifact> artifactsToBeIncluded = null;
        // DEPLOY_ALL takes every artifact of the revision; any other behaviour lets the inclusion
        // strategy choose, given the instance's artifact properties, its active artifacts and the
        // snapshot properties.
        if (DeploymentBehaviour.DEPLOY_ALL == intendedInstanceAction.getDeploymentBehaviour()) {
            artifactsToBeIncluded = applicationBlueprintRevision.getArtifacts();
        } else {
            artifactsToBeIncluded = inclusionStrategy.shouldInclude(platformInstancePersistenceService.getPlatformInstanceArtifactProperties(context.getPlatformInstance().getId()),
                    applicationBlueprintRevision,
                    platformInstancePersistenceService.getAllActiveArtifacts(context.getPlatformInstance().getId()),
                    streamModelSnapshotProperties);
        }

        // Artifacts are deployed in the order sequenceArtifacts returns, and that ordered list is
        // also stored on the instance context.
        List<Artifact> sequencedArtifacts = artifactService.get().sequenceArtifacts(artifactsToBeIncluded);
        context.setArtifacts(sequencedArtifacts);

        // An exception from any artifact ends the loop, so later artifacts in the sequence are not
        // deployed.
        for (Artifact artifact : sequencedArtifacts) {
            // create staging workspace
            File baseWorkspaceDirectory = createBaseWorkspace(context.getIntendedInstanceAction().getId());
            // The environment variables map is given to the context as its third argument;
            // substituteProperties and generateReleaseProperties later read the properties back
            // through getProperties().
            DeploymentContext deploymentContext = new DeploymentContext(baseWorkspaceDirectory, context, opaasEnviornmentVariables);
            deploymentContext.setArtifact(artifact);
            deployArtifact(deploymentContext);
        }
    }

    @Override
    public void deployArtifact(DeploymentContext deploymentContext) throws Exception {
        Artifact artifact = deploymentContext.getArtifact();
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();

        // The component type selects the catalog entry that supplies the metadata mapping, config
        // plan settings, file list, deployment type and script root used by the later steps.
        ArtifactMetadata artifactMetadata = artifactMetadataCatalogService.getComponentTypes().get(artifact.getComponentType());
        deploymentContext.setArtifactMetadata(artifactMetadata);

        // The build is found by id, user version, build number and build sequence; its build
        // sequence is then used to fetch that build's metadata.
        ArtifactBuild artifactBuild = artifactService.get().findArtifactBuild(artifact.getId(), artifact.getInfo().getUserVersion(),
                artifact.getInfo().getBuildNumber(), artifact.getInfo().getBuildSequence());
        Map<String, String> artifactMetadataProperties = artifactBuildService.get().fetchMetadata(artifact.getId(), artifact.getInfo().getUserVersion(), artifactBuild.getBuildSequence());
        Map<String, String> artifactMetadataWithCliProperty = new HashMap<>();


        // Maps each build metadata key to the property name the MyST CLI expects.
        Map<String, ArtifactMetadata.Metadata> metadataConfig = artifactMetadata.getMetadataMap();

        // When fetchMetadata returns null the mapped map stays empty. Otherwise a key with a
        // catalog entry is stored under that entry's CLI name and any other key keeps its own
        // name; if two keys map to the same CLI name, the one visited last wins.
        if(null != artifactMetadataProperties) {
            for (Map.Entry<String, String> pomKeyValueEntry : artifactMetadataProperties.entrySet()) {
                String pomKey = pomKeyValueEntry.getKey();
                String mystCliPropertyName = (metadataConfig.get(pomKey) != null)?metadataConfig.get(pomKey).getMystCLIPropertyName(): pomKey;
                String propertyValue = pomKeyValueEntry.getValue();
                artifactMetadataWithCliProperty.put(mystCliPropertyName, propertyValue);
            }
        }
        // Later steps (applyConfigPlan, substituteProperties, generateReleaseProperties) read the
        // CLI-named map, not the raw build metadata.
        deploymentContext.setArtifactMetadataProperties(artifactMetadataWithCliProperty);
        // Create a workspace for the artifact
        final File artifactWorkspaceDirectory = createArtifactWorkspace(deploymentContext.getBaseWorkspaceDirectory(), artifact);
        deploymentContext.setArtifactWorkspace(artifactWorkspaceDirectory);

        LOGGER.info("Created artifact workspace {}", artifactWorkspaceDirectory.getAbsolutePath());
        // Each message goes to both the server log and the instance's log observer, which is
        // flushed at once so the progress shows while the deployment runs.
        logObserver.record("Created artifact workspace {}", artifactWorkspaceDirectory.getAbsolutePath());
        logObserver.flush();

        // Download the artifact
        File artifactFile = downloadArtifact(deploymentContext);

        // Zip Explode artifact
        ZipUtil.explode(artifactFile);
        // ZipUtil.explode unpacks the archive in place, so the same path is now a directory;
        // config plan, substitution and config plan lookup all work on that directory.
        deploymentContext.setArtifactRoot(artifactFile);

        // Apply config Plan
        applyConfigPlan(deploymentContext);

        // Apply other properties
        if(null != deploymentContext.getProperties() && deploymentContext.getProperties().size() > 0) {
            substituteProperties(deploymentContext);
        }

        // Move config plan to artifact workspace for deployment. (After applying all corresponding changes)
        Path configPlanPath = moveConfigPlanToWorkspace(deploymentContext);
        // A null path means no config plan file was found, and no custom config plan location is
        // recorded.
        if (null != configPlanPath) {
            deploymentContext.setCustomConfigPlanLocation(configPlanPath.toAbsolutePath().toString());
        }

        // Repacks the directory into an archive at the same path; release.properties later points
        // to this repacked file.
        ZipUtil.unexplode(artifactFile);

        // Copy the artifact's deployment script to work space
        Path deploymentScriptPath = copyDeploymentScript(deploymentContext);

        // Generate the 'release.properties'
        Properties releaseProperties = generateReleaseProperties(deploymentContext);

        // Execute deployment script
        invokeDeployScript(deploymentScriptPath.toAbsolutePath(), releaseProperties, deploymentContext);
    }

    @Override
    public File createBaseWorkspace(String workspaceName) throws IOException {
        // The workspace lives under the JVM temp directory, named after the given value, for
        // example "<tmp>/act-1" for the name "act-1".
        File baseWorkspaceDirectory = new File(FileUtils.getTempDirectoryPath() + "/" + workspaceName);
        if (baseWorkspaceDirectory.exists()) {
            // The existing directory is removed together with its contents before it is recreated.
            FileUtils.deleteDirectory(baseWorkspaceDirectory); // delete the existing base workspace
        }
        // forceMkdir also creates missing parents and fails if a plain file is in the way.
        FileUtils.forceMkdir(baseWorkspaceDirectory);
        return baseWorkspaceDirectory;
    }

    /**
     * Creates the workspace directory for an artifact inside the base workspace
     *
     * @param baseWorkspaceDirectory base workspace directory
     * @param artifact artifact the workspace is created for
     * @return the artifact workspace directory
     * @throws IOException
     */
    private File createArtifactWorkspace(File baseWorkspaceDirectory, Artifact artifact) throws IOException {
        String groupId = artifact.getMavenModel().getGroupId();
        String artifactId = artifact.getMavenModel().getArtifactId();
        String version = artifact.getInfo().getBinaryVersion();
        String classifier = artifact.getMavenModel().getClassifier();
        String packaging = artifact.getMavenModel().getPackaging();
        // Builds a directory name from group, artifact, packaging, optional classifier and version
        // joined by dashes, for example "com.acme", "app", "jar", no classifier and "1.0" give
        // "com.acme-app-jar-1.0".
        String artifactGAPCV = groupId + "-" + artifactId + "-" + packaging + (classifier != null ? "-" + classifier : "") + "-" + version;
        File artifactWorkspaceDirectory = new File(baseWorkspaceDirectory, artifactGAPCV);
        // The directory is not cleared if it already exists; the fresh base workspace from
        // deployArtifacts keeps it empty.
        FileUtils.forceMkdir(artifactWorkspaceDirectory);
        return artifactWorkspaceDirectory;
    }

    /**
     * Downloads the artifact from the configured binary repository into the artifact workspace
     *
     * @param deploymentContext
     * @return the downloaded artifact file
     * @throws IOException
     */
    @Override
    public File downloadArtifact(DeploymentContext deploymentContext) throws IOException {
        Artifact artifact = deploymentContext.getArtifact();
        File artifactWorkspaceDirectory = deploymentContext.getArtifactWorkspace();
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();

        // Uses the binary repository of the first active continuous delivery profile; the check
        // below rejects a repository with no URL.
        BinaryRepository repository = continuousDeliveryProfileService.findFirstActiveProfile("binaryRepository").getBinaryRepository();
        Preconditions.checkNotNull(repository.getUrl(), "Continuous Delivery Profile should be configured with Binary Repository");

        String groupId = artifact.getMavenModel().getGroupId();
        String artifactId = artifact.getMavenModel().getArtifactId();
        String version = artifact.getInfo().getBinaryVersion();
        String classifier = artifact.getMavenModel().getClassifier();
        String packaging = artifact.getMavenModel().getPackaging();
        // Maven coordinates in group:artifact:packaging[:classifier]:version form, for example
        // "com.acme:app:jar:1.0", or "com.acme:app:jar:dist:1.0" with classifier "dist".
        String artifactGAPCV = groupId + ":" + artifactId + ":" + packaging + (classifier != null ? ":" + classifier : "") + ":" + version;
        LOGGER.info("Downloading artifact {} ", groupId + "." + artifactId + "-" + version + (classifier != null ? "-" + classifier : "") + "." + packaging);
        logObserver.record("Downloading artifact {} ", groupId + "." + artifactId + "-" + version + (classifier != null ? "-" + classifier : "") + "." + packaging);
        logObserver.flush();

        String repoBasePath = repository.getUrl().toString();
        String username = repository.getUsername();
        // The stored repository password is encrypted and decrypted here before it is handed to
        // the resolver.
        String password = ENCRYPTOR.decrypt(repository.getPassword());

        // Strip trailing '/' or '\'
        repoBasePath = repoBasePath != null && (repoBasePath.endsWith("/") || repoBasePath.endsWith("\\")) ? repoBasePath.substring(0, repoBasePath.length() - 1) : repoBasePath;

        ArtifactResolverSystem artifactResolver = new ArtifactResolverSystem();
        artifactResolver.setArtifactGAPCV(artifactGAPCV);
        artifactResolver.setRepositoryBasePath(repoBasePath);
        artifactResolver.setRepositoryType(repository.getType());
        artifactResolver.setUseCustomSettingsFile(repository.getUseCustomSettingsFile());
        artifactResolver.setSettingsFileContent(repository.getSettingsFile());
        artifactResolver.setUsername(username);
        artifactResolver.setPassword(password);
        // The resolver downloads into the artifact workspace, which must already exist.
        artifactResolver.setDownloadDirectory(artifactWorkspaceDirectory);

        LOGGER.info("Downloading artifact from {}", repoBasePath);
        Preconditions.checkNotNull(repoBasePath, "Repository should not be null");
        // An "s3:" prefix sends the download to the S3 path; any other URL is resolved as a Maven
        // repository.
        if (repoBasePath.startsWith("s3:")) {
            return DownloadHelper.downloadS3Artifact(artifactResolver);
        } else {
            return DownloadHelper.downloadMavenArtifact(artifactResolver);
        }
    }


    /**
     * Apply MySTConfigPlan on the root of the artifact to parametrize the artifact
     * <p>
     * Only files defined by the myst config plan are modified; other files that need substitution are handled by {@link #substituteProperties(DeploymentContext)}
     *
     * @param deploymentContext
     * @throws ConfigurationException
     */
    @Override
    public void applyConfigPlan(DeploymentContext deploymentContext) throws ConfigurationException {
        ArtifactMetadata artifactMetadata = deploymentContext.getArtifactMetadata();
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();

        Map<String, String> artifactMetadataProperties = deploymentContext.getArtifactMetadataProperties();

        // The catalog decides from the mapped metadata whether a plan applies and where the plan
        // file is; when it does not apply, nothing is changed.
        if (artifactMetadata.getMySTConfigPlanApply(artifactMetadataProperties)) {
            String mystConfigPlanFilePath = artifactMetadata.getMySTConfigFileLocation(artifactMetadataProperties);
            // The custom properties become the plan's variables; the plan runs against the
            // exploded artifact root, overwrites files and treats a missing plan file as allowed.
            Properties variableMap = MapUtils.toProperties(deploymentContext.getProperties());
            PlanExecutionOptions options = new PlanExecutionOptions(deploymentContext.getArtifactRoot())
                    .withConfigurationPlan(mystConfigPlanFilePath)
                    .withVariableMap(variableMap)
                    .withOverwrite(true)
                    .withIgnoreMissingMystConfigPlan(true)
                    .withConfigPlanApply(true);

            SubstitutionResource rootResource = ConfigurationPlanHelper.executePlan(options);

            // A plan result that is not successful only skips the success message; no exception is
            // raised here.
            if (rootResource.isSuccess()) {
                LOGGER.info("Myst config plan applied successfully");
                logObserver.record("Myst config plan applied successfully");
                logObserver.flush();
            }
        }
    }

    /**
     * Apply Substitution of custom properties to all the corresponding files
     *
     * @param deploymentContext
     * @throws IOException
     * @throws FindAndReplaceException
     */
    @Override
    public void substituteProperties(DeploymentContext deploymentContext) throws IOException, FindAndReplaceException {
        ArtifactMetadata artifactMetadata = deploymentContext.getArtifactMetadata();
        Map<String, String> artifactMetadataProperties = deploymentContext.getArtifactMetadataProperties();

        File artifactRoot = deploymentContext.getArtifactRoot();
        // Each entry is either a path relative to the artifact root or a file name glob, told
        // apart by the pattern below.
        Set<String> filePaths = artifactMetadata.getListOfFilesToParse(artifactMetadataProperties, false);

        List<File> matchedFiles = new ArrayList<>();
        for (String filePath : filePaths) {
            // Matches any path with a forward slash or backslash, for example "conf/app.xml" is
            // taken as relative while "*.properties" is taken as a glob.
            String pattern = "(.*\\\\.*)|(.*/.*)"; // check if the file path contains a '/' or '\'
            if (Pattern.matches(pattern, filePath)) { // path relative to the artifact root
                File matchedFile = new File(artifactRoot, filePath);

                //exclude files where we do not set the property
                if (matchedFile.exists()) {
                    matchedFiles.add(matchedFile);
                }
            } else { // file name pattern, search the whole artifact
                // A glob is matched against the file name only, across the whole exploded tree, so
                // "*.xml" finds XML files at any depth.
                SimpleFileVisitor<Path> simpleFileVisitor = new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path visitedFile, BasicFileAttributes fileAttributes) {
                        // pom.xml and pom.properties are never matched by a glob, though a
                        // relative path naming them is still used.
                        if (shouldIntrospect(visitedFile)) {
                            PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + filePath);
                            if (matcher.matches(visitedFile.getFileName())) {
                                matchedFiles.add(visitedFile.toFile());
                            }
                        }
                        return FileVisitResult.CONTINUE;
                    }
                };
                Files.walkFileTree(artifactRoot.toPath(), simpleFileVisitor);
            }
        }

        // This is the context's own map, so the loop below changes the stored properties for every
        // later step.
        Map<String, String> properties = deploymentContext.getProperties();
        Set<String> keys = properties.keySet();

        // Each value is replaced by its decrypted form when the stored value is still the one
        // read; release.properties and the deploy script therefore receive the decrypted values.
        for (String key : keys) {
            String password = deploymentContext.getProperties().get(key);
            String decryptedPassword = ENCRYPTOR.decrypt(password);
            properties.replace(key, password, decryptedPassword);
        }

        //Copy deployment context for password plain text
        DeploymentContext context =
                new DeploymentContext(deploymentContext.getBaseWorkspaceDirectory(), deploymentContext.getInstanceContext(), properties);

        // findAndReplaceFile writes the substituted content to another file, which is then copied
        // over the original.
        for (File file : matchedFiles) {
            File tempFile = ConfigUtils.findAndReplaceFile(file, MapUtils.toProperties(context.getProperties()));
            FileUtils.copyFile(tempFile, file);
        }
        LOGGER.info("Applied properties successfully");
    }

    /**
     * Compares only the bare file name, so a pom.xml at any depth is excluded.
     */
    private static boolean shouldIntrospect(Path file) {
        // exclude these two files
        return !Arrays.asList("pom.xml", "pom.properties").contains(file.getFileName().toFile().getName());
    }

    /**
     * Move the Config Plan file (JSON) for the artifact's component type into the artifact workspace.
     *
     * @param deploymentContext Context which has the artifact, workspaceLocation and logger
     * @return path of the moved config plan, or null if none was found
     * @throws IOException
     */
    private Path moveConfigPlanToWorkspace(DeploymentContext deploymentContext) throws IOException {
        String componentType = deploymentContext.getArtifact().getComponentType();
        File artifactWorkspaceDirectory = deploymentContext.getArtifactWorkspace();
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();

        // The plan file is named after the component type without an "opaas-" prefix, for example
        // "opaas-soa" gives "soa.json" and "bpm" gives "bpm.json".
        String configPlanFileName = StringUtils.removeStart(componentType, "opaas-") + ".json";

        // The search covers every subdirectory of the exploded artifact.
        Collection<File> files = FileUtils.listFiles(deploymentContext.getArtifactRoot(),
                FileFilterUtils.nameFileFilter(configPlanFileName),
                TrueFileFilter.INSTANCE);

        // Only the first file returned is moved; the others stay in the artifact.
        if (files.size() > 0) {
            // The last argument false means the workspace is not created here, so it must already
            // exist, which createArtifactWorkspace ensures.
            FileUtils.moveFileToDirectory(files.iterator().next(), artifactWorkspaceDirectory, false);
            LOGGER.info("Copied config plan {} to workspace ", configPlanFileName);
            logObserver.record("Copied config plan {} to workspace ", configPlanFileName);
            logObserver.flush();
            return new File(artifactWorkspaceDirectory, configPlanFileName).toPath();
        } else {
            return null;
        }
    }

    /**
     * @param deploymentContext
     * @return deploy script Path from the workspace
     * @throws IOException
     */
    private Path copyDeploymentScript(DeploymentContext deploymentContext) throws IOException {
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();
        String deploymentType = deploymentContext.getArtifactMetadata().getDeploymentType();
        File artifactWorkspaceDirectory = deploymentContext.getArtifactWorkspace();
        String artifactTypeRootPath = deploymentContext.getArtifactMetadata().getRoot();

        // The script is chosen by deployment type under the catalog root, for example type "x"
        // gives "<root>/jython/deploy-x.py".
        String deployScriptFullPath = artifactTypeRootPath + "/jython/deploy-" + deploymentType + ".py";

        File scriptFile = new File(deployScriptFullPath);

        if (!scriptFile.exists()) {
            throw new RuntimeException("Could not find deploy script " + deployScriptFullPath);
        }
        // The copy keeps the script's file name, which is what the returned path relies on.
        FileUtils.copyFileToDirectory(scriptFile, artifactWorkspaceDirectory);
        LOGGER.info("Copied deployment script to workspace");
        logObserver.record("Copied deployment script to workspace");
        logObserver.flush();
        return new File(artifactWorkspaceDirectory, scriptFile.getName()).toPath();
    }

    /**
     * Generate the release.properties file and record this in myst workspace
     *
     * @param deploymentContext DeploymentContext which should be having artifact artifactFile and custom configPlan Location
     * @return Properties
     * @throws IOException
     */
    private Properties generateReleaseProperties(DeploymentContext deploymentContext) throws IOException {
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();
        Artifact artifact = deploymentContext.getArtifact();
        File artifactFile = deploymentContext.getArtifactRoot();
        String customConfigPlanLocation = deploymentContext.getCustomConfigPlanLocation();
        Map<String, String> artifactMetadataProperties = deploymentContext.getArtifactMetadataProperties();

        Properties releaseProperties = new Properties();

        // All custom properties are copied first; the per-artifact entries below are added
        // afterwards and replace any custom key of the same name.
        if (null != deploymentContext.getProperties() && deploymentContext.getProperties().size() > 0) {
            releaseProperties.putAll(deploymentContext.getProperties());
        }

        // Every per-artifact key is scoped by the artifact id, for example
        // "core.deployment[a1].type" for artifact "a1".
        releaseProperties.put("core.deployment[" + artifact.getId() + "].type", artifact.getComponentType());
        releaseProperties.put("core.deployment[" + artifact.getId() + "].artifact.location", artifactFile.getAbsolutePath());
        // Only retired artifacts get a "present" entry, set to false; for others the key is left
        // out.
        if (artifact.getInfo().isRetired()) {
            releaseProperties.put("core.deployment[" + artifact.getId() + "].present", Boolean.FALSE.toString());
        }
        if (StringUtils.isNotEmpty(customConfigPlanLocation)) {
            releaseProperties.put("core.deployment[" + artifact.getId() + "].param[configuration-plan]", customConfigPlanLocation);
        }

        // Space name, required for OPaaS PCS
        String spaceName = artifactMetadataProperties.get(OraclePaasProperty.OPAAS_SPACE_NAME.getName());
        // A missing space name is an error only for the "opaas-pcs" component type; for other
        // types the parameter is just left out.
        if (spaceName == null) {
            if (deploymentContext.getArtifact().getComponentType().equals("opaas-pcs")) {
                throw new RuntimeException("The Space name must be provided for Oracle PaaS deployments");
            }
        } else {
            releaseProperties.put("core.deployment[" + artifact.getId() + "].param[" + OraclePaasProperty.OPAAS_SPACE_NAME.getName() + "]", spaceName);
        }

        // Deploy Name
        String deploymentName = artifactMetadataProperties.get(OraclePaasProperty.OPAAS_DEPLOYMENT_NAME.getName());
        if (deploymentName != null) {
            releaseProperties.put("core.deployment[" + artifact.getId() + "].param[" + OraclePaasProperty.OPAAS_DEPLOYMENT_NAME.getName() + "]", deploymentName);
        }

        // OPAAS changes per x-service type
        String serviceType = deploymentContext.getProperties() == null ? null : deploymentContext.getProperties().get(OraclePaasProperty.OPAAS_SERVICE_TYPE.getName());

        // Any other service type, including none at all, adds "opaas.type=legacy".
        if (!ORACLE_INTEGRATION_SERVICE_TYPE.equals(serviceType) && !ORACLE_INTEGRATION_SERVICE_TYPE_GEN3.equals(serviceType)) {
            LOGGER.info("Using legacy mode for OPAAS");
            releaseProperties.put("opaas.type","legacy");
        }

        File releasePropertiesFile = new File(deploymentContext.getArtifactWorkspace(), "release.properties");
        try (FileWriter fw = new FileWriter(releasePropertiesFile)) {
            // Filter out password properties
            Properties releasePropertiesForGeneration = new Properties();
            // Keys that contain "password" (case-sensitive) are kept out of the file, but the
            // returned Properties still hold them and are passed to the deploy script.
            Enumeration releasePropertiesEnum = releaseProperties.keys();
            while (releasePropertiesEnum.hasMoreElements()) {
                String key = (String) releasePropertiesEnum.nextElement();
                if (!key.contains("password")) {
                    releasePropertiesForGeneration.put(key, releaseProperties.get(key));
                }
            }
            // The file is written into the artifact workspace next to the deploy script and config
            // plan.
            releasePropertiesForGeneration.store(fw, "Release properties");
            LOGGER.info("Generated and copied release.properties to workspace");
            logObserver.record("Generated and copied release.properties to workspace");
            logObserver.flush();
        }
        return releaseProperties;
    }

    @Override
    public void invokeDeployScript(Path deployScriptFilePath, Properties properties, DeploymentContext deploymentContext) throws ActionException {
        LogObserver logObserver = deploymentContext.getInstanceContext().getLogObserver();
        // The parent of the artifact file is the directory used as the MyST home and workspace.
        File workspaceDirectory = deploymentContext.getArtifactRoot().getParentFile();

        // In mock mode nothing is run, and the MyST system properties are not set.
        if (ConfigurationUtility.isMockEnabled()) {
            LOGGER.info("Skipping deployment script({}) execution due to mock mode", deployScriptFilePath.toString());
            return;
        }

        LOGGER.info("Executing deployment script {}", deployScriptFilePath.toString());
        logObserver.record("Executing deployment script {}", deployScriptFilePath.toString());
        logObserver.flush();

        PythonResource resource = new PythonResource("deploy-script", deployScriptFilePath.toFile());
        // The runner gets the script resource and the Jython library path under the Catalina base
        // directory.
        JythonActionRunner runner = new JythonActionRunner(resource, catalinaBasePath + JYTHON_LIBRARIES_PATH);
        // These are JVM-wide system properties, so they hold whichever workspace was set last.
        setWorkspace(workspaceDirectory);

        // The runner receives the full release properties, password keys included, plus an
        // "artifact" flag carrying the artifact id.
        MySTStudioConfiguration config = new MySTStudioConfiguration(properties, deploymentContext.getInstanceContext().getLogObserver());
        Map<String, String> flagArguments = new HashMap<>();
        flagArguments.put("artifact", deploymentContext.getArtifact().getId());
        config.setFlagArguments(flagArguments);
        try {
            runner.setConfiguration(config);
            runner.run();
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Points the MyST home and workspace system properties at the given directory
     *
     * @param workspaceDirectory
     */
    private void setWorkspace(File workspaceDirectory) {
        // Both properties are set to the same absolute path.
        System.setProperty("myst.home", workspaceDirectory.getAbsolutePath());
        System.setProperty("myst.workspace", workspaceDirectory.getAbsolutePath());
    }
}
