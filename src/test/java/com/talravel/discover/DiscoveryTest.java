/*
 * Runs each Discovery request with no receiver listening and expects an empty scan and false from
 * reboot, shutdown and edit.
 */
package com.talravel.discover;

import com.talravel.model.NetworkSettings;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiscoveryTest
{
    @Test
    void nothingAnswersWithoutReceivers()
    {
        final Discovery d = new Discovery();
        final NetworkSettings ns = new NetworkSettings();
        ns.setMacAddress(Map.of("eth0", "b8:27:eb:12:34:56"));

        // Each call here waits out Discovery's full read timeout, as no "OK" arrives to end its
        // loop early.
        assertTrue(d.scan().isEmpty());
        assertFalse(d.rebootDevice("b8:27:eb:12:34:56"));
        assertFalse(d.shutdownDevice("b8:27:eb:12:34:56"));
        assertFalse(d.editNetwork(ns));
    }
}
