/*
 * Holds static int values in an abstract class with no instance members; none is final, so any
 * code may reassign them and each read sees the current value rather than one fixed at compile
 * time. Every value here also appears in j_2.y0.
 */
package e;

public abstract class a_2
{
    public static int A = 2130969289;
    public static int B = 2130969290;
    public static int C = 2130969457;
    public static int D = 2130969494;
    public static int E = 2130969496;
    public static int F = 2130969524;
    public static int G = 2130969570;
    public static int H = 2130969764;
    public static int I = 2130969765;
    /**
     * Taken as a through z and then A through I, the values rise strictly.
     */
    public static int a = 2130968580;
    public static int b = 2130968581;
    public static int c = 2130968583;
    public static int d = 2130968587;
    public static int e = 2130968588;
    public static int f = 2130968602;
    public static int g = 2130968606;
    public static int h = 2130968609;
    public static int i = 2130968610;
    public static int j = 2130968621;
    public static int k = 2130968622;
    public static int l = 2130968623;
    public static int m = 2130968641;
    public static int n = 2130968730;
    public static int o = 2130968758;
    public static int p = 2130968769;
    public static int q = 2130968824;
    public static int r = 2130968826;
    public static int s = 2130968828;
    public static int t = 2130968829;
    public static int u = 2130968830;
    public static int v = 2130968880;
    public static int w = 2130968960;
    public static int x = 2130968987;
    public static int y = 2130968993;
    public static int z = 2130969144;
}
