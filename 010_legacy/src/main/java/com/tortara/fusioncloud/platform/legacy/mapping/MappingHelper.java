/*
 * Converts between a TOSCA service template and its flat CLI property form, and runs a registered
 * chain of MappingEnricher hooks around each direction. toCliModel can first normalize and compute
 * the template. compute renders the template to CLI properties without computation, lets the
 * property computation derive further values, and merges only the newly derived keys back through
 * CliToStudio. Enrichers run in registration order around the CLI conversion and in reverse order
 * around the studio conversion, so each direction unwinds the other.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.google.common.collect.Lists;
import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.AgentFilePathsEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ClusterNodeIdsPopulator;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ClusterRelationshipEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ComponentEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ComputeNodeEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ExalogicEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.FmwToDomainEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.JcaAdapterEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.MappingEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.MystIdPopulator;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.NodeEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.ProductEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.SoaOnMarketplaceEnricher;
import com.tortara.fusioncloud.platform.legacy.mapping.enricher.SuppresserEnricher;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.myst.fc.ComputeProperties;
import com.tortara.myst.fc.ComputePropertiesException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingHelper {

    private static final String PASSWORD_MASK_STRING = "********";

    private MappingHelper() {
    }

    private static final Logger logger = LoggerFactory.getLogger(MappingHelper.class);
    /**
     * One computation instance is shared by every compute call.
     */
    private static final ComputeProperties MYST_PROPERTY_COMPUTATION = new ComputeProperties(false);

    /**
     * This static list grows through registerEnricher, so a later registration takes part in every
     * later conversion, running last toward CLI and first toward studio.
     */
    private static List<MappingEnricher> ENRICHERS = new LinkedList<>();

    static {
        // Register the default mapping enrichers
        registerEnricher(new AgentFilePathsEnricher());
        registerEnricher(new FmwToDomainEnricher());
        registerEnricher(new ClusterRelationshipEnricher());
        registerEnricher(new ComputeNodeEnricher());
        registerEnricher(new ClusterNodeIdsPopulator());
        registerEnricher(new MystIdPopulator());
        registerEnricher(new NodeEnricher());
        registerEnricher(new SuppresserEnricher());
        registerEnricher(new ProductEnricher());
        registerEnricher(new ExalogicEnricher());
        registerEnricher(new ComponentEnricher());

        registerEnricher(new JcaAdapterEnricher());

        registerEnricher(new SoaOnMarketplaceEnricher());
    }

    public static SortedProperties toCliModel(ServiceTemplate serviceTemplate, boolean withComputation, boolean maskPasswords) {

        if (serviceTemplate == null) {
            return null;
        }

        // compute calls back into this method with withComputation false, which stops the
        // recursion at that call.
        if (withComputation) {
            serviceTemplate = ServiceTemplateUtility.normalize(serviceTemplate, true);
            serviceTemplate = compute(serviceTemplate);
        }

        beforeCli(serviceTemplate);
        // The hooks wrap the conversion: beforeCli may change the template that StudioToCli reads,
        // and afterCli may change the finished properties.
        SortedProperties properties = new StudioToCli(serviceTemplate).convert();
        afterCli(serviceTemplate, properties);

        // Masking replaces values in place through the entry set and leaves the keys untouched.
        if (maskPasswords) {
            Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Object, Object> entry = iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                entry.setValue(maskValue(key, value));
            }
        }

        return properties;
    }

    public static ServiceTemplate compute(ServiceTemplate serviceTemplate) {
        try {
            if (serviceTemplate == null) {
                return null;
            }

            // These properties are neither computed nor masked, so the computation sees real
            // values; CliToStudio later skips these same keys as user keys.
            SortedProperties userProperties = MappingHelper.toCliModel(serviceTemplate, false, false);

            Properties computedProperties = MYST_PROPERTY_COMPUTATION.execute(userProperties);
            // beforeStudio can adjust the computed properties or the template before they are
            // merged.
            beforeStudio(computedProperties, userProperties, serviceTemplate);
            serviceTemplate = new CliToStudio(computedProperties, serviceTemplate, userProperties).convert();
            afterStudio(serviceTemplate);

            return serviceTemplate;
        } catch (ComputePropertiesException e) {
            logger.error("Error computing properties", e);
            // The failure is rethrown as MYST1013, and a message containing INVALID_CHARACTER_ERR
            // is replaced by a fixed note about the '/' character.
            String additionalInfo = e.getMessage() == null ? "Validation errors"
                    : "Validation errors - " + e.getMessage();
                    
            if(additionalInfo.contains("INVALID_CHARACTER_ERR")){
                additionalInfo = "Validation errors - Special character '/' is an invalid or illegal XML character.";
            }
                
            throw new PlatformRuntimeException("MYST1013", e, additionalInfo);

        }
    }

    public static void registerEnricher(MappingEnricher enricher) {
        // New enrichers go to the end of the chain with no duplicate check, so an enricher
        // registered twice runs twice.
        ENRICHERS.add(enricher);
    }

    public static void beforeCli(ServiceTemplate serviceTemplate) {
        for (MappingEnricher enricher : ENRICHERS) {
            enricher.beforeCli(serviceTemplate);
        }
    }

    public static void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
        for (MappingEnricher enricher : ENRICHERS) {
            enricher.afterCli(serviceTemplate, cliProperties);
        }
    }

    public static void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
        // Runs in reverse registration order, mirroring the order of beforeCli and afterCli.
        for (MappingEnricher enricher : Lists.reverse(ENRICHERS)) {
            enricher.beforeStudio(cliProperties, userCliProperties, serviceTemplate);
        }
    }

    public static void afterStudio(ServiceTemplate serviceTemplate) {
        for (MappingEnricher enricher : Lists.reverse(ENRICHERS)) {
            enricher.afterStudio(serviceTemplate);
        }
    }

    /**
     * The key is lowercased before it is matched against password-like endings, so Admin.Password
     * is masked. Values starting with ${ are references and are kept. E.g. key x.PASSWORD with
     * value secret gives ********, but with value ${a.b} it stays unchanged.
     */
    private static String maskValue(String key, String value) {

        // mask password values that are not references
        key = key.toLowerCase();
        if (key.endsWith("password") || key.endsWith("password].value") || key.endsWith("passphrase")
                || key.endsWith("password]")) {
            if (!value.startsWith("${")) {
                value = PASSWORD_MASK_STRING;
            }
        }

        return value;
    }
}
