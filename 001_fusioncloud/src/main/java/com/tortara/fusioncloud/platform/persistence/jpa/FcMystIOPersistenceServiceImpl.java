/*
 * Records the payloads exchanged in a conversation, tagged with the conversation id and a
 * direction. The four public methods only fix the direction and delegate. Service templates are
 * serialized to JSON with the shared ObjectMapper and stored with the template's simple class
 * name. Properties are rendered through SortedProperties and stored with the class name the caller
 * gives. Each call writes one new row through the matching repository.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.persistence.PersistenceException;
import com.tortara.fusioncloud.platform.persistence.FcMystIOPersistenceService;
import com.tortara.fusioncloud.platform.persistence.TransformationDirection;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.FusionCloudIOEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.MystCliIOEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.FusionCloudIORepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.MystCliIORepository;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FcMystIOPersistenceServiceImpl implements FcMystIOPersistenceService {

	@Autowired
	public FusionCloudIORepository fusionCloudIORepository;

	@Autowired
	public MystCliIORepository mystCliIORepository;

	public void logFusionCloudInput(String conversationId, ServiceTemplate serviceTemplate) {
		logFusionCloud(conversationId, serviceTemplate, TransformationDirection.INPUT);
	}

	public void logFusionCloudOutput(String conversationId, ServiceTemplate serviceTemplate) {
		logFusionCloud(conversationId, serviceTemplate, TransformationDirection.OUTPUT);
	}

	public void logMystCliInput(String conversationId, Properties properties, String clazz) {
		logMystCli(conversationId, properties, TransformationDirection.INPUT, clazz);
	}

	public void logMystCliOutput(String conversationId, Properties properties, String clazz) {
		logMystCli(conversationId, properties, TransformationDirection.OUTPUT, clazz);
	}

	private void logFusionCloud(String conversationId, ServiceTemplate serviceTemplate,
			TransformationDirection direction) {
		// Any exception from serialization or save is rewrapped as PersistenceException with code
		// MYST1004. This method declares no checked exception, so PersistenceException must be
		// unchecked and rolls back the surrounding transaction by default.
		try {
			// A null template serializes as the JSON text null; the getClass call that follows
			// then throws, and the catch block wraps that exception.
			String payload = ObjectMapperFactory.getMapperInstance().writeValueAsString(serviceTemplate);
			FusionCloudIOEntity fusionCloudEntity = new FusionCloudIOEntity(conversationId, payload, direction,
					serviceTemplate.getClass().getSimpleName());
			fusionCloudIORepository.save(fusionCloudEntity);
		} catch (Exception e) {
			throw new PersistenceException("MYST1004", e, "Failed to log Fusion Cloud I/O", new Object[] {});
		}
	}

	private void logMystCli(String conversationId, Properties properties, TransformationDirection direction,
			String clazz) {
		// Unlike logFusionCloud, this path has no catch, so rendering or save failures propagate
		// without being wrapped here.
		String payloadString = new SortedProperties(properties).storeAsString(null);
		MystCliIOEntity mystCliIOEntity = new MystCliIOEntity(conversationId, payloadString, direction, clazz);
		mystCliIORepository.save(mystCliIOEntity);
	}
}
