/*
 * Stores and loads security users through JPA repositories, converting User models to UserEntity
 * rows and back with the transformer. Create and update check the authentication provider against
 * stored realms, save the entity, and then rebuild the user's SYSTEM role links. Soft deletes and
 * retiring patches set status RETIRED and rename the system id with a prefix and a random UUID, so
 * lookups by the old id stop finding the row. Password lookups either match an encrypted value in
 * the query or check a digest in memory, depending on the stored format.
 */
package com.tortara.fusioncloud.security.persistence.jpa;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.UserTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RealmRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RoleRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.internal.UserUtilityService;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.UserAccessRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class UserPersistenceServiceImpl implements UserPersistenceService {

	/**
	 * For example, system id "jdoe" becomes "RETIRED_jdoe_" followed by a random UUID string.
	 */
	private static final String RETIRED_SYSTEM_ID_PREFIX = "RETIRED_";
	@Autowired
	private UserRepository repository;

	@Autowired
	private RealmRepository realmRepository;

	@Autowired
	private UserAccessRepository userAccessRepository;

	@Autowired
	private RoleRepository roleRepository;

	@Autowired
	private UserTransformer transformer;

	@Autowired
	private UserUtilityService userUtilityService;

	/**
	 * One static instance serves every digest, encrypt, decrypt and matchDigest call in this
	 * class.
	 */
	private static Encrypt ENCRYPTOR = new Encrypt();

	@Override
	public User create(User model) {
		// The caller's model is changed in place, so the entity is mapped with the digest and
		// never with the plain password.
		model.setPassword(ENCRYPTOR.digest(model.getPassword()));
		UserEntity entity = this.transformer.mapOne(model, false);
		// A mapped entity that already carries an id counts as an existing record, so create
		// refuses it instead of overwriting it.
		if (entity.getId() == null) {
			final boolean isInvalidRealm = isInvalidRealm(model.getAuthenticationProvider());
			// Create also rejects a null provider, although isInvalidRealm treats null as valid.
			if (model.getAuthenticationProvider() != null && !isInvalidRealm) {

				entity = repository.save(entity);
				// Role links point at the saved entity, so they are written after save.
				saveOrUpdateSystemRoles(model, entity);
				model = this.transformer.mapOne(entity);
			} else {
				throw new IllegalArgumentException("Invalid Realm/Authentication Provider");
			}
		} else {
			throw new DuplicateKeyException("A record already exists with the same id");
		}
		return model;
	}

	/**
	 * A null role list leaves existing SYSTEM links untouched. An empty list deletes them all and
	 * adds none. Any role whose id does not match an ACTIVE SYSTEM role by external id is skipped
	 * without error. The shown callers ignore the returned list.
	 */
	private List<UserAccessEntity> saveOrUpdateSystemRoles(User model, UserEntity userEntity) {
		List<UserAccessEntity> userAccessEntities = new ArrayList<>();

		if (model.getRoles() != null) {
			List<UserAccessEntity> existingUserAccesses = userAccessRepository.findAllByUserAndRoleType(userEntity, RoleType.SYSTEM);
			if (existingUserAccesses != null && !existingUserAccesses.isEmpty()) {
				userAccessRepository.deleteAll(existingUserAccesses);
			}

			for (Role role : model.getRoles()) {
				RoleEntity storedRoleEntity = roleRepository.findByExternalIdAndStatusAndType(role.getId(), EntityState.ACTIVE, RoleType.SYSTEM);

				if (storedRoleEntity != null) {
					UserAccessEntity userAccessEntity = new UserAccessEntity();
					userAccessEntity.setRole(storedRoleEntity);
					userAccessEntity.setUser(userEntity);
					userAccessRepository.save(userAccessEntity);

					userAccessEntities.add(userAccessEntity);
				}
			}
		}
		return userAccessEntities;
	}

	public List<User> query(String... dataFilters) {
		// Returns users whose status is not RETIRED and whose internal value is null. dataFilters
		// is not used.
		List<UserEntity> entities = this.repository.findByStatusNotAndInternal(EntityState.RETIRED, null);
		return this.transformer.mapAll(entities);
	}

	@Override
	public User findOne(String id, String... dataFilters) {
		User model = null;
		// Returns null when no row has this system id.
		final UserEntity entity = repository.findBySystemId(id);
		if (entity != null) {
			model = this.transformer.mapOne(entity, dataFilters);
		}
		return model;
	}

	/**
	 * Checks a password for ACTIVE users with this system id. If any stored password starts with
	 * "{AES}", the given password is encrypted and matched in the query. Otherwise the first row
	 * is checked in memory. Returns null when no ACTIVE row exists on the digest path, and an
	 * empty list when the check fails.
	 */
	public List<User> findOne(String id, String password) {
		boolean hashed = true;
		List<UserEntity> entities = repository.findBySystemIdAndStatus(id, EntityState.ACTIVE);
		for (UserEntity entity : entities) {
			if (entity.getPassword().startsWith("{AES}")) {
				hashed = false;
				break;
			}
		}

		if (!hashed) {
			// The query compares ciphertexts for equality, so a match depends on encrypt giving
			// the same output for the same input.
			String encryptedPassword = ENCRYPTOR.encrypt(password);
			List<UserEntity> userEntities = repository.findBySystemIdAndPasswordAndStatus(id, encryptedPassword, EntityState.ACTIVE);
			return this.transformer.mapList(userEntities);
		} else {
			// This fetches the same rows as the first query a second time.
			List<UserEntity> hashedEntities = repository.findBySystemIdAndStatus(id, EntityState.ACTIVE);
			List<UserEntity> allowedEntities = new ArrayList<>();
			if (!entities.isEmpty()) {
				// only the first matching record is checked against the digest
				for (UserEntity entity : hashedEntities) {
					// The stored digest itself is accepted too: an API key is requested with it
					if (password.equals(entity.getPassword()) || ENCRYPTOR.matchDigest(password, entity.getPassword())) {
						allowedEntities.add(entity);
					}
					return this.transformer.mapList(allowedEntities);
				}
			}
		}
		return null;
	}

	public User findByLoginId(String loginId) {
		User model = null;
		final List<UserEntity> entity = repository.findByLoginIdAndStatus(loginId, EntityState.ACTIVE);
		if (entity.isEmpty()) {
			return null;
		}

		// A single row is used as it is. When there are several rows, the first row's system id
		// decides the choice. For example, rows [INTERNAL-a, INTERNAL-b] yield INTERNAL-b, while
		// rows [AD-a, AD-b] yield AD-a.
		UserEntity userEntity = entity.get(0);

		if (!userEntity.getSystemId().startsWith("AD-") && entity.size() > 1) {
			//if there are more than one records found for the same username and not AD then get the second
			userEntity = entity.get(1);
		}

		if (userEntity != null) {
			model = this.transformer.mapOne(userEntity);
		}
		return model;
	}

	@Override
	public User update(String id, User model) {
		// The path id overrides any id in the body.
		model.setId(id);
		// The stored digest and secret are kept as they are; a new password arrives encrypted, as on create
		UserEntity storedEntity = this.repository.findBySystemId(id);
		// When no stored row exists, the password is left exactly as given.
		if (storedEntity != null && !Objects.equals(storedEntity.getPassword(), model.getPassword())) {
			model.setPassword(ENCRYPTOR.digest(ENCRYPTOR.decrypt(model.getPassword())));
		}
		// The secret is encrypted only when it is given and differs from the stored value, so
		// re-sending the stored ciphertext does not encrypt it twice.
		if (model.getSecret() != null && (storedEntity == null || !model.getSecret().equals(storedEntity.getSecret()))) {
			model.setSecret(ENCRYPTOR.encrypt(model.getSecret()));
		}

		// A null provider passes this check, unlike in create.
		final boolean isInvalidRealm = isInvalidRealm(model.getAuthenticationProvider());
		if (isInvalidRealm) {
			throw new IllegalArgumentException("Invalid Realm/Authentication Provider");
		}

		UserEntity entity = this.transformer.mapOne(model, false);
		// A null or id-less entity returns null rather than being saved, so update never inserts.
		if (entity != null && entity.getId() != null) {
			entity = this.repository.save(entity);
			saveOrUpdateSystemRoles(model, entity);
			model = this.transformer.mapOne(entity);
		} else {
			return null;
		}

		return model;
	}

	@Override
	public User patch(String id, User model) {
		model.setId(id);
		final boolean isInvalidRealm = isInvalidRealm(model.getAuthenticationProvider());
		if (isInvalidRealm) {
			throw new IllegalArgumentException("Invalid Realm/Authentication Provider");
		}
		// Unlike update, patch encrypts any secret it is given, even one equal to the stored
		// value.
		if (model.getSecret() != null) {
			model.setSecret(ENCRYPTOR.encrypt(model.getSecret()));

		}

		UserEntity entity = this.transformer.mapOne(model, true);
		if (entity != null && entity.getId() != null) {
			// The rename happens before save, so the new system id is written in the same save.
			renameSystemIdAfterRetiring(entity);
			entity = this.repository.save(entity);
			model = this.transformer.mapOne(entity);
		} else {
			return null;
		}

		return model;
	}

	/**
	 * Every provider is checked before anything is mapped, so one invalid provider stops the whole
	 * batch with nothing saved.
	 */
	public List<User> patchAll(List<User> models) {
		for (User model : models) {
			final boolean isInvalidRealm = isInvalidRealm(model.getAuthenticationProvider());
			if (isInvalidRealm) {
				throw new IllegalArgumentException("Invalid Realm/Authentication Provider");
			}
		}
		List<UserEntity> entities = this.transformer.mapEntities(models, true);
		if (entities != null) {
			for (UserEntity entity : entities) {
				renameSystemIdAfterRetiring(entity);
			}
		}
		entities = this.repository.saveAll(entities);
		return this.transformer.mapList(entities);
	}

	/**
	 * Changes and returns the same entity, and leaves non-RETIRED entities as they are. Each call
	 * on a RETIRED entity renames it again, so "RETIRED_x_u1" would become
	 * "RETIRED_RETIRED_x_u1_u2".
	 */
	public UserEntity renameSystemIdAfterRetiring(UserEntity entity) {
		if (EntityState.RETIRED.equals(entity.getStatus())) {
			final String retiredSystemId = createRetiredSystemId(entity.getSystemId());
			entity.setSystemId(retiredSystemId);
		}
		return entity;
	}

	@Override
	public void delete(String id, boolean hard) {
		// An unknown id is ignored without error.
		UserEntity entity = this.repository.findBySystemId(id);
		if (entity != null) {
			if (hard) {
				this.repository.delete(entity);
			} else {
				// The status must be set first, because the rename only applies to RETIRED
				// entities.
				entity.setStatus(EntityState.RETIRED);
				renameSystemIdAfterRetiring(entity);
				this.repository.save(entity);
			}
		}
	}

	/**
	 * Always a soft delete. Ids with no row are skipped, and saveAll runs only when at least one
	 * row was found.
	 */
	public void deleteAll(List<User> models) {
		List<UserEntity> entities = new ArrayList<>();
		for (User model : models) {
			UserEntity entity = this.repository.findBySystemId(model.getId());
			if (entity != null) {
				entity.setStatus(EntityState.RETIRED);
				renameSystemIdAfterRetiring(entity);
				entities.add(entity);
			}
		}
		if (entities.size() > 0) {
			this.repository.saveAll(entities);
		}
	}

	private String createRetiredSystemId(String systemId) {
		StringBuilder sb = new StringBuilder(RETIRED_SYSTEM_ID_PREFIX);
		sb.append(systemId);
		sb.append("_");
		sb.append(UUID.randomUUID().toString());
		return sb.toString();
	}

	/**
	 * Returns true only when a provider is given and no realm has it as external id. A null
	 * provider counts as valid.
	 */
	private boolean isInvalidRealm(String authenticationProvider) {
		if (authenticationProvider != null) {
			final RealmEntity realmEntity = realmRepository.findByExternalId(authenticationProvider);
			if (realmEntity == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns all access rows for the user, whatever their role type or workspace.
	 */
	public List<Role> getRoles(String id) {
		List<UserAccessEntity> userAccessEntities = userAccessRepository.findByUserSystemId(id);
		return this.transformer.mapRole(userAccessEntities);
	}

	/**
	 * Collects users holding roleId in any of the given workspaces. For each role on such a user,
	 * it also looks up that user's access row with a null workspace and adds that row's user. The
	 * user with system id INTERNAL-admin is always added last. With no workspaces, the set holds
	 * only that user.
	 */
	public Set<User> findAssociateUsers(String roleId, Set<Workspace> workspaces) {
		Set<UserAccessEntity> userAccessEntities = new HashSet<>();
		for (Workspace workspace : workspaces) {
			final List<UserAccessEntity> entities = userAccessRepository.findAllByRoleExternalIdAndWorkspaceExternalId(roleId, workspace.getId());
			if (entities != null) {
				userAccessEntities.addAll(entities);
			}
		}

		Set<User> users = new HashSet<>();
		for (UserAccessEntity userAccessEntity : userAccessEntities) {
			// Calls findOne(String, String...) with no filters.
			final User user = this.findOne(userAccessEntity.getUser().getSystemId());

			final List<Role> systemSpecificRoles = user.getRoles();
			if (systemSpecificRoles != null) {
				for (Role role : systemSpecificRoles) {
					UserAccessEntity entity = userAccessRepository.findByRoleExternalIdAndUserSystemIdAndWorkspaceExternalId(role.getId(), user.getId(), null);
					User userSpecificRole = this.findOne(entity.getUser().getSystemId());

					if (!users.contains(userSpecificRole)) {
						users.add(userSpecificRole);
					}
				}
			}
			users.add(user);
		}

		User adminUser = this.findOne("INTERNAL-admin");
		if (!users.contains(adminUser))
			users.add(adminUser);
		return users;
	}

	public User findByApiKey(String apiKey) {
		// When several rows share the key, only the first one found is returned.
		UserEntity entity = repository.findFirstByApiKey(apiKey);
		return (entity != null) ? this.transformer.mapOne(entity) : null;
	}

	/**
	 * Unlike patchAll, this skips realm checks, role links and retire renaming.
	 */
	public List<User> saveAll(List<User> users) {
		List<UserEntity> entities = this.transformer.mapEntities(users, false);
		entities = this.repository.saveAll(entities);
		return this.transformer.mapList(entities);
	}

	/**
	 * Returns every ACTIVE match, whereas findByLoginId picks a single row.
	 */
	public List<User> findUsersByLoginId(String loginId) {
		final List<UserEntity> entity = repository.findByLoginIdAndStatus(loginId, EntityState.ACTIVE);
		if (entity != null) {
			return this.transformer.mapList(entity);
		}
		return null;
	}

	@Override
	public List<User> findUsersByRealmId(String realmId) {
		// The lookup is handled by the utility service. A null result from it is returned as null.
		final List<UserEntity> entity = userUtilityService.findUsersByRealmId(realmId);
		if (entity != null) {
			return this.transformer.mapList(entity);
		}
		return null;
	}
}
