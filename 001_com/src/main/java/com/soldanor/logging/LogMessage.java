package com.soldanor.logging;

import com.soldanor.runtime.Response;

import java.net.InetAddress;

/**
 * A line of a contextual logger: its text and the context its logger fills in. It is logged as the
 * only argument of the line, so the line reads as {@link #toString()} and filters can inspect it.
 */
public class LogMessage {

	private String message;
	private String name;
	private Response response;
	private Span span;
	private Scope scope;
	private String adapterName;
	private String listenerHost;
	private Integer listenerPort;
	private String label;
	private InetAddress address;
	private int port;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public void setSpan(Span span) {
		this.span = span;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	/**
	 * The host and port of the session; a null port leaves the port out.
	 */
	public void setListener(String host, Integer port) {
		this.listenerHost = host;
		this.listenerPort = port;
	}

	public String getListenerHost() {
		return listenerHost;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The remote address of the connection.
	 */
	public void setAddress(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	public InetAddress getAddress() {
		return address;
	}

	/**
	 * Copies the context of this line (address, session, adapter and label) into another one.
	 */
	public void applyTo(LogMessage m) {
		if (address != null)
			m.setAddress(address, port);
		if (listenerHost != null)
			m.setListener(listenerHost, listenerPort);
		if (adapterName != null)
			m.setAdapterName(adapterName);
		if (label != null)
			m.setLabel(label);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		if (response != null)
			sb.append(' ').append(response);
		StringBuilder context = new StringBuilder();
		append(context, name);
		if (address != null)
			append(context, address.getHostAddress() + ":" + port);
		if (listenerHost != null)
			append(context, listenerPort == null ? listenerHost : listenerHost + ":" + listenerPort);
		append(context, adapterName);
		append(context, label);
		if (context.length() > 0)
			sb.append(" [").append(context).append(']');
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part) {
		if (part != null && !part.isEmpty())
			sb.append(sb.length() > 0 ? ", " : "").append(part);
	}
}
