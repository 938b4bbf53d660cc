/*
 * Produces the JSON packet for a device: its ids, transaction counter and send time, followed by
 * "parameters" and "waveforms" arrays. Each array element is written by the serializer named on
 * its own class. DormerioDeviceAPI.sendDataPacket drives it through an ObjectMapper.
 */
package ai.dormerio;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class DeviceSerializer extends StdSerializer<DormerioDeviceAPI> {

    public DeviceSerializer() {
        this(null);
    }

    public DeviceSerializer(Class<DormerioDeviceAPI> t) {
        super(t);
    }

    @Override
    public void serialize(
            DormerioDeviceAPI value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        jgen.writeStartObject();
        jgen.writeStringField("device_id", value.getDeviceId());
        jgen.writeStringField("serial_num", value.getSerialNumber());
        jgen.writeNumberField("transaction_id", value.getTransactionId());
        // getTimeStamp reads packet_timestamp, which sendDataPacket sets just before serializing.
        jgen.writeStringField("timestamp", value.getTimeStamp());

        jgen.writeFieldName("parameters");
        // Elements follow HashMap iteration order, not the order in which addParameter or
        // addWaveform registered them.
        jgen.writeObject(value.parameters.values().toArray());

        jgen.writeFieldName("waveforms");
        jgen.writeObject(value.waveforms.values().toArray());

        jgen.writeEndObject();
    }
}
