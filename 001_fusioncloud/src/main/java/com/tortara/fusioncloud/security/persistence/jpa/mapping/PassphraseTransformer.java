/*
 * Converts passphrases between the model and the JPA entity, using Dozer's default field mapping
 * in both directions. Going to the entity, it first looks up a stored row whose external id equals
 * the model's id and copies the model onto it. This way saving the result updates that row; when
 * no row matches, a fresh entity is filled instead.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.security.model.Passphrase;
import com.tortara.fusioncloud.security.persistence.jpa.entity.PassphraseEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.PassphraseRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PassphraseTransformer {

	@Autowired
	private PassphraseRepository passphraseRepository;

	@Autowired
	private Mapper dozerMapper;

	public PassphraseEntity mapOne(final Passphrase sourcePassphrase) {
		String id = sourcePassphrase.getId();
		// Passing the model's id to the external-id lookup is what links the two identities; a
		// model with a new id yields a new entity.
		PassphraseEntity targetPassphraseEntity = passphraseRepository.findByExternalId(id);
		if (targetPassphraseEntity == null) {
			targetPassphraseEntity = new PassphraseEntity();
		}
		dozerMapper.map(sourcePassphrase, targetPassphraseEntity);
		return targetPassphraseEntity;
	}

	/**
	 * Always builds a new model object, so changing the result never touches the managed entity's
	 * fields.
	 */
	public Passphrase mapOne(final PassphraseEntity sourcePassphraseEntity) {
		Passphrase targetPassphrase = new Passphrase();
		dozerMapper.map(sourcePassphraseEntity, targetPassphrase);
		return targetPassphrase;
	}

	/**
	 * Keeps the source order one-to-one; an empty list gives an empty result, and a null list
	 * fails as soon as the loop starts.
	 */
	public List<Passphrase> mapPassphraseList(List<PassphraseEntity> sourcePassphraseEntities) {
		List<Passphrase> targetPassphraseEntities = new ArrayList<Passphrase>();
		for (PassphraseEntity sourcePassphraseEntity : sourcePassphraseEntities) {
			Passphrase targetPassphraseEntity = mapOne(sourcePassphraseEntity);
			targetPassphraseEntities.add(targetPassphraseEntity);
		}
		return targetPassphraseEntities;
	}
}
