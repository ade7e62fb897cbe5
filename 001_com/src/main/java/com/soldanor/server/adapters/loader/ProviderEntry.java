package com.soldanor.server.adapters.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * One adapter as configured: its name, class, class loader type, class path (relative to the
 * configuration folder) and initialization parameters.
 */
public class ProviderEntry {

  public final String name;

  public final String loaderType;

  public final String classpath;

  public String className;

  public final Map<String, String> params = new HashMap<String, String>();

  public ProviderEntry(String name, String loaderType, String classpath) {
    this.name = name;
    this.loaderType = loaderType;
    this.classpath = classpath;
  }
}
