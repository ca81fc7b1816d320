/*
 * Around advice on every method of HttpResource and WebSocketResource subtypes that decides access
 * from the current MessageContext. It loads the user's system and workspace roles onto the subject
 * and records the name, workspaces and environment of the request's Resource argument and of the
 * stored record onto the context resource. It then calls AuthorizationHelper.authorize. Allowed
 * calls proceed, and a returned list of Resources is filtered item by item; methods marked
 * DeferAuthorization run first and are judged afterwards.
 */
package com.tortara.fusioncloud.rest.filter.security;

import com.tortara.fusioncloud.common.ObjectUtility;
import com.tortara.fusioncloud.common.ReflectionUtility;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.core.ResourceService;
import com.tortara.fusioncloud.metadata.model.ResourceAction;
import com.tortara.fusioncloud.metadata.model.ResourceCatalog;
import com.tortara.fusioncloud.metadata.model.ResourceType;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.security.core.RoleService;
import com.tortara.fusioncloud.security.core.helper.AuthorizationHelper;
import com.tortara.fusioncloud.security.model.DeferAuthorization;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.ws.rs.ForbiddenException;

import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfoStack;
import org.apache.cxf.jaxrs.model.Parameter;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Message;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Lowest precedence places this advice innermost, so any other ordered advice on these methods
 * wraps it.
 */
@Aspect
@Order(Ordered.LOWEST_PRECEDENCE)
public class AuthorizationAspect {
	private static final Logger logger = LoggerFactory.getLogger(AuthorizationAspect.class);

	@Autowired
	private ResourceService resourceService;

	@Autowired
	private RoleService roleService;

	@Autowired
	private AuthorizationHelper helper;

	@Around("execution(* com.tortara.fusioncloud.rest.HttpResource+.*(..)) "
			+ "|| execution(* com.tortara.fusioncloud.rest.WebSocketResource+.*(..))")
	public Object aroundAuthorize(ProceedingJoinPoint pjp) throws Throwable {
		MessageContext context = MessageContextAccessor.current();

		// Unboxing a missing rbac_protected attribute throws NullPointerException, so every
		// intercepted action needs it set.
		boolean rbacProtected = (boolean) context.action().getAttribute("rbac_protected");
		String resourceType = (String) context.resource().getAttribute("resource_type");
		String resourceId = context.resource().getId();
		Resource existingResource = null;
		Resource newResource = null;

		// Check if a user exist or not. If yes, then we have got to load the user
		// roles
		User user = context.userDetail();

		// Without a user, no roles are loaded and the subject attributes are left as they were.
		if (user != null) {
			String userId = context.subject().getId();
			Map<String, Role> systemRoles = new HashMap<>();
			Map<String, Map<String, Role>> workspaceRoles = new HashMap<>();
			if (user.getRoles() != null) {
				for (Role role : user.getRoles()) {
					// Roles are keyed by id, so a repeated id keeps the last role.
					systemRoles.put(role.getId(), role);
				}
			}
			workspaceRoles = roleService.findWorkspaceRolesForUser(userId);
			context.subject().setAttribute("system_roles", systemRoles);
			context.subject().setAttribute("workspace_roles", workspaceRoles);
			// The workspaces attribute is a copy of the workspace role map's keys, so editing it
			// leaves the map unchanged.
			context.subject().setAttribute("workspaces", new HashSet<>(workspaceRoles.keySet()));
		}

		Message currentMessage = JAXRSUtils.getCurrentMessage();
		// The top of the operation stack is the JAX-RS method matched for this request. Its
		// parameter list is walked by index against the intercepted call's arguments, so the call
		// needs at least that many arguments.
		OperationResourceInfo methodInfo = currentMessage
				.get(OperationResourceInfoStack.class).peek().getMethodInfo();
		List<Parameter> methodParameters = methodInfo.getParameters();

		// determine if the new resource needs to be set from method parameters
		for (int i = 0; i < methodParameters.size(); i++) {
			Object parameterValue = pjp.getArgs()[i];
			// If several arguments are Resources, the last one wins.
			if (parameterValue instanceof Resource) {
				newResource = (Resource) parameterValue;
			}
		}
		// determine if we need to set the current resource
		if (resourceId != null && rbacProtected) {
			existingResource = this.resourceService.findOne(resourceType, resourceId,
					new String[] { "workspace", "environmentType" });
		}

		// The stored record's values are written after the request body's. For an update whose
		// body has name b over a stored name a, resource_name ends as a; target and current
		// workspaces stay in separate attributes.
		if (rbacProtected) {
			if (newResource != null) {
				context.resource().setAttribute("resource_name", newResource.getName());
				context.resource().setAttribute("target_workspaces",
						toStringSet(newResource.getWorkspaces()));
				if (newResource.getEnvironmentType() != null) {
					context.resource().setAttribute("environment",
							newResource.getEnvironmentType().getId());
				}
			}
			if (existingResource != null) {
				context.resource().setAttribute("resource_name", existingResource.getName());
				context.resource().setAttribute("current_workspaces",
						toStringSet(existingResource.getWorkspaces()));
				if (existingResource.getEnvironmentType() != null) {
					context.resource().setAttribute("environment",
							existingResource.getEnvironmentType().getId());
				}
			}
		}

		// Unless the JAX-RS method carries DeferAuthorization, the decision is made before the
		// method runs and is read back from context.isAccessAuthorized().
		if (ReflectionUtility.getAnnotation(methodInfo.getMethodToInvoke(), DeferAuthorization.class) == null) {
			// verify if access is authorized
			helper.authorize(context);
			if (context.isAccessAuthorized()) {
				Object results = pjp.proceed();
				// Only a non-empty list whose first element is a Resource is filtered; the first
				// element's type decides for the whole list.
				if (results instanceof Collection) {
					List<?> resultsAsList = (List<?>) results;
					if (resultsAsList.size() > 0 && resultsAsList.get(0) instanceof Resource) {
						// Per-item checks run on a deep copy, so the id and attributes set for
						// each result leave the request's own context unchanged.
						MessageContext clonedContext = ObjectUtility.deepClone(context);
						Iterator<? extends Resource> resourceIterator = (Iterator<? extends Resource>) resultsAsList
								.listIterator();
						while (resourceIterator.hasNext()) {
							Resource resource = resourceIterator.next();
							clonedContext.resource().setId(resource.getId());
							clonedContext.resource().setAttribute("current_workspaces",
									toStringSet(resource.getWorkspaces()));
							if (resource.getEnvironmentType() != null) {
								clonedContext.resource().setAttribute("environment",
										resource.getEnvironmentType().getId());
							}
							this.helper.authorize(clonedContext);
							if (!clonedContext.isAccessAuthorized()) {
								// Denied items are removed in place from the returned list: three
								// results with the second denied reach the caller as two.
								resourceIterator.remove();
							}
						}
						return results;
					}
					return results;
				}
				return results;
			}
		} else {
			// Deferred methods run first and record the decision during the call. A
			// ForbiddenException they throw is logged and dropped, leaving results null, so the
			// more descriptive exception below is raised instead; other exceptions propagate.
			Object results = null;
			try {
				results = pjp.proceed();
			} catch (ForbiddenException e) {
				AuthorizationAspect.logger.warn(
						"This is anyways going to raise a forbidden exception with more contextual info, hence suppressing this here",
						e);
			}
			// An authorized deferred call returns its result, which is null if a
			// ForbiddenException was caught.
			if (context.isAccessAuthorized()) {
				return results;
			}
		}
		String actionType = (String) context.action().getAttribute("action_type");

		// get more descriptive resource type and action type if defined
		// else use what's available
		ResourceCatalog catalog = ResourceCatalog.instance();
		// Catalog names replace the raw ids in the message; the action name is looked up only when
		// the resource type is known.
		ResourceType resourceTypeObject = catalog.get(resourceType);
		if (resourceTypeObject != null) {
			ResourceAction actionObject = resourceTypeObject.getAction(actionType);
			resourceType = resourceTypeObject.getName();
			if (actionObject != null) {
				actionType = actionObject.getName();
			}
		}

		// Checks run in order: no user gives MYST2001, no resource id gives MYST2003 with type and
		// action, a named stored record gives MYST2006, and anything else gives MYST2003 with the
		// id.
		if (user == null) {
			throw new PlatformRuntimeException("MYST2001", null, null, new Object[0]);
		}
		if (resourceId == null) {
			throw new PlatformRuntimeException("MYST2003", null, "Resource '{0}', Action '{1}'",
					new Object[] { resourceType, actionType });
		}
		if (resourceId != null && user != null && existingResource != null && existingResource.getName() != null) {
			Set<Workspace> workspaces = existingResource.getWorkspaces();

			// Workspace names are sorted and the set's brackets are removed, so workspaces ops and
			// dev appear as dev, ops.
			Set<String> workSpaceNames = new TreeSet<>();
			for (Workspace workSpace : workspaces) {
				workSpaceNames.add(workSpace.getName());
			}
			// The record's name and its workspace list go in as the fourth and fifth arguments,
			// after type, id and action.
			throw new PlatformRuntimeException("MYST2006", null, "Resource '{0} {1}', Action '{2}'", new Object[] {
					resourceType, resourceId, actionType, existingResource.getName(),
					workSpaceNames.toString().replace("[", "").replace("]", "") });
		}
		throw new PlatformRuntimeException("MYST2003", null, "Resource '{0} {1}', Action '{2}'",
				new Object[] { resourceType, resourceId, actionType });
	}

	/**
	 * Collects entity ids into a set, collapsing duplicates; a null collection gives null rather
	 * than an empty set, so the attribute is then null.
	 */
	private static Set<String> toStringSet(Collection<? extends EntityBase> models) {
		if (models != null) {
			Set<String> set = new HashSet<>();
			for (EntityBase model : models) {
				set.add(model.getId());
			}
			return set;
		}
		return null;
	}
}
