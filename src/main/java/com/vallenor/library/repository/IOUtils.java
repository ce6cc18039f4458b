package com.vallenor.library.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vallenor.library.LibApplication;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Fetches the church's XML feeds over HTTP and keeps a copy of each in the app's files, one per
 * URL.
 */
public class IOUtils {

  /**
   * What a caller wants from a fetch.
   */
  public enum SOURCE {
    /** Only content that differs from the kept copy; the same content throws NoNewContentException. */
    NEW_CONTENT_ONLY,
    /** The fetched content, or the kept copy when the fetch fails. */
    LATEST_CONTENT
  }

  /**
   * The fetched content is the same as the copy kept from before.
   */
  public static class NoNewContentException extends RuntimeException {
  }

  /**
   * Applies to connecting and to each read separately, so a slow feed can take longer than 15 s in
   * total.
   */
  private static final int TIMEOUT_MILLIS = 15000;

  private final File cacheDir;
  /**
   * A concurrent set, so fetches on several threads can mark and unmark URLs.
   */
  private final Set<String> readFromCache = ConcurrentHashMap.newKeySet();

  public IOUtils(Context context) {
    // Under the files dir, not the cache dir, so the system does not delete the kept copies when
    // storage runs low.
    cacheDir = new File(context.getFilesDir(), "feeds");
  }

  /**
   * The root element of the feed at the URL.
   */
  @NonNull
  public Element getXMLContent(@NonNull String url, @NonNull SOURCE source)
      throws IOException, SAXException, ParserConfigurationException {
    File kept = new File(cacheDir, fileName(url));
    byte[] content;
    try {
      content = fetch(url);
    } catch (IOException e) {
      // Only LATEST_CONTENT falls back, and only when a copy exists. Otherwise the fetch error is
      // rethrown.
      if (source == SOURCE.LATEST_CONTENT && kept.isFile()) {
        readFromCache.add(url);
        return parse(Files.readAllBytes(kept.toPath()));
      }
      throw e;
    }
    // A successful fetch clears the flag, even when NoNewContentException follows.
    readFromCache.remove(url);
    // Compares raw bytes, so a change in whitespace alone counts as new content.
    if (source == SOURCE.NEW_CONTENT_ONLY && kept.isFile()
        && Arrays.equals(content, Files.readAllBytes(kept.toPath()))) {
      throw new NoNewContentException();
    }
    // Parsed before writing, so content that isn't XML throws and the kept copy stays the last
    // readable one.
    Element root = parse(content);
    cacheDir.mkdirs();
    try (OutputStream out = new FileOutputStream(kept)) {
      out.write(content);
    }
    return root;
  }

  /**
   * True when the last read of the URL fell back to the kept copy.
   */
  public boolean wasReadFromCache(String url) {
    return readFromCache.contains(url);
  }

  /**
   * The image's address: absolute ones as they are, relative ones under the church's feed folder.
   */
  public String getImageURL(String churchId, String url) {
    if (url == null || url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) return url;
    // The base URL and churchId are joined with nothing in between. A leading slash is dropped:
    // "/img/a.png" becomes base + churchId + "/img/a.png".
    String base = LibApplication.getInstance().getConfig().getFeedsBaseUrl() + churchId + "/";
    return base + (url.startsWith("/") ? url.substring(1) : url);
  }

  private static byte[] fetch(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);
    try {
      // Any status other than 200, including another 2xx, counts as a failed fetch.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        return out.toByteArray();
      }
    } finally {
      connection.disconnect();
    }
  }

  private static Element parse(byte[] content)
      throws IOException, SAXException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    return factory.newDocumentBuilder().parse(new ByteArrayInputStream(content)).getDocumentElement();
  }

  /**
   * The file name is the SHA-1 of the UTF-8 URL as 40 hex digits plus ".xml". Its length is fixed
   * and it holds only hex characters.
   */
  private static String fileName(String url) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
      StringBuilder b = new StringBuilder();
      for (byte d : digest) {
        // %x prints a negative byte unsigned, so -1 becomes "ff".
        b.append(String.format("%02x", d));
      }
      return b.append(".xml").toString();
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-1, so this is not expected.
      throw new IllegalStateException(e);
    }
  }
}
