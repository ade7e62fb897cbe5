/*
 * Declares a single-method callback that receives one int token per call.
 */
package com.soldanor.buffer;

public interface IntCallback {
  void accept(int token);
}
