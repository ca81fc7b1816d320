/*
 * Stores session settings, chiefly a timeout, through SecuritySessionRepository and
 * SecuritySessionTransformer. create refuses a model whose mapped entity already has an id. update
 * and patch take the same steps, mapping the full model under the given id and saving it.
 * getSecuritySession returns the first stored record, or, when none is stored, a DEFAULT session
 * with a timeout of 15.
 */
package com.tortara.fusioncloud.security.persistence.jpa;

import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.SecuritySession;
import com.tortara.fusioncloud.security.persistence.SecuritySessionPersistenceService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.SecuritySessionEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.SecuritySessionTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.SecuritySessionRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class SecuritySessionPersistenceServiceImpl implements SecuritySessionPersistenceService {
	
	/**
	 * External id and timeout used for the fallback session returned by getSecuritySession.
	 */
	private static final String DEFAULT_SECURITY_SESSION_ID = "DEFAULT";
	private static final Integer DEFAULT_SECURITY_SESSION_TIMEOUT_VALUE = 15;
	
	@Autowired
	private SecuritySessionRepository securitySessionRepository;
	
	@Autowired
	private SecuritySessionTransformer securitySessionTransformer;

	@Override
	public SecuritySession create(SecuritySession model) {
		SecuritySessionEntity entity = securitySessionTransformer.mapOne(model);
		// An id on the mapped entity means the record already exists, so create throws
		// DuplicateKeyException instead of saving.
		if (entity.getId() == null) {
			entity = securitySessionRepository.save(entity);
			return securitySessionTransformer.mapOne(entity);
		} else {
			throw new DuplicateKeyException("A record already exists with the same id");
		}
	}
	
	@Override
	public SecuritySession findOne(String id, String... dataFilters) {
		SecuritySessionEntity entity = securitySessionRepository.findByExternalId(id);
		if (entity != null) {
			return securitySessionTransformer.mapOne(entity);
		}
		return null;
	}
	
	@Override
	public SecuritySession update(String id, SecuritySession model) {
		// The path id overrides the model's id before mapping; unlike create, the mapped id is not
		// checked.
		model.setId(id);
		SecuritySessionEntity entity = securitySessionTransformer.mapOne(model);
		entity = securitySessionRepository.save(entity);
		return securitySessionTransformer.mapOne(entity);
	}

	@Override
	public SecuritySession getSecuritySession() {
		List<SecuritySessionEntity> entity = securitySessionRepository.findAll();
		// When several rows are stored, only the first mapped one is returned.
		if(entity.size() != 0){
			return securitySessionTransformer.mapSecuritySessionList(entity).get(0);
		}else{
			// The fallback's fields are set on this model and it is returned as built, not read
			// back from the repository.
			SecuritySession securitySession = new SecuritySession();
			securitySession.setExternalId(DEFAULT_SECURITY_SESSION_ID);
			securitySession.setSessionTimeout(DEFAULT_SECURITY_SESSION_TIMEOUT_VALUE);
			entity = securitySessionRepository.saveAll(entity);
			return securitySession;
		}
	}

	@Override
	public List<SecuritySession> query(String... dataFilters) {
		List<SecuritySessionEntity> entities = securitySessionRepository.findAll();
		return securitySessionTransformer.mapList(entities);
	}

	@Override
	public SecuritySession patch(String id, SecuritySession model) {
		// Same steps as update: the whole model is mapped with the single-argument mapOne, exactly
		// as update does.
		model.setId(id);
		SecuritySessionEntity entity = securitySessionTransformer.mapOne(model);
		entity = securitySessionRepository.save(entity);
		model = securitySessionTransformer.mapOne(entity);
		return model;
	}

	@Override
	public void delete(String id, boolean hard) {
		// The row is removed outright; an unknown id does nothing.
		SecuritySessionEntity entity = securitySessionRepository.findByExternalId(id);
		if (entity != null) {
			securitySessionRepository.delete(entity);
		}
	}
}
