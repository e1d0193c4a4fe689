// Stand-in for Firebase ML's exception (not served by the registries here): a message with a
// status code.
package c7;

public class a_2 extends Exception {
    private final int code;

    public a_2(String message, int code) {
        super(message);
        this.code = code;
    }

    public a_2(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
