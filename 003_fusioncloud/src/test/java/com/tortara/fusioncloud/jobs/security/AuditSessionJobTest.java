/*
 * Checks the audit trail and the session timeout setting against the shared running application.
 * auditTrail makes three role calls and polls the audit search until the activation appears, since
 * events are saved in the background. It then checks paging, the CSV export and a bad limit.
 * sessionTimeout raises the value by one, reads it back and restores it.
 */
package com.tortara.fusioncloud.jobs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AuditSessionJobTest {

    /**
     * Every non-GET call is audited; the events of one resource are found with each filter and paged.
     */
    @Test
    void auditTrail() throws Exception {
        WebApplication app = WebApplication.shared();
        // The date range starts one second before the first call, so events stamped in that same
        // second still fall inside it.
        long start = System.currentTimeMillis() - 1000;
        String id = app.call("POST", "/security/roles", Map.of("name", "audit" + UUID.randomUUID(), "type", "WORKSPACE",
            "status", "ACTIVE")).ok().get("id").asText();
        app.call("POST", "/security/roles/" + id + "/deactivate", null);
        app.call("POST", "/security/roles/" + id + "/activate", null);
        // The range ends a minute ahead. The status value is URL-encoded, so the server sees "204
        // No Content".
        String filter = "dateRangeStart=" + start + "&dateRangeEnd=" + (System.currentTimeMillis() + 60000)
            + "&user=INTERNAL-admin&resourceType=ROLE&actionType=ACTIVATE&status=204%20No%20Content";
        JsonNode events = null;
        // Polls at most 50 times, 200 ms apart (about ten seconds). It stops once any "url" field
        // in the result names this role's activate call.
        for (int i = 0; i < 50 && (events == null || !events.findValuesAsText("url").contains("security/roles/" + id + "/activate")); i++) {
            Thread.sleep(200); // the audit is saved in the background
            events = app.call("GET", "/security/audit-events?" + filter, null).ok();
        }
        assertTrue(events.findValuesAsText("url").contains("security/roles/" + id + "/activate"), events.toString());
        WebApplication.Response page = app.call("GET", "/security/audit-events?limit=1&offset=0&resourceType=ROLE", null);
        assertEquals(1, page.ok().size());
        // The page holds one event, but the total is at least three because this test alone made
        // the create, deactivate and activate calls.
        assertTrue(page.json.at("/meta/totalRecords").asInt() >= 3, page.body);
        WebApplication.Response csv = app.call("GET", "/security/audit-events/csv?" + filter, null);
        assertEquals(200, csv.status);
        assertTrue(csv.body.startsWith("id,") && csv.body.contains(id), csv.body);
        app.call("GET", "/security/audit-events?limit=x", null).fails(500, "MYST1001");
    }

    @Test
    void sessionTimeout() throws Exception {
        WebApplication app = WebApplication.shared();
        int timeout = app.call("GET", "/security/session-timeout", null).ok().get("sessionTimeout").asInt();
        assertEquals(204, app.call("PUT", "/security/session-timeout", Map.of("sessionTimeout", timeout + 1)).status);
        assertEquals(timeout + 1, app.call("GET", "/security/session-timeout", null).ok().get("sessionTimeout").asInt());
        // Puts the original value back so the shared application is left as it was found.
        app.call("PUT", "/security/session-timeout", Map.of("sessionTimeout", timeout));
    }
}
