package com.soldanor.logging;

import com.soldanor.logback_bridge.IPMatchChecker;

import java.net.InetAddress;
import java.net.Socket;

/**
 * Finds the client of a line among its arguments, for the extract client filters: the remote
 * address of a {@link Socket} ({@link SocketLogger}) or of a {@link LogMessage}, and the session
 * host of a {@link LogMessage}.
 */
public class ClientIPChecker implements IPMatchChecker {

	@Override
	public Boolean isMatchingIP(InetAddress address, Object[] args, boolean usePreferred) {
		for (Object arg : args) {
			InetAddress ip = arg instanceof Socket ? ((Socket) arg).getInetAddress()
				: arg instanceof LogMessage ? ((LogMessage) arg).getAddress() : null;
			if (ip != null)
				return address != null && (address.equals(ip)
					|| usePreferred && address.isLoopbackAddress() && ip.isLoopbackAddress());
		}
		return null;
	}

	@Override
	public Boolean isMatchingSessionCreatorIP(InetAddress address, Object[] args, boolean usePreferred) {
		for (Object arg : args)
			if (arg instanceof LogMessage && ((LogMessage) arg).getListenerHost() != null)
				return address != null && address.getHostAddress().equals(((LogMessage) arg).getListenerHost());
		return null;
	}
}
