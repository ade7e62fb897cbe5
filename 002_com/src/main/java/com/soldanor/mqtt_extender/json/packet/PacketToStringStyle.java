package com.soldanor.mqtt_extender.json.packet;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A <code>ToStringStyle</code> that prints the simple class name and no identity hash code.
 */
class PacketToStringStyle extends ToStringStyle {

	private static final long serialVersionUID = 1L;

	PacketToStringStyle() {
		setUseShortClassName(true);
		setUseIdentityHashCode(false);
	}
}
