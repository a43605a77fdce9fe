package receivers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talravel.discover.Discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the TalraVel AIS Receivers, which are devices: it is no receiver, it only
 * answers Discovery's requests on 127.0.0.1 for each receiver listed in a JSON file (an array of
 * objects in NetworkSettings' JSON form), and keeps their settings in memory.
 *
 * Start it with "mvn -q test-compile exec:java", which reads stubs/receivers.json.
 */
public class ReceiverStandIn implements Runnable
{
    // The receivers that are not shut down, keyed by their eth0 MAC, or wlan0 MAC without eth0
    private final Map<String, JsonObject> receivers = new LinkedHashMap<>();

    private final DatagramSocket socket;

    public ReceiverStandIn(final Path file) throws IOException
    {
        for (JsonElement receiver : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
            receivers.put(mac(receiver.getAsJsonObject()), receiver.getAsJsonObject());
        }
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), Discovery.PORT));
    }

    public static void main(final String[] args) throws IOException
    {
        new ReceiverStandIn(Path.of(args[0])).run();
    }

    private static String mac(final JsonObject settings)
    {
        final JsonObject macs = settings.getAsJsonObject("macAddress");
        return macs.get(macs.has("eth0") ? "eth0" : "wlan0").getAsString();
    }

    /**
     * Answers each request until the stand-in is closed.
     */
    @Override
    public void run()
    {
        final byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            try {
                final DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                final String[] parts = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8).split(" ", 2);
                // Each receiver answers in its own datagram.
                for (String answer : answer(parts[0], parts.length > 1 ? parts[1] : "")) {
                    final byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
                }
            } catch (IOException ex) {
                // The socket was closed; the loop ends.
            }
        }
    }

    private synchronized List<String> answer(final String command, final String argument)
    {
        final List<String> answers = new ArrayList<>();
        switch (command) {
            case "SCAN":
                receivers.values().forEach(receiver -> answers.add(receiver.toString()));
                break;
            case "REBOOT":
                if (receivers.containsKey(argument)) {
                    answers.add("OK");
                }
                break;
            case "SHUTDOWN":
                if (receivers.remove(argument) != null) {
                    answers.add("OK");
                }
                break;
            case "EDIT":
                final JsonObject sent = JsonParser.parseString(argument).getAsJsonObject();
                final JsonObject receiver = receivers.get(mac(sent));
                if (receiver != null) {
                    sent.entrySet().forEach(field -> receiver.add(field.getKey(), field.getValue()));
                    // Static addresses become the interfaces' addresses; under DHCP they stay.
                    if (sent.get("staticIp").getAsBoolean()) {
                        final JsonObject addresses = receiver.getAsJsonObject("interfaceAddress");
                        addresses.add("eth0", sent.get("staticEthAddress"));
                        if (receiver.getAsJsonObject("macAddress").has("wlan0")) {
                            addresses.add("wlan0", sent.get("staticWlanAddress"));
                        }
                    }
                    answers.add("OK");
                }
                break;
            default:
                break;
        }
        return answers;
    }

    public void close()
    {
        socket.close();
    }
}
