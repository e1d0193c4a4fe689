package exif;

/**
 * Class used to report EOF exception
 */
public class EofException extends Exception {

    public EofException()
    {
        super("EOF");
    }
}
