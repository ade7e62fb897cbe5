package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Also reads stand-alone data adapters, which adapter sets link by name.
 */
public interface ExtendedProviderHelper extends ProviderHelper {

  List<File> getDataAdapterFiles(File adaptersDir) throws ConfigException, IOException;

  List<Element> getDataAdapterElements(Document doc) throws ConfigException;

  /** The class loader type and class path of the data adapter's metadata side; no name. */
  ProviderEntry getMetadataEntry(Element dataAdapter) throws ConfigException;

  ProviderEntry getDataEntry(Element dataAdapter) throws ConfigException;

  /** The links of an adapter set to stand-alone data adapters. */
  Set<ProviderEntry> getLinkedEntries(Element adapterSet) throws ConfigException;

  String getLinkedAdapterName(ProviderEntry link);
}
