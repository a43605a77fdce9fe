/*
 * Holds the user-interface texts for each supported language, keyed by screen-prefixed names such
 * as scan.button.reboot. The constructor fills a single English table, and getLexicon returns the
 * table for a language code.
 */
package com.talravel.utilities.configuration;

import java.util.HashMap;
import java.util.Map;

public class Lexicon
{
    /**
     * Maps a language code to its key/text map; codes are stored lowercase so that getLexicon's
     * lowercasing finds them.
     */
    private final HashMap<String, Map<String, String> > lexicons = new HashMap<>();

    public Lexicon()
    {
        final Map<String, String> lexicon = new HashMap<>();

        lexicon.put("stage.title", "TalraVel AIS Receiver Utility");

        // The embedded newlines split these labels over several lines.
        lexicon.put("home.label.search", "Search for \n a device with \n a known MAC address");
        lexicon.put("home.label.scan", "Scan over the network \n to find active \n TalraVel AIS Receivers");
        lexicon.put("home.button.search", "Search");
        lexicon.put("home.button.scan", "Scan");

        // Shown by the scan table when it has no rows.
        lexicon.put("scan.table.placeholder", "There is no currently active TalraVel AIS Receiver on the network");
        lexicon.put("scan.column.ethMac", "Ethernet MAC");
        // Each .empty text fills a scan-table cell when the device lacks an address for that
        // interface.
        lexicon.put("scan.column.ethMac.empty", "No Ethernet MAC");
        lexicon.put("scan.column.wifiMac", "Wi-Fi MAC");
        lexicon.put("scan.column.wifiMac.empty", "No Wi-Fi MAC");
        lexicon.put("scan.column.ethIp", "Ethernet IP");
        lexicon.put("scan.column.ethIp.empty", "No Ethernet IP");
        lexicon.put("scan.column.wlanIp", "Wi-Fi Ip");
        lexicon.put("scan.column.wlanIp.empty", "No Wi-Fi IP");
        lexicon.put("scan.column.status", "Status");
        lexicon.put("scan.button.scan", "Scan");
        lexicon.put("scan.button.reboot", "Reboot");
        lexicon.put("scan.button.edit", "Edit");
        lexicon.put("scan.button.shutdown", "Shutdown");

        // Shown blinking on the scan screen while a scan runs; a later success or error text
        // replaces it.
        lexicon.put("scan.scanning.message.successLabel", "Scanning...");
        lexicon.put("scan.scanning.message.errorLabel", "Can't find active Receiver.");
        lexicon.put("scan.shutdown.message.successLabel", "Device shutdown now.");
        lexicon.put("scan.shutdown.message.errorLabel", "Device shutdown failed.");
        // ScanController appends the device's eth0 MAC (its wlan0 MAC without eth0) right after this
        // text in the confirmation title.
        lexicon.put("scan.shutdown.infowindow.title", "Shutdown device");
        lexicon.put("scan.shutdown.infowindow.message", "Do you want to shutdown the device?");
        lexicon.put("scan.reboot.message.successLabel", "Devices rebooting now.");
        lexicon.put("scan.reboot.message.errorLabel", "Devices rebooting failed.");
        // Like the shutdown title, this gets the device's MAC appended directly after it.
        lexicon.put("scan.reboot.infowindow.title", "Reboot device");
        lexicon.put("scan.reboot.infowindow.message", "Do you want to reboot the device?");

        lexicon.put("search.searching.message", "Search device based on MAC address.");
        lexicon.put("search.searching.address.textfield", "MAC address");
        // SearchController shows errorLabel.1 when no device key contains the typed text and
        // errorLabel.2 when the field is empty.
        lexicon.put("search.searching.message.errorLabel.1", "No valid device. Add other Mac Address");
        lexicon.put("search.searching.message.errorLabel.2", "Mac Address is empty.");

        lexicon.put("edit.tableInfo.title", "Current settings");
        lexicon.put("edit.label.networkSettings", "Network settings");
        lexicon.put("edit.label.ethIP", "Ethernet Address:");
        lexicon.put("edit.label.wlanIP", "Wi-Fi Address:");
        lexicon.put("edit.label.netmask", "Subnet mask:");
        lexicon.put("edit.label.gateway", "Gateway:");
        lexicon.put("edit.label.nameservers", "DNS server:");

        lexicon.put("edit.label.wlanSettings", "Wi-Fi settings");
        lexicon.put("edit.label.SSID", "SSID:");
        lexicon.put("edit.label.PSK", "PSK:");

        lexicon.put("edit.update.infowindow.title", "Update device");
        lexicon.put("edit.update.infowindow.message", "Do you want to update the device?");
        lexicon.put("edit.update.message.successLabel", "Receiver Update completed.");
        lexicon.put("edit.update.message.errorLabel", "Receiver Update failed.");


        // Only "en" is registered; another language would need its own map put here under a
        // lowercase code, with the same keys.
        this.lexicons.put("en", lexicon);
    }

    /**
     * Lowercases the code first, so "EN" finds "en"; an unregistered code returns null, and a null
     * code throws NullPointerException.
     */
    public Map<String, String> getLexicon(final String lang)
    {
        return this.lexicons.get(lang.toLowerCase());
    }
}
