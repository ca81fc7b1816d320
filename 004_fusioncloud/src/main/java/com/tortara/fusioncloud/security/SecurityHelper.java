package com.tortara.fusioncloud.security;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.model.ResourceAction;
import com.tortara.fusioncloud.metadata.model.ResourceCatalog;
import com.tortara.fusioncloud.metadata.model.ResourceType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.license.LicenseManager;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.AuthorizationRequest;
import com.tortara.fusioncloud.security.model.AuthorizationResponse;
import com.tortara.fusioncloud.security.model.LicenseMetadata;
import com.tortara.fusioncloud.security.model.ProductEdition;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;
import com.tortara.fusioncloud.security.model.Role;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Decides access from the attributes of a message context (ABAC) and tells, from the resource
 * catalog, which actions need an authenticated caller and a licence.
 */
@Component
public class SecurityHelper {

    private static final Logger logger = LoggerFactory.getLogger(SecurityHelper.class);

    /**
     * Holders of this role may do everything.
     */
    private static final String SYSTEM_ADMINISTRATOR = "SYSTEM_ADMINISTRATOR";

    /**
     * The actions, as resource type "." action type, that the OAuth server calls back without a
     * token while it checks a password at login: GET security/users?id=&password= and GET
     * security/realm?externalId=.
     */
    private static final Set<String> LOGIN_FLOW_ACTIONS = new HashSet<>(Arrays.asList("USER.VIEW", "REALM.VIEW"));

    /**
     * The licence upload, which is how a licence is installed.
     */
    private static final String UPLOAD_LICENSE_ACTION = "SECURITY.UPLOAD_LICENSE";

    @Autowired
    private LicenseManager licenseManager;

    /**
     * The OAuth server calls back at the host and port it was itself called at, which are those
     * of this endpoint.
     */
    @Value("${fc.oauth.endpoint}")
    private String authorizationServerEndpoint;

    /**
     * An action needs an authenticated caller unless its resource catalog entry says it does not
     * (authenticationRequired false); actions the catalog does not hold need one.
     */
    public static boolean requiresAuthentication(ResourceActionIdentifier resourceActionIdentifier) {
        ResourceType resourceType = ResourceCatalog.instance().get(resourceActionIdentifier.getResourceId());
        ResourceAction resourceAction = resourceType != null ? resourceType.getAction(resourceActionIdentifier.getActionId()) : null;
        return resourceAction == null || resourceAction.isAuthenticationRequired();
    }

    /**
     * Every action that needs an authenticated caller needs a licence too, except the licence
     * upload and the two the login flow passes through without a token.
     */
    public static boolean requiresLicenseCheck(ResourceActionIdentifier resourceActionIdentifier, boolean withToken) {
        return requiresAuthentication(resourceActionIdentifier) && !UPLOAD_LICENSE_ACTION.equals(nameOf(resourceActionIdentifier))
                && (withToken || !isLoginFlowAction(resourceActionIdentifier));
    }

    private static boolean isLoginFlowAction(ResourceActionIdentifier resourceActionIdentifier) {
        return LOGIN_FLOW_ACTIONS.contains(nameOf(resourceActionIdentifier));
    }

    private static String nameOf(ResourceActionIdentifier resourceActionIdentifier) {
        return resourceActionIdentifier.getResourceId() + "." + resourceActionIdentifier.getActionId();
    }

    /**
     * True when the installed licence is of the sandbox edition; false without a licence.
     */
    public boolean isSandbox() {
        LicenseMetadata licenseMetadata = licenseManager.getLicenseMetadata();
        return licenseMetadata != null && licenseMetadata.getProductEdition() == ProductEdition.SANDBOX;
    }

    /**
     * Access is granted to an anonymous caller only for an action that needs no authenticated
     * caller and for the OAuth server's login call-backs; to a user, when the action is not RBAC
     * protected or the user is a system administrator or holds one of the action's roles, as a
     * system role or in a workspace of the resource, for the environment of an environment
     * specific action. All the user's roles are recorded on the subject as "roles".
     */
    public AuthorizationResponse authorize(AuthorizationRequest request) {
        boolean authorized = isAuthorized(request.getSubject(), request.getResource(), request.getAction());
        logger.debug("Access of '{}' to {} {}: {}", request.getSubject().getId(),
                request.getResource().getAttribute("resource_type"), request.getAction().getAttribute("action_type"),
                authorized);
        return new AuthorizationResponse(authorized);
    }

    @SuppressWarnings("unchecked")
    private boolean isAuthorized(AttributeCategory.Subject subject, AttributeCategory.Resource resource,
            AttributeCategory.Action action) {
        if (subject.getId() == null) {
            ResourceActionIdentifier identifier = (ResourceActionIdentifier) action.getAttribute("full_identifier");
            return (identifier != null && !requiresAuthentication(identifier)) || isLoginFlowCallback(subject, resource, action);
        }
        if (!Boolean.TRUE.equals(action.getAttribute("rbac_protected"))) {
            return true;
        }

        Map<String, Role> systemRoles = (Map<String, Role>) subject.getAttribute("system_roles");
        Map<String, Map<String, Role>> workspaceRoles = (Map<String, Map<String, Role>>) subject.getAttribute("workspace_roles");

        Map<String, Role> userRoles = new HashMap<>();
        if (systemRoles != null) {
            userRoles.putAll(systemRoles);
        }
        if (workspaceRoles != null) {
            for (Map<String, Role> roles : workspaceRoles.values()) {
                userRoles.putAll(roles);
            }
        }
        subject.setAttribute("roles", userRoles);

        if (systemRoles != null && systemRoles.containsKey(SYSTEM_ADMINISTRATOR)) {
            return true;
        }

        Set<String> actionRoles = (Set<String>) action.getAttribute("roles");
        if (actionRoles == null || actionRoles.isEmpty()) {
            return false;
        }
        String environment = isEnvironmentSpecific(resource, action) ? environmentOf(resource, action) : null;

        // System roles hold in every workspace.
        if (systemRoles != null && holdsRole(systemRoles.values(), actionRoles, environment)) {
            return true;
        }
        if (workspaceRoles != null) {
            for (String workspace : workspacesOf(resource, workspaceRoles.keySet())) {
                Map<String, Role> roles = workspaceRoles.get(workspace);
                if (roles != null && holdsRole(roles.values(), actionRoles, environment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The OAuth server's password check or realm lookup: a query (no resource id) by GET on one
     * of the two login flow actions, addressed to the host and port of the OAuth endpoint and sent
     * from an address of this machine, where the OAuth server calls back from.
     */
    private boolean isLoginFlowCallback(AttributeCategory.Subject subject, AttributeCategory.Resource resource,
            AttributeCategory.Action action) {
        ResourceActionIdentifier identifier = (ResourceActionIdentifier) action.getAttribute("full_identifier");
        if (identifier == null || !isLoginFlowAction(identifier) || resource.getId() != null
                || !"GET".equals(action.getAttribute("http_method"))) {
            return false;
        }
        try {
            URL endpoint = new URL(authorizationServerEndpoint);
            return endpoint.getHost().equalsIgnoreCase((String) subject.getAttribute("host_name"))
                    && String.valueOf(endpoint.getPort()).equals(subject.getAttribute("fc.port"))
                    && isLocalAddress((String) subject.getAttribute("remote_address"));
        } catch (MalformedURLException e) {
            logger.error("Invalid OAuth endpoint '{}'", authorizationServerEndpoint, e);
            return false;
        }
    }

    /**
     * The remote address is an IP literal, so no name is looked up.
     */
    private static boolean isLocalAddress(String remoteAddress) {
        if (remoteAddress == null) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(remoteAddress);
            return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isEnvironmentSpecific(AttributeCategory.Resource resource, AttributeCategory.Action action) {
        Object envSpecific = action.getAttribute("is_env_specific");
        if (envSpecific == null) {
            envSpecific = resource.getAttribute("is_env_specific");
        }
        return Boolean.TRUE.equals(envSpecific);
    }

    /**
     * An environment set on the action (a pipeline stage's) wins over the resource's.
     */
    private static String environmentOf(AttributeCategory.Resource resource, AttributeCategory.Action action) {
        Object environment = action.getAttribute("environment");
        if (environment == null) {
            environment = resource.getAttribute("environment");
        }
        return (String) environment;
    }

    /**
     * The workspaces whose roles count: the resource's current workspaces, else those it is to be
     * put in, else (a workspace agnostic resource, or a query whose results are checked one by
     * one) all the user's.
     */
    @SuppressWarnings("unchecked")
    private static Collection<String> workspacesOf(AttributeCategory.Resource resource, Set<String> userWorkspaces) {
        if (Boolean.TRUE.equals(resource.getAttribute("workspace_agnostic"))) {
            return userWorkspaces;
        }
        Set<String> workspaces = (Set<String>) resource.getAttribute("current_workspaces");
        if (workspaces == null) {
            workspaces = (Set<String>) resource.getAttribute("target_workspaces");
        }
        return workspaces != null ? workspaces : userWorkspaces;
    }

    /**
     * True when one of the active roles is among the action roles and, for a given environment,
     * covers it: a role with no environments covers them all.
     */
    private static boolean holdsRole(Collection<Role> roles, Set<String> actionRoles, String environment) {
        for (Role role : roles) {
            if (role.getStatus() == EntityState.ACTIVE && actionRoles.contains(role.getId())
                    && coversEnvironment(role, environment)) {
                return true;
            }
        }
        return false;
    }

    private static boolean coversEnvironment(Role role, String environment) {
        List<EnvironmentType> environments = role.getEnvironments();
        if (environment == null || environments == null || environments.isEmpty()) {
            return true;
        }
        for (EnvironmentType environmentType : environments) {
            if (environment.equals(environmentType.getId())) {
                return true;
            }
        }
        return false;
    }
}
