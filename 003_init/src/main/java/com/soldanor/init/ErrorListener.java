package com.soldanor.init;

public final class ErrorListener {
  private static Object[] listeners = new Object[0];

  private ErrorListener() {
  }

  public static Object[] getListeners() {
    return listeners;
  }
}
