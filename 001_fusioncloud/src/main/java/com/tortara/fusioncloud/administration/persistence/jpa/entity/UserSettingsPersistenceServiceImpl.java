/*
 * Reads a user by system id and links a data bag to a user. It uses the user repository and
 * transformer for lookup and mapping, and the data bag repository to resolve the bag. Both methods
 * run inside a Spring transaction.
 */
package com.tortara.fusioncloud.administration.persistence.jpa.entity;

import com.tortara.fusioncloud.administration.rest.UserSettingsPersistenceService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.UserTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A user settingsPersistenceService implementation
 */
@Service
@Transactional
@AutoMapJPAException
public class UserSettingsPersistenceServiceImpl implements UserSettingsPersistenceService {

	@Autowired
	private UserTransformer userTransformer;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private DataBagRepository dataBagRepository;

	/**
	 * The argument is matched as a system id, and whatever the repository returns goes straight to
	 * the transformer.
	 */
	public User getUserSettings(String user) {

		UserEntity userEntity = userRepository.findBySystemId(user);

		return userTransformer.mapOne(userEntity);
	}

	/**
	 * The model's id serves as the system-id lookup key, and the bag is resolved from the
	 * repository by its external id. Saving the user entity then writes the new association.
	 */
	public void associateSettings(User user, DataBag dataBag) {

		UserEntity userEntity = userRepository.findBySystemId(user.getId());

		userEntity.setDataBag(dataBagRepository.findByExternalId(dataBag.getId()));

		userRepository.save(userEntity);
	}
}
