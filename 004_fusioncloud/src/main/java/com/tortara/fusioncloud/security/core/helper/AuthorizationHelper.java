/*
 * Prepares attribute-based authorization. Two static builders turn a resource and action
 * identifier into attribute sets whose protection flags come from the resource catalog. authorize
 * reads resource_type and action_type, the attribute names the builders set, from the context,
 * adds the ids of active roles matching those types, asks the security helper for a decision and
 * writes the result back on the context.
 */
package com.tortara.fusioncloud.security.core.helper;

import com.tortara.fusioncloud.metadata.model.ResourceAction;
import com.tortara.fusioncloud.metadata.model.ResourceCatalog;
import com.tortara.fusioncloud.metadata.model.ResourceType;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.SecurityHelper;
import com.tortara.fusioncloud.security.core.RoleService;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.AuthorizationRequest;
import com.tortara.fusioncloud.security.model.AuthorizationResponse;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.BeanToPropertyValueTransformer;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthorizationHelper {
    @Autowired
    private SecurityHelper                          securityHelper;

    @Autowired
    private RoleService                             roleService;

    public AuthorizationHelper() {}

    public static AttributeCategory.Resource generateSecurityResource(ResourceActionIdentifier resourceIdentifier) {
        AttributeCategory.Resource securityResource = new AttributeCategory.Resource();
        securityResource.setAttribute("resource_type", resourceIdentifier.getResourceId());

        ResourceType definedResource = ResourceCatalog.instance().get(resourceIdentifier.getResourceId());

        // Resources not in the catalog are treated as not RBAC protected.
        if (definedResource != null) {
            // Resources known to the catalog carry all three flags. Unknown ones get only
            // rbac_protected, so readers of is_env_specific or workspace_agnostic must allow for
            // those attributes being absent.
            securityResource.setAttribute("is_env_specific", definedResource.isEnvironmentSpecific());
            securityResource.setAttribute("rbac_protected", definedResource.isRbacProtected());
            securityResource.setAttribute("workspace_agnostic", definedResource.isWorkspaceAgnostic());
        } else {
            securityResource.setAttribute("rbac_protected", false);
        }
        return securityResource;
    }

    public static AttributeCategory.Action generateSecurityAction(ResourceActionIdentifier resourceActionIdentifier) {
        AttributeCategory.Action securityAction = new AttributeCategory.Action();
        securityAction.setAttribute("action_type", resourceActionIdentifier.getActionId());

        ResourceType definedResource = ResourceCatalog.instance().get(resourceActionIdentifier.getResourceId());
        if (definedResource != null) {

            ResourceAction definedAction = definedResource.getAction(resourceActionIdentifier.getActionId());

            // full_identifier holds the whole identifier object and is set only for resources
            // known to the catalog.
            securityAction.setAttribute("full_identifier", resourceActionIdentifier);
            if (definedAction != null) {
                securityAction.setAttribute("is_env_specific", definedAction.isEnvironmentSpecific());
                securityAction.setAttribute("rbac_protected", definedAction.isRbacProtected());
            } else {
                // An action missing from a known resource inherits the resource's rbac_protected
                // flag and gets no is_env_specific.
                securityAction.setAttribute("rbac_protected", definedResource.isRbacProtected());
            }
        }

        // This guarantees rbac_protected on every returned action; the flag can only be missing at
        // this point when the resource is unknown.
        if (!securityAction.hasAttribute("rbac_protected")) {
            securityAction.setAttribute("rbac_protected", false);
        }

        return securityAction;
    }

    /**
     * Authorize message context using ABAC.
     *
     * @param context message to authorize.
     */
    public void authorize(MessageContext context) {
        // Roles are looked up only when absent, so a caller can preset them, and repeated calls on
        // the same context reuse the stored set instead of searching again.
        if (!context.action().hasAttribute("roles")) {
            // Populate applicable roles for the action.
            RoleSearchCriteria criteria = new RoleSearchCriteria();
            criteria.withResourceType((String) context.resource().getAttribute("resource_type"));
            criteria.withActionType((String) context.action().getAttribute("action_type"));
            criteria.withStatus(EntityState.ACTIVE);

            // Each matching role is mapped to its id bean property, and the ids are then copied
            // into a HashSet, which drops duplicates.
            List<String> roles = (List<String>) CollectionUtils.collect(this.roleService.search(criteria), new BeanToPropertyValueTransformer("id"));
            context.action().setAttribute("roles", new HashSet<String>(roles));
        }

        // Use security helper to make an authorization request.
        AuthorizationRequest request = new AuthorizationRequest();
        // The action passed here already carries the roles attribute, whether it was preset or
        // filled in just above.
        request.withAccessSubject(context.subject()).withResource(context.resource()).withAction(context.action()).withEnvironment(context.environment());

        AuthorizationResponse response = this.securityHelper.authorize(request);

        // A denial is recorded as a false flag on the context, so callers must check it.
        context.setAccessAuthorized(response.isAuthorized());
    }
}
