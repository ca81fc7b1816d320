/*
 * Parses a dictionary folder, checks merged columns and both kinds of exclusions, and removes the
 * excluded keys. It then writes the dictionary to one file and parses that file again to check the
 * round trip.
 */
package com.tortara.fusioncloud.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.dictionary.model.Property;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryTest {

	@Test
	void parsesMergesAndWritesBackAFolder(@TempDir Path tempDir) throws Exception {
		Dictionary dictionary = Dictionary.parse(new File("src/test/resources/dictionary"));

		Property port = dictionary.getProperty("core.admin.port");
		// Property.merge replaces a type already set only with relationship or entity, so a
		// relationship type holds even when rows for this key are merged.
		assertEquals("relationship", port.getType());
		assertEquals(2.0, port.getOrder());
		// The scopes are compared as sets, so their order does not count.
		assertEquals(Set.of("PLATFORM_BLUEPRINT", "PLATFORM_MODEL"), Set.copyOf(port.getHidden()));
		// nodeType has no field of its own, so it is read from others.
		assertEquals("rxr.wls.Server", dictionary.getProperty("core.admin").get("nodeType"));
		assertTrue(dictionary.getProperty("core.cluster[]").getIsArray());
		assertEquals(List.of(Map.of("key", "a", "label", "A"), Map.of("key", "b", "label", "b")),
				dictionary.getProperty("core.cluster[].name").getAllowedValues());
		assertEquals(Set.of("core.tmp"), dictionary.getKeyLevelExclusions());
		// Key-level exclusions name dictionary keys; instance-level ones carry a concrete index
		// such as c1.
		assertEquals(Set.of("core.cluster[c1].name"), dictionary.getInstanceLevelExclusions());

		dictionary.exclude();
		assertFalse(dictionary.hasProperty("core.tmp"));

		File written = tempDir.resolve("written.tsv").toFile();
		dictionary.write(written);
		// The written file must parse back to the same keys, a type, a column kept in others, and
		// the allowed values in the same order.
		Dictionary reread = Dictionary.parse(written);

		assertEquals(dictionary.getProperties().keySet(), reread.getProperties().keySet());
		assertEquals("relationship", reread.getProperty("core.admin.port").getType());
		assertEquals("rxr.wls.Server", reread.getProperty("core.admin").get("nodeType"));
		assertEquals(dictionary.getProperty("core.cluster[].name").getAllowedValues(),
				reread.getProperty("core.cluster[].name").getAllowedValues());
	}
}
