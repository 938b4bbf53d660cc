/*
 * Records whether a value is valid, with an error code and message; it starts valid with empty
 * strings. set_error marks it invalid and clear_errors restores the start state.
 */
package ai.dormerio;

public class ParameterValidity {
    boolean valid;
    String  error_code;
    String  error_text;

    ParameterValidity()
    {
        valid = true;
        error_code = "";
        error_text = "";
    }

    void clear_errors()
    {
        valid = true;
        error_code = "";
        error_text = "";
    }

    void set_error(String code,String msg)
    {
        valid = false;
        error_code = code;
        error_text = msg;
    }

    boolean is_valid()
    {
        return valid;
    }

    String get_error_code() { return error_code; }
    String get_error_text() { return error_text; }
}
