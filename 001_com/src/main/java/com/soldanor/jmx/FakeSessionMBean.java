/*
 * Management interface with one read-only attribute telling whether session MBeans are enabled.
 */
package com.soldanor.jmx;

public interface FakeSessionMBean
{
    Boolean getSessionMBeansEnabled();
}
