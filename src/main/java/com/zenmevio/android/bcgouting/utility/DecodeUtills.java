/*
 * Converts strings to and from Base64 with the Android codec. Both methods return the input
 * unchanged when it is null or when the conversion throws.
 */
package com.zenmevio.android.bcgouting.utility;

import android.util.Base64;

public class DecodeUtills {


    public static String getBase64(String string) {

        String text = string;

        try {
            if (string != null) {
                // NO_WRAP keeps the output on one line with no trailing newline. getBytes uses the
                // platform default charset.
                text = Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String getStringFromBase64(String string) {
        String text = string;
        try {
            if (string != null) {
                // Input that is not valid Base64 throws IllegalArgumentException, which is caught
                // below, so the original string is returned.
                text = new String(Base64.decode(string, Base64.DEFAULT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
