/*
 * Keeps server-wide security settings in a single persisted Passphrase record under a fixed id.
 * Each method looks that record up again instead of caching it; readers map a missing record or
 * field to null for the master key and false for the flags, while getServerPassphrase creates the
 * record on first use. Updating the settings also calls the environment-type persistence service
 * whenever the four-eyes principle is not switched on.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.login.persistence.PassphrasePersistenceService;
import com.tortara.fusioncloud.metadata.persistence.EnvironmentTypePersistenceService;
import com.tortara.fusioncloud.security.model.Passphrase;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PassphraseServiceImpl implements PassphraseService {

    @Autowired
    private PassphrasePersistenceService service;

    @Autowired
    private EnvironmentTypePersistenceService environmentTypePersistenceService;

    /**
     * Fixed key of the one settings record that every method reads or writes.
     */
    private static final String DEFAULT_PASSPHRASE_ID = "DEFAULT";

    @Override public String getServerPassphrase() {
        // When no record exists, a random UUID string is generated and saved as the passphrase;
        // later calls return that stored value.
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        if ( passphrase == null ) {
            passphrase = new Passphrase();
            passphrase.setId( DEFAULT_PASSPHRASE_ID );
            passphrase.setPassphrase( UUID.randomUUID().toString() );
            service.save( passphrase );
        }
        
        return passphrase.getPassphrase();
    }

    @Override public boolean isValidPassphrase( String passphraseToCheck ) {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        // Returns false when no record exists; otherwise compares exactly and case-sensitively
        // with String.equals.
        return passphrase != null && passphrase.getPassphrase().equals( passphraseToCheck );
    }

    @Override public String getMasterKey() {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        return (passphrase != null && passphrase.getMasterKey() != null) ? passphrase.getMasterKey() : null;
    }

    @Override
    public Boolean getFourEyesPrinciple() {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        // A missing record or a null stored value both read as false, so callers get a non-null
        // Boolean.
        return (passphrase != null && passphrase.getFourEyesPrinciple() != null) ? passphrase.getFourEyesPrinciple()
                : false;
    }

    @Override public void updateFourEyesPrincipleAndToggles( Passphrase passphrase ) {
        Passphrase existingPassphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        // Only the four-eyes flag and the three toggles are copied onto the stored record; its
        // passphrase and master key stay as they were.
        existingPassphrase.setFourEyesPrinciple( passphrase.getFourEyesPrinciple() );
        existingPassphrase.setProductionApproveDeployToggle( passphrase.getProductionApproveDeployToggle() );
        existingPassphrase.setProductionDeployToggle( passphrase.getProductionDeployToggle() );
        existingPassphrase.setProductionApproveToggle( passphrase.getProductionApproveToggle() );
        service.save( existingPassphrase );

        // Runs for false and for null alike, since only Boolean.TRUE skips it, and it tests the
        // incoming value rather than the one read back.
        if ( !Boolean.TRUE.equals( passphrase.getFourEyesPrinciple() ) ) {
            environmentTypePersistenceService.updateProductionEnvironment();
        }
    }

    @Override public Boolean getProductionApproveDeployToggle() {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        return
                (passphrase != null && passphrase.getProductionApproveDeployToggle() != null) ?
                        passphrase.getProductionApproveDeployToggle() :
                        false;
    }

    @Override public Boolean getProductionDeployToggle() {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        return (passphrase != null && passphrase.getProductionDeployToggle() != null) ?
                passphrase.getProductionDeployToggle() :
                false;
    }

    @Override public Boolean getProductionApproveToggle() {
        Passphrase passphrase = service.findOne( DEFAULT_PASSPHRASE_ID );
        return (passphrase != null && passphrase.getProductionApproveToggle() != null) ?
                passphrase.getProductionApproveToggle() :
                false;
    }
}
