/*
 * Management bean whose single attribute always reports session MBeans as disabled; instances come
 * from create().
 */
package com.soldanor.jmx;

public class FakeSession implements FakeSessionMBean
{
    public static FakeSession create()
    {
        return new FakeSession();
    }
    private FakeSession()
    {
    }
    
    public Boolean getSessionMBeansEnabled()
    {
        return Boolean.FALSE;
    }
}
