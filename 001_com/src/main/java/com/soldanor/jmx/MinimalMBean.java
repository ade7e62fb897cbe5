package com.soldanor.jmx;

/**
 * Contract exposing only the shutdown operation.
 */
public interface MinimalMBean
{
	// Operations
	
	/** Forces shutdown */
	public void shutdown();
}
