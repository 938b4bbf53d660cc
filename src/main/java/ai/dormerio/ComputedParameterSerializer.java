/*
 * Writes a ComputedParameter as a flat JSON object: its name, text, unit and value as strings,
 * followed by three fields taken from its ParameterValidity. DeviceSerializer reaches it through
 * the @JsonSerialize annotation on ComputedParameter.
 */
package ai.dormerio;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class ComputedParameterSerializer extends StdSerializer<ComputedParameter> {

    public ComputedParameterSerializer() {
        this(null);
    }

    public ComputedParameterSerializer(Class<ComputedParameter> t) {
        super(t);
    }

    @Override
    public void serialize(
            ComputedParameter value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

            jgen.writeStartObject();
            jgen.writeStringField("name",value.name);
            jgen.writeStringField("text",value.text);
            jgen.writeStringField("unit",value.unit);
            jgen.writeStringField("value",value.value);

            // "valid", "error_code" and "error_message" come from the parameter's
            // ParameterValidity, which is true with empty strings unless set_error was called.
            jgen.writeBooleanField("valid",value.valid.is_valid());
            jgen.writeStringField("error_code",value.valid.get_error_code());
            jgen.writeStringField("error_message",value.valid.get_error_text());

            jgen.writeEndObject();

    }
}
