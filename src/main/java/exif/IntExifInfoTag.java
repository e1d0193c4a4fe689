package exif;

/**
 * Tags that hold a list of integer values
 */
public interface IntExifInfoTag
{
    public int getValueAt(int i);
}
