package com.soldanor.mqtt_client.threading;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A <code>ThreadFactory</code> which names each thread after a prefix and a sequence number
 */
public final class NamedThreadFactory implements ThreadFactory {

	static {
		// the thread name format is stored xor-encoded
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= (char)("53d|\u0010/\\".charAt(i % 7));
			i++;
		}
		nameFormat = new String(chars).intern();
	}
		
	private static final String nameFormat;

	private final AtomicInteger counter = new AtomicInteger(0);
	private final String namePrefix;
	private  final boolean daemon;
	public static int flag;
	
	/**
	 *   Initializes the factory with a specified namePrefix; threads are not daemon
	 */
	public NamedThreadFactory(String namePrefix) {
		this(namePrefix,false);
	}
	/**
	 *   Initializes the factory with a specified namePrefix and daemon status
	 */
	public NamedThreadFactory(String namePrefix,boolean daemon) {
		this.namePrefix = namePrefix;
		this.daemon = daemon;
	}
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
	 */
	@Override
	public Thread newThread(Runnable r) {
		int currentFlag = flag;
		Thread t = new Thread(r, String.format(nameFormat,namePrefix,counter.incrementAndGet()));
		t.setDaemon(daemon);
		if (currentFlag != 0) {
			ControlPacketImpl.flagCount++;
		}
		return t;
	}

}
