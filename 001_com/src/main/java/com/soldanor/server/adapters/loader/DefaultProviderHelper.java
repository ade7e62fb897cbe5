package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import com.soldanor.control.ServiceProvider;
import com.soldanor.init.ConfigPaths;
import com.soldanor.init.ServerLogger;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads adapter sets from the XML files in the subfolders of the adapters folder ("adapters" beside
 * the configuration file by default). Each subfolder is the set's folder: class paths are relative
 * to it and its adapters get it on initialization.
 * <pre>
 * &lt;adapter-set name="SET" loader="shared"&gt;            (loader: optional)
 *   &lt;metadata class="..." classpath="lib"&gt;         (classpath: optional)
 *     &lt;param name="..."&gt;...&lt;/param&gt;
 *   &lt;/metadata&gt;
 *   &lt;data name="FEED" class="..." classpath="lib"&gt;  (one or more)
 *     &lt;param name="..."&gt;...&lt;/param&gt;
 *   &lt;/data&gt;
 * &lt;/adapter-set&gt;
 * </pre>
 * The set may be the root element of its file or a child of it.
 */
public class DefaultProviderHelper implements ProviderHelper {

  static final String ADAPTER_SET = "adapter-set";
  static final String METADATA = "metadata";
  static final String DATA = "data";
  static final String PARAM = "param";
  static final String NAME = "name";
  static final String CLASS = "class";
  static final String LOADER = "loader";
  static final String CLASSPATH = "classpath";

  public DefaultProviderHelper(ServiceProvider provider, ServerLogger logger) {
  }

  DefaultProviderHelper() {
  }

  public static boolean isRoot(Element element) {
    return element == element.getOwnerDocument().getDocumentElement();
  }

  @Override
  public boolean isWatchEnabled() {
    return true;
  }

  @Override
  public List<File> getAdapterSetFiles(File adaptersDir) throws IOException {
    if (adaptersDir == null) {
      adaptersDir = new File(ConfigPaths.getConfigDir(), "adapters");
    }
    List<File> files = new ArrayList<File>();
    File[] dirs = adaptersDir.listFiles(File::isDirectory);
    if (dirs != null) {
      Arrays.sort(dirs);
      for (File dir : dirs) {
        File[] xml = dir.listFiles((d, n) -> n.endsWith(".xml"));
        Arrays.sort(xml);
        files.addAll(Arrays.asList(xml));
      }
    }
    return files;
  }

  @Override
  public List<Element> getAdapterSetElements(Document doc) {
    return elements(doc, ADAPTER_SET);
  }

  @Override
  public ProviderEntry getAdapterSetEntry(Element adapterSet) throws ConfigException {
    List<Element> metadata = children(adapterSet, METADATA);
    Element md = metadata.isEmpty() ? null : metadata.get(0);
    ProviderEntry entry = new ProviderEntry(required(adapterSet, NAME), attribute(adapterSet, LOADER),
        md == null ? null : attribute(md, CLASSPATH));
    if (md != null) {
      readProvider(md, entry);
    }
    return entry;
  }

  @Override
  public Set<ProviderEntry> getDataAdapterEntries(Element adapterSet) throws ConfigException {
    Set<ProviderEntry> entries = new LinkedHashSet<ProviderEntry>();
    for (Element data : children(adapterSet, DATA)) {
      ProviderEntry entry = new ProviderEntry(required(data, NAME), attribute(adapterSet, LOADER), attribute(data, CLASSPATH));
      readProvider(data, entry);
      entries.add(entry);
    }
    return entries;
  }

  /** The elements of the given name: the root element, or its children. */
  static List<Element> elements(Document doc, String name) {
    Element root = doc.getDocumentElement();
    return root.getTagName().equals(name) ? new ArrayList<Element>(Arrays.asList(root)) : children(root, name);
  }

  static List<Element> children(Element parent, String name) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
        list.add((Element) n);
      }
    }
    return list;
  }

  static String attribute(Element element, String name) {
    String value = element.getAttribute(name).trim();
    return value.isEmpty() ? null : value;
  }

  static String required(Element element, String name) throws ConfigException {
    String value = attribute(element, name);
    if (value == null) {
      throw new ConfigException("<" + element.getTagName() + "> has no " + name);
    }
    return value;
  }

  /** Reads the class and parameters of an adapter element into the entry. */
  static void readProvider(Element element, ProviderEntry entry) throws ConfigException {
    entry.className = required(element, CLASS);
    for (Element param : children(element, PARAM)) {
      entry.params.put(required(param, NAME), param.getTextContent().trim());
    }
  }
}
