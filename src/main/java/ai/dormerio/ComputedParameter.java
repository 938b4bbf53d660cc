/*
 * Holds one named reading as text, with its unit and display text, plus a validity record; it
 * starts at "0" and valid, and the annotated serializer turns it into a JSON object.
 */
package ai.dormerio;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = ComputedParameterSerializer.class)
public class ComputedParameter {

    ParameterValidity valid;
    String name;
    String text;
    String unit;
    String value;

    ComputedParameter(String parm_name, String parm_unit, String parm_text ) {
        name = parm_name;
        text = parm_text;
        unit = parm_unit;
        value = "0";
        valid = new ParameterValidity();
    }

    void setValue(String v) {
        value = v;
    }

    String getValue() {
        return value;
    }

}
