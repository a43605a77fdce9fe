package com.talravel.discover;

import com.talravel.model.NetworkSettings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds and commands the TalraVel AIS Receivers over UDP. Each request is one datagram to the
 * address in the system property "discovery.address" (the broadcast address by default) on
 * {@link #PORT}, and each receiver that takes it answers to the sender:
 *
 * "SCAN"               every receiver answers with its settings in NetworkSettings' JSON form
 * "REBOOT mac"         the receiver with this MAC answers "OK" and reboots
 * "SHUTDOWN mac"       the receiver with this MAC answers "OK" and shuts down
 * "EDIT json"          the receiver with the MAC of these NetworkSettings answers "OK" and
 *                      takes the settings
 *
 * A receiver is addressed by its eth0 MAC, or by its wlan0 MAC when it has no eth0.
 *
 * A receiver that is not meant stays silent.
 */
public class Discovery
{
    public static final int PORT = 47474;

    /**
     * Answers are read for at most this long (ms), since the calls run on the JavaFX thread.
     */
    private static final int TIMEOUT = 1000;

    private static final String ACK = "OK";

    private final String address = System.getProperty("discovery.address", "255.255.255.255");

    /**
     * @return  The JSON settings of each receiver that answered, empty when none did
     */
    public Set<String> scan()
    {
        return request("SCAN");
    }

    public boolean rebootDevice(final String mac)
    {
        return request("REBOOT " + mac).contains(ACK);
    }

    public boolean shutdownDevice(final String mac)
    {
        return request("SHUTDOWN " + mac).contains(ACK);
    }

    /**
     * Sends the settings to the receiver with their MAC.
     *
     * @return  True when the receiver took them
     */
    public boolean editNetwork(final NetworkSettings ns)
    {
        return request("EDIT " + ns.toJson()).contains(ACK);
    }

    /**
     * Sends the request and reads the answers until the timeout passes or a receiver
     * acknowledges it.
     */
    private Set<String> request(final String message)
    {
        final Set<String> answers = new HashSet<>();

        try (DatagramSocket socket = new DatagramSocket()) {

            socket.setBroadcast(true);
            final byte[] data = message.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), PORT));

            final long end = System.currentTimeMillis() + TIMEOUT;
            final byte[] buffer = new byte[65507];
            long left;
            while (!answers.contains(ACK) && (left = end - System.currentTimeMillis()) > 0) {
                socket.setSoTimeout((int) left);
                final DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                answers.add(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
            }

        } catch (SocketTimeoutException ex) {
            // No further answer came in time.
        } catch (IOException ex) {
            Logger.getLogger(Discovery.class.getName()).log(Level.SEVERE, "Can't reach the receivers", ex);
        }

        return answers;
    }
}
