/*
 * Maps a node template row, unique per external id within one service template revision, with its
 * keyed properties and its outgoing requirement and capability links. Both kinds of link share one
 * relationship table and are told apart by category. The add methods create a missing collection
 * on first use and set the child's back-reference to this node before inserting it, so the child
 * row gets its owner id and keeps a stable hash in the set. The find methods scan the loaded links
 * for a type and target reference pair. equals and hashCode compare the same two fields the unique
 * constraint covers.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Where;

@Entity
@Table(name = "NODE_TEMPLATE", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "EXTERNAL_ID", "SERVICE_TEMPLATE_REVISION_ID" }) })
public class NodeTemplateEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	// Together with the revision, this identifies the node; equals, hashCode and the table's
	// unique constraint all rely on this pair.
	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;

	@Column(name = "TYPE", nullable = false)
	private String type;

	@Column(name = "NAME", nullable = true)
	private String name;

	@Column(name = "STATE", nullable = true)
	@Enumerated(EnumType.STRING)
	private NodeState state;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SERVICE_TEMPLATE_REVISION_ID", nullable = false)
	private ServiceTemplateRevisionEntity serviceTemplateRevision;

	// A loaded map is keyed by each property's own key attribute. The property side owns the join,
	// and with orphan removal a property taken out of this map is deleted.
	@OneToMany(mappedBy = "nodeTemplate", cascade = CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "key")
	private Map<String, NodeTemplatePropertyEntity> properties;


	// Both link sets read the same relationship rows by source node. They are split only by this
	// CATEGORY filter, which matches the R and C discriminator values of the two subclasses, and
	// both are fetched together with the node.
	@Deprecated
	@OneToMany(mappedBy = "sourceNodeTemplate", targetEntity = NodeTemplateRelationshipEntity.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@Where(clause = "CATEGORY='R'")
	private Set<NodeTemplateRequirementEntity> requirements;

	@Deprecated
	@OneToMany(mappedBy = "sourceNodeTemplate", targetEntity = NodeTemplateRelationshipEntity.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@Where(clause = "CATEGORY='C'")
	private Set<NodeTemplateCapabilityEntity> capabilities;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeState getState() {
		return state;
	}

	public void setState(NodeState state) {
		this.state = state;
	}

	public ServiceTemplateRevisionEntity getServiceTemplateRevision() {
		return serviceTemplateRevision;
	}

	public void setServiceTemplateRevision(ServiceTemplateRevisionEntity serviceTemplateRevision) {
		this.serviceTemplateRevision = serviceTemplateRevision;
	}

	public Map<String, NodeTemplatePropertyEntity> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, NodeTemplatePropertyEntity> properties) {
		this.properties = properties;
	}

	public Set<NodeTemplateRequirementEntity> getRequirements() {
		return requirements;
	}

	public void setRequirements(Set<NodeTemplateRequirementEntity> requirements) {
		this.requirements = requirements;
	}

	public Set<NodeTemplateCapabilityEntity> getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(Set<NodeTemplateCapabilityEntity> capabilities) {
		this.capabilities = capabilities;
	}

	// Scans for the first capability whose type equals the given type and whose target reference
	// matches, with two nulls counting as a match. It returns null when the set is missing or
	// nothing matches. Example: type "host" with a null target matches a "host" capability that
	// has no target, but not one targeting "db".
	public NodeTemplateCapabilityEntity findCapabilities(String type, String targetNodeTemplateRef) {
		NodeTemplateCapabilityEntity capability;
		
		Set<NodeTemplateCapabilityEntity> capabilities = getCapabilities();
		if(capabilities != null) {
			for(Iterator<NodeTemplateCapabilityEntity> i = capabilities.iterator(); i.hasNext();) {
				capability = i.next();
				// the target reference is an optional column and may be null
				if(capability.getType().equals(type) && Objects.equals(capability.getTargetNodeTemplateRef(), targetNodeTemplateRef)) {
					return capability;
				}
			}
		}
		return null;
	
	}

	// Same search as findCapabilities, run over the requirements set.
	public NodeTemplateRequirementEntity findRequirement(String type, String targetNodeTemplateRef) {
		NodeTemplateRequirementEntity requirement;
		
		Set<NodeTemplateRequirementEntity> requirements = getRequirements();
		if(requirements != null) {
			for(Iterator<NodeTemplateRequirementEntity> i = requirements.iterator(); i.hasNext();) {
				requirement = i.next();
				// the target reference is an optional column and may be null
				if(requirement.getType().equals(type) && Objects.equals(requirement.getTargetNodeTemplateRef(), targetNodeTemplateRef)) {
					return requirement;
				}
			}
		}
		return null;
	
	}

	@Override
	public int hashCode() {
		// Example: externalId "a" (hash 97) and no revision gives 31*1+97 = 128, then 31*128+0 =
		// 3968.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
		result = prime * result + ((serviceTemplateRevision == null) ? 0 : serviceTemplateRevision.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means an instance of a different class with the same id and
		// revision is not equal.
		if (getClass() != obj.getClass())
			return false;
		NodeTemplateEntity other = (NodeTemplateEntity) obj;
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		if (serviceTemplateRevision == null) {
			if (other.serviceTemplateRevision != null)
				return false;
		} else if (!serviceTemplateRevision.equals(other.serviceTemplateRevision))
			return false;
		return true;
	}
	
	// Creates the map on first use. Setting the back-reference is what fills the owning side's
	// join column. The map key comes from the caller, while a reloaded map is keyed by the
	// property's key attribute, so the two should agree.
	public void addProperty(String key, NodeTemplatePropertyEntity property) {
		if(properties == null) this.properties = new HashMap<String, NodeTemplatePropertyEntity>();
		property.setNodeTemplate(this);
		properties.put(key, property);
		
	}

	// The back-reference is set before the add because the link's hashCode includes its source
	// node; adding first would file the link under a hash that no longer matches. Adding a link
	// equal to one already present leaves the set unchanged.
	public void addRequirement(NodeTemplateRequirementEntity requirement) {
		if(getRequirements() == null) this.requirements = new HashSet<NodeTemplateRequirementEntity>();
		requirement.setSourceNodeTemplate(this);
		requirements.add(requirement);
	}

	// Same steps as addRequirement, applied to the capabilities set.
	public void addCapability(NodeTemplateCapabilityEntity capability) {
		if(getCapabilities() == null) this.capabilities = new HashSet<NodeTemplateCapabilityEntity>();
		capability.setSourceNodeTemplate(this);
		capabilities.add(capability);
	}

}
