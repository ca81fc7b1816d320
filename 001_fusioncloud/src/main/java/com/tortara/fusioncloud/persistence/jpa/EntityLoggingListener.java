/*
 * JPA entity listener that logs each entity through its toString, at debug level before insert and
 * at info level after insert.
 */
package com.tortara.fusioncloud.persistence.jpa;

import javax.persistence.PostPersist;
import javax.persistence.PrePersist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EntityLoggingListener {
	
	private static final Logger logger = LoggerFactory.getLogger(EntityLoggingListener.class);
	
	@PrePersist
	public void onPrePersist(Object obj) {
		logger.debug("Creating " + obj.toString());
	}

	@PostPersist
	public void onPostPersist(Object obj) {
		logger.info("Created " + obj.toString());
	}
}
