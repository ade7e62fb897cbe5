package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings read from the configuration file, with the callers' defaults for what is not there. */
class ConfigManagerTest {

    @TempDir
    Path dir;

    @Test
    void settingsComeFromThePropertiesFileAndMissingOnesTakeTheirDefaults() throws Exception {
        File file = Files.writeString(dir.resolve("server.conf"),
            "queue.timeout=1500\ncache.simple=TRUE\nbad.size=12x\nerror.page=pages/404.html\n").toFile();
        ConfigManager.load(file);
        assertEquals(1500L, ConfigManager.getLong("queue.timeout", 30000L));
        assertEquals(30000L, ConfigManager.getLong("queue.missing", 30000L));
        assertEquals(16, ConfigManager.getInt("bad.size", 16));
        assertEquals(7, ConfigManager.getInt("", 7));
        assertTrue(ConfigManager.getBoolean("cache.simple", "", false));
        assertFalse(ConfigManager.getBoolean("cache.missing"));
        assertEquals(new File(dir.toFile(), "pages/404.html"), ConfigManager.readFile("error.page", null));
        assertEquals(file.getAbsolutePath(), ConfigManager.getConfigFilePath());
    }

    @Test
    void anXmlFileGivesItsLeafElementsByPath() throws Exception {
        File file = Files.writeString(dir.resolve("server.xml"),
            "<server><cache><size> 64 </size></cache><debug>true</debug></server>").toFile();
        ConfigManager.load(file);
        assertEquals(64, ConfigManager.getInt("cache.size", 16));
        assertTrue(ConfigManager.readFlag("debug", "", false));
        assertEquals(2, ConfigManager.getConfigProperties(null).size());
    }

    @Test
    void parseHelpersRejectMalformedAndEmptyValues() throws Exception {
        assertEquals(42L, ConfigManager.parseLong(" 42 "));
        assertThrows(ConfigFormatException.class, () -> ConfigManager.parseLong("4 2"));
        assertThrows(ConfigFormatException.class, () -> ConfigManager.parseInteger("99999999999"));
        assertThrows(ConfigValueException.class, () -> ConfigManager.parseString(" "));
    }
}
