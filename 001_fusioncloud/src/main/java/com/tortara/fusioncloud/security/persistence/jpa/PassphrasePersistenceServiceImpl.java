/*
 * Stores and loads passphrase records through a JPA repository, with the transformer converting
 * between the Passphrase model and PassphraseEntity on every read and write. getPassphrase works
 * as a lazy singleton: it returns the first stored record, or, when the table is empty, creates
 * and saves a default one holding a random UUID.
 */
package com.tortara.fusioncloud.security.persistence.jpa;

import com.tortara.fusioncloud.login.persistence.PassphrasePersistenceService;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.Passphrase;
import com.tortara.fusioncloud.security.persistence.jpa.entity.PassphraseEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.PassphraseTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.PassphraseRepository;

import java.util.List;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class PassphrasePersistenceServiceImpl implements PassphrasePersistenceService {
	
	/**
	 * External id given to the passphrase generated when none is stored yet.
	 */
	private static final String DEFAULT_PASSPHRASE_ID = "DEFAULT";
	
	@Autowired
	private PassphraseRepository repository;
	
	@Autowired
	private PassphraseTransformer transformer;
	
	@Override
	public Passphrase save(Passphrase model) {
		// A null model gets null back and never reaches the transformer or the repository.
		if(model == null){
			return null;
		}
		PassphraseEntity entity = transformer.mapOne(model);
		entity = repository.save(entity);
		return transformer.mapOne(entity);
	}

	@Override
	public Passphrase findOne(String id) {
		PassphraseEntity entity = repository.findByExternalId(id);
		if (entity != null) {
			return transformer.mapOne(entity);
		}
		return null;
	}

	@Override
	public Passphrase getPassphrase() {
		List<PassphraseEntity> entity = repository.findAll();
		// When more than one row is stored, only the first element of the mapped list is returned.
		if(entity.size() != 0){
			return transformer.mapPassphraseList(entity).get(0);
		}else{
			Passphrase passphrase = new Passphrase();
			passphrase.setId(DEFAULT_PASSPHRASE_ID);
			passphrase.setPassphrase(UUID.randomUUID().toString());
			// The caller gets the locally built model rather than the mapped result of save, so
			// fields the repository fills in on save do not show in it.
			save(passphrase);
			return passphrase;
		}
	}
	
	@Override
	public Passphrase update(String id, Passphrase model) {
		// The path id overrides any id in the model so the save targets that record; unlike save,
		// there is no null guard here.
		model.setId(id);
		PassphraseEntity entity = transformer.mapOne(model);
		entity = repository.save(entity);
		return transformer.mapOne(entity);
	}
}
