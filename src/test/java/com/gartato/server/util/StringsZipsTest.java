/*
 * Checks that Strings offset tokens round-trip and fall back to defaults on null or malformed
 * input, that label/value extraction splits off a trailing bracketed value, and that Zips output
 * reads back as a name-to-content map.
 */
package com.gartato.server.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StringsZipsTest {

  @Test
  void offsetTokenRoundTripsAndFallsBack() {
    String token = Strings.generateOffsetToken(20, 10);
    assertEquals(20, Strings.getOffset(token));
    assertEquals(10, Strings.getMaxResults(token, 5));
    assertEquals(0, Strings.getOffset(null));
    assertEquals(5, Strings.getMaxResults(null, 5));
    // A token whose second field is not a number yields the caller's default of 5.
    assertEquals(5, Strings.getMaxResults(Strings.encode("7", "x", Strings.DEFAULT_DELIM), 5));
    assertEquals(0, Strings.getOffset("!!!"));
  }

  @Test
  void extractsLabelAndValue() {
    assertArrayEquals(new String[] {"Status", "Open"}, Strings.extractLabelAndValue("Status[Open]"));
    assertArrayEquals(new String[] {"a[b]", "c"}, Strings.extractLabelAndValue("a[b][c]"));
    // Input without brackets comes back as both label and value.
    assertArrayEquals(new String[] {"plain", "plain"}, Strings.extractLabelAndValue("plain"));
    assertArrayEquals(new String[] {"", ""}, Strings.extractLabelAndValue(null));
  }

  @Test
  void zipsAndReadsBack() throws Exception {
    assertEquals(Map.of("a.form", "{}"), Zips.extractZipToMap(Zips.zipFile("a.form", "{}")));
    // The entry named "r" reads back under the name "r.zip".
    assertEquals(Map.of("r.zip", "xy"),
        Zips.extractZipToMap(Zips.zipFile(Map.of("r", "xy".getBytes()))));
  }
}
