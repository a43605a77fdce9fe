/*
 * Runs a device scan, shows one row per device found in a TableView, and lets the user open the
 * edit page for, shut down or reboot the selected device. setApp must run before any handler,
 * because it stores the application object that every handler uses for its texts, and it sets up
 * the two animations. processScan unpacks each scanned string into NetworkSettings, builds a
 * map-backed row from it and records the settings in devicesSettings. A selection listener then
 * copies the chosen row's settings into cDeviceSettings, which the edit, shutdown and reboot
 * handlers read, and a successful shutdown or reboot triggers a rescan.
 */
package com.talravel.mtutility;

import com.talravel.discover.Discovery;
import com.talravel.model.NetworkSettings;

import java.net.URL;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.FadeTransition;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.MapValueFactory;
import javafx.util.Duration;

public class ScanController implements Initializable
{
    /**
     * Stored by setApp; each handler dereferences it, so a handler called before setApp throws
     * NullPointerException.
     */
    private MTUtility application;

    /**
     * Settings of the selected row, written only by the selection listener in processScan; it
     * stays null until a row is first selected.
     */
    private NetworkSettings cDeviceSettings;
    // Settings of each scanned device, keyed by its 0-based count in the scan
    private final HashMap<Integer, NetworkSettings> devicesSettings = new HashMap<>();

    /**
     * One 5-second fade from full opacity to invisible, shared by both labels: each use first
     * binds a label with setNode, then restarts with playFromStart.
     */
    private final FadeTransition fadeOut     = new FadeTransition(Duration.seconds(5));
    /**
     * Five 1.5-second fades without auto-reverse, so the label jumps back to full opacity each
     * cycle and blinks for 7.5 seconds unless stopped.
     */
    private final FadeTransition blink       = new FadeTransition(Duration.seconds(1.5));

    @FXML private TableView table;

    @FXML private Button    scanBTN;
    /**
     * Reboot, edit and shutdown act on cDeviceSettings; processScan disables them and the
     * selection listener enables them.
     */
    @FXML private Button    rebootBTN;
    @FXML private Button    editBTN;
    @FXML private Button    shutdownBTN;

    @FXML private Label     errorLabel;
    @FXML private Label     successLabel;

    @Override
    public void initialize(URL url, ResourceBundle rb) { }

    public void setApp(MTUtility application)
    {
        this.application = application;

        this.table.setPlaceholder(new Label(
                this.application.lc.getProperty("scan.table.placeholder", null))
        );

        fadeOut.setFromValue(1.0);
        fadeOut.setToValue(0.0);
        fadeOut.setCycleCount(1);
        fadeOut.setAutoReverse(false);

        blink.setFromValue(1.0);
        blink.setToValue(0.0);
        blink.setCycleCount(5);
        blink.setAutoReverse(false);

        this.scanBTN.setText(this.application.lc.getProperty("scan.button.scan", null));
        this.rebootBTN.setText(this.application.lc.getProperty("scan.button.reboot", null));
        this.editBTN.setText(this.application.lc.getProperty("scan.button.edit", null));
        this.shutdownBTN.setText(this.application.lc.getProperty("scan.button.shutdown", null));
    }

    /**
     * Clears the table, rescans and refills it; on an empty result it shows the error text with a
     * fade instead. The shutdown and reboot handlers also call it after a successful command.
     */
    public void processScan(ActionEvent event)
    {
        this.successLabel.setText(application.lc.getProperty("scan.scanning.message.successLabel", null));
        this.blink.setNode(this.successLabel);
        this.blink.playFromStart();

        // This is the table's own item list, so clear and add change the table directly; setItems
        // below hands back the same list.
        final ObservableList data = table.getItems();
        data.clear();

        // Clearing the items can change the selection to none, which fires the listener that
        // enables these buttons, so they are disabled only after the clear.
        this.rebootBTN.setDisable(true);
        this.editBTN.setDisable(true);
        this.shutdownBTN.setDisable(true);

        // 0-based position of the device in this scan; it is the devicesSettings key, and the
        // shown index is one higher.
        int count = 0;
        final Discovery d             = new Discovery();
        final Set<String> devices     = d.scan();

        if (devices.size() > 0) {

            for (String cDevice : devices) {

                final NetworkSettings ns = new NetworkSettings().unpack(cDevice);
                final HashMap<String, String> row = new HashMap<>();

                // 1-based for display: the third device has count 2 and shows index "3".
                row.put("index", Integer.toString(count + 1));

                // Each of the four address cells falls back to the localized empty text when the
                // device's map has no entry for that interface.
                if (ns.getMacAddress().containsKey("eth0")) {
                    row.put("ethMac", ns.getMacAddress().get("eth0"));
                } else {
                    row.put("ethMac", application.lc.getProperty("scan.column.ethMac.empty", null));
                }

                if (ns.getMacAddress().containsKey("wlan0")) {
                    row.put("wifiMac", ns.getMacAddress().get("wlan0"));
                } else {
                    row.put("wifiMac", application.lc.getProperty("scan.column.wifiMac.empty", null));
                }

                if (ns.getInterfaceAddress().containsKey("eth0")) {
                    row.put("ethIp", ns.getInterfaceAddress().get("eth0"));
                } else {
                    row.put("ethIp", application.lc.getProperty("scan.column.ethIp.empty", null));
                }

                if (ns.getInterfaceAddress().containsKey("wlan0")) {
                    row.put("wlanIp", ns.getInterfaceAddress().get("wlan0"));
                } else {
                    row.put("wlanIp", application.lc.getProperty("scan.column.wlanIp.empty", null));
                }

                row.put("status", ns.getStatus());

                data.add(row);

                // The key is the row's position at insertion. Sorting reorders the rows, so the
                // selection listener finds it from the row's "index" value.
                this.devicesSettings.put(count, ns);

                ++count;
            }

            this.table.setItems(data);

            final ObservableList columns = this.table.getColumns();
            // Columns and the selection listener are added only on the first scan that finds
            // devices; later scans reuse them, so repeating this would duplicate the columns and
            // stack listeners.
            if (columns.isEmpty()) {

                final TableColumn indexCol = new TableColumn("#");
                indexCol.setMinWidth(20);
                indexCol.setMaxWidth(20);
                // MapValueFactory reads the cell value from each row map under the given key,
                // which must match the keys put into the rows above.
                indexCol.setCellValueFactory(new MapValueFactory("index"));

                final TableColumn macEthCol = new TableColumn(application.lc.getProperty("scan.column.ethMac", null));
                macEthCol.setCellValueFactory(new MapValueFactory("ethMac"));

                final TableColumn macWlanCol = new TableColumn(application.lc.getProperty("scan.column.wifiMac", null));
                macWlanCol.setCellValueFactory(new MapValueFactory("wifiMac"));

                final TableColumn ethIpAddressCol = new TableColumn(application.lc.getProperty("scan.column.ethIp", null));
                ethIpAddressCol.setCellValueFactory(new MapValueFactory("ethIp"));

                final TableColumn wlanIpAddressCol = new TableColumn(application.lc.getProperty("scan.column.wlanIp", null));
                wlanIpAddressCol.setCellValueFactory(new MapValueFactory("wlanIp"));

                final TableColumn statusCol = new TableColumn(application.lc.getProperty("scan.column.status", null));
                statusCol.setMinWidth(60);
                statusCol.setMaxWidth(60);
                statusCol.setCellValueFactory(new MapValueFactory("status"));

                this.table.getColumns().addAll(indexCol, macEthCol, macWlanCol, ethIpAddressCol, wlanIpAddressCol, statusCol);
                // Fires on every selection change, including a change to no selection; it enables
                // the three buttons each time but updates cDeviceSettings only when a row is
                // selected.
                this.table.getSelectionModel().selectedItemProperty().addListener((ObservableValue observableValue, Object oldValue, Object newValue) -> {
                    rebootBTN.setDisable(false);
                    editBTN.setDisable(false);
                    shutdownBTN.setDisable(false);
                    if(table.getSelectionModel().getSelectedItem() != null) {
                        // Row index "3" parses to 3, and minus one gives key 2, the count under
                        // which that device's settings were stored.
                        cDeviceSettings = devicesSettings.get(Integer.parseInt(((HashMap<String, String>) table.getSelectionModel().getSelectedItem()).get("index")) - 1);
                    }
                });
            }

        } else {
            // Stops the scanning blink and clears its text before showing the error; the table is
            // already empty, so its placeholder shows and the row buttons stay disabled.
            this.blink.stop();
            this.successLabel.setText("");
            errorLabel.setText(application.lc.getProperty("scan.scanning.message.errorLabel", null));
            fadeOut.setNode(errorLabel);
            fadeOut.playFromStart();
        }
    }


    public void processHome(ActionEvent event)
    {
        this.application.gotoHomepage(null);
    }

    public void processEdit(ActionEvent event)
    {
        // Opens the edit page with the settings of the last selected row.
        this.application.gotoEditPage(cDeviceSettings);
    }

    public void processShutdown(ActionEvent event)
    {
        // The device is addressed by its eth0 MAC, or by its wlan0 MAC when it has no eth0. The MAC
        // is appended straight after the title text.
        final String mac        = cDeviceSettings.getMacAddress().getOrDefault("eth0", cDeviceSettings.getMacAddress().get("wlan0"));
        final String title      = application.lc.getProperty("scan.shutdown.infowindow.title", null).concat(mac);
        final String message    = application.lc.getProperty("scan.shutdown.infowindow.message", null);

        // Nothing happens unless the confirmation dialog returns true.
        if (application.dialogMessage(title, message)) {

            final Discovery d = new Discovery();
            if(d.shutdownDevice(mac)) {
                // Rescanning refreshes the table and disables the row buttons until a new
                // selection. It runs first, since it puts "Scanning..." on the success label.
                processScan(event);
                // processScan started the scanning blink on successLabel; stopping it lets the
                // shutdown text fade out once instead of blinking.
                blink.stop();
                successLabel.setText(application.lc.getProperty("scan.shutdown.message.successLabel", null));
                fadeOut.setNode(successLabel);
                fadeOut.playFromStart();
            } else {
                // On failure no rescan runs, so the table and the current selection stay as they
                // were.
                errorLabel.setText(application.lc.getProperty("scan.shutdown.message.errorLabel", null));
                fadeOut.setNode(errorLabel);
                fadeOut.playFromStart();
            }
        }
    }

    /**
     * Same flow as processShutdown: the same MAC choice and confirmation, then a rescan and a
     * fading success text, or a fading error text without a rescan.
     */
    public void processReboot(ActionEvent event)
    {
        final String mac        = cDeviceSettings.getMacAddress().getOrDefault("eth0", cDeviceSettings.getMacAddress().get("wlan0"));
        final String title      = application.lc.getProperty("scan.reboot.infowindow.title", null).concat(mac);
        final String message    = application.lc.getProperty("scan.reboot.infowindow.message", null);

        if (application.dialogMessage(title, message)) {

            final Discovery d = new Discovery();
            if (d.rebootDevice(mac)) {
                processScan(event);
                blink.stop();
                successLabel.setText(application.lc.getProperty("scan.reboot.message.successLabel", null));
                fadeOut.setNode(successLabel);
                fadeOut.playFromStart();
            } else {
                errorLabel.setText(application.lc.getProperty("scan.reboot.message.errorLabel", null));
                fadeOut.setNode(errorLabel);
                fadeOut.playFromStart();
            }
        }
    }
}
