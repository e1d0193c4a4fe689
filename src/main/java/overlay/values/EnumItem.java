package overlay.values;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import exif.ExifInfoTag;
import overlay.items.IntListLabel;

/**
 * Label that shows the name registered for the tag's coded value, or the number when none is;
 * measured and drawn as IntListLabel does.
 */
public class EnumItem extends IntListLabel {
    protected Map values = new HashMap();

    public EnumItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    public void addValue(int code, String name)
    {
        values.put(Integer.valueOf(code), name);
    }

    @Override
    public String buildText()
    {
        String name = (String) values.get(Integer.valueOf(tag.getValue()));
        return name != null ? name : String.format("%d", tag.getValue());
    }
}
