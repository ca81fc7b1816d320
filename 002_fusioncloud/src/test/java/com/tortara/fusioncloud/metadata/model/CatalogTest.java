/*
 * Tests that the resource, product and operating system catalogs load from the class path, and how
 * the resource and action types of a REST method are derived. The nested classes supply methods
 * with and without the ResourceType and ActionType annotations.
 */
package com.tortara.fusioncloud.metadata.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.model.annotations.ActionType;

import org.junit.jupiter.api.Test;

class CatalogTest {

    /**
     * Without annotations, types come from names: DataBagResource gives DATA_BAG and
     * scheduleDeployment gives SCHEDULE_DEPLOYMENT.
     */
    static class DataBagResource {
        public void scheduleDeployment() {
        }

        /**
         * Method annotations win over the names, so findInstances yields PLATFORM_INSTANCE and
         * VIEW.
         */
        @ActionType("VIEW")
        @com.tortara.fusioncloud.model.annotations.ResourceType("PLATFORM_INSTANCE")
        public void findInstances() {
        }
    }

    /**
     * The annotation sits on the class, so login gets SECURITY without one of its own.
     */
    @com.tortara.fusioncloud.model.annotations.ResourceType("SECURITY")
    static class LoginResource {
        public void login() {
        }
    }

    @Test
    void catalogsLoadFromTheClasspath() {
        ResourceType security = ResourceCatalog.instance().get("SECURITY");
        assertNotNull(security);
        // LOGIN under SECURITY must not require authentication, while VIEW under USER must.
        assertFalse(security.getAction("LOGIN").isAuthenticationRequired());
        assertTrue(ResourceCatalog.instance().get("USER").getAction("VIEW").isAuthenticationRequired());
        assertNotNull(ProductCatalog.instance().getProductName("weblogic"));
        assertNotNull(OperatingSystemCatalog.instance().getContent());
    }

    @Test
    void resourceAndActionTypesComeFromAnnotationsElseFromNames() throws Exception {
        assertEquals("DATA_BAG", ResourceType.interpret(DataBagResource.class, DataBagResource.class.getMethod("scheduleDeployment")));
        assertEquals("SCHEDULE_DEPLOYMENT", ResourceAction.interpret(DataBagResource.class.getMethod("scheduleDeployment")));
        assertEquals("PLATFORM_INSTANCE", ResourceType.interpret(DataBagResource.class, DataBagResource.class.getMethod("findInstances")));
        assertEquals("VIEW", ResourceAction.interpret(DataBagResource.class.getMethod("findInstances")));
        assertEquals("SECURITY", ResourceType.interpret(LoginResource.class, LoginResource.class.getMethod("login")));
    }
}
