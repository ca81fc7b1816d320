/*
 * Spring Data repository for application model entities, offering a lookup by external id and one
 * native reporting query.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ApplicationModelRepository extends JpaRepository<ApplicationModelEntity, Long> {

    /**
     * Returns null when no model has this external id; ApplicationModelTransformer uses that null
     * to decide whether to create a new entity.
     */
    ApplicationModelEntity findByExternalId(String externalId);
    
	// Node template property values of each application model's latest service template revision
	@Query(value = "SELECT ET.name as environmentName, AB.NAME AS appBlueprintName "
			+ ",ABV.VERSION AS appBlueprintVersion," + "(SELECT "
			+ "SUBSTRING(SUBSTRING(NTP.KEY_,INSTR(NTP.KEY_, '.') + 1), 1,INSTR(SUBSTRING(NTP.KEY_, INSTR(NTP.KEY_, '.') + 1), '].VALUE') - 1)) AS propertyKey "
			+ ",NTP.VALUE_ AS value " + "FROM APP_BLUEPRINT AB," + "APP_BLUEPRINT_VERSION ABV, " + "APP_MODEL AM,"
			+ "SERVICE_TEMPLATE ST " + ",SERVICE_TEMPLATE_REVISION STR " + ",NODE_TEMPLATE NT," + "NODE_TEMPLATE_PROPERTY NTP "
			+ ",ENVIRONMENT_TYPE ET " + "WHERE AB.ID = ABV.APP_BLUEPRINT_ID " + "AND ABV.ID = AM.APP_BLUEPRINT_VERSION_ID "
			+ "AND AM.SERVICE_TEMPLATE_ID = ST.ID " + "AND AM.ENVIRONMENT_TYPE_ID=ET.ID "
			+ "AND ST.LATEST_REVISION_ID = STR.ID " + "AND STR.ID = NT.SERVICE_TEMPLATE_REVISION_ID "
			+ "AND NT.ID = NTP.NODE_TEMPLATE_ID " + "AND NTP.KEY_ LIKE '%.VALUE' "
			+ "order by environmentName , appBlueprintName, appBlueprintVersion, propertyKey", nativeQuery = true)
	public List<Object[]> query();

}
