package com.soldanor.server.adapters.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters created from the configuration, in the order they were created, waiting to be
 * instantiated and initialized together once all are known.
 */
public class LoadContext {

  private final List<String> names = new ArrayList<String>();

  private final List<Callable<?>> steps = new ArrayList<Callable<?>>();

  void add(String name, Callable<?> step) {
    names.add(name);
    steps.add(step);
  }

  /**
   * Runs the pending steps in order; the first that fails ends the initialization.
   */
  public void initialize() throws AdapterInitException {
    for (int i = 0; i < steps.size(); i++) {
      try {
        steps.get(i).call();
      } catch (Exception | LinkageError e) {
        throw new AdapterInitException("adapter " + names.get(i) + " failed to initialize", e);
      }
    }
    steps.clear();
    names.clear();
  }
}
