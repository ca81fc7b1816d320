/*
 * Spring Data JPA repository for host entities. findByEnvironmentsLike uses its argument as the
 * LIKE pattern, so callers supply any % wildcards themselves.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.repository;

import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.HostEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HostRepository extends JpaRepository<HostEntity, Long> {

	List<HostEntity> findByEnvironmentsLike(String envId);

}
