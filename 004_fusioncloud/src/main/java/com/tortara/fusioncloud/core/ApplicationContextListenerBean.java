/*
 * Runs start-up initialization whenever the Spring application context is refreshed. It fetches
 * the platform instance orchestrator and the release pipeline orchestrator by bean name, then
 * calls initialize on each, platform first. Both lookups happen before either initialize call, so
 * a missing bean name or a bean of another type fails before anything is initialized.
 */
package com.tortara.fusioncloud.core;

import com.tortara.fusioncloud.platform.core.provisioning.PlatformInstanceOrchestrator;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineOrchestrator;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class ApplicationContextListenerBean implements ApplicationListener<ContextRefreshedEvent> {

    /**
     * Invoked for initialization of components on application context startup
     */
    public void onApplicationEvent(ContextRefreshedEvent event) {
        ApplicationContext applicationContext = event.getApplicationContext();
        PlatformInstanceOrchestrator platformOrchestrator = (PlatformInstanceOrchestrator) applicationContext.getBean("platformInstanceOrchestratorImpl");
        ReleasePipelineOrchestrator releasePipelineOrchestrator = (ReleasePipelineOrchestrator) applicationContext.getBean("releasePipelineOrchestratorImpl");
        platformOrchestrator.initialize();
        releasePipelineOrchestrator.initialize();
    }
}
