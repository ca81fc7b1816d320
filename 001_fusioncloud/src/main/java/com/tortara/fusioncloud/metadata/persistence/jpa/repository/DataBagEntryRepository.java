/*
 * Spring Data JPA repository for data bag entries, adding one derived query that matches both a
 * property name and a value.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataBagEntryRepository extends JpaRepository<DataBagEntryEntity, Long> {
    DataBagEntryEntity findByPropertyNameAndValue(String propertyName, String  value);
}
