/*
 * Spring Data JPA repository for events; its added query matches the external id, whatever the
 * parameter is called.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EventEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EventRepository extends JpaRepository<EventEntity, Long> {
    EventEntity findByExternalId(String name);
}
