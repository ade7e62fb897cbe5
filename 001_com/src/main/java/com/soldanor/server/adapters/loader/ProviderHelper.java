package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the configuration of the adapter sets.
 */
public interface ProviderHelper {

  boolean isWatchEnabled();

  /** The files describing adapter sets, under the adapters folder (the default one if null). */
  List<File> getAdapterSetFiles(File adaptersDir) throws ConfigException, IOException;

  List<Element> getAdapterSetElements(Document doc) throws ConfigException;

  /** The set's name, class loader type, and its metadata adapter's class, class path and parameters. */
  ProviderEntry getAdapterSetEntry(Element adapterSet) throws ConfigException;

  Set<ProviderEntry> getDataAdapterEntries(Element adapterSet) throws ConfigException;
}
