/*
 * JavaFX application with a single Stage whose scene is replaced for each page. Each goto method
 * loads that page's FXML through replaceSceneContent, casts the controller the loader created, and
 * hands it this application, so pages can navigate, open dialogs and read labels through the
 * public lc. start must store the stage before its first gotoHomepage call, because
 * replaceSceneContent sets scenes on it. Exceptions thrown while loading a page are logged, and
 * the stage keeps whatever scene it already had.
 */
package com.talravel.mtutility;

import com.talravel.model.NetworkSettings;
import com.talravel.utilities.configuration.LabelConfiguration;

import java.io.InputStream;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * Main class of the TalraVel utility.
 *
 */
public class MTUtility extends Application  {
	private Stage stage;
        /**
         * Minimum window size set in start; replaceSceneContent sizes each scene to 800 by 600 and
         * turns off resizing.
         */
        private final double MINIMUM_WINDOW_WIDTH = 600.0;
        private final double MINIMUM_WINDOW_HEIGHT = 400.0;
        /**
         * Public so controllers can read labels through application.lc for the English
         * configuration.
         */
        public final LabelConfiguration lc = new LabelConfiguration("en");

	// Main method
	public static void main(String[] args) {
            // Starts the JavaFX runtime, which creates an MTUtility instance and calls start with
            // the primary stage.
            launch(MTUtility.class, (java.lang.String[]) null);
	}

	@Override
	public void start(Stage primaryStage) {
            try {
                stage = primaryStage;
                stage.setTitle(lc.getProperty("stage.title", null));
                stage.setMinWidth(MINIMUM_WINDOW_WIDTH);
                stage.setMinHeight(MINIMUM_WINDOW_HEIGHT);
                // The first page is the homepage with no status message.
                gotoHomepage(null);
                primaryStage.show();
            } catch(Exception ex) {
                Logger.getLogger(MTUtility.class.getName()).log(Level.SEVERE, null, ex);
            }
	}
	
	// load the home screen of the application
	public void gotoHomepage(String message) {
            try {
                // The cast requires home.fxml to name HomeController as its controller; otherwise
                // the ClassCastException is caught and logged.
                HomeController controller = (HomeController) replaceSceneContent("home.fxml");
                controller.setApp(this, message);
            } catch(Exception ex) {
                Logger.getLogger(MTUtility.class.getName()).log(Level.SEVERE, null, ex);
            }		
	}
        
        // load the scan site
        public void gotoScanPage() {
            try {
                ScanController controller = (ScanController) replaceSceneContent("scan.fxml");
                controller.setApp(this);
            } catch(Exception ex) {
                Logger.getLogger(MTUtility.class.getName()).log(Level.SEVERE, null, ex);
            }
	}
        
        // load the search site
        public void gotoSearchPage() {
            try {
                SearchController controller = (SearchController) replaceSceneContent("search.fxml");
                controller.setApp(this);
            } catch(Exception ex) {
                Logger.getLogger(MTUtility.class.getName()).log(Level.SEVERE, null, ex);
            }
	}
        
        public void gotoEditPage(NetworkSettings cDeviceSettings) {
            try {
                EditController controller = (EditController) replaceSceneContent("edit.fxml");
                controller.setApp(this, cDeviceSettings);
            } catch(Exception ex) {
                Logger.getLogger(MTUtility.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        /**
         * Blocks until the confirmation dialog closes and returns true only when OK was the chosen
         * button.
         */
        public boolean dialogMessage(final String title, final String message) {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle(title);
            alert.setHeaderText(null);
            alert.setContentText(message);
            final Optional<ButtonType> result = alert.showAndWait();
            return result.get() == ButtonType.OK;
        }
	
	/**
	 * Loads an FXML file from the classpath next to MTUtility, replaces the stage's scene and
	 * returns the controller the loader created. The location is set so relative references inside
	 * the FXML resolve. The input stream is closed in finally even if loading fails, and the root
	 * element must be an AnchorPane.
	 */
	private Initializable replaceSceneContent(String fxml) throws Exception {
            FXMLLoader loader = new FXMLLoader();
            InputStream in = MTUtility.class.getResourceAsStream(fxml);        
            loader.setBuilderFactory(new JavaFXBuilderFactory());
            loader.setLocation(MTUtility.class.getResource(fxml));
            AnchorPane page;
            try {
                page = loader.load(in);
            } finally {
                in.close();
            }
            Scene scene = new Scene(page, 800, 600);
            stage.setScene(scene);
            stage.sizeToScene();
            stage.setResizable(false);
            return loader.getController();
	}
}
