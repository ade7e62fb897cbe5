/*
 * Pairs a fixed Request with a FutureResult that is attached later.
 */
package com.soldanor.buffer;

import com.soldanor.client.request.Request;

/** Holds a request together with its result. */
public class RequestSlot {
  final private Request request;
  /**
   * Null until setResult runs; being volatile, a result set on one thread is visible to readers on
   * other threads.
   */
  volatile private FutureResult result;

  public RequestSlot(Request request) {
    this.request = request;
  }

  public Request getRequest() {
    return request;
  }

  public FutureResult getResult() {
    return result;
  }

  public void setResult(FutureResult result) {
    this.result = result;
  }
}
