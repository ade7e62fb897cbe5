package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

/**
 * {@code FutureTask} completes or fails when the wrapped {@link CompletableFuture} does.
 */
public class FutureTask<T> extends SingleTask {
	private CompletableFuture<T> future;
	/**
	 * Bound once, so every run passes the same handler.
	 */
	private BiFunction<T, Throwable, Void> completionHandler= this::handleResult; 
	
	public FutureTask(CompletableFuture<T> future) {
		this.future= future;
	}
	
	
	public FutureTask(CompletableFuture<T> future, Endpoint session, String name) {
		super(session, name);
		
		this.future= future;
	}
	
	/**
	 * @see Runnable#run() 
	 */
	@Override
	public final void run() {
		// Returns at once; the handler runs when the future finishes, possibly on another thread.
		this.future.handle(completionHandler);
	}
	
	private Void handleResult(Object entity, Throwable error) {
		if (error != null) {
			fail(error);
			
			// A failed task is not also completed.
			return null;
		}
		
		complete();
		return null;
	}

}
