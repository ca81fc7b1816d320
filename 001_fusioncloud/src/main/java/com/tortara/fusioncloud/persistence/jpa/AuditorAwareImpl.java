/*
 * Supplies the auditor for Spring Data auditing: the subject id from the root MessageContext, or
 * the literal unknown when the context, subject or id is missing, so the Optional is never empty.
 */
package com.tortara.fusioncloud.persistence.jpa;

import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;

@Component("fusionCloudAuditorAware")
public class AuditorAwareImpl implements AuditorAware<String> {


	public Optional<String> getCurrentAuditor() {			
		MessageContext context = MessageContextAccessor.root();
		if (context != null && 
			context.subject() != null &&
			context.subject().getId() != null) {
			return Optional.of(context.subject().getId());
		}
		return Optional.of("unknown");	
	}

}
