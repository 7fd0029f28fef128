package com.gartato.server.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/** Class to zip and unzip {@link String}s. */
public final class Zips {

  /**
   * Extract the File Name and Text Content in a Zip file.
   * 
   * @param bytes byte[]
   * @return {@link Map} {@link String} and {@link String}
   * @throws IOException IOException
   */
  public static Map<String, String> extractZipToMap(final byte[] bytes) throws IOException {

    Map<String, String> map = new HashMap<>();

    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    ZipInputStream zis = new ZipInputStream(bais);

    try {
      ZipEntry entry = null;
      while ((entry = zis.getNextEntry()) != null) {
        String filename = entry.getName();
        // This reads only up to the end of the current entry, as UTF-8.
        // If an entry name repeats, the later entry overwrites the earlier one.
        String data = IOUtils.toString(zis, StandardCharsets.UTF_8);
        map.put(filename, data);
      }

    } finally {
      IOUtils.closeQuietly(bais);
      IOUtils.closeQuietly(zis);
    }

    return map;
  }

  /**
   * Zip individual files in the {@link Map}.
   *
   * @param map {@link Map} {@link String} and byte[]
   * @return byte[] of the zip, using each key plus ".zip" as the entry name
   * @throws IOException IOException
   */
  public static byte[] zipFile(final Map<String, byte[]> map) throws IOException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ZipOutputStream zos = new ZipOutputStream(baos);

    for (Entry<String, byte[]> e : map.entrySet()) {
      String name = e.getKey();
      byte[] data = e.getValue();
      // Each key gets ".zip" appended, so "report" becomes "report.zip". Map keys are unique, so
      // the entry names never collide.
      ZipEntry zipEntry = new ZipEntry(name + ".zip");
      zos.putNextEntry(zipEntry);
      zos.write(data, 0, data.length);

      zos.closeEntry();
    }

    // finish writes the central directory. Without it, toByteArray would return an unreadable
    // archive.
    zos.finish();

    byte[] bytes = baos.toByteArray();

    // The streams are closed only after the bytes are copied. Closing a ByteArrayOutputStream does
    // not discard its contents.
    IOUtils.closeQuietly(baos);
    IOUtils.closeQuietly(zos);

    return bytes;
  }

  /**
   * Zip a given {@link String} as a single entry.
   * 
   * @param name {@link String}
   * @param data {@link String}
   * @return byte[] of the zip
   * @throws IOException IOException
   */
  public static byte[] zipFile(final String name, final String data) throws IOException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ZipOutputStream zos = new ZipOutputStream(baos);

    byte[] dataBytes = Strings.getBytes(data);

    ZipEntry zipEntry = new ZipEntry(name);
    zos.putNextEntry(zipEntry);
    zos.write(dataBytes, 0, dataBytes.length);

    zos.closeEntry();
    // This must run before toByteArray, just as in the map version.
    zos.finish();

    byte[] returnBytes = baos.toByteArray();

    IOUtils.closeQuietly(baos);
    IOUtils.closeQuietly(zos);

    return returnBytes;
  }

  /** private default constructor. */
  private Zips() {
  }
}
