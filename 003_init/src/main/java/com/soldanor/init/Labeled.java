package com.soldanor.init;

/**
 * An exception whose message is the label of what it reports on.
 */
public class Labeled extends Exception {

  public Labeled(String label) {
    super(label);
  }
}
