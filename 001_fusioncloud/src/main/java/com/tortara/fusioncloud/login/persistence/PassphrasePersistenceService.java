/*
 * Does not extend PersistenceService, so it declares save, findOne and update itself, plus
 * getPassphrase, which takes no id.
 */
package com.tortara.fusioncloud.login.persistence;

import com.tortara.fusioncloud.security.model.Passphrase;

/**
 * Persistence of the server passphrase.
 */
public interface PassphrasePersistenceService {

    Passphrase save(Passphrase model);

    Passphrase findOne(String id);

    Passphrase getPassphrase();

    Passphrase update(String id, Passphrase model);

}
