package com.soldanor.mqtt_extender.json.holder;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A <code>ToStringStyle</code> that prints the simple class name and no identity hash code.
 */
class ReflectionStyle extends ToStringStyle {

	private static final long serialVersionUID = 1L;

	ReflectionStyle() {
		setUseShortClassName(true);
		setUseIdentityHashCode(false);
	}
}
