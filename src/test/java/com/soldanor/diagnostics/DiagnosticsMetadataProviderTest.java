package com.soldanor.diagnostics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.init.ConfigManager;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagnosticsMetadataProviderTest {

    @Test
    void letsInOnlyTheConfiguredMonitoringUserAndListsTheNamesGiven(@TempDir File dir) throws Exception {
        File settings = new File(dir, "server.properties");
        Files.write(settings.toPath(), "monitor_user=admin\nmonitor_password=secret\n".getBytes());
        DiagnosticsMetadataProvider provider = new DiagnosticsMetadataProvider();
        ConfigManager.load(settings);
        try {
            provider.init(new HashMap<String, String>(), null);
        } finally {
            Files.write(settings.toPath(), new byte[0]);
            ConfigManager.load(settings);
        }
        provider.notifyUser("admin", "secret", null);
        assertThrows(MetadataAccessException.class, () -> provider.notifyUser("admin", "wrong", null));
        assertThrows(MetadataAccessException.class, () -> provider.notifyUser("guest", "secret", null, null));

        DiagnosticsMetadataProvider open = new DiagnosticsMetadataProvider();
        open.init(new HashMap<String, String>(), null);
        open.notifyUser("anyone", null, null);
        assertArrayEquals(new String[] {"monitor", "log"}, open.getItems("anyone", "s1", " monitor  log "));
        assertArrayEquals(new String[0], open.getSchema("anyone", "s1", "monitor", " "));
    }
}
