/*
 * Holds the same kind of ordinal-to-code tables as SslResultMap, with Status constants mapped to 1
 * to 4 and HandshakeStatus constants mapped to 1 to 5. Each assignment is guarded against
 * NoSuchFieldError, so a missing constant leaves 0 in its slot. The tables are filled in the
 * opposite order, handshake statuses first.
 */
package com.soldanor.mqtt_client.internal.io.ssl;

import javax.net.ssl.SSLEngineResult;

class SslStatusMap
{
    static final int[] statusMap;

    static final int[] handshakeStatusMap = new int[SSLEngineResult.HandshakeStatus.values().length];

    static
    {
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
        try
        {
            // Unlike SslResultMap, NOT_HANDSHAKING gets its own code 5 here, so only runtime
            // constants absent from this list read as 0.
            handshakeStatusMap[SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        // This table is assigned inside the static block after handshakeStatusMap is fully filled,
        // and BUFFER_UNDERFLOW, for example, reads 3.
        statusMap = new int[SSLEngineResult.Status.values().length];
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
    }
}
