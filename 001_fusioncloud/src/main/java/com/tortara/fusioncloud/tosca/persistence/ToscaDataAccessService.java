/*
 * Declares reads and writes of stored service templates, each addressed by template id and
 * revision number. It sets one new state on a batch of node templates, replaces or patches one
 * node template depending on the patch flag, and loads a template for a given platform flavour.
 */
package com.tortara.fusioncloud.tosca.persistence;

import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Collection;

/**
 * Access to the stored service templates and their node templates.
 */
public interface ToscaDataAccessService {

    void updateNodeState(String serviceTemplateId, Integer serviceTemplateRevisionNumber, Collection<String> nodeTemplateIds, NodeState newState);

    void updateNode(String serviceTemplateId, Integer serviceTemplateRevisionNumber, NodeTemplate nodeTemplate, boolean patch);

    ServiceTemplate findServiceTemplate(String id, Integer revisionNumber, PlatformFlavour flavour);

}
