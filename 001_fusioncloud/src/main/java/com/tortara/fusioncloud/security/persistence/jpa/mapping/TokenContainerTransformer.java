/*
 * Converts token containers between the model and the JPA entity with Dozer's default mapping.
 * Going to the entity, it never looks up an existing row; it always creates a new entity, after
 * making sure the model has an id.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.security.model.TokenContainer;
import com.tortara.fusioncloud.security.persistence.jpa.entity.TokenContainerEntity;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TokenContainerTransformer extends ResourceTransformer {

	@Autowired
	private Mapper dozerMapper;

	public TokenContainerEntity mapOne(final TokenContainer sourceTokenContainer) {
		String id = sourceTokenContainer.getId();
		TokenContainerEntity targetTokenContainer = new TokenContainerEntity();
		// A missing id is generated and written back into the caller's model before mapping, so
		// Dozer copies the new id and the caller can read it afterwards.
		if (null == id) {
			id = UuidUtility.generate();
			sourceTokenContainer.setId(id);
		}
		dozerMapper.map(sourceTokenContainer, targetTokenContainer);
		return targetTokenContainer;
	}

	/**
	 * Builds a new model from the entity on every call.
	 */
	public TokenContainer mapOne(final TokenContainerEntity sourceTokenContainer) {
		TokenContainer targetTokenContainer = new TokenContainer();
		dozerMapper.map(sourceTokenContainer, targetTokenContainer);
		return targetTokenContainer;
	}
}
