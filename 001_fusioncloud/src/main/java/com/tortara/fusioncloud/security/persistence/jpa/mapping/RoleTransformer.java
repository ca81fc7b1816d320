/*
 * Converts roles between the model and JPA entities using the named Dozer mapping "role", plus
 * hand-written handling for privileges and environments. Going to the entity, it makes sure the
 * model has an id, reuses the stored role with that external id, and copies fields onto it. On a
 * full, non-patch update it also rebuilds the privilege set and the environment string.
 * Environments are stored as a single string joined with `DELIMITER` and split again when read
 * back; privileges become `PrivilegeEntity` rows identified by their action text.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.helper.EnvironmentTypeUtility;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.persistence.jpa.entity.PrivilegeEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RoleRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleTransformer {

    /**
     * Separator used to join environment values into a single column and to split them again; both
     * directions must use the same value.
     */
    private static String DELIMITER = "$$$";
    private static String MAPPING_ENTITY = "role";

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private Mapper dozerMapper;

    public RoleEntity mapOne(final Role sourceRole, boolean patch) {

        // Writes a new UUID into the caller's model when it has none, so after the call the caller
        // can read back the id the entity was created under.
        if (sourceRole.getId() == null) {
            sourceRole.setId(UuidUtility.generate());
        }

        String id = sourceRole.getId();

        RoleEntity targetRoleEntity = null;
        targetRoleEntity = roleRepository.findByExternalId(id);

        if (targetRoleEntity == null) {
            targetRoleEntity = new RoleEntity();
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        dozerMapper.map(sourceRole, targetRoleEntity, mapId);

        // A patch copies only what the patch mapping covers; privileges and environments are left
        // untouched, even if the source carries values for them.
        if (!patch) {
            Set<PrivilegeEntity> privileges = mapPrivilege(sourceRole.getPrivileges(), targetRoleEntity);
            // The rebuilt set replaces the entity's privilege contents, so privileges missing from
            // the source are dropped from the role.
            targetRoleEntity.setPrivileges(CollectionUtility.clearAndFill(targetRoleEntity.getPrivileges(), privileges));

            // A null or empty environment list is stored as null, not as an empty string, and
            // `mapOne` reading an entity turns null back into "no environments set".
            String environments = null;
            if (sourceRole.getEnvironments() != null && !sourceRole.getEnvironments().isEmpty()) {
                environments = EnvironmentTypeUtility.toDelimitedString(sourceRole.getEnvironments(), DELIMITER);
            }
            targetRoleEntity.setEnvironments(environments);
        }
        return targetRoleEntity;
    }

    public List<RoleEntity> mapEntities(final List<Role> sourceRoles, boolean patch) {
        List<RoleEntity> targetRoleEntities = new ArrayList<>();
        for (Role sourceRole : sourceRoles) {
            RoleEntity targetRoleEntity = mapOne(sourceRole, patch);
            targetRoleEntities.add(targetRoleEntity);
        }
        return targetRoleEntities;
    }

    public Role mapOne(RoleEntity sourceRoleEntity, String... filters) {
        Role targetRole = new Role();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourceRoleEntity, targetRole, mapId);
        // Only a non-empty stored string is split; otherwise the environments keep whatever the
        // base mapping gave them.
        if (sourceRoleEntity.getEnvironments() != null && !sourceRoleEntity.getEnvironments().isEmpty()) {
            targetRole.setEnvironments(EnvironmentTypeUtility.fromDelimitedString(sourceRoleEntity.getEnvironments(), DELIMITER));
        }
        // Privileges are converted only when the "privileges" filter is present;
        // `mapOneWithBasicDetails` never converts them.
        if (FilterHelper.hasFilter(filters, "privileges")) {
            targetRole.setPrivileges(mapPrivilege(sourceRoleEntity.getPrivileges()));
        }
        return targetRole;
    }

    public List<Role> mapList(List<RoleEntity> sourceRoleEntities, String... filters) {
        List<Role> targetRoles = new ArrayList<>();

        for (RoleEntity sourceRoleEntity : sourceRoleEntities) {
            Role targetRole = mapOne(sourceRoleEntity, filters);
            targetRoles.add(targetRole);
        }

        return targetRoles;
    }

    /**
     * Copies only the base "role" mapping, leaving out both environment parsing and privilege
     * conversion.
     */
    public Role mapOneWithBasicDetails(RoleEntity sourceRoleEntity) {
        Role targetRole = new Role();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourceRoleEntity, targetRole, mapId);
        return targetRole;
    }

    public Set<PrivilegeEntity> mapPrivilege(final Set<String> privileges, RoleEntity targetRoleEntity) {
        Set<PrivilegeEntity> privilegesSet = new HashSet<>();
        if (privileges != null) {
            for (String privilege : privileges) {
                // Reuses the privilege the role already holds for this action, keeping its
                // identity; only actions the role lacks become new rows linked to the role.
                PrivilegeEntity entity = targetRoleEntity.findPrivilege(privilege, targetRoleEntity.getId());
                if (entity == null) {
                    entity = new PrivilegeEntity();
                    entity.setAction(privilege);
                    entity.setRole(targetRoleEntity);
                    privilegesSet.add(entity);
                } else {
                    privilegesSet.add(entity);
                }
            }
        }
        return privilegesSet;
    }

    /**
     * A null input gives null rather than an empty set, so callers can tell "not loaded" apart
     * from "no privileges".
     */
    public Set<String> mapPrivilege(final Set<PrivilegeEntity> privileges) {
        Set<String> privilegesSet = null;
        if (privileges != null) {
            privilegesSet = new HashSet<>();
            for (PrivilegeEntity privilege : privileges) {
                privilegesSet.add(privilege.getAction());
            }
        }
        return privilegesSet;
    }
}
