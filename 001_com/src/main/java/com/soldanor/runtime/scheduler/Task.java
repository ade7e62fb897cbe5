package com.soldanor.runtime.scheduler;

/**
 * A unit of work handed to a dispatcher.
 */
public abstract class Task implements Runnable {
}
