/*
 * Checks the Spring core context by comparing injected beans with beans looked up by name. One
 * test checks what start-up leaves behind: the metadata, a master key system property, the
 * on-premise dictionary and the legacy node type mappings. The others check that the unqualified
 * executor and the workflow resolver's results are the expected named beans, and that clearing
 * each of three named caches empties it.
 */
package com.tortara.fusioncloud.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.tortara.fusioncloud.administration.core.Bootstrap;
import com.tortara.fusioncloud.administration.core.CacheService;
import com.tortara.fusioncloud.common.workflow.Workflow;
import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.platform.core.provisioning.WorkflowResolver;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.task.TaskExecutor;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * Starts the back end without the REST layer against MariaDB (database fc_core unless
 * -Dfc.database.url says otherwise) and checks the start-up work and the core wiring.
 */
@SpringJUnitConfig(locations = "classpath:spring/fusioncloud-core-test.xml")
class CoreContextTest {

    /**
     * Used to fetch beans by name so the tests can compare their identity with the beans injected
     * by type.
     */
    @Autowired
    private ApplicationContext context;

    @Autowired
    private WorkflowResolver workflowResolver;

    @Autowired
    private TaskExecutor executor;

    /**
     * Read directly to see the effect of CacheService.clearCache on each cache.
     */
    @Autowired
    private net.sf.ehcache.CacheManager ehcache;

    @Autowired
    private CacheService cacheService;

    @Test
    void bootstrapLoadsMetadataDictionariesAndMasterKey() {
        assertNotNull(Bootstrap.FC_METADATA);
        assertNotNull(System.getProperty("rxr.master.key"));
        assertNotNull(Dictionary.get("on-premise").getProperty("core.domain.server[].listen-port"));
        LegacyDictionary legacy = LegacyDictionary.get();
        // With a null property name the node type's own entry comes back, keyed core.node[]; with
        // a property name, that property's type comes back: entity for host.id and int for
        // listenPort.
        assertEquals("core.node[]", legacy.getNodeTypeProperty("rxr.infra.Compute", null).getKey());
        assertEquals("entity", legacy.getNodeTypeProperty("rxr.infra.Compute", "host.id").getType());
        assertEquals("int", legacy.getNodeTypeProperty("rxr.wls.Server", "listenPort").getType());
    }

    @Test
    void unqualifiedExecutorIsThePrimaryOne() {
        assertSame(context.getBean("executor"), executor);
    }

    @Test
    void workflowsResolveByActionThenFallBackToTheGenericOne() {
        // Provision, deploy and check_for_connectivity resolve to the workflow.*.<action> bean
        // whatever flavour is given, here FMW, GENERIC or SOACS.
        assertSame(context.getBean("workflow.*.provision"),
                workflowResolver.resolve(PlatformFlavour.FMW, PlatformInstanceActionType.PROVISION));
        assertSame(context.getBean("workflow.*.deploy"),
                workflowResolver.resolve(PlatformFlavour.GENERIC, PlatformInstanceActionType.DEPLOY));
        assertSame(context.getBean("workflow.*.check_for_connectivity"),
                workflowResolver.resolve(PlatformFlavour.SOACS, PlatformInstanceActionType.CHECK_FOR_CONNECTIVITY));
        Workflow generic = context.getBean("workflow.*", Workflow.class);
        // UPDATE, START and CUSTOM_ACTION all resolve to the generic workflow.* bean.
        for (PlatformInstanceActionType type : new PlatformInstanceActionType[] {PlatformInstanceActionType.UPDATE,
                PlatformInstanceActionType.START, PlatformInstanceActionType.CUSTOM_ACTION}) {
            assertSame(generic, workflowResolver.resolve(PlatformFlavour.FMW, type));
        }
    }

    @Test
    void everyCodeCacheIsDeclaredAndCanBeCleared() {
        for (String name : new String[] {"releasePipelineDashboardView", "streamStageRevisionDetails", "componentTypes"}) {
            // Ehcache's getCache returns null for an undeclared name, so the put would fail the
            // test there; after clearCache the cache must hold no elements.
            ehcache.getCache(name).put(new net.sf.ehcache.Element("k", "v"));
            cacheService.clearCache(name);
            assertEquals(0, ehcache.getCache(name).getSize());
        }
    }
}
