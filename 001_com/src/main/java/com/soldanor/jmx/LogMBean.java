/*
 * Management interface that declares no attributes and no operations.
 */
package com.soldanor.jmx;

public interface LogMBean
{
}
