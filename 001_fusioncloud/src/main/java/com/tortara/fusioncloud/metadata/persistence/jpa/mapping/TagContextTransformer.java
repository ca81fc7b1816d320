/*
 * Converts tag contexts between API models and JPA entities with Dozer. Saving a model assigns a
 * missing id, then maps onto the stored entity with that external id or onto a new one, using the
 * "tagContextCreate" mapping name. Reading uses the "tagContext" mapping name and adds no related
 * objects.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagContextEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.TagContextRepository;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TagContextTransformer {

	private static String MAPPING_ENTITY = "tagContext";

	/**
	 * Mapping name for model-to-entity conversion, used for both create and patch.
	 */
	private static String MAPPING_ENTITY_FOR_SEED_DATA = "tagContextCreate";

	@Autowired
	private Mapper dozerMapper;

	@Autowired
	private TagContextRepository tagContextRepository;

	// METHODS: Model to Entity ==========================================

	public TagContextEntity mapOne(TagContext sourceTagContext, boolean patch) {
		if (sourceTagContext.getId() == null) {
			// The generated id is written back onto the caller's model.
			sourceTagContext.setId(UuidUtility.generate());
		}
		String id = sourceTagContext.getId();
		// Reusing the stored entity with the same external id makes repeated saves update it
		// instead of creating another.
		TagContextEntity tagContextEntity = tagContextRepository.findByExternalId(id);
		if (tagContextEntity == null) {
			tagContextEntity = new TagContextEntity();
		}
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY_FOR_SEED_DATA, patch);
		dozerMapper.map(sourceTagContext, tagContextEntity, mapId);

		return tagContextEntity;
	}

	// METHODS: Entity to Model ==========================================

	public TagContext mapOne(TagContextEntity sourceTagContextEntity) {
		TagContext targetTagContext = new TagContext();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		dozerMapper.map(sourceTagContextEntity, targetTagContext, mapId);
		return targetTagContext;
	}

	/**
	 * Entities map one by one, keeping their order.
	 */
	public List<TagContext> mapList(List<TagContextEntity> sourceTagContextEntities) {
		List<TagContext> targetTagContexts = new ArrayList<>();
		for (TagContextEntity sourceTagContextEntity : sourceTagContextEntities) {
			TagContext targetTagContext = mapOne(sourceTagContextEntity);
			targetTagContexts.add(targetTagContext);
		}
		return targetTagContexts;
	}

}
