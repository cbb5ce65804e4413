/*
 * Stand-in for the car platform's backend (not rebuilt): its MQTT push broker. The app subscribes
 * to "broadcast/#" and "<userid>/msg/#" at the login reply's notice address (tcp://127.0.0.1@1883);
 * this runs moquette in-process on 127.0.0.1:1883 with anonymous access and no persistence, and
 * lets the stand-in server publish the pushes the app handles ("code|idc|data").
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class StandInBroker {

    public static final int PORT = 1883;

    private final Server server = new Server();
    private File dataDir;

    void start() throws IOException {
        dataDir = Files.createTempDirectory("standin-mqtt").toFile();
        Properties props = new Properties();
        props.setProperty("host", StandInServer.HOST);
        props.setProperty("port", String.valueOf(PORT));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("data_path", dataDir.getAbsolutePath());
        props.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(props));
    }

    void stop() {
        server.stopServer();
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dataDir.delete();
    }

    /** Publishes a UTF-8 text message (QoS 0, not retained), as the platform does. */
    public void publish(String topic, String text) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(text.getBytes(StandardCharsets.UTF_8)))
                .build(), "standin");
    }
}
