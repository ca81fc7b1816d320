/*
 * Persists infrastructure providers through the transformer and repository, addressing records by
 * external id. Before the provider itself is mapped, any attached data bag is stored through the
 * data bag service. Create stores the bag only for OCI providers and rejects an entity that
 * already has a database id, while update stores the bag for any flavour. Update and patch pass
 * user data through a shared Encrypt instance's decrypt before mapping, and the credential methods
 * read or write the access key and secret key on the stored entity.
 */
package com.tortara.fusioncloud.infrastructure.persistence;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.InfrastructureProviderEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.mapping.InfrastructureProviderTransformer;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.InfrastructureProviderRepository;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.persistence.DataBagPersistenceService;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class InfrastructureProviderPersistenceServiceImpl implements InfrastructureProviderPersistenceService {

    @Autowired
    private InfrastructureProviderRepository repository;
    @Autowired
    private InfrastructureProviderTransformer transformer;
    @Autowired
    private DataBagPersistenceService dataBagPersistenceService;
    /**
     * A single static Encrypt instance serves every call of this class.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();
    @Override
    public InfrastructureProvider create(InfrastructureProvider infrastructureProvider) {

        // The data bag is persisted only when it is present and the flavour is OCI. The stored bag
        // then replaces the one on the model, so the provider is mapped with the stored version.
        if (null != infrastructureProvider.getDataBag() && infrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OCI){
            DataBag dataBag = dataBagPersistenceService.create(infrastructureProvider.getDataBag());
            infrastructureProvider.setDataBag(dataBag);
        }

        InfrastructureProviderEntity infrastructureProviderEntity = transformer.mapInfrastructureProvider(infrastructureProvider, true);

        // A database id on the mapped entity means the record already exists, so creation fails
        // with DuplicateKeyException instead of saving.
        if (infrastructureProviderEntity.getId() == null) {
            infrastructureProviderEntity = repository.save(infrastructureProviderEntity);
            return infrastructureProvider;
        } else {

            throw new DuplicateKeyException("A record already exists with the same id");
        }
    }

    public List<InfrastructureProvider> query(String... dataFilters) {
        List<InfrastructureProviderEntity> infrastructureProviderEntities = repository.findAll();
        return transformer.mapInfrastructureProviderList(infrastructureProviderEntities, dataFilters);
    }

    @Override
    public InfrastructureProvider findOne(String id, String... dataFilters) {
        InfrastructureProviderEntity infrastructureProviderEntity = repository.findByExternalId(id);
        if (infrastructureProviderEntity != null) {
            return transformer.mapInfrastructureProvider(infrastructureProviderEntity, dataFilters);
        }
        return null;
    }

    @Override
    public InfrastructureProvider update(String id, InfrastructureProvider infrastructureProvider) {
        infrastructureProvider.setId(id);

        // The bag is updated under its own id for any flavour, and the returned bag is put back on
        // the model before mapping.
        if (null != infrastructureProvider.getDataBag()){
            DataBag dataBag = dataBagPersistenceService.update(infrastructureProvider.getDataBag().getId(), infrastructureProvider.getDataBag());
            infrastructureProvider.setDataBag(dataBag);
        }
        if(null != infrastructureProvider.getUserData()) {
            // User data is passed through decrypt before mapping, so the entity receives the value
            // that decrypt returns.
            infrastructureProvider.setUserData(ENCRYPTOR.decrypt(infrastructureProvider.getUserData()));
        }
        InfrastructureProviderEntity infrastructureProviderEntity = transformer.mapInfrastructureProvider(infrastructureProvider, false);

        infrastructureProviderEntity = repository.save(infrastructureProviderEntity);
        return infrastructureProvider;
    }

    @Override
    public InfrastructureProvider patch(String id, InfrastructureProvider infrastructureProvider) {
        infrastructureProvider.setId(id);
        if(null != infrastructureProvider.getUserData()) {
            infrastructureProvider.setUserData(ENCRYPTOR.decrypt(infrastructureProvider.getUserData()));
        }
        InfrastructureProviderEntity infrastructureProviderEntity = transformer.mapInfrastructureProvider(infrastructureProvider, true);
        infrastructureProviderEntity = repository.save(infrastructureProviderEntity);
        // Re-mapped from the saved entity so the result shows stored fields that the partial input
        // left out.
        infrastructureProvider = transformer.mapInfrastructureProvider(infrastructureProviderEntity);
        return infrastructureProvider;
    }

    public void delete(String id, boolean hard) {
        if (hard) {
			// Removes the row only when the external id exists; a missing id is a no-op.
			InfrastructureProviderEntity infrastructureProviderEntity = repository.findByExternalId(id);
			if (infrastructureProviderEntity != null) {
				repository.delete(infrastructureProviderEntity);
			}
		}
    }

    public AccountCredentials getAccountCredentials(String id) {
        InfrastructureProviderEntity infrastructureProviderEntity = repository.findByExternalId(id);

        if (infrastructureProviderEntity != null) {
            // Credentials are taken from the fully mapped model rather than read from the entity's
            // key fields directly.
            return transformer.mapInfrastructureProvider(infrastructureProviderEntity).getCredentials();
        }
        return null;
    }

    public void setAccountCredentials(String id, AccountCredentials accountCredentials) {

        // TODO - Encrypt this information

        InfrastructureProviderEntity infrastructureProviderEntity = repository.findByExternalId(id);
        // An unknown provider id returns without saving anything.
        if (infrastructureProviderEntity == null) {
            return;
        }

        // Both key fields are overwritten from the argument, then saved on the existing entity.
        infrastructureProviderEntity.setAccessKeyId(accountCredentials.getAccessKeyId());
        infrastructureProviderEntity.setSecretKey(accountCredentials.getSecretKey());

        repository.save(infrastructureProviderEntity);
    }
    public InfrastructureProvider findByExternalId(String id, String... filters)
    {
        // Passes the lookup result straight to the transformer, without the null check that
        // findOne makes.
        return transformer.mapInfrastructureProvider(repository.findByExternalId(id),filters);
    }
}
