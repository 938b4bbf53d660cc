/*
 * Writes a WaveformParameter as a JSON object: its name, text, rate, count and physical and
 * digital ranges, then a "samples" array, then the three validity fields. It is invoked through
 * the @JsonSerialize annotation on WaveformParameter.
 */
package ai.dormerio;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class WaveformParameterSerializer extends StdSerializer<WaveformParameter> {

    public WaveformParameterSerializer() {
        this(null);
    }

    public WaveformParameterSerializer(Class<WaveformParameter> t) {
        super(t);
    }

    @Override
    public void serialize(
            WaveformParameter value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        jgen.writeStartObject();
        jgen.writeStringField("name",value.name);
        jgen.writeStringField("text",value.text);
        jgen.writeNumberField("samplerate",value.samplerate);
        jgen.writeNumberField("n_samples",value.n_samples);
        jgen.writeStringField("physical_dim",value.physical_dim);
        jgen.writeNumberField("physical_min",value.physical_min);
        jgen.writeNumberField("physical_max",value.physical_max);
        // The digital range defaults to -32768..32767 and is only reported; the samples are
        // written as the stored doubles without scaling.
        jgen.writeNumberField("digital_min",value.digital_min);
        jgen.writeNumberField("digital_max",value.digital_max);

        jgen.writeArrayFieldStart("samples");
        // Exactly n_samples values are written. The samples array is allocated with that length,
        // so a packet always carries the full count, including entries never filled.
        for(int i=0;i<value.n_samples;i++)
            jgen.writeNumber(value.samples[i]);
        jgen.writeEndArray();

        // Validity is true with empty error strings unless set_error was called on the waveform's
        // ParameterValidity.
        jgen.writeBooleanField("valid",value.valid.is_valid());
        jgen.writeStringField("error_code",value.valid.get_error_code());
        jgen.writeStringField("error_message",value.valid.get_error_text());

        jgen.writeEndObject();

    }
}
