/*
 * Persists continuous delivery profiles and their three connectors (a binary repository, a version
 * control system and a CI server) through injected repositories and a transformer that maps
 * between models and entities. Passwords are encrypted in place on the incoming model before
 * mapping, so callers get back models holding encrypted values. Profiles are found by external id
 * or by ACTIVE status, and a soft delete only sets the status to RETIRED. Which profiles query
 * returns depends on a flavour read from metadata loaded once. Connectors can also be saved or
 * looked up on their own, one type per call.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.metadata.model.FCMetadata;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.legacy.helper.FCMetadataUtility;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.BinaryRepositoryEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousDeliveryProfileEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousIntegrationServerEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.VersionControlSystemEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.mapping.ContinuousDeliveryProfileTransformer;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.BinaryRepositoryRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.ContinuousDeliveryProfileRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.ContinuousIntegrationServerRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.VersionControlSystemRepository;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class ContinuousDeliveryProfilePersistenceServiceImpl implements ContinuousDeliveryProfilePersistenceService {

    /**
     * Loaded once when the class initialises and shared by every instance; query reads its flavour
     * on each call.
     */
    private static FCMetadata FC_METADATA = FCMetadataUtility.loadFCMetadata();

    @Autowired
    private ContinuousDeliveryProfileRepository repository;

    @Autowired
    private ContinuousDeliveryProfileTransformer transformer;

    @Autowired
    private BinaryRepositoryRepository binaryRepositoryRepository;

    @Autowired
    private VersionControlSystemRepository versionControlSystemRepository;

    @Autowired
    private ContinuousIntegrationServerRepository continuousIntegrationServerRepository;

    /**
     * One encryptor per service instance, used by both encryptPasswords and saveConnector.
     */
    private Encrypt ENCRYPTOR = new Encrypt();

    @Override
    public ContinuousDeliveryProfile create(ContinuousDeliveryProfile model) {

        // Encrypts on the caller's object before mapping, so the returned model is that same
        // object with encrypted passwords, not one read back from the saved entity.
        encryptPasswords(model);

        ContinuousDeliveryProfileEntity entity = transformer.mapOne(model, false);
        repository.save(entity);
        return model;
    }

    /**
     * Each connector is optional, and a null password is left as it is.
     */
    private void encryptPasswords(ContinuousDeliveryProfile model) {
        // Values are replaced in place and are expected to be plaintext; a model already run
        // through here would be encrypted again.
        if (null != model.getBinaryRepository() && null != model.getBinaryRepository().getPassword()) {
            model.getBinaryRepository().setPassword(ENCRYPTOR.encrypt(model.getBinaryRepository().getPassword()));
        }

        if (null != model.getCiServer() && null != model.getCiServer().getPassword()) {
            model.getCiServer().setPassword(ENCRYPTOR.encrypt(model.getCiServer().getPassword()));
        }

        if (null != model.getVersionControlSystem() && null != model.getVersionControlSystem().getPassword()) {
            model.getVersionControlSystem().setPassword(ENCRYPTOR.encrypt(model.getVersionControlSystem().getPassword()));
        }
    }

    public List<ContinuousDeliveryProfile> query(String... dataFilters) {

        // Outside the Oracle Cloud flavour only the first active profile is exposed
        if (!FC_METADATA.getFlavour().equals("myst_for_oracle_cloud")) {
            // dataFilters only shape the mapping of the single active profile. An empty list means
            // no profile is ACTIVE.
            List<ContinuousDeliveryProfile> cdpList = new ArrayList<>();
            ContinuousDeliveryProfile activeCDP = findFirstActiveProfile(dataFilters);
            if (null != activeCDP) {
                cdpList.add(activeCDP);
            }
            return cdpList;
        }

        // For the flavour named above, all stored profiles are mapped whatever their status, with
        // the three connector names passed to mapList instead of dataFilters.
        List<ContinuousDeliveryProfileEntity> cdpList = repository.findAll();
        return transformer.mapList(cdpList, "binaryRepository", "vcs", "ci");
    }

    @Override
    public ContinuousDeliveryProfile findOne(String id, String... dataFilters) {
        ContinuousDeliveryProfile model;
        ContinuousDeliveryProfileEntity entity = repository.findByExternalId(id);
        // A missing external id yields null rather than an exception.
        if (entity != null) {
            model = transformer.mapOne(entity, dataFilters);
            return model;
        } else {
            return null;
        }
    }

    @Override
    public ContinuousDeliveryProfile update(String id, ContinuousDeliveryProfile model) {
        // The id argument replaces any id already on the model before mapping.
        model.setId(id);
        // The returned model is the input with encrypted passwords, not the saved entity.
        encryptPasswords(model);
        ContinuousDeliveryProfileEntity entity = transformer.mapOne(model, false);
        entity = repository.save(entity);
        return model;
    }

    @Override
    public ContinuousDeliveryProfile patch(String id, ContinuousDeliveryProfile model) {
        model.setId(id);
        encryptPasswords(model);
        // Maps with the flag set to true, unlike create and update, and returns a model mapped
        // back from the saved entity rather than the input.
        ContinuousDeliveryProfileEntity entity = transformer.mapOne(model, true);
        entity = repository.save(entity);
        model = transformer.mapOne(entity);
        return model;
    }

    public void delete(String id, boolean hard) {
        // A hard delete removes the row. Otherwise the profile stays stored and only its status
        // becomes RETIRED.
        if (hard) {
            ContinuousDeliveryProfileEntity entity = repository.findByExternalId(id);
            repository.delete(entity);
        } else {
            updateStatus(id, EntityState.RETIRED);
        }
    }

    public void updateStatus(String id, EntityState newStatus) {
        // The id must exist: a missing one leaves entity null, and setStatus throws
        // NullPointerException.
        ContinuousDeliveryProfileEntity entity = repository.findByExternalId(id);
        entity.setStatus(newStatus);
        repository.save(entity);
    }

    public ContinuousDeliveryProfile findFirstActiveProfile(String... dataFilters) {
        // The repository decides which ACTIVE profile counts as first; null comes back when none
        // is ACTIVE.
        ContinuousDeliveryProfileEntity entity = repository.findFirstByStatus(EntityState.ACTIVE);
        if (null != entity) {
            return transformer.mapOne(entity, dataFilters);
        }
        return null;
    }

    public ContinuousDeliveryProfile saveConnector(ContinuousDeliveryProfile cdp) {

        // Only the first non-null connector is saved, checked in the order binary repository,
        // version control system, CI server. For example, a profile carrying both a binary
        // repository and a CI server saves the repository and returns the CI server untouched.
        if (cdp.getBinaryRepository() != null) {
            cdp.getBinaryRepository().setPassword(ENCRYPTOR.encrypt(cdp.getBinaryRepository().getPassword()));
            BinaryRepositoryEntity entity = transformer.mapBinaryRepository(cdp.getBinaryRepository());
            binaryRepositoryRepository.save(entity);
            // The connector on the returned profile is replaced by one mapped from the saved
            // entity.
            cdp.setBinaryRepository(transformer.mapBinaryRepository(entity));
        } else if (cdp.getVersionControlSystem() != null) {
            cdp.getVersionControlSystem().setPassword(ENCRYPTOR.encrypt(cdp.getVersionControlSystem().getPassword()));
            VersionControlSystemEntity entity = transformer.mapVersionControlSystem(cdp.getVersionControlSystem());
            versionControlSystemRepository.save(entity);
            cdp.setVersionControlSystem(transformer.mapVersionControlSystem(entity));
        } else if (cdp.getCiServer() != null) {
            cdp.getCiServer().setPassword(ENCRYPTOR.encrypt(cdp.getCiServer().getPassword()));
            ContinuousIntegrationServerEntity entity = transformer.mapContinuousIntegrationServer(cdp.getCiServer());
            continuousIntegrationServerRepository.save(entity);
            cdp.setCiServer(transformer.mapContinuousIntegrationServer(entity));
        }
        return cdp;
    }

    /**
     * connectorType must be BINARY_REPO, VCS or CI, otherwise an empty profile comes back.
     * connectorValue must name a constant of the matching enum, or valueOf throws
     * IllegalArgumentException.
     */
    public ContinuousDeliveryProfile getConnector(String connectorType, String connectorValue) {
        ContinuousDeliveryProfile cdp = new ContinuousDeliveryProfile();

        if (connectorType.equals("BINARY_REPO")) {
            BinaryRepositoryEntity entity = binaryRepositoryRepository.findByType(BinaryRepositoryType.valueOf(connectorValue));
            // When no connector of that type is stored, the profile is returned with that
            // connector still null.
            if (entity != null)
                cdp.setBinaryRepository(transformer.mapBinaryRepository(entity));
        } else if (connectorType.equals("VCS")) {
            VersionControlSystemEntity entity = versionControlSystemRepository.findByType(VersionControlSystemType.valueOf(connectorValue));
            if (entity != null)
                cdp.setVersionControlSystem(transformer.mapVersionControlSystem(entity));
        } else if (connectorType.equals("CI")) {
            ContinuousIntegrationServerEntity entity = continuousIntegrationServerRepository.findByType(ContinuousIntegrationServerType.valueOf(connectorValue));
            if (entity != null)
                cdp.setCiServer(transformer.mapContinuousIntegrationServer(entity));
        }
        return cdp;
    }
}
