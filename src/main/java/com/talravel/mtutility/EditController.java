/*
 * Shows one device's network settings in an editable form plus a one-column summary table, and
 * sends edited settings back to the device. setApp must be called once the FXML fields are
 * injected, because it stores the application and the device settings that fillData reads.
 * fillData rebuilds both the form and the table from cDeviceSettings, and resetSettings and a
 * failed update call it again to discard edits. processUpdate runs checkInput, asks for
 * confirmation and builds a new NetworkSettings from the form for Discovery.editNetwork. The error
 * label and its fade animation are shared by validation errors and update failures.
 */
package com.talravel.mtutility;

import com.talravel.discover.Discovery;
import com.talravel.model.NetworkSettings;
import com.talravel.utilities.IPAddressValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.MapValueFactory;
import javafx.util.Duration;

/**
 * Edit the available informations for the listed devices.
 *
 */
public class EditController implements Initializable {

    /**
     * Gives access to page navigation, the confirmation dialog and the label lookup lc; set in
     * setApp.
     */
    private MTUtility                 application;
    /**
     * Settings the form was filled from; fillData reads them again on every reset, so edits in the
     * form never change this object.
     */
    private NetworkSettings            cDeviceSettings;
    /**
     * Fades the error label out over 3 seconds; setApp sets the target node and opacity range
     * before any error can be shown.
     */
    private final FadeTransition      fadeOut = new FadeTransition(Duration.seconds(3));

    /**
     * Form fields injected by FXMLLoader by matching fx:id in the FXML; they are null until
     * loading finishes.
     */
    @FXML
    private TextField                ethAddress;
    @FXML
    private TextField                wlanAddress;
    @FXML
    private TextField                netmask;
    @FXML
    private TextField                gateway;
    @FXML
    private TextField                nameserver;
    @FXML
    private TextField                ssid;
    @FXML
    private TextField                psk;

    /**
     * Static and DHCP choices; fillData, checkInput, processUpdate and toggleStatus all read
     * staticBT to pick the mode.
     */
    @FXML
    private RadioButton              staticBT;

    @FXML
    private RadioButton              dhcpBT;

    /**
     * Raw-typed table whose rows are maps, each with a single "settings" key that the column's
     * MapValueFactory reads.
     */
    @FXML
    private TableView                table;

    /**
     * Shows both validation errors and update failures, then fades out through fadeOut.
     */
    @FXML
    private Label                    erroMessage;
    @FXML
    private Label                    networkSettingsLabel;
    @FXML
    private Label                    ethIPLabel;
    @FXML
    private Label                    wlanIPLabel;
    @FXML
    private Label                    netmaskLabel;
    @FXML
    private Label                    gatewayLabel;
    @FXML
    private Label                    nameserversLabel;
    @FXML
    private Label                    wlanSettingsLabel;
    @FXML
    private Label                    SSIDLabel;
    @FXML
    private Label                    PSKLabel;

    /**
     * Left empty because setup needs the application and device settings, which arrive only in
     * setApp.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Initialize the view for the listed devices with the given reference to the main window.
     */
    public void setApp(MTUtility application, NetworkSettings cDeviceSettings) {
        this.application = application;
        this.cDeviceSettings = cDeviceSettings;
        // Runs after both fields are stored, since fillData reads cDeviceSettings and the label
        // lookup on the application.
        fillData();

        fadeOut.setNode(erroMessage);
        fadeOut.setFromValue(1.0);
        fadeOut.setToValue(0.0);
        fadeOut.setCycleCount(1);
        fadeOut.setAutoReverse(false);

        // Headings come from the application's label configuration, looked up by key.
        networkSettingsLabel.setText(this.application.lc.getProperty("edit.label.networkSettings", null));
        ethIPLabel.setText(this.application.lc.getProperty("edit.label.ethIP", null));
        wlanIPLabel.setText(this.application.lc.getProperty("edit.label.wlanIP", null));
        netmaskLabel.setText(this.application.lc.getProperty("edit.label.netmask", null));
        gatewayLabel.setText(this.application.lc.getProperty("edit.label.gateway", null));
        nameserversLabel.setText(this.application.lc.getProperty("edit.label.nameservers", null));
        wlanSettingsLabel.setText(this.application.lc.getProperty("edit.label.wlanSettings", null));
        SSIDLabel.setText(this.application.lc.getProperty("edit.label.SSID", null));
        PSKLabel.setText(this.application.lc.getProperty("edit.label.PSK", null));
    }

    /**
     * Fill the network formular and the table with the settings of the current device.
     */
    private void fillData() {
        // The column is created only when the table has none, so repeated calls from resetSettings
        // or a failed update don't add a second column.
        ObservableList columns = table.getColumns();
        if (columns.isEmpty()) {
            TableColumn defSettingsCol = new TableColumn(this.application.lc.getProperty("edit.tableInfo.title", null));
            defSettingsCol.setCellValueFactory(new MapValueFactory<>("settings"));
            table.getColumns().addAll(defSettingsCol);
        }
        ObservableList data = table.getItems();
        // Items are cleared first so every call rebuilds the table from the start instead of
        // appending to it.
        data.clear();
        ethAddress.setText("");
        // Only the eth0 and wlan0 keys fill the form fields; any other interface appears only as a
        // table row.
        if(cDeviceSettings.getInterfaceAddress().containsKey("eth0")) {
            ethAddress.setText(cDeviceSettings.getInterfaceAddress().get("eth0"));
        }
        wlanAddress.setText("");
        if(cDeviceSettings.getInterfaceAddress().containsKey("wlan0")) {
            wlanAddress.setText(cDeviceSettings.getInterfaceAddress().get("wlan0"));
        }
        netmask.setText("");
        netmask.setText(cDeviceSettings.getNetmask());
        gateway.setText("");
        gateway.setText(cDeviceSettings.getGateway());
        nameserver.setText("");
        if(cDeviceSettings.getNameservers() != null) {
            // Name servers are joined with single spaces, and checkInput and processUpdate split
            // them again on whitespace; for example, two servers "a" and "b" show as "a b".
            nameserver.setText(String.join(" ", cDeviceSettings.getNameservers()));
        }
        ssid.setText("");
        ssid.setText(cDeviceSettings.getSsid());
        psk.setText("");
        psk.setText(cDeviceSettings.getPsk());
        
        HashMap<String, String> row;
        row = new HashMap<>();
        // In static mode the address, netmask and gateway fields are enabled; in DHCP mode they
        // are disabled, matching toggleStatus.
        if(cDeviceSettings.isStaticIp()) {
            dhcpBT.setSelected(false);
            staticBT.setSelected(true);
            ethAddress.setDisable(false);
            wlanAddress.setDisable(false);
            netmask.setDisable(false);
            gateway.setDisable(false);
            row.put("settings", "DHCP: off");
        } else {
            dhcpBT.setSelected(true);
            staticBT.setSelected(false);
            ethAddress.setDisable(true);
            wlanAddress.setDisable(true);
            netmask.setDisable(true);
            gateway.setDisable(true);
            row.put("settings", "DHCP: on");
        }
        // Row order is the DHCP state, MAC rows, IP rows, subnet mask, gateway, DNS rows, SSID,
        // then PSK. MAC and IP rows follow the maps' key order.
        data.add(row);
        for(String cInterface : cDeviceSettings.getMacAddress().keySet()) {
            row = new HashMap<>();
            row.put("settings", cInterface.concat(" MAC: ").concat(cDeviceSettings.getMacAddress().get(cInterface)));
            data.add(row);
        }
        for(String cInterface : cDeviceSettings.getInterfaceAddress().keySet()) {
            row = new HashMap<>();
            row.put("settings", cInterface.concat(" IP: ").concat(cDeviceSettings.getInterfaceAddress().get(cInterface)));
            data.add(row);
        }
        row = new HashMap<>();
        row.put("settings", "Subnet mask: ".concat(cDeviceSettings.getNetmask()));
        data.add(row);
        row = new HashMap<>();
        row.put("settings", "Gateway: ".concat(cDeviceSettings.getGateway()));
        data.add(row);
        row = new HashMap<>();
        // With no name server list there is one placeholder row; otherwise there is one numbered
        // row per server, for example "DNS server1: …", then "DNS server2: …".
        if(cDeviceSettings.getNameservers() == null) {
            row.put("settings", "DNS servers: ".concat("Default nameservers"));
            data.add(row);
        } else {
            int count = 1;
            for(String cNameserver : cDeviceSettings.getNameservers()) {
                row = new HashMap<>();
                row.put("settings", "DNS server".concat(Integer.toString(count)).concat(": ").concat(cNameserver));
                data.add(row);
                count++;
            }
        }
        row = new HashMap<>();
        if(cDeviceSettings.getSsid() == null) {
            row.put("settings", "SSID: no ssid available");
        } else {
            row.put("settings", "SSID: ".concat(cDeviceSettings.getSsid()));
        }
        data.add(row);
        row = new HashMap<>();
        if(cDeviceSettings.getPsk() == null) {
            row.put("settings", "PSK: no psk available");
        } else {
            row.put("settings", "PSK: ".concat(cDeviceSettings.getPsk()));
        }
        data.add(row);
        table.setItems(data);
    }

    /**
     * Go back to the homepage.
     * 
     * @param event javafx event
     */
    public void processHome(ActionEvent event) {
        // Passing null shows the homepage with no status message.
        application.gotoHomepage(null);
    }
    
    /**
     * Reset the value in the network formular.
     * 
     * @param event javafx event
     */
    public void resetSettings(ActionEvent event) {
        // fillData resets the form and radio buttons from the stored settings; toggleStatus then
        // sets which fields are enabled from the selected radio button.
        fillData();
        toggleStatus(event);
    }
    
    /**
     * Check the given data for valid syntax.
     * 
     * @return true if everythings is alrigth, otherwise false
     */
    private boolean checkInput() {
        // Checks stop at the first invalid field: it shows a message, restarts the fade and moves
        // focus to that field.
        final IPAddressValidator ipValidator = new IPAddressValidator();
        // Address, netmask and gateway are checked only in static mode, since DHCP leaves them
        // disabled and unused.
        if(staticBT.isSelected()) {
            if(!ipValidator.validate(ethAddress.getText())) {
                erroMessage.setText("No valid Ethernet address.");
                fadeOut.playFromStart();
                ethAddress.requestFocus();
                return false;
            }
            if(!ipValidator.validate(wlanAddress.getText())) {
                erroMessage.setText("No valid Wi-Fi address.");
                fadeOut.playFromStart();
                wlanAddress.requestFocus();
                return false;
            }
            if(!ipValidator.validate(netmask.getText())) {
                erroMessage.setText("No valid Subnet mask.");
                fadeOut.playFromStart();
                netmask.requestFocus();
                return false;
            }
            if(!ipValidator.validate(gateway.getText())) {
                erroMessage.setText("No valid Gateway.");
                fadeOut.playFromStart();
                gateway.requestFocus();
                return false;
            }
        }
        // An empty name server field passes; otherwise each whitespace-separated entry must be a
        // valid address.
        if(!nameserver.getText().isEmpty()) {
            String[] nameserverExport = nameserver.getText().split("\\s+");
            for(String cNameServer : nameserverExport) {
                if(!ipValidator.validate(cNameServer)) {
                    erroMessage.setText("No valid DNS servers.");
                    fadeOut.playFromStart();
                    nameserver.requestFocus();
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     * Perform a input validation and send the data to the device.
     * The user has to confirm this by pressing OK.
     * 
     * @param event javafx event
     */
    public void processUpdate(ActionEvent event) {
        // Nothing happens unless validation passes and the user confirms with OK.
        if(checkInput()) {
            // The title ends with the eth0 MAC, or the wlan0 MAC when the device has no eth0.
            final String title = application.lc.getProperty("edit.update.infowindow.title", null).concat(cDeviceSettings.getMacAddress().getOrDefault("eth0", cDeviceSettings.getMacAddress().get("wlan0")));
            final String message = application.lc.getProperty("edit.update.infowindow.message", null);
            if(application.dialogMessage(title, message)) {
                NetworkSettings ns = new NetworkSettings();
                // The new settings share the device's MAC map, because the setter stores the
                // reference it is given.
                ns.setMacAddress(cDeviceSettings.getMacAddress());
                if(staticBT.isSelected()) {
                    ns.setStaticIp(true);
                    ns.setStaticEthAddress(ethAddress.getText());
                    ns.setStaticWlanAddress(wlanAddress.getText());
                    ns.setGateway(gateway.getText());
                    ns.setNetmask(netmask.getText());
                } else {
                    // In DHCP mode the static addresses, gateway and netmask stay unset on the new
                    // object.
                    ns.setStaticIp(false);
                }
                List<String> nameserverList = new ArrayList<>();
                // An empty field gives an empty list rather than null, so the sent settings always
                // carry a name server list.
                if(!nameserver.getText().isEmpty()) {
                    String[] nameserverExport = nameserver.getText().split("\\s+");
                    for(String cNameServer : nameserverExport) {
                        nameserverList.add(cNameServer);
                    }
                }
                ns.setNameservers(nameserverList);
                ns.setPsk(psk.getText());
                ns.setSsid(ssid.getText());
                Discovery d = new Discovery();
                // On success the homepage opens with a success message; on failure the error is
                // shown and fillData restores the form from the stored settings, discarding the
                // user's edits.
                if(d.editNetwork(ns)) {
                    application.gotoHomepage(application.lc.getProperty("edit.update.message.successLabel", null));
                } else {
                    erroMessage.setText(application.lc.getProperty("edit.update.message.errorLabel", null));
                    fadeOut.playFromStart();
                    fillData();
                }
            }
        }
    }
    
    /**
     * Toggle the editable status of the network formular.
     * 
     * @param event javafx event
     */
    public void toggleStatus(ActionEvent event) {
        // Kept in step with the enabling logic in fillData, so the editable fields always match
        // the selected mode.
        if(staticBT.isSelected()) {
            ethAddress.setDisable(false);
            wlanAddress.setDisable(false);
            netmask.setDisable(false);
            gateway.setDisable(false);
        } else {
            ethAddress.setDisable(true);
            wlanAddress.setDisable(true);
            netmask.setDisable(true);
            gateway.setDisable(true);
        }
    }
}
