/*
 * Converts security sessions between the model and the JPA entity with Dozer's default mapping.
 * Going to the entity, it looks up the stored row by the model's external id and copies the model
 * onto it, so saving updates that row; when no row matches, a new entity is filled instead.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.security.model.SecuritySession;
import com.tortara.fusioncloud.security.persistence.jpa.entity.SecuritySessionEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.SecuritySessionRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SecuritySessionTransformer {

	@Autowired
	private SecuritySessionRepository securitySessionRepository;

	@Autowired
	private Mapper dozerMapper;

	public SecuritySessionEntity mapOne(final SecuritySession sourceSecuritySession) {
		// Matched on the model's external id, unlike the transformers that match an entity's
		// external id against the model's id.
		String id = sourceSecuritySession.getExternalId();
		SecuritySessionEntity targetSecuritySessionEntity = securitySessionRepository.findByExternalId(id);
		if (targetSecuritySessionEntity == null) {
			targetSecuritySessionEntity = new SecuritySessionEntity();
		}
		dozerMapper.map(sourceSecuritySession, targetSecuritySessionEntity);
		return targetSecuritySessionEntity;
	}

	/**
	 * Always builds a new model, so it is detached from the managed entity.
	 */
	public SecuritySession mapOne(final SecuritySessionEntity sourceSecuritySessionEntity) {
		SecuritySession targetSecuritySession = new SecuritySession();
		dozerMapper.map(sourceSecuritySessionEntity, targetSecuritySession);
		return targetSecuritySession;
	}

	/**
	 * Maps each entity in order through the entity-to-model `mapOne`; an empty list gives an empty
	 * result, and a null list fails when the loop starts.
	 */
	public List<SecuritySession> mapSecuritySessionList(List<SecuritySessionEntity> sourceSecuritySessionEntities) {
		List<SecuritySession> targetSecuritySessionEntities = new ArrayList<SecuritySession>();
		for (SecuritySessionEntity sourceSecuritySessionEntity : sourceSecuritySessionEntities) {
			SecuritySession targetSecuritySessionEntity = mapOne(sourceSecuritySessionEntity);
			targetSecuritySessionEntities.add(targetSecuritySessionEntity);
		}
		return targetSecuritySessionEntities;
	}

	public List<SecuritySession> mapList(List<SecuritySessionEntity> entities) {
		return null;
	}
}
