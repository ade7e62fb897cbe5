package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import java.io.File;
import java.net.MalformedURLException;

/**
 * Adds the class path of an adapter to a watcher: entries separated by the path separator, resolved
 * against the configuration folder; a folder brings its classes and the jars it holds.
 */
final class AdapterFiles {

  private AdapterFiles() {
  }

  static void addClasspath(String classpath, File baseDir, Watcher watcher) throws ConfigException, LoaderException {
    if (classpath == null) {
      return;
    }
    for (String path : classpath.split(File.pathSeparator)) {
      if (path.trim().isEmpty()) {
        continue;
      }
      File file = new File(path.trim());
      if (!file.isAbsolute()) {
        file = new File(baseDir, path.trim());
      }
      if (!file.exists()) {
        throw new ConfigException("class path entry not found: " + file);
      }
      try {
        watcher.addFile(file);
        File[] jars = file.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
          for (File jar : jars) {
            watcher.addFile(jar);
          }
        }
      } catch (MalformedURLException e) {
        throw new LoaderException("bad class path entry: " + file, e);
      }
    }
  }
}
