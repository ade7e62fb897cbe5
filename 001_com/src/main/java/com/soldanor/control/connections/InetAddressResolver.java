package com.soldanor.control.connections;

import com.soldanor.runtime.Transformer;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Turns the text of a numeric address into an {@link InetAddress}.
 */
final class InetAddressResolver implements Transformer<InetAddress, UnknownHostException> {

    @Override
    public InetAddress hash(String text) throws UnknownHostException {
        return InetAddress.getByName(text);
    }
}
