/*
 * Hands a Response from the side that finishes a request to the side waiting on it. complete fills
 * a CompletableFuture, get blocks until the future is filled, and getFuture exposes the future for
 * chaining.
 */
package com.soldanor.buffer;

import com.soldanor.runtime.Options;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.Scope;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** Holds the response of a request once it is completed. */
public class FutureResult {

  private final CompletableFuture<Response> future = new CompletableFuture<>();
  private static final String label = "".intern();

  public void complete(Response response) {
    // The future is completed inside a scope opened on the current context, and the finally block
    // ends that scope whatever complete does.
    Scope scope = Options.start(Options.context.get(), label);
    try {
      // Only the first completion takes effect; later calls leave the stored response unchanged.
      future.complete(response);
    } finally {
      scope.end();
    }
  }

  public boolean isDone() {
    return future.isDone();
  }

  public Response get() {
    try {
      return future.get();
    } catch (InterruptedException e) {
      assert false;
      return null;
    } catch (ExecutionException e) {
      assert false;
      return null;
    }
  }

  public CompletableFuture<Response> getFuture() {return future;}
}
