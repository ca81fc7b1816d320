/*
 * Maps raw content records between the API model and JPA entities with Dozer. Entity-to-model
 * mapping always uses the non-patch map. Model-to-entity mapping fills in a missing id and updates
 * the stored entity with that external id when one exists.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.RawContentEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.RawContentRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RawContentTransformer {

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private RawContentRepository rawContentRepository;

    /**
     * An instance field, not a constant, holding the key from which both directions build their
     * Dozer map id.
     */
    String RAW_CONTENT = "rawContent";

    public RawContent mapOne(RawContentEntity sourceEntity) {

        RawContent target = new RawContent();

        String mapId = MappingUtility.getDozerMapId(RAW_CONTENT, false);
        this.dozerMapper.map(sourceEntity, target, mapId);

        return target;
    }

    /**
     * Writes a generated id back into the source when it has none, so the caller sees the id the
     * entity will carry.
     */
    public RawContentEntity mapOne(RawContent source, boolean patch) {

        // generate the external id if null
        if (source.getId() == null) {
            source.setId(UuidUtility.generate());
        }

        // find the existing entity by external id, otherwise create one
        String id = source.getId();
        // Spring Data returns null when nothing matches, and only then is a new, unsaved entity
        // mapped.
        RawContentEntity targetEntity = this.rawContentRepository.findByExternalId(id);
        if(targetEntity == null) {
            targetEntity = new RawContentEntity();
        }

        String mapId = MappingUtility.getDozerMapId(RAW_CONTENT, patch);
        this.dozerMapper.map(source, targetEntity, mapId);

        return targetEntity;
    }

    public List<RawContent> mapList(List<RawContentEntity> sourceRawContentEntities) {

        List<RawContent> targetRawContents = new ArrayList<>();

        // A null list throws NullPointerException; an empty list gives an empty result.
        for (RawContentEntity sourceRawContentEntity : sourceRawContentEntities) {

            RawContent targetRawContent = this.mapOne(sourceRawContentEntity);
            targetRawContents.add(targetRawContent);
        }

        return targetRawContents;
    }
}
