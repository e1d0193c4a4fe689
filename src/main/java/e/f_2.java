/*
 * Holds static int values in an abstract class with no instance members; since none is final, each
 * read sees the current value and any code may replace it.
 */
package e;

public abstract class f_2
{
    public static int A = 2131296750;
    public static int B = 2131296768;
    public static int C = 2131296769;
    public static int D = 2131296770;
    public static int E = 2131296773;
    /**
     * Taken as a through z and then A through E, the values rise strictly, from 2131296309 to
     * 2131296773.
     */
    public static int a = 2131296309;
    public static int b = 2131296310;
    public static int c = 2131296311;
    public static int d = 2131296314;
    public static int e = 2131296315;
    public static int f = 2131296317;
    public static int g = 2131296321;
    public static int h = 2131296323;
    public static int i = 2131296324;
    public static int j = 2131296332;
    public static int k = 2131296364;
    public static int l = 2131296391;
    public static int m = 2131296392;
    public static int n = 2131296401;
    public static int o = 2131296402;
    public static int p = 2131296408;
    public static int q = 2131296480;
    public static int r = 2131296630;
    public static int s = 2131296663;
    public static int t = 2131296664;
    public static int u = 2131296665;
    public static int v = 2131296682;
    public static int w = 2131296709;
    public static int x = 2131296712;
    public static int y = 2131296729;
    public static int z = 2131296749;
}
