package com.talravel.model;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * This class holds all available informations for devices which are in the scope of the application.
 * These network settings can also been easily exported in JavaScript Object Notation (JSON) or extracted from JSON data.
 */
public class NetworkSettings {
    /**
     * Field names are the JSON keys Gson reads and writes, so renaming a field changes the
     * exported format. Both maps are keyed by interface name, such as "eth0" or "wlan0".
     */
    private Map<String, String> macAddress;
    /**
     * When this key is absent from the JSON it stays false, which the edit view shows as DHCP on.
     */
    private boolean             staticIp;
    private String              status;
    private Map<String, String> interfaceAddress;
    private String              staticEthAddress;
    private String              staticWlanAddress;
    private String              netmask;
    private String              gateway;
    private String              ssid;
    private String              psk;
    /**
     * Null and empty are shown differently: null appears as default nameservers, and an empty list
     * adds no DNS rows.
     */
    private List<String>        nameservers;

    public Map<String, String> getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(Map<String, String> macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isStaticIp() {
        return staticIp;
    }

    public void setStaticIp(boolean staticIp) {
        this.staticIp = staticIp;
    }

    public void setStaticEthAddress(String staticEthAddress) {
        this.staticEthAddress = staticEthAddress;
    }

    public String getStaticEthAddress() {
        return staticEthAddress;
    }

    public void setStaticWlanAddress(String staticWlanAddress) {
        this.staticWlanAddress = staticWlanAddress;
    }

    public String getStaticWlanAddress() {
        return staticWlanAddress;
    }

    public void setInterfaceAddress(Map<String, String> interfaceAddress) {
        this.interfaceAddress = interfaceAddress;
    }

    public Map<String, String> getInterfaceAddress() {
        return interfaceAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public List<String> getNameservers() {
        return nameservers;
    }

    public void setNameservers(List<String> nameservers) {
        this.nameservers = nameservers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NetworkSettings{" + "macAddress=" + macAddress + ", staticIp=" + staticIp + ", status=" + status
            + ", interfaceAddress=" + interfaceAddress + ", staticEthAddress=" + staticEthAddress
            + ", staticWlanAddress=" + staticWlanAddress + ", netmask=" + netmask + ", gateway=" + gateway + ", ssid="
            + ssid + ", psk=" + psk + ", nameservers=" + nameservers + '}';
    }

    /**
     * Exports the current instance of this class in as JavaScript Object Notation (JSON).
     * 
     * @return JSON content
     */
    public String toJson() {
        // A default Gson omits null fields, so an update in DHCP mode carries no static address
        // keys at all.
        Gson gson = new Gson();
        return gson.toJson(this, this.getClass());
    }

    /**
     * Extracts the given JSON data to a new instance and returns the reference to the new instance.
     * 
     * @param json
     *            JavaScript Object Notation, the JSON content
     * @return new instance of this class with the content from the given resource
     */
    public NetworkSettings unpack(String json) {
        // Returns a new instance and leaves this one unchanged. Keys missing from the JSON stay
        // null or false, and null input yields null.
        Gson gson = new Gson();
        return gson.fromJson(json, this.getClass());
    }
}
