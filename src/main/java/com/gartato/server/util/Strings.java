package com.gartato.server.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.springframework.util.StringUtils;

/**
 * Helper class for handing {@link String}.
 */
public final class Strings {

  /** Default Delimiter. */
  public static final String DEFAULT_DELIM = ":";

  /** Extract the Label and Value out of '[ and ]'. */
  private static final Pattern EXTRACT_LABEL_VALUE = Pattern.compile("^(.*)\\[(.*)\\]$");

  /**
   * Decode Base64 encoded {@link String}.
   * 
   * @param base64 {@link String}
   * @return decoded {@link String}
   */
  public static String decode(final String base64) {
    // Commons-codec decodes leniently and skips characters outside the Base64 alphabet. A null
    // token ends in a NullPointerException, which the token readers catch.
    byte[] bytes = Base64.decodeBase64(base64);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /**
   * Decode Base64 encoded {@link String}.
   * 
   * @param base64 {@link String}
   * @param deliminator {@link String}
   * @return decoded {@link String[]}
   */
  public static String[] decode(final String base64, final String deliminator) {
    // split takes a regex, and ":" matches itself. Trailing empty parts are dropped, so "10:"
    // gives just ["10"].
    return decode(base64).split(deliminator);
  }

  /**
   * Encode two {@link String}.
   * 
   * @param first {@link String}
   * @param second {@link String}
   * @param deliminator {@link String}
   * @return encoded {@link String}
   */
  public static String encode(final String first, final String second,
      final String deliminator) {
    String encoded = first + deliminator + second;
    // The token for offset 20 and maxresults 10 is "20:10", which encodes to "MjA6MTA=". The
    // result is unchunked, so it has no line breaks.
    byte[] bytes = Base64.encodeBase64(encoded.getBytes(StandardCharsets.UTF_8));
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /**
   * Extract Label and Value from category filter.
   * 
   * @param s {@link String}
   * @return String[0] = label and String[1] = value
   */
  public static String[] extractLabelAndValue(final String s) {

    if (!StringUtils.isEmpty(s)) {
      Matcher m = EXTRACT_LABEL_VALUE.matcher(s);
      // The first group is greedy, so the last bracket pair wins. "Status[Open]" gives {"Status",
      // "Open"}, and "a[b][c]" gives {"a[b]", "c"}. Input without brackets returns the input as
      // both label and value.
      if (m.matches()) {
        return new String[] {m.group(1), m.group(2)};
      }
      return new String[] {s, s};
    }
    return new String[] {"", ""};
  }

  /**
   * Generate next page token.
   * 
   * @param offset {@link Integer}
   * @param maxresults {@link Integer}
   * @return {@link String}
   */
  public static String generateOffsetToken(final int offset, final int maxresults) {
    return encode("" + offset, "" + maxresults, DEFAULT_DELIM);
  }

  /**
   * Get String bytes in UTF-8.
   * 
   * @param s {@link String}
   * @return byte[]
   */
  public static byte[] getBytes(final String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Get Max Results from pagination token.
   * 
   * @param token {@link String}
   * @param defaultMaxResults {@link Integer}
   * @return int
   */
  public static int getMaxResults(final String token, final int defaultMaxResults) {

    try {
      // A null, malformed or one-part token falls back to the default.
      String s = decode(token, DEFAULT_DELIM)[1];
      return Integer.parseInt(s);

    } catch (NullPointerException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
      return defaultMaxResults;
    }
  }

  /**
   * Get Offset from pagination token.
   * 
   * @param token {@link String}
   * @return int
   */
  public static int getOffset(final String token) {

    try {
      // A token that cannot be read means starting from offset 0.
      String s = decode(token, DEFAULT_DELIM)[0];
      return Integer.parseInt(s);

    } catch (NullPointerException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Is {@link String} Null or Empty.
   * 
   * @param s {@link String}
   * @return boolean
   */
  public static boolean isEmpty(final String s) {
    // The literal text "null" counts as empty, as well as null and "".
    return StringUtils.isEmpty(s) || "null".equals(s);
  }

  /** private default constructor. */
  private Strings() {
  }
}
