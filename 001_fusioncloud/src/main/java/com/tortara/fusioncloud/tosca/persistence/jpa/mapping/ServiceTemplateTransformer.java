/*
 * Converts TOSCA service templates between their models and their JPA entities, in both
 * directions, using a Dozer mapper for plain fields and hand-written code for revisions, node
 * templates, properties, requirements and capabilities. On write, mapOne(model, entity, patch)
 * maps the template, then picks or creates a draft revision and passes it to mapRevision.
 * mapRevision maps each node template through mapNodeTemplate, which maps each property through
 * mapNodeTemplateProperty. Each level looks up an existing child entity before creating one, and
 * outside patch mode it replaces the child collections with just the newly mapped children. On
 * read, mapOne(entity, revision, flavour) selects a revision, derives the revision numbers and
 * status, converts node templates with mapNodeTemplate(entity), runs the migration and sets the
 * dictionary from the platform flavour.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.legacy.mapping.ServiceTemplateMigration;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateCapabilityEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplatePropertyEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateRequirementEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.ServiceTemplateRevisionRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceTemplateTransformer {

    /**
     * Each name is combined with the patch flag in MappingUtility.getDozerMapId to choose the
     * Dozer mapping id for that kind of entity.
     */
    interface MAPPING_ENTITIES {
        String SERVICE_TEMPLATE = "serviceTemplate";
        String NODE_TEMPLATE = "nodeTemplate";
    }

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private ServiceTemplateRevisionRepository revisionRepository;

    /**
     * One static instance is shared by every transformer; it is used only when property values are
     * written to entities.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();

    /**
     * The revision number is chosen as follows. With no latest revision it is 1. If the latest
     * revision is 3 and COMMITTED, a new revision entity gets 4. If the latest revision is 3 and
     * not committed, that same entity is reused and keeps 3. In every case the revision ends up
     * marked DRAFT.
     */
    public void mapOne(ServiceTemplate sourceServiceTemplate, ServiceTemplateEntity targetServiceTemplateEntity, boolean patch) {
        // The patch flag picks a different Dozer map id, so a patch can map a different set of
        // fields than a full replace.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SERVICE_TEMPLATE, patch);
        dozerMapper.map(sourceServiceTemplate, targetServiceTemplateEntity, mapId);
        // If a latest revision exists and the source has null or no node templates, the revision
        // is left alone and the source's current revision number is not set.
        if (targetServiceTemplateEntity.getLatestServiceTemplateRevision() == null || MapUtils.isNotEmpty(sourceServiceTemplate.getNodeTemplates())) {
            //A revision is needed only if a service template is created either for the first time or it is updated.
            ServiceTemplateRevisionEntity serviceTemplateRevisionEntity = new ServiceTemplateRevisionEntity();
            // When a non-committed latest revision is reused just below, this new entity is
            // dropped, and the reused one keeps its existing back-reference.
            serviceTemplateRevisionEntity.setServiceTemplate(targetServiceTemplateEntity);
            //Increment revision if the latest one is committed else use the same revision as it could be a new draft revision.
            int revisionNumber = 1;
            if(targetServiceTemplateEntity.getLatestServiceTemplateRevision() != null) {
                if(targetServiceTemplateEntity.getLatestServiceTemplateRevision().getStatus() == DesignState.COMMITTED) {
                    revisionNumber = targetServiceTemplateEntity.getLatestServiceTemplateRevision().getRevisionNumber() + 1;
                } else {
                    serviceTemplateRevisionEntity = targetServiceTemplateEntity.getLatestServiceTemplateRevision();
                    revisionNumber = targetServiceTemplateEntity.getLatestServiceTemplateRevision().getRevisionNumber();
                }
            }
            // The chosen number is written back onto the source model, so the caller can see which
            // revision was written.
            sourceServiceTemplate.setCurrentRevisionNumber(revisionNumber);
            serviceTemplateRevisionEntity.setRevisionNumber(revisionNumber);
            serviceTemplateRevisionEntity.setStatus(DesignState.DRAFT);
            // The patch flag is false here, so the revision's node template map is rebuilt from
            // the source, even when the template itself was patched.
            mapRevision(sourceServiceTemplate, serviceTemplateRevisionEntity, false);
            // For a reused draft this sets the same object again; for a new revision it becomes
            // the latest.
            targetServiceTemplateEntity.setLatestServiceTemplateRevision(serviceTemplateRevisionEntity);
        }

    }
    
    /**
     * Null or empty source node templates leave the revision untouched. Note that mapNodeTemplate
     * attaches any new node template entity to the revision itself, so in patch mode new entries
     * are still added and unmentioned existing ones stay.
     */
    public void mapRevision(ServiceTemplate sourceServiceTemplateVersion, ServiceTemplateRevisionEntity targetServiceTemplateRevisionEntity, boolean patch) {
        if (sourceServiceTemplateVersion.getNodeTemplates() != null && !sourceServiceTemplateVersion.getNodeTemplates().isEmpty()) {
            Map<String, NodeTemplateEntity> newNodeTemplateEntities = new HashMap<String, NodeTemplateEntity>();
            for(Entry<String, NodeTemplate> nodeTemplateEntry : sourceServiceTemplateVersion.getNodeTemplates().entrySet()) {
                    String nodeTemplateId = nodeTemplateEntry.getKey();
                    NodeTemplate nodeTemplate = nodeTemplateEntry.getValue();
                    // The result map is keyed by the source map's key, while mapNodeTemplate looks
                    // up existing entities by the node template's own id.
                    newNodeTemplateEntities.put(nodeTemplateId, mapNodeTemplate(nodeTemplate, targetServiceTemplateRevisionEntity, patch));
            }
            if (!patch) {
                // Outside patch mode, the revision's current map and the freshly mapped entities
                // go through CollectionUtility.clearAndFill, and the result is stored as the
                // revision's node templates.
                targetServiceTemplateRevisionEntity.setNodeTemplates(CollectionUtility.clearAndFill(targetServiceTemplateRevisionEntity.getNodeTemplates(), newNodeTemplateEntities));
            }
        }
    }

    /**
     *
     * @param sourceNodeTemplate The node template to map
     * @param targetServiceTemplateRevisionEntity The service template revision entity to map the properties to.
     * @param patch Whether to update the existing properties rather than clear and replace them
     * @return the mapped node template entity
     */
    public NodeTemplateEntity mapNodeTemplate(NodeTemplate sourceNodeTemplate, ServiceTemplateRevisionEntity targetServiceTemplateRevisionEntity, boolean patch) {
        // An existing entity with the same id is reused, so its state is updated in place instead
        // of a second entity being added for that id.
        String id = sourceNodeTemplate.getId();
        NodeTemplateEntity targetNodeTemplateEntity = (targetServiceTemplateRevisionEntity.getNodeTemplates() == null ? null : targetServiceTemplateRevisionEntity.getNodeTemplates().get(id));
        if (targetNodeTemplateEntity == null) {
            targetNodeTemplateEntity = new NodeTemplateEntity();
            // The new entity is registered on the revision straight away, in patch mode as well.
            targetServiceTemplateRevisionEntity.addNodeTemplate(id, targetNodeTemplateEntity);
        }
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.NODE_TEMPLATE, patch);
        // Dozer copies the plain fields; properties, requirements and capabilities are handled by
        // hand below.
        dozerMapper.map(sourceNodeTemplate, targetNodeTemplateEntity, mapId);
        // Clear existing properties and add new ones from the source node template
        Map<String, NodeTemplatePropertyEntity> newNodeTemplatePropertyEntities = new HashMap<>();
        Set<NodeTemplateRequirementEntity> newNodeTemplateRequirementEntities = new HashSet<>();
        Set<NodeTemplateCapabilityEntity> newNodeTemplateCapabilityEntities = new HashSet<>();
        for (Entry<String, NodeTemplateProperty> sourceNodeTemplateProperty : sourceNodeTemplate.getProperties().entrySet()) {
            // Only properties that report a user value are mapped. The source property map is
            // iterated directly, so it must not be null. Outside patch mode, skipped properties
            // are left out of the collection passed to clearAndFill.
            if (sourceNodeTemplateProperty.getValue().hasUserValue()) {
                newNodeTemplatePropertyEntities.put(sourceNodeTemplateProperty.getKey(), mapNodeTemplateProperty(sourceNodeTemplateProperty.getKey(), sourceNodeTemplateProperty.getValue(), targetNodeTemplateEntity, patch));
            }
        }
        // In patch mode, mapNodeTemplateProperty has already added or updated each mapped entry,
        // and entries not in the source stay as they were.
        if (!patch) {
            //replace the collection
            targetNodeTemplateEntity.setProperties(CollectionUtility.clearAndFill(targetNodeTemplateEntity.getProperties(), newNodeTemplatePropertyEntities));
        }
        // Requirements and capabilities are touched only outside patch mode; a patch leaves them
        // exactly as stored.
        if (!patch) {
            //Clear existing requirements and capabilities
            if (MapUtils.isNotEmpty(sourceNodeTemplate.getRequirements())) {
                // The source maps a type to a set of target node template references, and each
                // type and target pair becomes one entity. For example, {"host": {"a", "b"}}
                // yields two entities of type host, with references a and b.
                for (Entry<String, Set<String>> requirementEntry : sourceNodeTemplate.getRequirements().entrySet()){
                    for (String requirementTarget : requirementEntry.getValue()) {
                        // An existing entity with the same type and target is reused instead of
                        // creating a duplicate.
                        NodeTemplateRequirementEntity requirementEntity = targetNodeTemplateEntity.findRequirement(requirementEntry.getKey(), requirementTarget);
                        if (requirementEntity == null) {
                            requirementEntity = new NodeTemplateRequirementEntity();
                        }
                        requirementEntity.setType(requirementEntry.getKey());
                        requirementEntity.setTargetNodeTemplateRef(requirementTarget);
                        targetNodeTemplateEntity.addRequirement(requirementEntity);
                        newNodeTemplateRequirementEntities.add(requirementEntity);
                    }
                }
            }
            if (MapUtils.isNotEmpty(sourceNodeTemplate.getCapabilities())) {
                for (Entry<String, Set<String>> capabilityEntry : sourceNodeTemplate.getCapabilities().entrySet()){
                    for (String capabilityTarget : capabilityEntry.getValue()) {
                        // Capabilities follow the same type and target scheme as the requirements
                        // above.
                        NodeTemplateCapabilityEntity capabilityEntity = targetNodeTemplateEntity.findCapabilities(capabilityEntry.getKey(), capabilityTarget);
                        if (capabilityEntity == null) {
                            capabilityEntity = new NodeTemplateCapabilityEntity();
                        }
                        capabilityEntity.setType(capabilityEntry.getKey());
                        capabilityEntity.setTargetNodeTemplateRef(capabilityTarget);
                        targetNodeTemplateEntity.addCapability(capabilityEntity);
                        newNodeTemplateCapabilityEntities.add(capabilityEntity);
                    }
                }
            }
            // When the source lists no requirements or capabilities, the sets passed here are
            // empty.
            targetNodeTemplateEntity.setRequirements(CollectionUtility.clearAndFill(targetNodeTemplateEntity.getRequirements(), newNodeTemplateRequirementEntities));
            targetNodeTemplateEntity.setCapabilities(CollectionUtility.clearAndFill(targetNodeTemplateEntity.getCapabilities(), newNodeTemplateCapabilityEntities));
        }
        return targetNodeTemplateEntity;
    }

    /**
     *
     * @param key The property key to store the mapped property under
     * @param sourceNodeTemplateProperty The property to map
     * @param targetNodeTemplateEntity The parent node template entity to map the property onto
     * @param patch Whether this is a patch or not
     * @return the mapped property entity with its value encrypted where needed
     */
    public NodeTemplatePropertyEntity mapNodeTemplateProperty(String key, NodeTemplateProperty sourceNodeTemplateProperty, NodeTemplateEntity targetNodeTemplateEntity, boolean patch) {
        // A property entity already stored under this key on the node template is reused;
        // otherwise a new one is created and registered under the key.
        NodeTemplatePropertyEntity targetNodeTemplatePropertyEntity = (targetNodeTemplateEntity.getProperties() == null ? null : targetNodeTemplateEntity.getProperties().get(key));
        if (targetNodeTemplatePropertyEntity == null) {
            targetNodeTemplatePropertyEntity = new NodeTemplatePropertyEntity();
            targetNodeTemplateEntity.addProperty(key, targetNodeTemplatePropertyEntity);
        }
        targetNodeTemplatePropertyEntity.setKey(key);
        String propertyValue = sourceNodeTemplateProperty.getValue();
        // The raw value is passed with its key to encryptProperty, and whatever it returns is what
        // gets stored.
        propertyValue = ENCRYPTOR.encryptProperty(key, propertyValue);
        targetNodeTemplatePropertyEntity.setValue(propertyValue);
        return targetNodeTemplatePropertyEntity;
    }

    /**
     * Passing a null revision number makes the three-argument overload read the latest revision.
     */
    public ServiceTemplate mapOne(ServiceTemplateEntity sourceServiceTemplateEntity, PlatformFlavour platformFlavour) {
        return mapOne(sourceServiceTemplateEntity, null, platformFlavour);
    }

    /**
     * A null revision number selects the latest revision; otherwise that revision is looked up by
     * template and number. Node templates and status come from the selected revision, while the
     * current and committed numbers always come from the latest one.
     */
    public ServiceTemplate mapOne(ServiceTemplateEntity sourceServiceTemplateEntity, Integer revisionNumber, PlatformFlavour platformFlavour) {
        ServiceTemplate targetServiceTemplate = new ServiceTemplate();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SERVICE_TEMPLATE, false);
        dozerMapper.map(sourceServiceTemplateEntity, targetServiceTemplate, mapId);
        ServiceTemplateRevisionEntity sourceServiceTemplateRevisionEntity = null;
        ServiceTemplateRevisionEntity latestServiceTemplateRevision = sourceServiceTemplateEntity.getLatestServiceTemplateRevision();
        if (revisionNumber == null) {
            sourceServiceTemplateRevisionEntity = latestServiceTemplateRevision;
        } else {
            // The revision must exist, because its status and node templates are read below
            // without a null check.
            sourceServiceTemplateRevisionEntity = revisionRepository.findByServiceTemplateAndRevisionNumber(sourceServiceTemplateEntity, revisionNumber);
        }
        // The latest revision must be present, because its number is read whichever revision was
        // requested.
        targetServiceTemplate.setCurrentRevisionNumber(latestServiceTemplateRevision.getRevisionNumber());
        if (revisionNumber == null) {
            //This revision is the latest revision if revision number is not passed in.
            targetServiceTemplate.setThisRevisionNumber(targetServiceTemplate.getCurrentRevisionNumber());
        } else {
            //Else it is the passed revision number
            targetServiceTemplate.setThisRevisionNumber(revisionNumber);
        }
        targetServiceTemplate.setStatus(sourceServiceTemplateRevisionEntity.getStatus());
        // With latest revision 3 as DRAFT, the committed number is 2. With revision 1 as DRAFT it
        // stays unset, since nothing has been committed yet. With revision 3 COMMITTED it is 3.
        if (latestServiceTemplateRevision.getStatus() == DesignState.DRAFT) {
            //If there is a draft with a new revision number, then the current revision number has not been committed
            if (targetServiceTemplate.getCurrentRevisionNumber() != 1) {
                targetServiceTemplate.setCurrentCommittedRevisionNumber(targetServiceTemplate.getCurrentRevisionNumber() - 1);
            }
        } else {
            //else the current revision has been committed
            targetServiceTemplate.setCurrentCommittedRevisionNumber(targetServiceTemplate.getCurrentRevisionNumber());
        }
        // Node templates come from the selected revision, which can be older than the latest one.
        if (MapUtils.isNotEmpty(sourceServiceTemplateRevisionEntity.getNodeTemplates())) {
        	Collection<NodeTemplateEntity> nodeTemplateEntities = sourceServiceTemplateRevisionEntity.getNodeTemplates().values();
            for (NodeTemplateEntity sourceNodeTemplateEntity : nodeTemplateEntities) {
                targetServiceTemplate.addNodeTemplate(mapNodeTemplate(sourceNodeTemplateEntity));
            }
        }
        //Attempt to perform any needed transformation on conversion
        ServiceTemplateMigration.getInstance().migrate(targetServiceTemplate);
        // Any other flavour, or a null one, leaves the dictionary as Dozer and the migration set
        // it.
        if (platformFlavour == PlatformFlavour.FMW) {
            targetServiceTemplate.setDictionary("on-premise");
        } else if (platformFlavour == PlatformFlavour.GENERIC) {
            targetServiceTemplate.setDictionary("generic");
        } else if (platformFlavour == PlatformFlavour.SOACS) {
            targetServiceTemplate.setDictionary("on-premise");
        }
        return targetServiceTemplate;
    }

    /**
     * Property values are copied exactly as stored on the entity; nothing here passes them back
     * through the encryptor.
     */
    public NodeTemplate mapNodeTemplate(NodeTemplateEntity sourceNodeTemplateEntity) {
        NodeTemplate targetNodeTemplate = new NodeTemplate();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.NODE_TEMPLATE, false);
        dozerMapper.map(sourceNodeTemplateEntity, targetNodeTemplate, mapId);
        Map<String, NodeTemplateProperty> properties = new HashMap<>();
        if (sourceNodeTemplateEntity.getProperties() != null && !sourceNodeTemplateEntity.getProperties().isEmpty()) {
        	Collection<NodeTemplatePropertyEntity> propertyEntities = sourceNodeTemplateEntity.getProperties().values();
            for (NodeTemplatePropertyEntity propertyEntity : propertyEntities) {
                // Each property is keyed by the entity's own key field, not by its key in the
                // entity map.
                properties.put(propertyEntity.getKey(), new NodeTemplateProperty(propertyEntity.getValue()));
            }
        }
        // Empty maps, not null ones, are set when the entity has no properties, requirements or
        // capabilities.
        targetNodeTemplate.setProperties(properties);
        Map<String, Set<String>> requirements = new HashMap<>();
        if (sourceNodeTemplateEntity.getRequirements() != null && !sourceNodeTemplateEntity.getRequirements().isEmpty()) {
            for (NodeTemplateRequirementEntity requirementEntity : sourceNodeTemplateEntity.getRequirements()) {
                String type = requirementEntity.getType();
                if (!requirements.containsKey(type)) {
                    requirements.put(type, new HashSet<String>());
                }
                // Flat requirement entities are grouped back by type. For example, two entities
                // with type host and references a and b become {"host": {"a", "b"}}, and repeated
                // references collapse into one entry of the set.
                requirements.get(type).add(requirementEntity.getTargetNodeTemplateRef());
            }
        }
        targetNodeTemplate.setRequirements(requirements);
        Map<String, Set<String>> capabilities = new HashMap<>();
        if (sourceNodeTemplateEntity.getCapabilities() != null && !sourceNodeTemplateEntity.getCapabilities().isEmpty()) {
            for (NodeTemplateCapabilityEntity capabilityEntity : sourceNodeTemplateEntity.getCapabilities()) {
                String type = capabilityEntity.getType();
                if (!capabilities.containsKey(type)) {
                    capabilities.put(type, new HashSet<String>());
                }
                // Capabilities are regrouped by type in the same way as requirements.
                capabilities.get(type).add(capabilityEntity.getTargetNodeTemplateRef());
            }
        }
        targetNodeTemplate.setCapabilities(capabilities);
        return targetNodeTemplate;
    }

}
