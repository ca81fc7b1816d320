/*
 * Declares the business operations for continuous delivery profiles on top of the basic CRUD
 * contract: creating a profile with extra url, uid and pwd arguments, invoking a job on a CI
 * server, finding the first active profile by data filters, checking whether post-deployment jobs
 * can run, and saving or looking up connectors.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.ci.spi.CIServerJobService;
import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;

public interface ContinuousDeliveryProfileService extends BasicCrudBusinessService<ContinuousDeliveryProfile> {

    ContinuousDeliveryProfile create( final ContinuousDeliveryProfile model,
                                      final String url,
                                      final String uid,
                                      final String pwd );

    void invokeJob( final ContinuousDeliveryProfile cDP,
                    final CIServerJobService.JobExecution jobExecution );

    ContinuousDeliveryProfile findFirstActiveProfile( String... dataFltrs );

    boolean isPostDeploymentJobInvokable();

    ContinuousDeliveryProfile saveConnector( ContinuousDeliveryProfile cdp );

    ContinuousDeliveryProfile getConnector( String connectorType, String connectorValue );
}
