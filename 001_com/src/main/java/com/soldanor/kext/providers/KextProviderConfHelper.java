package com.soldanor.kext.providers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Helper provided by a {@link com.soldanor.kext.KextBrandExtension} to configure the Adapters with
 * the proper Metadata Provider and Data Provider.
 */
public abstract class KextProviderConfHelper
{
    /** The files describing adapter sets, under the adapters folder (the extension's default if null). */
    public abstract List<File> getAdapterSetFiles(File adaptersDir) throws IOException;

    /** The files describing stand-alone data adapters, under the adapters folder. */
    public abstract List<File> getDataAdapterFiles(File adaptersDir) throws IOException;
}
