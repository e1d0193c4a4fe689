/*
 * Immutable error record of code, message, domain and an optional cause, which can be turned into
 * a zze object for the Google ads SDK or a nested JSON object that toString prints.
 */
package app.ads;

import com.google.android.gms.ads.internal.client.zze;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;
    private final AdError cause;

    public AdError(int code, String message, String domain, AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public AdError(int code, String message, String domain) {
        this(code, message, domain, null);
    }

    /**
     * Gets the error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the domain of this error.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Gets the error message.
     */
    public String getMessage() {
        return message;
    }

    public final zze toGmsError() {
        // Only the direct cause is carried over, and its own cause is passed as null, so a chain
        // like A caused by B caused by C becomes A caused by B.
        zze gmsCause = null;
        if (cause != null) {
            gmsCause = new zze(cause.code, cause.message, cause.domain, null, null);
        }
        return new zze(code, message, domain, gmsCause, null);
    }

    /**
     * Builds the JSON recursively through each cause; a missing cause is written as the text
     * "null", not as a JSON null value.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Code", code);
        json.put("Message", message);
        json.put("Domain", domain);
        if (cause == null) {
            json.put("Cause", "null");
        } else {
            json.put("Cause", cause.toJson());
        }

        return json;
    }

    @Override
    public String toString()
    {
        // If building the JSON throws, this fixed text is returned; otherwise the output is
        // indented by two spaces.
        String toStringOutput = "Error forming toString output.";
        try {
            toStringOutput = toJson().toString(2);
        } catch (JSONException e) {
            // Falls back to the default text.
        }
        return toStringOutput;
    }

}
