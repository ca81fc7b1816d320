/*
 * Liquibase precondition that passes only when protected.user.storage.algorithm is v2, or is unset
 * because v2 is the default. Any other value fails it. Its check is the exact opposite of
 * EncryptorTaskPrecondition's, so exactly one of the two passes for a given property value.
 */
package com.tortara.fusioncloud.liquibase;

import com.tortara.fusioncloud.common.ConfigurationUtility;

import liquibase.database.Database;
import liquibase.exception.CustomPreconditionErrorException;
import liquibase.exception.CustomPreconditionFailedException;
import liquibase.precondition.CustomPrecondition;

import org.apache.commons.lang3.StringUtils;

public class NewHashingAlgorithmPrecondition implements CustomPrecondition {

	@Override
	public void check(Database database) throws CustomPreconditionFailedException, CustomPreconditionErrorException {

		boolean isNewHashingAlgo = StringUtils.equals(ConfigurationUtility.getProperty("protected.user.storage.algorithm", "v2"), "v2");

		if (!isNewHashingAlgo)
			throw new CustomPreconditionFailedException("The new hashing algorithm has not been configured yet, so skipping migration of old data");

	}

}
