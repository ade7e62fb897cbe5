package com.soldanor.kext.providers;

/**
 * Helper provided by a {@link com.soldanor.kext.KextBrandExtension} to configure the Adapters with
 * the proper Metadata Provider and Data Provider.
 */
public abstract class KextProviderConfHelper
{
}
