/*
 * Base class for a monitored device that publishes its readings to a Kafka topic. A subclass
 * registers its parameters and waveforms in its constructor, then overrides fillDataPacket to set
 * their values. The caller uses open to set the ids and repeats fillDataPacket and sendDataPacket
 * while continueProcessing is true. Each send increments the transaction id, stamps the time and
 * writes the whole object as pretty-printed JSON through DeviceSerializer. The record goes to the
 * topic named in config.json and is keyed by the customer key. close releases the producer.
 */
package ai.dormerio;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@JsonSerialize(using = DeviceSerializer.class)
class DormerioDeviceAPI {

    /**
     * Keyed by the key passed to addParameter or addWaveform; reusing a key replaces the earlier
     * entry. DeviceSerializer reads both maps directly.
     */
    protected Map<String,ComputedParameter>  parameters = new HashMap<String,ComputedParameter>();
    protected Map<String,WaveformParameter>  waveforms = new HashMap<String,WaveformParameter>();

    private String deviceId;
    private String serialNumber;
    private String customerKey;
    private String customerTopic;
    private Instant packet_timestamp;
    private long transactionId;

    /**
     * Starts true, so a driving loop runs at least once before it calls setProcessingState(false).
     */
    private boolean continueProcessingState = true;


    private  Producer<String, String> producer;


    DormerioDeviceAPI()
    {
        open("NO SERIALNUMBER","NO DEVICE ID");
        transactionId = 0;
        customerKey = "";
        deviceId = "";
        try {
            // A missing kafka.properties raises IOException, which is reported here; producer then
            // stays unassigned.
            Properties props = loadConfig("kafka.properties");
            // acks "all" waits until the write is confirmed by every in-sync replica. Keys and
            // values are sent as plain strings.
            props.put(ProducerConfig.ACKS_CONFIG, "all");
            props.setProperty(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
            props.setProperty(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
            producer = new KafkaProducer<String, String>(props);
        } catch(IOException e) {
            System.out.println("Could not load properties from kafka.properties");
        }

        // Reads customer_key and ingestion_topic from config.json in the working directory. A
        // missing file leaves the key as "" and the topic unset.
        try (FileReader reader = new FileReader("config.json"))
        {
            JSONParser jsonParser = new JSONParser();
            JSONObject configrec = (JSONObject) jsonParser.parse(reader);
            customerKey = (String) configrec.get("customer_key");
            customerTopic = (String) configrec.get("ingestion_topic");
            System.out.println("Sending data to topic base: " + customerTopic);
        }
        catch(FileNotFoundException e)
        {
            System.out.println("Configuration file not found");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }


    // Loads the Kafka producer configuration from a properties file.
    public static Properties loadConfig(String configFile) throws IOException {
        // The existence check produces an IOException that names the file, before FileInputStream
        // is tried.
        if (!Files.exists(Paths.get(configFile))) {
            throw new IOException(configFile + " not found.");
        }
        final Properties cfg = new Properties();
        try (InputStream inputStream = new FileInputStream(configFile)) {
            cfg.load(inputStream);
        }
        return cfg;
    }



    void open(String serial_num, String device_id)
    {
        deviceId = device_id;
        serialNumber = serial_num;
    }

    void incrementTransactionId()
    {
        transactionId++;
        // If the counter overflows past Long.MAX_VALUE it wraps negative, and this resets it to 0.
        if (transactionId < 0)
            transactionId = 0;
    }

    String getDeviceId()
    {
        return deviceId;
    }

    String getSerialNumber()
    {
        return serialNumber;
    }

    long getTransactionId()
    {
        return transactionId;
    }

    String getTimeStamp()
    {
        return packet_timestamp.toString();
    }


    /**
     * Returning false tells the driving loop to skip sendDataPacket for this round.
     */
    boolean fillDataPacket() throws FileNotFoundException {
        // to be implemented by device subclass
        System.out.println("DormerioDeviceAPI::fillDataPacket must be implemented in device subclass");
        return false;
    }


    boolean sendDataPacket()
    {
        // The id is incremented before serializing, so the first packet carries 1.
        incrementTransactionId();

        packet_timestamp = Instant.now();

        ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
        try{
           // Serializes this object through the DeviceSerializer named on the class. Each call
           // builds a new ObjectMapper.
           String transmitString = ow.writeValueAsString(this);

           ProducerRecord<String, String> record = new ProducerRecord<String, String>(customerTopic, customerKey, transmitString);
           producer.send(record);
           // flush blocks until the buffered record has been sent, so each packet goes out before
           // this method returns.
           producer.flush();

        } catch(Exception e) {
            System.out.println("Exception");
            System.out.println(e);
            e.printStackTrace();
            // Any failure in serializing or sending is printed and reported as false; the
            // transaction id stays incremented.
            return false;
        }
        return true;
    }


    void addParameter(String key,String unit,String paramName)
    {
        // The constructor takes (name, unit, text), so key becomes the name and paramName becomes
        // the display text.
        ComputedParameter np = new ComputedParameter(key,unit,paramName);
        parameters.put(key,np);
    }

    void addWaveform(String key,String unit,String waveName,int samplerate,int n_samples,double physical_min,double physical_max)
    {
        WaveformParameter wp = new WaveformParameter(key,unit,waveName,samplerate,n_samples,physical_min,physical_max);
        waveforms.put(key,wp);
    }

    void setParameterValue(String key, String val)
    {
        // The key must have been registered with addParameter; otherwise get returns null and
        // setValue throws.
        ComputedParameter cp = parameters.get(key);
        cp.setValue(val);
    }

    void setWaveformBuffer(String key,double[] buffer)
    {
        // The key must have been registered with addWaveform. set_samples copies sbuf into the
        // existing array, so sbuf may not be longer than that waveform's n_samples. Any remaining
        // tail keeps its earlier values.
        WaveformParameter wp = waveforms.get(key);
        wp.set_samples(buffer);
    }

    void close() {
        producer.close();
    }

    void setProcessingState(boolean continue_proc) {
        continueProcessingState = continue_proc;
    }

    boolean continueProcessing() {
        return continueProcessingState;
    }

}
