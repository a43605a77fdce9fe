/*
 * Drives the MTUtility window with TestFX clicks and typing, against a ReceiverStandIn that
 * answers Discovery requests for the receivers listed in stubs/receivers.json. TestFX passes a
 * stage to start, which builds the window on it. Before each test a new ReceiverStandIn reads the
 * file again and runs on its own thread, and after each test it is closed, so shutdowns and edits
 * never carry into the next test. Replies come back on other threads, so each step polls the
 * controls through waitUntil before checking them. Closing the receivers partway through a test
 * makes later requests go unanswered, which is how the failure messages are reached.
 */
package com.talravel.mtutility;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

import receivers.ReceiverStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job as a user runs it, through MTUtility and the receivers' stand-in on 127.0.0.1.
 */
@ExtendWith(ApplicationExtension.class)
class MTUtilityTest
{
    /**
     * The MACs of the three listed receivers: one with both interfaces, one with eth0 only and one
     * with wlan0 only, as the table checks below show.
     */
    private static final String BOTH = "b8:27:eb:12:34:56";
    private static final String ETH_ONLY = "b8:27:eb:aa:bb:cc";
    private static final String WLAN_ONLY = "b8:27:eb:0a:0b:0c";

    /**
     * Kept so tests can read the window title and the scene's focus owner.
     */
    private Stage stage;
    private ReceiverStandIn receivers;

    @Start
    void start(final Stage stage)
    {
        this.stage = stage;
        new MTUtility().start(stage);
    }

    @BeforeEach
    void startReceivers() throws Exception
    {
        // The file is read again for each test, which brings back any receiver an earlier test
        // shut down and any settings it edited.
        receivers = new ReceiverStandIn(Path.of("stubs/receivers.json"));
        // run blocks in receive until the socket closes, so it needs its own thread to keep the FX
        // thread free.
        new Thread(receivers).start();
    }

    @AfterEach
    void stopReceivers()
    {
        // Closing makes run's receive throw and its loop end, and frees Discovery.PORT for the
        // next test's socket; a second close after a test already closed it does nothing.
        receivers.close();
    }

    private static void waitUntil(final BooleanSupplier condition) throws Exception
    {
        // Polls the condition for up to five seconds and throws on timeout; waitForFxEvents then
        // lets queued FX events finish so the next reads see a settled scene.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, condition::getAsBoolean);
        WaitForAsyncUtils.waitForFxEvents();
    }

    private static String text(final FxRobot robot, final String id)
    {
        return robot.lookup(id).queryAs(Label.class).getText();
    }

    private static TableView<Map<String, String>> table(final FxRobot robot)
    {
        return robot.lookup("#table").queryTableView();
    }

    private static List<String> ethMacs(final FxRobot robot)
    {
        // Lists the "ethMac" value of each row in the table's current order, so it changes when
        // the table is sorted.
        return table(robot).getItems().stream().map(row -> row.get("ethMac")).toList();
    }

    private static void fill(final FxRobot robot, final String id, final String value)
    {
        // Select-all and delete first, so the field holds only the new value and not the old text
        // with it.
        robot.clickOn(id).push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE).write(value);
    }

    private void scan(final FxRobot robot) throws Exception
    {
        // Opens the Scan page and starts a scan, then waits for either outcome: rows in the table
        // or text in the error label.
        robot.clickOn("Scan");
        robot.clickOn("#scanBTN");
        waitUntil(() -> !table(robot).getItems().isEmpty() || !text(robot, "#errorLabel").isEmpty());
    }

    private void openEdit(final FxRobot robot, final String mac) throws Exception
    {
        scan(robot);
        // The row is selected by clicking its MAC text, and the edit page counts as open once its
        // Ethernet address field exists.
        robot.clickOn(mac).clickOn("#editBTN");
        waitUntil(() -> robot.lookup("#ethAddress").tryQuery().isPresent());
    }

    @Test
    void startsOnHomeAndOpensEachPage(final FxRobot robot) throws Exception
    {
        assertEquals("TalraVel AIS Receiver Utility", stage.getTitle());
        assertEquals("Scan over the network \n to find active \n TalraVel AIS Receivers", text(robot, "#scanLabel"));

        // The Search page loads after the click, so its label is read only once its address field
        // appears; on the Scan page, reboot stays disabled while no row is selected.
        robot.clickOn("Search");
        waitUntil(() -> robot.lookup("#address").tryQuery().isPresent());
        assertEquals("Search device based on MAC address.", text(robot, "#searchLabel"));
        robot.clickOn("Home");
        robot.clickOn("Scan");
        assertTrue(robot.lookup("#rebootBTN").queryButton().isDisabled());
        robot.clickOn("Home");
        assertEquals("Search", robot.lookup("#search").queryButton().getText());
    }

    @Test
    void scanListsEachReceiverOrSaysNoneAnswered(final FxRobot robot) throws Exception
    {
        scan(robot);
        // Three rows, one per listed receiver; missing interfaces are shown as "No Ethernet MAC",
        // "No Wi-Fi MAC" and "No Wi-Fi IP".
        assertEquals(3, table(robot).getItems().size());
        assertTrue(ethMacs(robot).contains("No Ethernet MAC"));
        final Map<String, String> ethOnly = table(robot).getItems().stream()
                .filter(row -> row.get("ethMac").equals(ETH_ONLY)).findFirst().orElseThrow();
        assertEquals("No Wi-Fi MAC", ethOnly.get("wifiMac"));
        assertEquals("198.51.100.5", ethOnly.get("ethIp"));
        assertEquals("No Wi-Fi IP", ethOnly.get("wlanIp"));

        // With the receivers closed, the scan gets no answers, the table empties and the error
        // label is set.
        receivers.close();
        robot.clickOn("#scanBTN");
        waitUntil(() -> table(robot).getItems().isEmpty());
        assertEquals("Can't find active Receiver.", text(robot, "#errorLabel"));
    }

    @Test
    void rebootAndShutdownAreConfirmedThenRescan(final FxRobot robot) throws Exception
    {
        scan(robot);
        robot.clickOn(BOTH);
        assertFalse(robot.lookup("#shutdownBTN").queryButton().isDisabled());

        // OK confirms the dialog; afterwards the table holds all three rows again and no row is
        // selected, so reboot is disabled.
        robot.clickOn("#rebootBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#successLabel").equals("Devices rebooting now."));
        assertEquals(3, table(robot).getItems().size());
        assertTrue(robot.lookup("#rebootBTN").queryButton().isDisabled());

        // Sorted away from the scan's order, the selected row still names its own receiver.
        final List<String> scanned = ethMacs(robot);
        robot.clickOn("Ethernet MAC");
        // The first header click may leave the order as scanned if it was already ascending; a
        // second click then sorts descending.
        if (ethMacs(robot).equals(scanned)) {
            robot.clickOn("Ethernet MAC");
        }
        robot.clickOn(BOTH).clickOn("#shutdownBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#successLabel").equals("Device shutdown now."));
        // ReceiverStandIn drops a receiver once it is shut down, so the following scan no longer
        // lists it.
        assertEquals(2, ethMacs(robot).size());
        assertFalse(ethMacs(robot).contains(BOTH));

        // A receiver without eth0 is addressed by its wlan0 MAC.
        robot.clickOn(WLAN_ONLY).clickOn("#rebootBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#successLabel").equals("Devices rebooting now."));
        // Shutting down the wlan0-only receiver leaves only the eth0-only one.
        robot.clickOn(WLAN_ONLY).clickOn("#shutdownBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#successLabel").equals("Device shutdown now."));
        assertEquals(List.of(ETH_ONLY), ethMacs(robot));

        receivers.close();
        robot.clickOn(ETH_ONLY).clickOn("#rebootBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#errorLabel").equals("Devices rebooting failed."));
        // Shutdown is pressed without clicking the row again, so the row must still be selected
        // after the failed reboot.
        robot.clickOn("#shutdownBTN").clickOn("OK");
        waitUntil(() -> text(robot, "#errorLabel").equals("Device shutdown failed."));
        assertEquals(List.of(ETH_ONLY), ethMacs(robot));
    }

    @Test
    void editChecksInputTogglesModeAndResets(final FxRobot robot) throws Exception
    {
        openEdit(robot, ETH_ONLY);
        final TextField ethAddress = robot.lookup("#ethAddress").queryAs(TextField.class);
        assertEquals("198.51.100.5", ethAddress.getText());
        // The eth0-only receiver uses static settings, shown as its address in the field and a
        // "DHCP: off" row.
        assertTrue(table(robot).getItems().stream().anyMatch(row -> row.get("settings").equals("DHCP: off")));

        // A last part of 256 is out of range, so Update refuses it and puts focus back on that
        // field.
        fill(robot, "#ethAddress", "198.51.100.256");
        robot.clickOn("Update");
        assertEquals("No valid Ethernet address.", text(robot, "#erroMessage"));
        assertEquals(ethAddress, stage.getScene().getFocusOwner());

        fill(robot, "#ethAddress", "198.51.100.7");
        fill(robot, "#wlanAddress", "198.51.100.8");
        // A mask of three parts fails the four-part check.
        fill(robot, "#netmask", "255.255.255");
        robot.clickOn("Update");
        assertEquals("No valid Subnet mask.", text(robot, "#erroMessage"));

        // DHCP disables the address and gateway fields, but the nameserver field is still checked,
        // and a word in it is refused.
        robot.clickOn("DHCP");
        assertTrue(ethAddress.isDisabled());
        assertTrue(robot.lookup("#gateway").query().isDisabled());
        fill(robot, "#nameserver", "192.0.2.53 dns");
        robot.clickOn("Update");
        assertEquals("No valid DNS servers.", text(robot, "#erroMessage"));
        assertEquals("nameserver", stage.getScene().getFocusOwner().getId());

        // Reset brings back the loaded settings: static mode, the original address and netmask,
        // and an empty nameserver.
        robot.clickOn("Reset");
        assertFalse(ethAddress.isDisabled());
        assertEquals("198.51.100.5", ethAddress.getText());
        assertEquals("255.255.255.0", robot.lookup("#netmask").queryAs(TextField.class).getText());
        assertEquals("", robot.lookup("#nameserver").queryAs(TextField.class).getText());
    }

    @Test
    void updateSendsTheSettingsAndANewScanShowsThem(final FxRobot robot) throws Exception
    {
        openEdit(robot, BOTH);
        assertEquals("harbour", robot.lookup("#ssid").queryAs(TextField.class).getText());
        // Under static mode ReceiverStandIn copies the sent static addresses into the receiver's
        // interface addresses, so a later scan shows them.
        robot.clickOn("Static");
        fill(robot, "#ethAddress", "192.0.2.30");
        fill(robot, "#wlanAddress", "192.0.2.31");
        fill(robot, "#ssid", "quay");
        robot.clickOn("Update").clickOn("OK");
        waitUntil(() -> robot.lookup("#successMessage").tryQuery().isPresent());
        assertEquals("Receiver Update completed.", text(robot, "#successMessage"));

        // Sent unchanged, so this only checks that the wlan0-only receiver is found by its wlan0
        // MAC.
        openEdit(robot, WLAN_ONLY);
        robot.clickOn("Update").clickOn("OK");
        waitUntil(() -> robot.lookup("#successMessage").tryQuery().isPresent());

        openEdit(robot, BOTH);
        assertEquals("192.0.2.30", robot.lookup("#ethAddress").queryAs(TextField.class).getText());
        assertEquals("192.0.2.31", robot.lookup("#wlanAddress").queryAs(TextField.class).getText());
        assertEquals("quay", robot.lookup("#ssid").queryAs(TextField.class).getText());

        receivers.close();
        // With the receivers gone the update fails, and the Static button is selected again
        // instead of the DHCP choice made just before.
        robot.clickOn("DHCP").clickOn("Update").clickOn("OK");
        waitUntil(() -> text(robot, "#erroMessage").equals("Receiver Update failed."));
        assertTrue(robot.lookup("#staticBT").queryAs(RadioButton.class).isSelected());
    }

    @Test
    void searchOpensTheReceiverWithThatPartOfItsMac(final FxRobot robot) throws Exception
    {
        robot.clickOn("Search");
        waitUntil(() -> robot.lookup("#address").tryQuery().isPresent());
        // The first click opened the Search page; this one presses that page's own Search button
        // with the field still empty.
        robot.clickOn("Search");
        assertEquals("Mac Address is empty.", text(robot, "#errorLabel"));
        robot.clickOn("#address").write("ff:ff");
        robot.clickOn("Search");
        // "ff:ff" is part of none of the listed MACs, while "aa:bb" is part of the eth0-only
        // receiver's MAC and opens its edit page.
        assertEquals("No valid device. Add other Mac Address", text(robot, "#errorLabel"));

        fill(robot, "#address", "aa:bb");
        robot.clickOn("Search");
        waitUntil(() -> robot.lookup("#ethAddress").tryQuery().isPresent());
        assertEquals("198.51.100.5", robot.lookup("#ethAddress").queryAs(TextField.class).getText());
    }
}
