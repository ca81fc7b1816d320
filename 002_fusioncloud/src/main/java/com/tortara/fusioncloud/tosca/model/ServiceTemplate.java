/*
 * Holds a service template as a map of node templates keyed by id, together with its kind,
 * revision numbers, design state and dictionary name. Node templates enter through
 * setNodeTemplates, which copies entries into the owned map and rewrites each template's id to its
 * key. They also enter through addNodeTemplate, which keys by the template's own id. Lookups first
 * filter the map by node type, then match on a mystId property, a name property, the name or the
 * id.
 */
package com.tortara.fusioncloud.tosca.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.common.ObjectUtility;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplateUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a Tosca based service template.
 *
 */
public class ServiceTemplate {

    /**
     * DB ID for this object; this is transient data
     */
    @JsonIgnore
    private String id;

    /**
     * The kind of service template
     */
    private ServiceTemplateType type;

    /**
     * Contains the revision number of this version of service template.
     */
    private Integer thisRevisionNumber;

    /**
     * Contains the revision number of this service template.
     */
    private Integer currentRevisionNumber;

    /**
     * Contains the revision number of the service template currently committed.
     */
    private Integer currentCommittedRevisionNumber;

    private String currentCommittedRevisionComments;

    private DesignState status;

    /**
     * The dictionary used to create this template
     */
    private String dictionary;

    /**
     * The node templates contained within this template
     */
    private Map<String, NodeTemplate> nodeTemplates;

    /**
     * Default constructor
     */
    public ServiceTemplate() {
        // Delegates so that the default constructor also gets the sorted node map, leaving only
        // the type null.
        this(null);
    }

    /**
     * Constructor
     */
    public ServiceTemplate(ServiceTemplateType type) {
        this.type = type;
        // A TreeMap keeps entries ordered by id, so by-type lookups visit templates in id order,
        // e.g. "a1" before "b2". It also rejects a null key, so a template needs an id before it
        // is added.
        this.nodeTemplates = new TreeMap<String, NodeTemplate>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getThisRevisionNumber() {
        return thisRevisionNumber;
    }

    public void setThisRevisionNumber(Integer thisRevisionNumber) {
        this.thisRevisionNumber = thisRevisionNumber;
    }

    public Integer getCurrentCommittedRevisionNumber() {
        return currentCommittedRevisionNumber;
    }

    public void setCurrentCommittedRevisionNumber(Integer currentCommittedRevisionNumber) {
        this.currentCommittedRevisionNumber = currentCommittedRevisionNumber;
    }

    public ServiceTemplateType getType() {
        return type;
    }

    public void setType(ServiceTemplateType type) {
        this.type = type;
    }

    public Integer getCurrentRevisionNumber() {
        return currentRevisionNumber;
    }

    public void setCurrentRevisionNumber(Integer currentRevisionNumber) {
        this.currentRevisionNumber = currentRevisionNumber;
    }

    /**
     * Returns the live map, not a copy: entries put here change this template but skip the id
     * rewrite done by setNodeTemplates.
     */
    public Map<String, NodeTemplate> getNodeTemplates() {
        return nodeTemplates;
    }

    public DesignState getStatus() {
        return status;
    }

    public void setStatus(DesignState status) {
        this.status = status;
    }

    public String getCurrentCommittedRevisionComments() {
        return currentCommittedRevisionComments;
    }

    public void setCurrentCommittedRevisionComments(String currentCommittedRevisionComments) {
        this.currentCommittedRevisionComments = currentCommittedRevisionComments;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public void setNodeTemplates(Map<String, NodeTemplate> nodeTemplates) {
        // Copies into the owned map instead of keeping the caller's map, which preserves the
        // sorted TreeMap. The identity check stops clear() from emptying the source when the same
        // map is passed back, e.g. setNodeTemplates(getNodeTemplates()).
        if (nodeTemplates != this.nodeTemplates) {
            this.nodeTemplates.clear();
            this.nodeTemplates.putAll(nodeTemplates);
        }

        // Rewrites each template's id to its key so the two never disagree, e.g. an entry keyed
        // "ms1" gets id "ms1" whatever id it had before.
        for (Map.Entry<String, NodeTemplate> nodeTemplateEntry : this.nodeTemplates.entrySet()) {
            nodeTemplateEntry.getValue().setId(nodeTemplateEntry.getKey());
        }
    }

    public NodeTemplate getNodeTemplate(String nodeTemplateId) {
        if (nodeTemplates != null) {
            return nodeTemplates.get(nodeTemplateId);
        }

        return null;
    }

    /**
     * Searches only templates of the given type, in four passes that each return the first hit:
     * the mystId property equal to mystId, the "name" property equal to name, getName() equal to
     * name, then getId() equal to mystId. E.g. with mystId "x" and name "srv", a template whose
     * name property is "srv" wins over one whose id is "x". A null nodeType yields null, a null
     * mystId skips the first pass, and a null name skips the second and third.
     */
    public NodeTemplate getNodeTemplate(String nodeType, String mystId, String name) {
        if (nodeType == null) {
            return null;
        }

        if (nodeTemplates != null) {
            List<NodeTemplate> nodeTemplatesForGivenNodeType = getNodeTemplatesByType(nodeType);
            if (nodeTemplatesForGivenNodeType != null) {
                if (mystId != null) {
                    for (NodeTemplate nodeTemplate : nodeTemplatesForGivenNodeType) {
                        if (nodeTemplate.containsPropertyHavingValue(ToscaConstants.NODE_PROPERTY.ID, mystId)) {
                            return nodeTemplate;
                        }
                    }
                }

                if (name != null) {
                    for (NodeTemplate nodeTemplate : nodeTemplatesForGivenNodeType) {
                        if (nodeTemplate.containsPropertyHavingValue("name", name)) {
                            return nodeTemplate;
                        }
                    }

                    for (NodeTemplate nodeTemplate : nodeTemplatesForGivenNodeType) {
                        if (StringUtils.equals(nodeTemplate.getName(), name)) {
                            return nodeTemplate;
                        }
                    }
                }

                // StringUtils.equals is null-safe, so with a null mystId this pass matches only a
                // template whose id is null.
                for (NodeTemplate nodeTemplate : nodeTemplatesForGivenNodeType) {
                    if (StringUtils.equals(nodeTemplate.getId(), mystId)) {
                        return nodeTemplate;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a fresh list, so changing it never alters the map; returns null only for a null type
     * and an empty list when nothing matches.
     */
    public List<NodeTemplate> getNodeTemplatesByType(String nodeType) {
        List<NodeTemplate> applicableNodeTemplates = new ArrayList<NodeTemplate>();

        if (nodeType == null) {
            return null;
        }

        if (nodeTemplates != null) {
            for (NodeTemplate nodeTemplate : nodeTemplates.values()) {
                if (nodeType.equals(nodeTemplate.getType())) {
                    applicableNodeTemplates.add(nodeTemplate);
                }
            }
        }
        return applicableNodeTemplates;
    }

    /**
     * Returns the first template of the type in map iteration order, which for the TreeMap is the
     * one with the smallest id.
     */
    public NodeTemplate getNodeTemplateByType(String nodeType) {
        if (nodeType == null) {
            return null;
        }

        if (nodeTemplates != null) {
            for (NodeTemplate nodeTemplate : nodeTemplates.values()) {
                if (nodeType.equals(nodeTemplate.getType())) {
                    return nodeTemplate;
                }
            }
        }
        return null;
    }

    /**
     * Keys by the template's own id and, unlike setNodeTemplates, leaves the id untouched; a
     * template whose id is already present replaces the earlier entry.
     */
    public NodeTemplate addNodeTemplate(NodeTemplate nodeTemplate) {
        // Only reached when the map is null; the HashMap made here does not keep ids in sorted
        // order as the constructor's TreeMap does.
        if (nodeTemplates == null) {
            nodeTemplates = new HashMap<String, NodeTemplate>();
        }

        nodeTemplates.put(nodeTemplate.getId(), nodeTemplate);

        return nodeTemplate;
    }

    public NodeTemplate addNodeTemplate(String nodeTemplateId, String nodeTemplateName, String nodeType, boolean computed) {
        if (nodeTemplateId == null) {
            // Without an id, one is generated from this template and the node type before the
            // template is built.
            nodeTemplateId = NodeTemplateUtility.generateNodeTemplateId(this, nodeType);
        }
        NodeTemplate newNodeTemplate = new NodeTemplate(nodeTemplateId, nodeTemplateName, nodeType);
        // Only computed templates get metadata; otherwise the meta value is left unset.
        if (computed) {
            NodeTemplate.MetaData metadata = new NodeTemplate.MetaData();
            metadata.setComputed(true);
            newNodeTemplate.setMeta(metadata);
        }
        return addNodeTemplate(newNodeTemplate);
    }

    @Override
    public ServiceTemplate clone() {
        return ObjectUtility.deepClone(this);
    }

}
