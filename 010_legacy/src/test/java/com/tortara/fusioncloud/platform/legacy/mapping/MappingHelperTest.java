/*
 * Loads the legacy dictionary once and caches it under "legacy", then builds a fresh blueprint for
 * each test so no test sees another's changes. One test checks the CLI keys, expanded references
 * and masked secrets produced by toCliModel. Another feeds unmasked CLI properties through
 * beforeStudio, CliToStudio and afterStudio, in that order, and reads the rebuilt node templates.
 * The last runs the migration on a lone custom node.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Maps a small blueprint (a domain, an admin and a managed server, two global variables) to CLI
 * properties and back, and migrates a legacy deployment parameter, with the legacy dictionary of
 * src/test/resources/dictionary.
 */
class MappingHelperTest {

    /**
     * Runs once for the class before any test, which is why JUnit requires the method to be static
     * here.
     */
    @BeforeAll
    static void loadDictionary() throws Exception {
        // new File(URI) only accepts a file: URI, so this needs the resources unpacked on disk
        // rather than inside a jar.
        File legacy = new File(MappingHelperTest.class.getResource("/dictionary/legacy").toURI());
        Dictionary.cache("legacy", new LegacyDictionary(Dictionary.parse(legacy), new Dictionary()));
    }

    @Test
    void toCliModelWritesDictionaryKeysAndMasksPasswords() {
        // Differs from the round-trip test only in the last argument; here both passwords come out
        // as asterisks.
        Properties cli = MappingHelper.toCliModel(blueprint(), false, true);

        assertEquals("base_domain", cli.getProperty("core.domain.name"));
        // The blueprint property ssl.listenPort (7002) is written under the server key
        // "admin.server", not under the node name "AdminServer".
        assertEquals("7002", cli.getProperty("core.domain.server[admin.server].ssl.listen-port"));
        // a reference to another node's property is expanded, a global variable stays a reference
        assertEquals("${admin.host}", cli.getProperty("core.domain.server[ms1].listen-address"));
        // Taken from the pair of param[].value entries keyed "admin.host" on the global variables
        // node.
        assertEquals("wlshost", cli.getProperty("admin.host"));
        assertEquals("********", cli.getProperty("core.fmw.admin.password"));
        assertEquals("********", cli.getProperty("db.password"));
        // No blueprint property sets this key or value.
        assertEquals("true", cli.getProperty("internal.myst-studio-enabled"));
    }

    @Test
    void cliPropertiesMapBackToNodeTemplates() {
        // Passwords stay in clear here, so "welcome1" and "secret" can be checked after the round
        // trip.
        Properties cli = MappingHelper.toCliModel(blueprint(), false, false);
        ServiceTemplate serviceTemplate = new ServiceTemplate(ServiceTemplateType.PLATFORM_BLUEPRINT);

        MappingHelper.beforeStudio(cli, new Properties(), serviceTemplate);
        serviceTemplate = new CliToStudio(cli, serviceTemplate, null).convert();
        MappingHelper.afterStudio(serviceTemplate);

        NodeTemplate domain = serviceTemplate.getNodeTemplateByType("rxr.wls.Domain");
        assertEquals("welcome1", domain.getPropertyValue("admin.password"));
        NodeTemplate adminServer = serviceTemplate.getNodeTemplate("rxr.wls.AdminServer", "admin.server", null);
        assertEquals("7001", adminServer.getPropertyValue("listenPort"));
        NodeTemplate managedServer = serviceTemplate.getNodeTemplate("rxr.wls.ManagedServer", "ms1", null);
        // The CLI held "${admin.host}", and it returns as the var form of the reference.
        assertEquals("${var.admin.host}", managedServer.getPropertyValue("listenAddress"));
        NodeTemplate globalVariables = serviceTemplate.getNodeTemplateByType("rxr.def.Custom");
        assertNotNull(globalVariables);
        assertEquals("secret", globalVariables.getPropertyValue("param[].value", "db.password"));
    }

    @Test
    void migrationKeepsADeploymentReferenceWithoutItsSystemArtifact() {
        ServiceTemplate serviceTemplate = new ServiceTemplate(ServiceTemplateType.PLATFORM_BLUEPRINT);
        NodeTemplate custom = serviceTemplate.addNodeTemplate(null, "Custom", "rxr.def.Custom", false);
        // The parameter belongs to ds1 but its value refers to ds2, so the migration must keep the
        // reference untouched rather than resolve it.
        custom.addProperty("param[core.deployment[ds1].url].value", "${var.core.deployment[ds2].url}");

        ServiceTemplateMigration.getInstance().migrate(serviceTemplate);

        NodeTemplate artifact = serviceTemplate.getNodeTemplate("rxr.wls.SystemArtifact", "ds1", "ds1");
        assertEquals("${var.core.deployment[ds2].url}", artifact.getPropertyValue("url"));
    }

    private static ServiceTemplate blueprint() {
        ServiceTemplate serviceTemplate = new ServiceTemplate(ServiceTemplateType.PLATFORM_BLUEPRINT);

        NodeTemplate domain = serviceTemplate.addNodeTemplate(null, "base_domain", "rxr.wls.Domain", false);
        domain.addProperty("name", "base_domain");
        domain.addProperty("admin.password", "welcome1");

        NodeTemplate adminServer = serviceTemplate.addNodeTemplate(null, "AdminServer", "rxr.wls.AdminServer", false);
        adminServer.addProperty("name", "AdminServer");
        adminServer.addProperty("listenPort", "7001");
        adminServer.addProperty("ssl.listenPort", "7002");
        adminServer.addProperty("listenAddress", "${var.admin.host}");

        NodeTemplate managedServer = serviceTemplate.addNodeTemplate(null, "ms1", "rxr.wls.ManagedServer", false);
        managedServer.addProperty("mystId", "ms1");
        managedServer.addProperty("name", "ms1");
        // Built from the id the admin server was given, since null was passed as its id; the value
        // takes the "${[id].property}" form.
        managedServer.addProperty("listenAddress", "${[" + adminServer.getId() + "].listenAddress}");

        NodeTemplate globalVariables = serviceTemplate.addNodeTemplate(null, "Global Variables", "rxr.def.Custom", false);
        // The third argument is the key that groups each mystId with its value inside param[].
        globalVariables.addProperty("param[].mystId", "admin.host", "admin.host");
        globalVariables.addProperty("param[].value", "wlshost", "admin.host");
        globalVariables.addProperty("param[].mystId", "db.password", "db.password");
        globalVariables.addProperty("param[].value", "secret", "db.password");

        return serviceTemplate;
    }
}
