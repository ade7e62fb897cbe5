package com.soldanor.mqtt_client.packet;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A <code>ToStringStyle</code> that prints the simple class name in upper case
 * and no identity hash code.
 */
class ShortNameStyle extends ToStringStyle {

    /**
     * Required for serialization support.
     * 
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 3552133961854786087L;

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public ShortNameStyle() {
        super();
        setUseShortClassName(true);
        setUseIdentityHashCode(false);
    }
    
    @Override
    protected String getShortClassName(Class cls) {
      return cls.getSimpleName().toUpperCase();
    }

}
