/*
 * Writes a workspace seed file, named with a random UUID, into the seed-data live folder under
 * catalina.base and triggers the seed-data endpoint. It then polls until the file reaches the
 * archive folder. Finally it checks that the workspace list holds the new name.
 */
package com.tortara.fusioncloud.jobs.administration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Seed files put in the live folder of the conf folder are loaded in the background and moved to the archive.
 */
class SeedDataJobTest {

    @Test
    void seedDataLoaded() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "seed" + UUID.randomUUID();
        File seedData = new File(System.getProperty("catalina.base"), "conf/fusioncloud/seed-data");
        File live = new File(seedData, "live/workspaces/" + name + ".json");
        // mkdirs creates the live/workspaces folders when they don't exist yet.
        live.getParentFile().mkdirs();
        Files.writeString(live.toPath(), "{\"name\":\"" + name + "\",\"description\":\"##environment-types.none##\","
            + "\"status\":\"ACTIVE\"}", StandardCharsets.UTF_8);
        assertTrue(app.call("POST", "/administration/seed-data", null).status == 204);
        File archived = new File(seedData, "archive/workspaces/" + name + ".json");
        // The loop polls at most 50 times at 200 ms, giving the background load about ten seconds
        // before the assertion below fails.
        for (int i = 0; i < 50 && !archived.exists(); i++) {
            Thread.sleep(200);
        }
        assertTrue(archived.exists() && !live.exists());
        assertTrue(app.call("GET", "/administration/workspaces", null).ok().findValuesAsText("name").contains(name));
    }
}
