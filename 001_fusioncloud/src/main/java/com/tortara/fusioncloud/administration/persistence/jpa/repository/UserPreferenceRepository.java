/*
 * Spring Data repository for preference entities keyed by a Long primary key. The finders derive
 * their queries from their method names, and the external id lookup returns a single entity rather
 * than a list.
 */
package com.tortara.fusioncloud.administration.persistence.jpa.repository;

import com.tortara.fusioncloud.administration.persistence.jpa.entity.UserPreferenceEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserPreferenceRepository extends JpaRepository<UserPreferenceEntity, Long> {

    public UserPreferenceEntity findByExternalId(String externalId);

    public List<UserPreferenceEntity> findByName(String name);

    public List<UserPreferenceEntity> findByNameAndUserId(String name, String userId);

}
