/*
 * Sets a model's created-by field to a display name. The entity's stored creator id is looked up
 * as a user system id and shown as the first name, a space and the last name.
 */
package com.tortara.fusioncloud.persistence.jpa.mapping;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EntityTransformer {

	@Autowired
	private UserRepository userRepository;

	public void mapOne(EntityBase sourceEntity, com.tortara.fusioncloud.model.EntityBase targetModel) {
		// This stays unknown when the entity has no creator or no user has that system id.
		String createdBy = "unknown";
		if (sourceEntity.getCreatedBy() != null) {
			UserEntity user = userRepository.findBySystemId(sourceEntity.getCreatedBy());
			createdBy = (user != null) ? user.getFirstName() + " " + user.getLastName() : createdBy;
		}
		targetModel.setCreatedBy(createdBy);
	}
}
