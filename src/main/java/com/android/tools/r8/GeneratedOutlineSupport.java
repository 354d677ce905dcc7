package com.android.tools.r8;

/**
 * The app's outlined string building (R8 merged it into this class).
 */
public class GeneratedOutlineSupport {

    public static void outline32(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }
}
