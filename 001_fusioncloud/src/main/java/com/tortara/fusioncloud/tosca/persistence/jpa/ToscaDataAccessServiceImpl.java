/*
 * Writes node template changes and reads service templates through three repositories and a
 * transformer. Both the batch and single-node updates first resolve the target revision with
 * getServiceTemplateRevision. The transformer then maps each NodeTemplate onto an entity for that
 * revision, and the repository saves it. The updateNodeState overloads build NodeTemplates that
 * carry only an id and a new state, and delegate with patch set to true. All public methods share
 * the class-level transaction, so the revision lookup and the saves happen in one unit of work.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa;

import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.persistence.ToscaDataAccessService;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.mapping.ServiceTemplateTransformer;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.NodeTemplateRepository;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.ServiceTemplateRepository;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.ServiceTemplateRevisionRepository;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ToscaDataAccessServiceImpl implements ToscaDataAccessService {

    @Autowired
    private ServiceTemplateRepository serviceTemplateRepository;

    @Autowired
    private ServiceTemplateRevisionRepository serviceTemplateRevisionRepository;

    @Autowired
    private NodeTemplateRepository nodeTemplateRepository;

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    /**
     * The revision is resolved once and shared by every node in the collection. An empty
     * collection still resolves the revision and then saves an empty batch.
     */
    public void updateNodes(String serviceTemplateId, Integer serviceTemplateRevisionNumber, Collection<NodeTemplate> nodeTemplates, boolean patch) {
        ServiceTemplateRevisionEntity serviceTemplateRevisionEntity = this.getServiceTemplateRevision(serviceTemplateId, serviceTemplateRevisionNumber);

        Collection<NodeTemplateEntity> nodeTemplateEntities = new ArrayList<>();
        for(NodeTemplate nodeTemplate : nodeTemplates) {
            nodeTemplateEntities.add(serviceTemplateTransformer.mapNodeTemplate(nodeTemplate, serviceTemplateRevisionEntity, patch));
        }

        // Save all the template entities together in one batch
        nodeTemplateRepository.saveAll(nodeTemplateEntities);
    }

    /**
     * For example, ids ["n1","n2"] with state S become two NodeTemplates, each holding only its id
     * and S. They are applied through the batch path, so one revision lookup and one saveAll cover
     * them all.
     */
    public void updateNodeState(String serviceTemplateId, Integer serviceTemplateRevisionNumber, Collection<String> nodeTemplateIds, NodeState newState) {
        Collection<NodeTemplate> nodeTemplates = new ArrayList<>();
        for(String nodeTemplateId : nodeTemplateIds) {
            NodeTemplate nodeTemplate = new NodeTemplate();
            nodeTemplate.setId(nodeTemplateId);
            nodeTemplate.setState(newState);
            nodeTemplates.add(nodeTemplate);
        }

        this.updateNodes(serviceTemplateId, serviceTemplateRevisionNumber, nodeTemplates, true);
    }

    /**
     * Same flow as updateNodes for a single node, using save instead of saveAll.
     */
    public void updateNode(String serviceTemplateId, Integer serviceTemplateRevisionNumber, NodeTemplate nodeTemplate, boolean patch) {
        ServiceTemplateRevisionEntity serviceTemplateRevisionEntity = this.getServiceTemplateRevision(serviceTemplateId, serviceTemplateRevisionNumber);
        NodeTemplateEntity nodeTemplateEntity = serviceTemplateTransformer.mapNodeTemplate(nodeTemplate, serviceTemplateRevisionEntity, patch);
        nodeTemplateRepository.save(nodeTemplateEntity);
    }

    /**
     * Builds a NodeTemplate with only an id and a state, and always passes patch=true to
     * updateNode.
     */
    public void updateNodeState(String serviceTemplateId, Integer serviceTemplateRevisionNumber, String nodeTemplateId, NodeState newState) {
        NodeTemplate nodeTemplate = new NodeTemplate();
        nodeTemplate.setId(nodeTemplateId);
        nodeTemplate.setState(newState);
        this.updateNode(serviceTemplateId, serviceTemplateRevisionNumber, nodeTemplate, true);
    }

    /**
     * A null revision number selects the template's latest revision. Any other number is looked up
     * by template entity and number in the revision repository.
     */
    private ServiceTemplateRevisionEntity getServiceTemplateRevision(String serviceTemplateId, Integer serviceTemplateRevisionNumber) {
        ServiceTemplateEntity serviceTemplateEntity = serviceTemplateRepository.findByExternalId(serviceTemplateId);
        if(serviceTemplateRevisionNumber == null) {
            return serviceTemplateEntity.getLatestServiceTemplateRevision();
        }
        else {
            return serviceTemplateRevisionRepository.findByServiceTemplateAndRevisionNumber(serviceTemplateEntity, serviceTemplateRevisionNumber);
        }
    }

    /**
     * The template is loaded by external id. Choosing the revision and applying the flavour are
     * left to the transformer's mapOne.
     */
    public ServiceTemplate findServiceTemplate(String id, Integer revisionNumber, PlatformFlavour flavour) {
        ServiceTemplateEntity serviceTemplateEntity = serviceTemplateRepository.findByExternalId(id);
        return serviceTemplateTransformer.mapOne(serviceTemplateEntity, revisionNumber, flavour);
    }

}
