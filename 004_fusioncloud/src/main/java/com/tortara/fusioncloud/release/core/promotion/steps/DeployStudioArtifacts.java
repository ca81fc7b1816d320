/*
 * Workflow step that deploys an application blueprint revision's artifacts to a platform instance.
 * skip derives the implementation source from the revision's first artifact, stores it on the
 * InstanceContext, and lets the step run only for non-CLI sources on GENERIC-flavour instances.
 * execute then gathers connection settings into a string map and hands the map to the deployment
 * service. The map holds host, service type, scope and service name from the instance's custom
 * node template; user, identity domain and decrypted password from the infrastructure provider's
 * data bag; an access token for the Gen3 service type; and any matching stream model snapshot
 * values.
 */
package com.tortara.fusioncloud.release.core.promotion.steps;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.OraclePaasProperty;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.platform.core.PlatformModelService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionRequest;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.release.core.ArtifactIntrospectionService;
import com.tortara.fusioncloud.release.core.ArtifactMetadataCatalogService;
import com.tortara.fusioncloud.release.core.DeploymentService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.persistence.StreamPersistenceService;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("promotion.steps.deployStudioArtifacts")
public class DeployStudioArtifacts extends StepBase<InstanceContext> {

  private static final Logger LOG = LoggerFactory.getLogger(DeployStudioArtifacts.class);

  /**
   * When the node template's service type equals this value, fetchOpaasProperties requests an
   * access token.
   */
  private static final String ORACLE_INTEGRATION_SERVICE_TYPE_GEN3 = "autonomous-integration-cloud-gen3";

  /**
   * To decrypt the stored oPaaS user password.
   */
  private static final Encrypt ENCRYPTOR = new Encrypt();

  @Autowired
  private Provider<InfrastructureProviderService> infrastructureProviderService;
  
  @Autowired
  private ReleasePipelinePersistenceService releasePipelinePersistenceService;

  @Autowired
  private StreamPersistenceService streamPersistenceService;

  @Autowired
  private ArtifactMetadataCatalogService artifactMetadataCatalogService;

  @Autowired
  private PlatformModelService platformModelService;

  @Autowired
  private DeploymentService deploymentService;

  @Autowired
  private ArtifactIntrospectionService artifactIntrospectionService;

  /**
   * Returns false, meaning the step runs, only for a non-CLI implementation source on a GENERIC
   * platform flavour; every other combination is skipped. The derived source is written to the
   * context whether or not the step is skipped.
   */
  @Override
  public boolean skip(InstanceContext context) throws WorkflowException {
    ImplementationSource implementationSource =deriveImplentationSource(context.getApplicationBlueprintRevision());
    context.setImplementationSource(implementationSource);
    if(implementationSource != ImplementationSource.CLI && context.getPlatformInstance().getFlavour() == PlatformFlavour.GENERIC) return false;
    return true;
  }
  
  /**
   * Maps the first artifact's component type to catalog metadata and returns that metadata's
   * implementation source. An empty artifact list makes get(0) throw IndexOutOfBoundsException.
   */
  private ImplementationSource deriveImplentationSource(ApplicationBlueprintRevision applicationBlueprintRevision) {
    List<Artifact> artifacts = applicationBlueprintRevision.getArtifacts();
    // The implementation source is derived from the first artifact only.
    Artifact artifact = artifacts.get(0);
    // An unregistered component type stops the workflow with a MYST4010 runtime error that names
    // the type.
    ArtifactMetadata artifactMetadata = artifactMetadataCatalogService.getComponentTypes().get(artifact.getComponentType());
    if (artifactMetadata == null) {
      throw new PlatformRuntimeException(
              "MYST4010",
              null,
              "Unable to find artifact with type - " + artifact.getComponentType());
    }
    return artifactMetadata.getImplementationSource();
  }
  
  /**
   * Builds the environment map in two layers and deploys with it. Any exception from the
   * deployment service is rethrown as a MYST3700 WorkflowException with the cause attached.
   */
  @Override
  public boolean execute(InstanceContext context) throws WorkflowException {
    
    PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
    LOG.info("Deploying artifacts");
    LOG.info("Application Blueprint name - {}", intendedInstanceAction.getAppBlueprintName());
    LOG.info("Application Blueprint id - {}", intendedInstanceAction.getAppBlueprintExternalId());
    LOG.info("Application Blueprint version - {}", intendedInstanceAction.getAppBlueprintVersionNo());
    LOG.info("Application Blueprint revision - {}", intendedInstanceAction.getAppBlueprintRevisionNo());

    ApplicationBlueprintRevision applicationBlueprintRevision = context.getApplicationBlueprintRevision();
    PlatformInstance platformInstance = context.getPlatformInstance();
    // The id of this selection is used below to fetch the infrastructure provider whose data bag
    // supplies the credentials.
    InfrastructureProviderSelection infrastructure = context.getPlatformInstance().getModel().getInfrastructureProviderSelection();

    DataBag opaasDataBag = infrastructureProviderService.get().findOne(infrastructure.getId()).getDataBag();
    // Host, service type, scope and service name are read from this node template, so the
    // instance's service template must contain a node of this type.
    NodeTemplate nodeTemplate = platformInstance.getServiceTemplate().getNodeTemplateByType("rxr.def.Custom");

    Map<String, String> opaasEnviornmentVariables = fetchOpaasProperties(opaasDataBag, nodeTemplate);
    // Stays null when the action has no snapshot id; enrichWithStreamModel then adds nothing.
    Map<String, Property> streamModelSnapshotProperties = null;
    if(intendedInstanceAction.getStreamModelSnapshotId() != null) {
      streamModelSnapshotProperties = releasePipelinePersistenceService.getStreamModelSnapshotEntries(intendedInstanceAction.getStreamModelSnapshotId());
    }
    // Runs after the OPaaS values are in the map, so an application-level property whose name
    // equals one of those keys replaces that value.
    enrichWithStreamModel(opaasEnviornmentVariables, streamModelSnapshotProperties, applicationBlueprintRevision);

    try {
      deploymentService.deployArtifacts(applicationBlueprintRevision, opaasEnviornmentVariables, context);
      return false;
    } catch (Exception e) {
      throw new WorkflowException(
          "MYST3700", 
          e,
          "An issue occured during deployment."
          );
    }

  }

  /**
   * Builds a map with seven fixed keys and stores null for any value not found, since HashMap
   * accepts null values. An access token entry is added for the Gen3 service type when a token is
   * returned.
   */
  protected Map<String, String> fetchOpaasProperties(final DataBag opaasDataBag, final NodeTemplate nodeTemplate) {
    LOG.info("Adding OPaaS properties");
    Map<String, String> opaasEnvironmentVariables = new HashMap<>();
    Set<Property> opaasProperties = opaasDataBag.getProperties();
    Map<String, Property> propertiesMap = null;
    // With no data bag properties the index stays null, so the user, password and identity domain
    // entries all become null.
    if (opaasProperties != null && opaasProperties.size() > 0) {
      // Indexes properties by name; Guava's uniqueIndex throws IllegalArgumentException if two
      // properties share a name.
      propertiesMap = Maps.uniqueIndex(opaasProperties, new Function<Property, String>() {
        @Override
        public String apply(Property from) {
          return from.getName();
        }
      });
    }
    String opaasHost = nodeTemplate.getPropertyValue("param[].value", new String[]{OraclePaasProperty.OPAAS_HOST.getName()});
    String opaasServiceType = nodeTemplate.getPropertyValue("param[].value", new String[]{OraclePaasProperty.OPAAS_SERVICE_TYPE.getName()});
    String opaasScope = nodeTemplate.getPropertyValue("param[].value", new String[]{OraclePaasProperty.OPAAS_SCOPE.getName()});
    String opaasServiceName = nodeTemplate.getPropertyValue("param[].value", new String[]{OraclePaasProperty.OPAAS_SERVICE_NAME.getName()});
    Property userNameProperty = propertiesMap != null ? propertiesMap.get(OraclePaasProperty.OPAAS_USER.getName()) : null;
    Property passwordProperty = propertiesMap != null ? propertiesMap.get(OraclePaasProperty.OPAAS_PASSWORD.getName()) : null;
    Property identityDomainProperty = propertiesMap != null ? propertiesMap.get(OraclePaasProperty.OPAAS_IDENTITY_DOMAIN.getName()) : null;
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_HOST.getName(), opaasHost != null ? opaasHost : null);
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_SERVICE_TYPE.getName(), opaasServiceType != null ? opaasServiceType : null);
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_SCOPE.getName(), opaasScope != null ? opaasScope : null);
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_SERVICE_NAME.getName(), opaasServiceName != null ? opaasServiceName : null);
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_USER.getName(), userNameProperty != null ? userNameProperty.getValue() : null);
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_IDENTITY_DOMAIN.getName(), identityDomainProperty != null ? identityDomainProperty.getValue() : null);
    // The stored password is decrypted with ENCRYPTOR only when a value exists, so the map holds
    // the plain password that the token request below reads.
    opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_PASSWORD.getName(), (passwordProperty != null && passwordProperty.getValue()!= null) ? ENCRYPTOR.decrypt(passwordProperty.getValue()) : null);

    /**
     * If the service type is Gen3, obtain an access token and put it into the OPaaS properties map.
     */
    if (null != opaasServiceType && ORACLE_INTEGRATION_SERVICE_TYPE_GEN3.equals(opaasServiceType)) {
      // The token request is built from values already in the map. It therefore uses the decrypted
      // password and may carry nulls for a missing user, identity domain or scope.
      LOG.info("Creating and adding opaas.accesstoken for gen3");
      ArtifactIntrospectionRequest request = new ArtifactIntrospectionRequest();
      request.setUserName(opaasEnvironmentVariables.get(OraclePaasProperty.OPAAS_USER.getName()));
      request.setPassword(opaasEnvironmentVariables.get(OraclePaasProperty.OPAAS_PASSWORD.getName()));
      request.setIdcsConsole(opaasEnvironmentVariables.get(OraclePaasProperty.OPAAS_IDENTITY_DOMAIN.getName()));

      request.setScope(opaasEnvironmentVariables.get(OraclePaasProperty.OPAAS_SCOPE.getName()));
      String token = artifactIntrospectionService.getAccessToken(request);
      // A null token leaves the access token key absent rather than mapped to null.
      if(token != null) {
        opaasEnvironmentVariables.put(OraclePaasProperty.OPAAS_ACCESS_TOKEN.getName(), 
            token != null ? token : null);
      }
    }
    // The caller adds stream model snapshot values to this same map before deployment.
    return opaasEnvironmentVariables;
  }

  /**
   * Looks up application-level properties for this revision's own number. A property is exported
   * only when the snapshot holds one with the same name. Its resolved value is also written back
   * onto the fetched Property object. Nothing is exported when either set is null.
   */
  private void enrichWithStreamModel(Map<String, String> environmentVariables, Map<String, Property> streamModelSnapshotProperties, ApplicationBlueprintRevision appBlueprintRevision) {
    // The lookup key is the blueprint id taken from the version's parent, the version string and
    // this revision's number.
    String appBlueprintId = appBlueprintRevision.getAbpVersion().getParent().getId();
    String abpVersion = appBlueprintRevision.getAbpVersion().getVersion();
    Integer revisionNumber = appBlueprintRevision.getRevisionNumber();
    Set<Property> appBlueprintLevelProperties = streamPersistenceService.getApplicationLevelProperties(appBlueprintId, abpVersion, revisionNumber);
    if(null != appBlueprintLevelProperties && null != streamModelSnapshotProperties) {
      for(Property property : appBlueprintLevelProperties) {
        Property fetchedProperty = streamModelSnapshotProperties.get(property.getName());
        if(fetchedProperty != null) {
          property.setResolvedValue(fetchedProperty.getResolvedValue());
          // For example, an application property named region with a snapshot entry named region
          // exports the snapshot's resolved value under region, overwriting any earlier entry with
          // that key.
          environmentVariables.put(property.getName(), property.getResolvedValue());
        }
      }
    }
  }

}
