/*
 * Checks three rule sets the core jobs rely on, each in its own nested group: the authorisation
 * decisions of SecurityHelper, the reference resolution of DataBagHelper, and the status
 * derivation of DeployStatusSpecification. The authorisation tests build subject, action and
 * resource attribute maps with small helpers and pass them as one AuthorizationRequest, reading
 * back only the yes-or-no outcome. The data bag tests resolve ${...} references across a set of
 * properties and expect a cycle to fail with a registered error code. The promotion tests pair
 * lifecycle statuses with lists of deployment statuses and assert the derived result.
 */
package com.tortara.fusioncloud.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.exception.ErrorRegistry;
import com.tortara.fusioncloud.exception.metadata.DataBagException;
import com.tortara.fusioncloud.metadata.core.helper.DataBagHelper;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.release.core.promotion.DeployStatusSpecification;
import com.tortara.fusioncloud.security.SecurityHelper;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.AuthorizationRequest;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;
import com.tortara.fusioncloud.security.model.Role;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules the core jobs rest on: authorisation decisions, data bag reference resolution and the
 * deployment status of a promotion.
 */
class CoreRulesTest {

    @Nested
    class Authorisation {

        /**
         * Built directly rather than injected, so the endpoint field is set by reflection in the
         * constructor below.
         */
        private final SecurityHelper securityHelper = new SecurityHelper();

        Authorisation() {
            // The anonymous-caller test gives its subject host_name localhost and fc.port 8085 to
            // match this URL.
            ReflectionTestUtils.setField(securityHelper, "authorizationServerEndpoint", "http://localhost:8085/oauth-server");
        }

        @Test
        void unprotectedActionIsOpenAndAdministratorMayDoAnything() {
            // An action whose rbac_protected is false passes even for a subject with no system or
            // workspace roles.
            assertTrue(authorize(user(null, null), action(false, null), new AttributeCategory.Resource()));
            AttributeCategory.Subject admin = user(Collections.singletonMap("SYSTEM_ADMINISTRATOR", role("SYSTEM_ADMINISTRATOR", null)), null);
            // The SYSTEM_ADMINISTRATOR system role lets the subject through an action that asks
            // for DEVELOPER, a role it does not hold.
            assertTrue(authorize(admin, action(true, "DEVELOPER"), new AttributeCategory.Resource()));
        }

        @Test
        void workspaceRoleCountsOnlyInTheResourceWorkspaceAndEnvironment() {
            // The user holds DEPLOYER only in workspace ws1, and only for the PROD environment.
            AttributeCategory.Subject user = user(null,
                    Collections.singletonMap("ws1", Collections.singletonMap("DEPLOYER", role("DEPLOYER", "PROD"))));
            AttributeCategory.Action deploy = action(true, "DEPLOYER");
            // Marking the action environment-specific is what makes the role's environment list
            // count.
            deploy.setAttribute("is_env_specific", true);
            deploy.setAttribute("environment", "PROD");

            // Same role and action: ws1 with PROD passes, ws2 fails on the workspace, and ws1 with
            // TEST fails on the environment.
            assertTrue(authorize(user, deploy, resourceIn("ws1")));
            assertFalse(authorize(user, deploy, resourceIn("ws2")));
            deploy.setAttribute("environment", "TEST");
            assertFalse(authorize(user, deploy, resourceIn("ws1")));
        }

        @Test
        void anonymousCallerPassesOnlyTheOAuthServerLoginCallback() {
            AttributeCategory.Subject oauthServer = new AttributeCategory.Subject();
            oauthServer.setAttribute("host_name", "localhost");
            oauthServer.setAttribute("fc.port", "8085");
            oauthServer.setAttribute("remote_address", "127.0.0.1");
            AttributeCategory.Action viewUsers = action(true, "ADMIN");
            viewUsers.setAttribute("full_identifier", new ResourceActionIdentifier("USER", "VIEW"));
            viewUsers.setAttribute("http_method", "GET");

            assertTrue(authorize(oauthServer, viewUsers, new AttributeCategory.Resource()));
            // the same request from another machine
            oauthServer.setAttribute("remote_address", "192.0.2.1");
            assertFalse(authorize(oauthServer, viewUsers, new AttributeCategory.Resource()));
            oauthServer.setAttribute("remote_address", "127.0.0.1");
            oauthServer.setAttribute("fc.port", "9999");
            assertFalse(authorize(oauthServer, viewUsers, new AttributeCategory.Resource()));
        }

        @Test
        void licenceIsCheckedForAuthenticatedActionsExceptTheLoginFlow() {
            // PLATFORM_INSTANCE VIEW with true needs a licence check, while USER VIEW and REALM
            // VIEW with false do not.
            assertTrue(SecurityHelper.requiresLicenseCheck(new ResourceActionIdentifier("PLATFORM_INSTANCE", "VIEW"), true));
            assertFalse(SecurityHelper.requiresLicenseCheck(new ResourceActionIdentifier("USER", "VIEW"), false));
            assertFalse(SecurityHelper.requiresLicenseCheck(new ResourceActionIdentifier("REALM", "VIEW"), false));
        }

        private boolean authorize(AttributeCategory.Subject subject, AttributeCategory.Action action,
                AttributeCategory.Resource resource) {
            // Wraps the three attribute categories into one request and keeps only isAuthorized
            // from the decision.
            return securityHelper.authorize(new AuthorizationRequest().withAccessSubject(subject)
                    .withResource(resource).withAction(action)).isAuthorized();
        }

        /**
         * With a null role the roles attribute is left unset, which is how the unprotected case is
         * built.
         */
        private AttributeCategory.Action action(boolean rbacProtected, String role) {
            AttributeCategory.Action action = new AttributeCategory.Action();
            action.setAttribute("rbac_protected", rbacProtected);
            if (role != null) {
                // The role name goes in as a one-element HashSet under roles.
                action.setAttribute("roles", new HashSet<>(Collections.singleton(role)));
            }
            return action;
        }

        /**
         * Either map may be null and is stored as given; the tests pass null for the kind of role
         * a user lacks.
         */
        private AttributeCategory.Subject user(Map<String, Role> systemRoles, Map<String, Map<String, Role>> workspaceRoles) {
            AttributeCategory.Subject subject = new AttributeCategory.Subject("u1");
            subject.setAttribute("system_roles", systemRoles);
            subject.setAttribute("workspace_roles", workspaceRoles);
            return subject;
        }

        private AttributeCategory.Resource resourceIn(String workspace) {
            AttributeCategory.Resource resource = new AttributeCategory.Resource("r1");
            // The workspace goes in as a one-element set under current_workspaces, and the test
            // expects it to be matched against the keys of workspace_roles.
            resource.setAttribute("current_workspaces", Collections.singleton(workspace));
            return resource;
        }

        /**
         * Every role is ACTIVE; an environment restriction is added only when one is named, so the
         * administrator role has none.
         */
        private Role role(String id, String environment) {
            Role role = new Role();
            role.setId(id);
            role.setStatus(EntityState.ACTIVE);
            if (environment != null) {
                EnvironmentType environmentType = new EnvironmentType();
                environmentType.setId(environment);
                role.setEnvironments(Collections.singletonList(environmentType));
            }
            return role;
        }
    }

    @Nested
    class DataBagReferences {

        DataBagReferences() {
            // The registry is a shared singleton, and a new instance of this class is made per
            // test, so the catalog is loaded only while MYST3204 is still unknown.
            if (ErrorRegistry.getInstance().getDefinition("MYST3204") == null) {
                ErrorRegistry.getInstance().registerDefinitions("data/error-catalog.json");
            }
        }

        @Test
        void referencesResolveThroughOtherProperties() {
            // url is listed first yet depends on db.host, which depends on env, so resolution must
            // follow references rather than set order: env gives prod-db, then
            // jdbc:${db.host}:${db.port} becomes jdbc:prod-db:1521.
            Property url = new Property("db.url", "jdbc:${db.host}:${db.port}");
            Property host = new Property("db.host", "${env}-db");
            Set<Property> properties = new LinkedHashSet<>(Arrays.asList(url, host,
                    new Property("db.port", "1521"), new Property("env", "prod")));

            DataBagHelper.resolvePropertyValue(properties);

            assertEquals("jdbc:prod-db:1521", url.getResolvedValue());
            assertEquals("prod-db", host.getResolvedValue());
        }

        @Test
        void cyclicReferenceIsRefusedBeforeAnythingIsResolved() {
            Property a = new Property("a", "${b}");
            Property b = new Property("b", "${a}");

            // a refers to b and b back to a, so resolution fails with a DataBagException whose
            // first error has code MYST3204.
            DataBagException e = assertThrows(DataBagException.class,
                    () -> DataBagHelper.resolvePropertyValue(new LinkedHashSet<>(Arrays.asList(a, b))));

            assertEquals("MYST3204", e.getErrorMessage().getErrors().get(0).getCode());
            // a keeps a null resolved value, so the cycle is detected before any property gets a
            // value.
            assertNull(a.getResolvedValue());
        }
    }

    @Nested
    class PromotionStatus {

        @Test
        void inProgressWinsOverFailureAndAllMustSucceedToComplete() {
            // Two COMPLETED with no lifecycle status give COMPLETED.
            assertEquals(DeploymentStatus.COMPLETED, DeployStatusSpecification.deriveDeploymentStatus(null,
                    Arrays.asList(DeploymentStatus.COMPLETED, DeploymentStatus.COMPLETED)));
            // FAILED plus IN_PROGRESS gives IN_PROGRESS even under SUCCESS, ABORTED turns a single
            // COMPLETED into FAILED, and a lone PENDING gives no status at all.
            assertEquals(DeploymentStatus.IN_PROGRESS, DeployStatusSpecification.deriveDeploymentStatus(LifecycleStatus.SUCCESS,
                    Arrays.asList(DeploymentStatus.FAILED, DeploymentStatus.IN_PROGRESS)));
            assertEquals(DeploymentStatus.FAILED, DeployStatusSpecification.deriveDeploymentStatus(LifecycleStatus.ABORTED,
                    Collections.singletonList(DeploymentStatus.COMPLETED)));
            assertNull(DeployStatusSpecification.deriveDeploymentStatus(LifecycleStatus.SUCCESS,
                    Collections.singletonList(DeploymentStatus.PENDING)));
        }

        @Test
        void actionStatusMapsToDeploymentStatusAndFinishedStates() {
            // The one-argument form maps SKIPPED to FAILED and SUCCESS to COMPLETED.
            assertEquals(DeploymentStatus.FAILED, DeployStatusSpecification.deriveDeploymentStatus(LifecycleStatus.SKIPPED));
            assertEquals(DeploymentStatus.COMPLETED, DeployStatusSpecification.deriveDeploymentStatus(LifecycleStatus.SUCCESS));
            // VERIFICATION_FAILED counts as finished, while WAITING_APPROVAL does not.
            assertTrue(DeployStatusSpecification.isActionFinished(DeploymentStatus.VERIFICATION_FAILED));
            assertFalse(DeployStatusSpecification.isActionFinished(DeploymentStatus.WAITING_APPROVAL));
        }
    }
}
