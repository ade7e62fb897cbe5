package com.soldanor.mqtt_extender;

import com.soldanor.kext.KextLogger;
import com.soldanor.kext.providers.KextProviderConfHelper;

import java.io.File;

/**
 * The extension's part in the configuration of the adapters: the folder that holds it, and the
 * logger of the extension.
 */
final class ProviderConfHelper extends KextProviderConfHelper {

    final File enclosingElementFolder;

    final KextLogger logger;

    ProviderConfHelper(File enclosingElementFolder, KextLogger logger) {
        this.enclosingElementFolder = enclosingElementFolder;
        this.logger = logger;
    }
}
