package com.soldanor.control;

import com.soldanor.kext.KextBrandExtension;

/**
 * Holds the brand extension the server loaded, if any, for the parts that reach it.
 */
public final class KextRegistry {

    /** The loaded brand extension, or <code>null</code>. */
    public static volatile KextBrandExtension kext;
}
