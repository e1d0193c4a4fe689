package analytics.measurement;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts Objects to Strings in a consistent and predictable way.
 *
 * Empty, zero and false values are rendered as empty strings. Note well this
 * is not a valid JSON structure. The purpose is to print Object structures in
 * a human friendly way.
 */
public abstract class ValueFormatter {
    private static String stringify(Object object, int indentationLevel) {
        // Stops at nesting depth 10 and returns this text in place of the value, so
        // self-referencing collections cannot recurse forever.
        if (indentationLevel > 10) return "ERROR: Recursive toString calls";

        if (object == null) return "";

        StringBuilder result = new StringBuilder();

        if (object instanceof String) {
            String theString = (String) object;
            // Empty, zero and false values all render as "", as described for the class.
            if (TextUtils.isEmpty(theString)) return "";
            return object.toString();
        }
        if (object instanceof Integer) {
            if (((Integer) object).intValue() == 0) return "";
            return object.toString();
        }
        if (object instanceof Long) {
            if (((Long) object).longValue() == 0) return "";
            return object.toString();
        }
        if (object instanceof Double) {
            if (((Double) object).doubleValue() == 0.0d) return "";
            return object.toString();
        }
        if (object instanceof Boolean) {
            if (!((Boolean) object).booleanValue()) return "";
            return object.toString();
        }
        if (object instanceof List) {
            // Brackets appear only when nested: a top-level [1, 2] prints 1, 2, while a nested one
            // prints [1, 2].
            if (indentationLevel > 0) result.append("[");

            int size = result.length();
            for (Object subObject : ((List) object)) {
                // The separator depends on text already written, so empty elements still leave
                // gaps: [1, 0, 2] prints 1, , 2. A leading empty element adds no separator.
                if (result.length() > size) result.append(", ");

                result.append(stringify(subObject, indentationLevel + 1));
            }

            if (indentationLevel > 0) result.append("]");

            return result.toString();
        }
        if (object instanceof Map) {


            int len = result.length();
            boolean isFirst = true;
            // Copying into a TreeMap sorts the keys so output order is stable. Keys must be
            // non-null, mutually comparable and Strings, or the copy or cast throws.
            for (Iterator iterator = new TreeMap((Map) object).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String item = stringify(entry.getValue(), indentationLevel + 1);
                // Entries whose value renders empty are dropped along with their key.
                if (TextUtils.isEmpty(item)) continue;

                // Braces are added only for nested maps that show at least one entry. A nested
                // {b=1, a=0} prints {b=1}, and at top level it prints b=1.
                if (indentationLevel > 0 && isFirst) {
                    result.append("{");
                    len = result.length();
                    isFirst = false;
                }

                if (result.length() > len) result.append(", ");
                result.append((String) entry.getKey());
                result.append('=');
                result.append(item);
            }
            if (!isFirst) result.append("}");

            return result.toString();
        }

        // Any other type uses its own toString, with no empty-value suppression.
        return object.toString();
    }

    /**
     * Generates a string describing the structure of an object.
     *
     * @param object a reference to the object we want to describe.
     * @return a detailed serialization of the object or an error message if
     * the nesting is too deep
     */
    public static String describe(Object object) {
        return stringify(object, 0);
    }
}
