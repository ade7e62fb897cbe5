/*
 * Builds two int tables, indexed by the ordinals of SSLEngineResult.Status and
 * SSLEngineResult.HandshakeStatus, that map selected constants to the small codes 1 to 4. Each
 * entry is set in its own try block that catches NoSuchFieldError, so a constant missing from the
 * runtime enum leaves its slot at 0 instead of failing class initialization.
 */
package com.soldanor.mqtt_client.internal.io.ssl;

import javax.net.ssl.SSLEngineResult;

class SslResultMap
{
    static final int[] handshakeStatusMap;

    static final int[] statusMap = new int[SSLEngineResult.Status.values().length];

    static
    {
        try
        {
            statusMap[SSLEngineResult.Status.OK.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            statusMap[SSLEngineResult.Status.BUFFER_OVERFLOW.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            statusMap[SSLEngineResult.Status.BUFFER_UNDERFLOW.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            statusMap[SSLEngineResult.Status.CLOSED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        // The table is sized from the runtime enum, so any constant not listed below, such as
        // NOT_HANDSHAKING, keeps code 0, while FINISHED, for example, yields 4.
        handshakeStatusMap = new int[SSLEngineResult.HandshakeStatus.values().length];
        try
        {
            handshakeStatusMap[SSLEngineResult.HandshakeStatus.NEED_UNWRAP.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            handshakeStatusMap[SSLEngineResult.HandshakeStatus.NEED_WRAP.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            handshakeStatusMap[SSLEngineResult.HandshakeStatus.NEED_TASK.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            handshakeStatusMap[SSLEngineResult.HandshakeStatus.FINISHED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
