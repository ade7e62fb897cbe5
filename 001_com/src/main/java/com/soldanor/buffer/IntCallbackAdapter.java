/*
 * Forwards each int token to a FlushableWriter, always passing false as the second argument.
 */
package com.soldanor.buffer;

class IntCallbackAdapter implements IntCallback {
  final FlushableWriter target;

  IntCallbackAdapter(FlushableWriter target) {
    this.target = target;
  }

  @Override
  public void accept(int token) {
    target.write(token, false);
  }
}
