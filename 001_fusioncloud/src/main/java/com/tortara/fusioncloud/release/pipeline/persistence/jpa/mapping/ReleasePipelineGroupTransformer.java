/*
 * Converts release pipeline groups between the domain model and JPA entities in both directions,
 * using the default Dozer mapping with no map id. Writing assigns a generated id when one is
 * missing, then updates the stored entity with that external id if one exists, or else a new one.
 * Reading always builds a fresh domain object.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineGroupEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineGroupRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReleasePipelineGroupTransformer {

	@Autowired
	ReleasePipelineGroupRepository repository;

	@Autowired
	private Mapper dozerMapper;

	public ReleasePipelineGroupEntity mapOne(
			ReleasePipelineGroup sourceReleasePipelineGroup) {

		// The id is written onto the passed group, so the caller keeps the generated value.
		if (sourceReleasePipelineGroup.getId() == null) {
			sourceReleasePipelineGroup.setId(UuidUtility.generate());
		}

		String id = sourceReleasePipelineGroup.getId();

		ReleasePipelineGroupEntity targetReleasePipelineGpEntity = repository
				.findByExternalId(id);

		// Dozer then overwrites the mapped fields of either the stored entity or the new one.
		if (targetReleasePipelineGpEntity == null) {
			targetReleasePipelineGpEntity = new ReleasePipelineGroupEntity();
		}

		dozerMapper.map(sourceReleasePipelineGroup,
				targetReleasePipelineGpEntity);

		return targetReleasePipelineGpEntity;
	}

	/**
	 * Each group goes through mapOne, so groups without ids are given one; order is kept.
	 */
	public List<ReleasePipelineGroupEntity> mapEntities(
			List<ReleasePipelineGroup> sourceReleasePipelineGpList) {

		List<ReleasePipelineGroupEntity> targetReleasePipelineGpEntityList = new ArrayList<ReleasePipelineGroupEntity>();

		for (ReleasePipelineGroup releasePipelineGroup : sourceReleasePipelineGpList) {

			ReleasePipelineGroupEntity releasePipelineGpEntity = mapOne(releasePipelineGroup);

			targetReleasePipelineGpEntityList.add(releasePipelineGpEntity);

		}

		return targetReleasePipelineGpEntityList;
	}

	public ReleasePipelineGroup mapOne(
			ReleasePipelineGroupEntity sourceReleasePipelineGpEntity) {

		ReleasePipelineGroup targetReleasePipelineGroup = new ReleasePipelineGroup();

		dozerMapper.map(sourceReleasePipelineGpEntity,
				targetReleasePipelineGroup);

		return targetReleasePipelineGroup;
	}

	/**
	 * Builds one new domain group per entity, in input order.
	 */
	public List<ReleasePipelineGroup> mapList(
			List<ReleasePipelineGroupEntity> sourceReleasePipelineGpEntityList) {

		List<ReleasePipelineGroup> targetReleasePipelineGpList = new ArrayList<ReleasePipelineGroup>();

		for (ReleasePipelineGroupEntity releasePipelineGpEntity : sourceReleasePipelineGpEntityList) {

			ReleasePipelineGroup releasePipelineGp = mapOne(releasePipelineGpEntity);
			targetReleasePipelineGpList.add(releasePipelineGp);
		}

		return targetReleasePipelineGpList;

	}
}
