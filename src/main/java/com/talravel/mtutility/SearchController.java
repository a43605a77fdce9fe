/*
 * Scans once when setApp runs and indexes each device's settings under its MAC addresses.
 * processEdit then opens the edit page for the first device whose key contains the typed text, or
 * else shows a fading error.
 */
package com.talravel.mtutility;

import com.talravel.discover.Discovery;
import com.talravel.model.NetworkSettings;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.util.Duration;

public class SearchController implements Initializable
{
    private MTUtility application;

    // Scanned devices keyed by all their MAC addresses joined with "/"
    private final Map<String, NetworkSettings> devicesSettings = new HashMap<>();

    /**
     * Bound to errorLabel in setApp; both error paths in processEdit start it with play.
     */
    private final FadeTransition fadeOut     = new FadeTransition(Duration.seconds(5));

    @FXML private Label errorLabel;
    @FXML private Label searchLabel;
    @FXML private TextField address;

    @Override
    public void initialize(URL url, ResourceBundle rb) {}


    public void setApp(MTUtility application)
    {
        this.application = application;

        searchLabel.setText(this.application.lc.getProperty("search.searching.message", null));
        this.address.setPromptText(this.application.lc.getProperty("search.searching.address.textfield", null));

        final Discovery d = new Discovery();

        // The scan runs only here, so a device that appears later cannot be found until setApp
        // runs again.
        final Set<String> devices = d.scan();
        for(String cDevice : devices) {
            final NetworkSettings ns = new NetworkSettings().unpack(cDevice);
            // A device with MACs aa and bb gets the key "aa/bb" (in the map's value order), so
            // typing either MAC matches it.
            devicesSettings.put(String.join("/", ns.getMacAddress().values()), ns);
        }

        fadeOut.setNode(errorLabel);
        fadeOut.setFromValue(1.0);
        fadeOut.setToValue(0.0);
        fadeOut.setCycleCount(1);
        fadeOut.setAutoReverse(false);
    }

    public void processHome(ActionEvent event)
    {
        this.application.gotoHomepage(null);
    }

    public void processEdit(ActionEvent event)
    {
        if (! this.address.getText().isEmpty()) {
            for (String cMacDevice : devicesSettings.keySet()) {
                // Case-sensitive substring test, so a partial MAC also matches; when several keys
                // match, the first in keySet iteration order wins.
                if (cMacDevice.contains(this.address.getText())) {
                    this.application.gotoEditPage(devicesSettings.get(cMacDevice));
                    return;
                }
            }
            this.errorLabel.setText(application.lc.getProperty("search.searching.message.errorLabel.1", null));
            fadeOut.play();
        } else {
            // Reached when the field is empty; no search runs.
            this.errorLabel.setText(application.lc.getProperty("search.searching.message.errorLabel.2", null));
            fadeOut.play();
        }

    }



}
