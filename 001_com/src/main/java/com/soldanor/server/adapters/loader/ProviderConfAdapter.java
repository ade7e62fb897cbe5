package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import com.soldanor.kext.providers.KextProviderConfHelper;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the adapters when a brand extension configures them: from the same files as
 * {@link DefaultProviderHelper}, adapter sets, which may also link stand-alone data adapters with
 * {@code <link name="NAME" adapter="ADAPTER"/>}, and stand-alone data adapters, as
 * {@code <data-adapter name="ADAPTER" class="..." classpath="..." loader="..."><param .../></data-adapter>}.
 */
public class ProviderConfAdapter extends DefaultProviderHelper implements ExtendedProviderHelper {

  static final String DATA_ADAPTER = "data-adapter";
  static final String LINK = "link";
  static final String ADAPTER = "adapter";

  private final Map<ProviderEntry, String> links = new HashMap<ProviderEntry, String>();

  public ProviderConfAdapter(KextProviderConfHelper helper) {
  }

  @Override
  public List<File> getDataAdapterFiles(File adaptersDir) throws IOException {
    return getAdapterSetFiles(adaptersDir);
  }

  @Override
  public List<Element> getDataAdapterElements(Document doc) {
    return elements(doc, DATA_ADAPTER);
  }

  @Override
  public ProviderEntry getMetadataEntry(Element dataAdapter) {
    return new ProviderEntry(null, attribute(dataAdapter, LOADER), attribute(dataAdapter, CLASSPATH));
  }

  @Override
  public ProviderEntry getDataEntry(Element dataAdapter) throws ConfigException {
    ProviderEntry entry = new ProviderEntry(required(dataAdapter, NAME), attribute(dataAdapter, LOADER),
        attribute(dataAdapter, CLASSPATH));
    readProvider(dataAdapter, entry);
    return entry;
  }

  @Override
  public Set<ProviderEntry> getLinkedEntries(Element adapterSet) throws ConfigException {
    Set<ProviderEntry> entries = new LinkedHashSet<ProviderEntry>();
    for (Element link : children(adapterSet, LINK)) {
      ProviderEntry entry = new ProviderEntry(required(link, NAME), null, null);
      links.put(entry, required(link, ADAPTER));
      entries.add(entry);
    }
    return entries;
  }

  @Override
  public String getLinkedAdapterName(ProviderEntry link) {
    return links.get(link);
  }
}
