/*
 * Checks that LabelConfiguration for "en" starts with the default labels, that setProperties
 * replaces the whole label set instead of merging into it, and that commit writes exactly that set
 * to en.properties in the working directory.
 */
package com.talravel.utilities.configuration;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LabelConfigurationTest
{
    private final Path file = Path.of("en.properties");

    @AfterEach
    void removeFile() throws IOException
    {
        // Deleted after each test so the committed file is not left in the working directory.
        Files.deleteIfExists(file);
    }

    @Test
    void setPropertiesReplacesTheLabelsAndCommitStoresThem() throws IOException
    {
        final LabelConfiguration lc = new LabelConfiguration("en");
        assertEquals("TalraVel AIS Receiver Utility", lc.getProperty("stage.title", null));

        lc.setProperties(Map.of("stage.title", "Receivers"));
        // The scan button's label is gone, which shows the new map replaced the old labels rather
        // than adding to them.
        assertFalse(lc.hasProperty("home.button.scan"));

        assertTrue(lc.commit());
        final Properties stored = new Properties();
        try (FileReader reader = new FileReader(file.toFile())) {
            stored.load(reader);
        }
        assertEquals(Map.of("stage.title", "Receivers"), stored);
    }
}
