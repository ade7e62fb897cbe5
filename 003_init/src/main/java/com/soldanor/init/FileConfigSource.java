package com.soldanor.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The settings read from a file: a properties file, or an XML file (name ending in .xml) whose
 * elements without child elements give the settings, named by their path below the root element
 * with dots (e.g. {@code <server><port>8080</port></server>} gives {@code port=8080}).
 */
public class FileConfigSource implements ConfigSource {
  private final File file;
  private final Properties properties;

  FileConfigSource(File file, Properties properties) {
    this.file = file;
    this.properties = properties;
  }

  public static FileConfigSource read(File file) throws IOException {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      if (file.getName().toLowerCase().endsWith(".xml")) {
        addElements(properties, "", ConfigXml.parse(in, null).getDocumentElement());
      } else {
        properties.load(in);
      }
    }
    return new FileConfigSource(file, properties);
  }

  private static void addElements(Properties properties, String path, Element element) {
    boolean leaf = true;
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        leaf = false;
        addElements(properties, (path.isEmpty() ? "" : path + ".") + n.getNodeName(), (Element) n);
      }
    }
    if (leaf && !path.isEmpty()) {
      properties.setProperty(path, element.getTextContent().trim());
    }
  }

  public String getFilePath() {
    return file != null ? file.getAbsolutePath() : null;
  }

  @Override
  public Map<String, String> getProperties(String ignoredParameter) {
    Map<String, String> map = new HashMap<String, String>();
    for (String key : properties.stringPropertyNames()) {
      map.put(key, properties.getProperty(key));
    }
    return map;
  }

  @Override
  public boolean contains(String key) {
    return properties.containsKey(key);
  }

  @Override
  public String getString(String key) {
    return properties.getProperty(key);
  }

  @Override
  public int getInt(String key) throws ConfigFormatException, ConfigValueException {
    return ConfigManager.parseInteger(getString(key));
  }
}
