/*
 * Holds static, non-final int values; b through k run consecutively from 2131886270 to 2131886279,
 * and a sits seven below b.
 */
package e;

public abstract class h_2
{
    public static int a = 2131886263;
    public static int b = 2131886270;
    public static int c = 2131886271;
    public static int d = 2131886272;
    public static int e = 2131886273;
    public static int f = 2131886274;
    public static int g = 2131886275;
    public static int h = 2131886276;
    public static int i = 2131886277;
    public static int j = 2131886278;
    public static int k = 2131886279;
}
