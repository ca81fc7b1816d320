/*
 * Declares access to the stored server passphrase and master key, plus the four-eyes principle and
 * three production approval and deployment toggles kept alongside them.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.security.model.Passphrase;

public interface PassphraseService {

   String getServerPassphrase();

   boolean isValidPassphrase( String passphraseToCheck );

   String getMasterKey();

   Boolean getFourEyesPrinciple();

   void updateFourEyesPrincipleAndToggles( Passphrase passphrase );

   Boolean getProductionApproveDeployToggle();

   Boolean getProductionDeployToggle();

   Boolean getProductionApproveToggle();
}
