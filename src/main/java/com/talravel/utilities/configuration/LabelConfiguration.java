package com.talravel.utilities.configuration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the user interface labels of one language in a {@link java.util.Properties} object,
 * filled from the {@link Lexicon}.
 */
public final class LabelConfiguration
{
    /**
     * Supported encoding
     */
    public final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Containing object of properties
     */
    protected final Properties properties;

    private File pFile;

    /**
     * Constructor
     *
     * @param lang  The language whose labels are loaded
     */
    public LabelConfiguration(final String lang)
    {
        final Lexicon lexicon = new Lexicon();

        properties = new Properties();
        pFile = new File(lang + ".properties");
        // The language must be one Lexicon holds. For any other, getLexicon returns null and
        // setProperties throws NullPointerException.
        this.setProperties(lexicon.getLexicon(lang));
    }

    /**
     * Returns the property value given the key and the default value.
     *
     * @param sKey      The key of the searching property
     * @param def       The default value if there is not a match for key
     *
     * @return          The value of property that match to the {@code sKey}
     */
    public String getProperty(final String sKey, final String def)
    {
        // With a null default, a missing key yields null. Every caller shown passes null, so an
        // absent label becomes null text.
        if (def != null) {
            return properties.getProperty(sKey, def);
        }
        return properties.getProperty(sKey);
    }

    /**
     * Returns a map with all property values (key => value)
     *
     * @return  Map of properties
     */
    public Map<String, String> getProperties()
    {
        final HashMap<String, String> propMap = new HashMap<>();
        // Every entry is set through setProperty, so all keys and values are strings and none are
        // skipped here.
        for(String cProp : properties.stringPropertyNames()) {
            propMap.put(cProp, properties.getProperty(cProp));
        }

        return propMap;
    }

    public boolean hasProperty(final String key)
    {
        // Checks only this object's own entries. No defaults table is used.
        return properties.containsKey(key);
    }

    /**
     * Sets a property in the currently loaded configuration
     *
     * @param sKey      The key of the property
     * @param sValue    The value of the property
     */
    public void setProperty(final String sKey, final String sValue)
    {
        // Properties rejects a null key or value with NullPointerException.
        properties.setProperty(sKey, sValue);
    }

    /**
     * Replaces the currently loaded configuration with the given properties
     *
     * @param properties    All properties to be added
     */
    public void setProperties(final Map<String, String> properties)
    {
        // Clears first, so keys missing from the new map do not survive.
        this.properties.clear();
        for(String sKey : properties.keySet()) {
            // A null value in the given map throws here, after the old entries are already gone.
            this.properties.setProperty(sKey, properties.get(sKey));
        }
    }

    /**
     * Commits the configuration changes to properties file
     *
     * @return  True on success, False on failure.
     */
    public boolean commit()
    {
        boolean status = true;

        try (FileWriter writer = new FileWriter(pFile, false)) {

            // Overwrites the file (append is false) and writes no header comment.
            properties.store(writer, null);

        } catch (IOException ex) {

            // Any IOException is logged and reported as false, never thrown.
            status = false;
            Logger.getLogger(LabelConfiguration.class.getName()).log(Level.SEVERE, "Can't commit properties file", ex);
        }

        return status;
    }
}
