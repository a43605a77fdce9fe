package com.talravel.mtutility;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

/**
 * Homecontroller.
 *
 */
public class HomeController extends AnchorPane implements Initializable {
    /**
     * Fades the status message out over five seconds.
     */
    private final FadeTransition fadeOut = new FadeTransition(Duration.seconds(5));
	@FXML
	private Label searchLabel, scanLabel;

    @FXML
    Button scan, search;

    @FXML
    private Label successMessage;
    
	private MTUtility application;
        
	/**
	 * Empty because setup needs the application reference, which arrives through setApp.
	 */
	public void initialize(URL url, ResourceBundle rb) {
            
	} 
	
	/**
         * Sets the reference to the main window and shows the given message, if any.
         * 
         * @param application main window
         * @param message message to show, or null
         */
	public void setApp(MTUtility application, String message) {
            this.application = application;
            searchLabel.setText(this.application.lc.getProperty("home.label.search", null));
            search.setText(this.application.lc.getProperty("home.button.search", null));
            scanLabel.setText(this.application.lc.getProperty("home.label.scan", null));
            scan.setText(this.application.lc.getProperty("home.button.scan", null));
            // With a null message the label keeps its loaded text and no fade runs. The fade is
            // configured and bound to the label only when there is a message to show.
            if(message != null) {
                fadeOut.setFromValue(1.0);
                fadeOut.setToValue(0.0);
                fadeOut.setCycleCount(1);
                fadeOut.setAutoReverse(false);
                
                successMessage.setText(message);
                fadeOut.setNode(successMessage);
                fadeOut.playFromStart();

            }
	}

	/**
         * Go to the search machnism.
         * 
         * @param event javafx event
         */
	public void processSearch(ActionEvent event) {
            application.gotoSearchPage();
	}
        
        /**
         * Go to the scan machnism.
         * 
         * @param event javafx event
         */
        public void processScan(ActionEvent event) {
            application.gotoScanPage();
        }
}
