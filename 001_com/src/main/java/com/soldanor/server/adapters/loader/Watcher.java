package com.soldanor.server.adapters.loader;

import com.soldanor.init.ServerLogger;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class loader over the folders and jars added to it, which keeps track of them for the log;
 * a child watcher's loader delegates to its parent's.
 */
public class Watcher {

  private final String description;

  private final PathLoader loader;

  public Watcher(String description, ClassLoader parent) {
    this.description = description;
    this.loader = new PathLoader(parent);
  }

  public Watcher(String description, Watcher parent) {
    this(description, parent.loader);
  }

  public void addDirectory(File dir) throws MalformedURLException {
    loader.add(dir.toURI().toURL());
  }

  void addFile(File file) throws MalformedURLException {
    loader.add(file.toURI().toURL());
  }

  public boolean hasEntries() {
    return loader.getURLs().length > 0;
  }

  public String getDescription() {
    return description;
  }

  public void logContents(ServerLogger logger, String prefix) {
    for (URL url : loader.getURLs()) {
      logger.debug(prefix + url);
    }
  }

  public ClassLoader getClassLoader() {
    return loader;
  }

  private static final class PathLoader extends URLClassLoader {

    PathLoader(ClassLoader parent) {
      super(new URL[0], parent);
    }

    void add(URL url) {
      for (URL known : getURLs()) {
        if (known.equals(url)) {
          return;
        }
      }
      addURL(url);
    }
  }
}
