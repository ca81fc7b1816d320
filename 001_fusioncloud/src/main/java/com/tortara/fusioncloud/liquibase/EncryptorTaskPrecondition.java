/*
 * Liquibase precondition that fails when protected.user.storage.algorithm is v2. v2 is also the
 * default when the property is unset, so a guarded changeset passes only for some other configured
 * value.
 */
package com.tortara.fusioncloud.liquibase;

import com.tortara.fusioncloud.common.ConfigurationUtility;

import liquibase.database.Database;
import liquibase.exception.CustomPreconditionErrorException;
import liquibase.exception.CustomPreconditionFailedException;
import liquibase.precondition.CustomPrecondition;

import org.apache.commons.lang3.StringUtils;

public class EncryptorTaskPrecondition implements CustomPrecondition {

	@Override
	public void check(Database database) throws CustomPreconditionFailedException, CustomPreconditionErrorException {

		boolean isNewHashingAlgo = StringUtils.equals(ConfigurationUtility.getProperty("protected.user.storage.algorithm", "v2"), "v2");

		if (isNewHashingAlgo)
			throw new CustomPreconditionFailedException("skipping migration of old data");

	}

}
