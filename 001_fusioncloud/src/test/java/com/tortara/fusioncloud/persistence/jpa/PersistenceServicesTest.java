/*
 * Runs the tag key, audit event and user persistence services against the database set up by the
 * shared Spring test context. Names and user ids carry a random UUID, so rows left by earlier runs
 * in the same database cannot match a later run's lookups. One test takes a tag key through
 * create, find, patch, soft delete and hard delete; one reads audit events in pages; one checks
 * the built-in administrator expected in the schema.
 */
package com.tortara.fusioncloud.persistence.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.metadata.persistence.TagKeyPersistenceService;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.metadata.tags.model.TagValue;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.audit.persistence.AuditEventPersistenceService;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * Persistence services against MariaDB, on the schema the changelog builds.
 */
@SpringJUnitConfig(locations = "classpath:spring/fusioncloud-persistence-test.xml")
class PersistenceServicesTest {

    @Autowired
    private TagKeyPersistenceService tagKeys;

    @Autowired
    private AuditEventPersistenceService auditEvents;

    @Autowired
    private UserPersistenceService users;

    @Test
    void tagKeyComesBackWithItsValuesKeepsUnpatchedFieldsAndIsDeletedSoftThenHard() {
        TagKey key = new TagKey();
        key.setName("tier-" + UUID.randomUUID());
        key.setDescription("Application tier");
        key.addValue(tagValue("web"));
        key.addValue(tagValue("db"));
        String id = tagKeys.create(key).getId();

        TagKey found = tagKeys.findOne(id);
        assertEquals(key.getName(), found.getName());
        assertEquals(Set.of("web", "db"), found.getValues().stream().map(TagValue::getValue).collect(Collectors.toSet()));

        // The patch sets only the description, and the asserts show that the name left null here
        // and the two values both stay as they were created.
        TagKey patch = new TagKey();
        patch.setDescription("Tier of the application");
        TagKey patched = tagKeys.patch(id, patch);
        assertEquals(key.getName(), patched.getName());
        assertEquals("Tier of the application", patched.getDescription());
        assertEquals(2, patched.getValues().size());

        // With false the key stays and is marked RETIRED; with true it is removed, and findOne
        // then returns null.
        tagKeys.delete(id, false);
        assertEquals(EntityState.RETIRED, tagKeys.findOne(id).getStatus());
        tagKeys.delete(id, true);
        assertNull(tagKeys.findOne(id));
    }

    @Test
    void auditEventsAreReadInPagesNewestFirst() {
        String user = "pager-" + UUID.randomUUID();
        List<AuditEvent> events = new ArrayList<>();
        for (long minute = 1; minute <= 3; minute++) {
            AuditEvent event = new AuditEvent();
            event.setUserId(user);
            // The starts are 60000, 120000 and 180000 ms after the epoch, that is one, two and
            // three minutes.
            event.setStart(new Date(minute * 60000L));
            events.add(event);
        }
        auditEvents.save("conversation", events);

        AuditSearchCriteria criteria = new AuditSearchCriteria();
        criteria.setUser(user);
        // A page size of 2 from position 0 returns the two newest events, minute 3 and then minute
        // 2; PaginationControl(2, 2) skips those two and leaves only the minute-1 event.
        List<AuditEvent> firstPage = auditEvents.query(criteria, new PaginationControl(2, 0));
        assertEquals(2, firstPage.size());
        assertEquals(3 * 60000L, firstPage.get(0).getStart().getTime());
        assertEquals(1, auditEvents.query(criteria, new PaginationControl(2, 2)).size());
        // The count covers all three matching events, regardless of paging.
        assertEquals(3, auditEvents.getCount(criteria));
    }

    @Test
    void builtInAdminIsASystemAdministratorWithPasswordAdmin() {
        // The two-argument lookup matches on id and password, so a wrong password gives an empty
        // list rather than an error.
        assertEquals(1, users.findOne("INTERNAL-admin", "admin").size());
        assertTrue(users.findOne("INTERNAL-admin", "wrong").isEmpty());
        assertTrue(users.findOne("INTERNAL-admin").isSystemAdministrator());
    }

    private static TagValue tagValue(String value) {
        TagValue tagValue = new TagValue();
        tagValue.setValue(value);
        return tagValue;
    }
}
