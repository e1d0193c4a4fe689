/*
 * Holds static int and int[] values in an abstract class with no instance members. None is final,
 * so any code may reassign a field, and a write into an array element is seen by every reader of
 * that array. Fields are declared in name order, which interleaves runs of related numbers. Every
 * non-empty array lists its values in strictly ascending order, and several arrays share values
 * with each other and with the fields of a_2. Int fields with no initializer hold 0, the default
 * for static fields.
 */
package e;

public abstract class j_2
{
    public static int A = 2;
    public static int A0 = 1;
    /**
     * A1 through S1 count up by one from 4 to 22; U1 then starts again at 1.
     */
    public static int A1 = 4;
    /**
     * A2 through Z2 and then a3 count up by one from 3 to 29.
     */
    public static int A2 = 3;
    public static int B = 3;
    /**
     * B0 is 86, while C0 through M0 step by one from 116 to 126.
     */
    public static int B0 = 86;
    public static int B1 = 5;
    public static int B2 = 4;
    public static int C = 4;
    public static int C0 = 116;
    public static int C1 = 6;
    public static int C2 = 5;
    public static int D = 5;
    public static int D0 = 117;
    public static int D1 = 7;
    public static int D2 = 6;
    public static int E0 = 118;
    public static int E1 = 8;
    public static int E2 = 7;
    public static int F0 = 119;
    public static int F1 = 9;
    public static int F2 = 8;
    /**
     * G has no initializer, so it is 0, and with H through N the values run 0 to 7.
     */
    public static int G;
    public static int G0 = 120;
    public static int G1 = 10;
    public static int G2 = 9;
    public static int H = 1;
    public static int H0 = 121;
    public static int H1 = 11;
    public static int H2 = 10;
    public static int I = 2;
    public static int I0 = 122;
    public static int I1 = 12;
    public static int I2 = 11;
    public static int J = 3;
    public static int J0 = 123;
    public static int J1 = 13;
    public static int J2 = 12;
    public static int K = 4;
    public static int K0 = 124;
    public static int K1 = 14;
    public static int K2 = 13;
    public static int L = 5;
    public static int L0 = 125;
    public static int L1 = 15;
    public static int L2 = 14;
    public static int M = 6;
    public static int M0 = 126;
    public static int M1 = 16;
    public static int M2 = 15;
    public static int N = 7;
    public static int N1 = 17;
    public static int N2 = 16;
    public static int O0;
    public static int O1 = 18;
    public static int O2 = 17;
    public static int P1 = 19;
    public static int P2 = 18;
    /**
     * Q, R and S hold 1, 2 and 3, as do V, W and X, which follow U's default 0.
     */
    public static int Q = 1;
    public static int Q0;
    public static int Q1 = 20;
    public static int Q2 = 19;
    public static int R = 2;
    public static int R0 = 1;
    public static int R1 = 21;
    public static int R2 = 20;
    public static int S = 3;
    public static int S0 = 2;
    public static int S1 = 22;
    public static int S2 = 21;
    public static int T0 = 3;
    public static int T2 = 22;
    public static int U;
    public static int U1 = 1;
    public static int U2 = 23;
    public static int V = 1;
    public static int V0;
    public static int V1 = 5;
    public static int V2 = 24;
    public static int W = 2;
    public static int W0 = 1;
    public static int W1 = 7;
    public static int W2 = 25;
    public static int X = 3;
    public static int X0 = 2;
    public static int X1 = 8;
    public static int X2 = 26;
    public static int Y0 = 3;
    public static int Y2 = 27;
    public static int Z;
    public static int Z1;
    public static int Z2 = 28;
    /**
     * a0 through f0 count 1 to 6; h0 starts again at 1 and h0 through v0 reach 15, then w0 and x0
     * jump to 18 and 19.
     */
    public static int a0 = 1;
    public static int a2 = 2;
    public static int a3 = 29;
    /**
     * b defaults to 0 and c, d and e follow with 1 to 3; from f to s the single letters keep
     * rising but with gaps, such as 7, 9, 10, 12.
     */
    public static int b;
    public static int b0 = 2;
    /**
     * b1, m1, p1, w1 and Z1 all default to 0; c1 through j1 count 1 to 8, q1 through u1 count 1 to
     * 5, and x1, y1, z1 hold 1, 2, 3.
     */
    public static int b1;
    public static int c = 1;
    public static int c0 = 3;
    public static int c1 = 1;
    /**
     * c3, f3 and j3 default to 0; d3 is 4, g3 and h3 are 1 and 2, and k3 and l3 are also 1 and 2.
     */
    public static int c3;
    public static int d = 2;
    public static int d0 = 4;
    public static int d1 = 2;
    /**
     * d2, h2, o2 and y2 default to 0; i2 through l2 then count 1 to 4, and r2 through w2 count 10
     * to 15.
     */
    public static int d2;
    public static int d3 = 4;
    public static int e = 3;
    public static int e0 = 5;
    public static int e1 = 3;
    public static int e2 = 1;
    public static int f = 7;
    public static int f0 = 6;
    public static int f1 = 4;
    public static int f3;
    public static int g = 9;
    public static int g1 = 5;
    public static int g3 = 1;
    public static int h = 10;
    public static int h0 = 1;
    public static int h1 = 6;
    public static int h2;
    public static int h3 = 2;
    public static int i = 12;
    public static int i0 = 2;
    public static int i1 = 7;
    public static int i2 = 1;
    public static int j = 13;
    public static int j0 = 3;
    public static int j1 = 8;
    public static int j2 = 2;
    public static int j3;
    public static int k = 14;
    public static int k0 = 4;
    public static int k2 = 3;
    public static int k3 = 1;
    public static int l = 15;
    public static int l0 = 5;
    public static int l2 = 4;
    public static int l3 = 2;
    public static int m = 17;
    public static int m0 = 6;
    public static int m1;
    public static int n = 20;
    public static int n0 = 7;
    public static int n1 = 1;
    public static int o = 22;
    public static int o0 = 8;
    public static int o2;
    public static int p = 25;
    public static int p0 = 9;
    public static int p1;
    public static int p2 = 1;
    public static int q = 26;
    public static int q0 = 10;
    public static int q1 = 1;
    public static int q2 = 2;
    public static int r = 27;
    public static int r0 = 11;
    public static int r1 = 2;
    public static int r2 = 10;
    public static int s = 28;
    public static int s0 = 12;
    public static int s1 = 3;
    public static int s2 = 11;
    public static int t0 = 13;
    public static int t1 = 4;
    public static int t2 = 12;
    public static int u;
    public static int u0 = 14;
    public static int u1 = 5;
    public static int u2 = 13;
    public static int v0 = 15;
    public static int v2 = 14;
    public static int w;
    public static int w0 = 18;
    public static int w1;
    public static int w2 = 15;
    public static int x0 = 19;
    public static int x1 = 1;
    public static int y1 = 2;
    public static int y2;
    public static int z;
    public static int z0;
    public static int z1 = 3;
    public static int z2 = 2;
    /**
     * Shares 2130968650, 2130968657, 2130969112, 2130969611 and 2130969761 with y, and several
     * values with x2.
     */
    public static int[] a = {2130968650, 2130968657, 2130968658, 2130968896, 2130968897, 2130968898, 2130968899,
            2130968900, 2130968901, 2130968942, 2130968961, 2130968962, 2130968994, 2130969112, 2130969120, 2130969126,
            2130969127, 2130969131, 2130969150, 2130969173, 2130969298, 2130969429, 2130969479, 2130969486, 2130969487,
            2130969607, 2130969611, 2130969747, 2130969761};
    /**
     * Its only element is also the first element of k1.
     */
    public static int[] t = {16842931};
    public static int[] v = {16843071};
    /**
     * x and O are two separate empty arrays: loops over them run zero times and reading any index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int[] x = new int[0];
    /**
     * Every element but 2130968811 also appears in a.
     */
    public static int[] y = {2130968650, 2130968657, 2130968811, 2130969112, 2130969611, 2130969761};
    public static int[] E = {2130969021, 2130969157};
    public static int[] F = {16842994, 2130968725, 2130968728, 2130969287, 2130969288, 2130969425, 2130969551,
            2130969559};
    public static int[] O = new int[0];
    public static int[] P = {16843033, 2130969577, 2130969744, 2130969745};
    /**
     * T's first value, 16843074, is also in m2.
     */
    public static int[] T = {16843074, 2130969738, 2130969739, 2130969740};
    /**
     * Y, g0 and f2 all begin with 16842804.
     */
    public static int[] Y = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] g0 = {16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968974,
            2130968975, 2130968976, 2130968977, 2130968979, 2130968980, 2130968981, 2130968982, 2130968998, 2130969054,
            2130969090, 2130969099, 2130969201, 2130969280, 2130969653, 2130969708};
    /**
     * Every value held by a_2 appears in this array; for example a_2.a, 2130968580, is its fifth
     * element.
     */
    public static int[] y0 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968615, 2130968620, 2130968621, 2130968622, 2130968623, 2130968641, 2130968698, 2130968717, 2130968718,
            2130968719, 2130968720, 2130968721, 2130968730, 2130968731, 2130968758, 2130968769, 2130968824, 2130968825,
            2130968826, 2130968828, 2130968829, 2130968830, 2130968831, 2130968856, 2130968858, 2130968880, 2130968911,
            2130968958, 2130968959, 2130968960, 2130968964, 2130968969, 2130968987, 2130968988, 2130968991, 2130968992,
            2130968993, 2130969126, 2130969144, 2130969283, 2130969284, 2130969285, 2130969286, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969456, 2130969457,
            2130969458, 2130969478, 2130969480, 2130969494, 2130969496, 2130969497, 2130969498, 2130969523, 2130969524,
            2130969525, 2130969526, 2130969569, 2130969570, 2130969618, 2130969676, 2130969678, 2130969679, 2130969680,
            2130969682, 2130969683, 2130969684, 2130969685, 2130969696, 2130969697, 2130969764, 2130969765, 2130969767,
            2130969768, 2130969806, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826,
            2130969827, 2130969828, 2130969829};
    public static int[] N0 = {2130968624};
    public static int[] P0 = {16843016, 2130968755, 2130968756, 2130968757};
    public static int[] U0 = {16843015, 2130968722, 2130968732, 2130968733};
    public static int[] Z0 = {2130968636, 2130968637, 2130968678, 2130968823, 2130968978, 2130969105, 2130969568,
            2130969719};
    /**
     * a1 and x2 both begin with 16842927.
     */
    public static int[] a1 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968962, 2130968967, 2130969363,
            2130969546};
    public static int[] k1 = {16842931, 16842996, 16842997, 16843137};
    public static int[] l1 = {16843436, 16843437};
    public static int[] o1 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Shares 16842766, 16842960, 16843156, 16843230 and 16843231 with o1, but not o1's last value,
     * 16843232.
     */
    public static int[] v1 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968626, 2130968895,
            2130969137, 2130969138, 2130969436, 2130969544, 2130969770};
    /**
     * T1 begins with 16842926, the second element of y0.
     */
    public static int[] T1 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969484,
            2130969601};
    public static int[] Y1 = {16843126, 16843465, 2130969445};
    public static int[] b2 = {2130969587};
    public static int[] c2 = {2130969447, 2130969454};
    public static int[] f2 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968629,
            2130968630, 2130968642, 2130968649, 2130968659, 2130968804, 2130968885, 2130968952, 2130969107, 2130969111,
            2130969119, 2130969139, 2130969203, 2130969491, 2130969492, 2130969520, 2130969521, 2130969522, 2130969606,
            2130969615, 2130969801, 2130969812};
    /**
     * Its last value, 2130969479, is also in a and x2.
     */
    public static int[] g2 = {16842930, 16843126, 16843131, 16843362, 2130969479};
    public static int[] m2 = {16843044, 16843045, 16843074, 2130969550, 2130969571, 2130969616, 2130969617, 2130969619,
            2130969730, 2130969731, 2130969732, 2130969775, 2130969787, 2130969788};
    /**
     * Its last four values also appear in the same order at the end of g0, with 2130969201 and
     * 2130969280 between the second and third.
     */
    public static int[] n2 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969090, 2130969099, 2130969653, 2130969708};
    public static int[] x2 = {16842927, 16843072, 2130968723, 2130968812, 2130968813, 2130968896, 2130968897,
            2130968898, 2130968899, 2130968900, 2130968901, 2130969298, 2130969300, 2130969355, 2130969364, 2130969426,
            2130969427, 2130969479, 2130969607, 2130969609, 2130969610, 2130969747, 2130969751, 2130969752, 2130969753,
            2130969754, 2130969755, 2130969756, 2130969758, 2130969759};
    /**
     * Shares 16842970 with f2.
     */
    public static int[] b3 = {16842752, 16842970, 2130969449, 2130969452, 2130969718};
    /**
     * Shares 2130968659 with f2.
     */
    public static int[] e3 = {16842964, 2130968659, 2130968660};
    /**
     * 16842960 also appears in o1 and v1, and 16842994 is the first element of F.
     */
    public static int[] i3 = {16842960, 16842994, 16842995};
}
