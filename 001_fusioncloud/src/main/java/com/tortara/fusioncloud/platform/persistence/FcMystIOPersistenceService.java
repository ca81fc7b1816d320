/*
 * Declares four logging calls, one for input and one for output for each of two payload kinds, all
 * keyed by conversation id. The kinds are service templates, and properties with a class name.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

/**
 * Records the inputs and outputs of each conversation.
 */
public interface FcMystIOPersistenceService {

    void logFusionCloudInput(String conversationId, ServiceTemplate serviceTemplate);

    void logFusionCloudOutput(String conversationId, ServiceTemplate serviceTemplate);

    void logMystCliInput(String conversationId, Properties properties, String clazz);

    void logMystCliOutput(String conversationId, Properties properties, String clazz);

}
