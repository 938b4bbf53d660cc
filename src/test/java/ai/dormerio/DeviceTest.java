/*
 * Integration tests that run three device classes through open, fill and send against a running
 * Kafka broker, then read the published JSON packet back and check its fields. publish is the
 * shared path: it sends, reads the configured topic from its start, and returns the record whose
 * timestamp equals the device's. named, samples and value pull entries out of that packet. Two
 * tests skip Kafka: one calls fillDataPacket directly, and one checks which file
 * ReadValuesFromFile picks and that it deletes it. Both Intellivue tests write into /tmp/monitor,
 * so files left there by one can feed the other.
 */
package ai.dormerio;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs in the project's root against the broker that kafka/start runs on localhost:9092.
 */
class DeviceTest {

    static final ObjectMapper mapper = new ObjectMapper();

    // Opens, fills and sends as MainAppTest does, then reads the packet back from the topic that
    // config.json names.
    static JsonNode publish(DormerioDeviceAPI device, String deviceId) throws Exception {
        // The serial number and device id passed here are the ones the matched packet is later
        // checked against.
        device.open("#1234567890", deviceId);
        assertTrue(device.fillDataPacket());
        assertTrue(device.sendDataPacket());
        JsonNode config = mapper.readTree(new File("config.json"));
        String topic = config.get("ingestion_topic").asText();

        Properties props = DormerioDeviceAPI.loadConfig("kafka.properties");
        props.setProperty(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        props.setProperty(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props)) {
            // Every partition of the topic is assigned directly, with no group subscription, so
            // seekToBeginning can act at once on the assignment.
            consumer.assign(consumer.partitionsFor(topic).stream()
                    .map(p -> new TopicPartition(topic, p.partition())).collect(Collectors.toList()));
            consumer.seekToBeginning(consumer.assignment());
            // The search runs for up to 30 seconds, and each poll waits at most one second, so the
            // deadline is checked at least once a second.
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    JsonNode packet = mapper.readTree(record.value());
                    // Reading from the beginning also returns packets from earlier runs, and only
                    // the one whose timestamp equals this device's counts as a match.
                    if (packet.get("timestamp").asText().equals(device.getTimeStamp())) {
                        // The record key must be the customer_key from config.json.
                        assertEquals(config.get("customer_key").asText(), record.key());
                        assertEquals(deviceId, packet.get("device_id").asText());
                        assertEquals("#1234567890", packet.get("serial_num").asText());
                        return packet;
                    }
                }
            }
        }
        // fail always throws, and its generic return type lets it stand as the return value.
        return fail("packet not found on " + topic);
    }

    static JsonNode named(JsonNode entries, String name) {
        for (JsonNode entry : entries)
            if (entry.get("name").asText().equals(name))
                return entry;
        return fail("no entry " + name);
    }

    static double[] samples(JsonNode packet, String name) {
        // Jackson converts the samples JSON array into a primitive double array.
        return mapper.convertValue(named(packet.get("waveforms"), name).get("samples"), double[].class);
    }

    static double value(JsonNode packet, String name) {
        // The value is read as text and then parsed, so a number stored as a JSON string also
        // passes.
        return Double.parseDouble(named(packet.get("parameters"), name).get("value").asText());
    }

    @Test
    void intellivuePublishesTheMonitorFiles() throws Exception {
        Path dir = Files.createDirectories(Paths.get("/tmp/monitor"));
        List<Path> files = List.of(dir.resolve("SpO2_0001"), dir.resolve("ECGII_0001"),
                dir.resolve("ECGV2_0001"), dir.resolve("ECGAVR_0001"));
        // Each line of a file becomes one sample in order, so 97.5 and 0.1 fill SpO2 indexes 0 and
        // 1.
        Files.write(files.get(0), List.of("97.5", "0.1"));
        Files.write(files.get(1), List.of("1.25", "-0.5"));
        Files.write(files.get(2), List.of("2.5"));
        Files.write(files.get(3), List.of("-3.25"));

        JsonNode packet = publish(new IntellivueDevice(), "Intellivue-Sim");

        assertEquals(1, packet.get("transaction_id").asLong());
        // The expected SpO2 array is 32 long and the ECG_L1 array is 64 long, and every index past
        // the written values must be zero.
        double[] spo2 = new double[32];
        spo2[0] = 97.5;
        spo2[1] = 0.1;
        assertArrayEquals(spo2, samples(packet, "SpO2"));
        double[] ecg = new double[64];
        ecg[0] = 1.25;
        ecg[1] = -0.5;
        assertArrayEquals(ecg, samples(packet, "ECG_L1"));
        assertEquals(2.5, samples(packet, "ECG_L2")[0]);
        assertEquals(-3.25, samples(packet, "ECG_L3")[0]);
        assertEquals(3, packet.get("parameters").size());
        // The device deletes each file once it has read it.
        for (Path file : files)
            assertFalse(Files.exists(file));
    }

    @Test
    void simulatorPublishesItsDrawnValuesAndWaves() throws Exception {
        JsonNode packet = publish(new SimulatorDevice(), "Simulator-Sim");
        // Each drawn value must fall in its range, for example SpO2 between 96 and 99 inclusive.
        assertTrue(value(packet, "SpO2") >= 96 && value(packet, "SpO2") <= 99);
        assertTrue(value(packet, "HR") >= 58 && value(packet, "HR") <= 63);
        assertTrue(value(packet, "Temp") >= 37.5 && value(packet, "Temp") < 42.5);
        double[] spo2 = samples(packet, "SpO2");
        assertEquals(200, spo2.length);
        assertEquals(46.0, spo2[0]);
        // Index 90 must hold 46 + sin(1.0) × 10, which is about 54.41.
        assertEquals(46.0 + Math.sin(1.0) * 10.0, spo2[90], 1e-9);
        double[] ecg = samples(packet, "ECG_DUMMY");
        assertEquals(30, ecg.length);
        assertEquals(2.5, ecg[0]);
    }

    @Test
    void recobroPublishesAllItsEntries() throws Exception {
        JsonNode packet = publish(new RecobroDevice(), "Recobro-Sim");
        assertEquals(9, packet.get("parameters").size());
        assertEquals("0", named(packet.get("parameters"), "NIBP-Diastole").get("value").asText());
        assertEquals(13, packet.get("waveforms").size());
        assertEquals(67, samples(packet, "IBP-D").length);
        assertEquals(200, samples(packet, "ECG_RESP").length);
    }

    @Test
    void intellivueKeepsEarlierSamplesWhereAFileIsMissingOrShort() throws Exception {
        IntellivueDevice device = new IntellivueDevice();
        Path dir = Files.createDirectories(Paths.get("/tmp/monitor"));
        Files.write(dir.resolve("SpO2_0001"), List.of("90", "91"));
        Files.write(dir.resolve("SpO2_0002"), List.of("95"));
        // This first fill reads SpO2_0001 (90, 91), and its result is not checked.
        device.fillDataPacket();

        // The second fill reads SpO2_0002, which has one value, so index 0 becomes 95 and index 1
        // keeps 91.
        assertTrue(device.fillDataPacket());
        assertArrayEquals(new double[] {95, 91}, Arrays.copyOf(device.waveforms.get("SpO2").get_samples(), 2));

        // No SpO2 file is left, so the third fill keeps the earlier samples and index 0 stays 95.
        assertTrue(device.fillDataPacket());
        assertEquals(95, device.waveforms.get("SpO2").get_samples()[0]);
    }

    @Test
    void readerTakesTheSmallestNameWithItsPrefixAndDeletesIt(@TempDir Path dir) throws Exception {
        ReadValuesFromFile reader = new ReadValuesFromFile(dir + "/");
        Files.write(dir.resolve("ECGII_b"), List.of("2"));
        Files.write(dir.resolve("ECGII_a"), List.of("1", "1.5"));
        Files.write(dir.resolve("ECGV2_a"), List.of("3"));

        // ECGII_a sorts before ECGII_b, so it is read first even though it was written second.
        assertArrayEquals(new Double[] {1.0, 1.5}, reader.readData(0, "ECGII"));
        assertFalse(Files.exists(dir.resolve("ECGII_a")));
        assertArrayEquals(new Double[] {2.0}, reader.readData(0, "ECGII"));
        // With no ECGII file left, the reader returns an empty array.
        assertEquals(0, reader.readData(0, "ECGII").length);
        // A name that cannot be opened as a file reads as no file.
        Files.createDirectory(dir.resolve("ECGII_c"));
        assertEquals(0, reader.readData(0, "ECGII").length);
        // Files with another prefix are neither read nor deleted.
        assertTrue(Files.exists(dir.resolve("ECGV2_a")));
    }
}
