/*
 * Static utilities: uppercase hex dumps of byte arrays, a one-line HTTP GET through URLConnection,
 * and UTF-8 form encoding of query values, plus a shared JsonReader and Random.
 */
package de.obterel.wordrig.globals;

import com.badlogic.gdx.utils.JsonReader;

import de.obterel.wordrig.WordRig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

public class Globals {
    public static JsonReader json = new JsonReader();

    /** Hex digits used for hex dumps */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two digits, high nibble first; masking with 0xff stops sign extension, so
     * byte -1 gives v = 255 and "FF", and 0x0A gives "0A". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            result.append(hexArray[v >>> 4]);
            result.append(hexArray[v & 0x0f]);
        }
        return result.toString();
    }

    public static Random rand;

    /**
     * Returns the first response line, "" when the body is empty, and null after printing the
     * exception on any failure, so callers can tell empty from failed.
     */
    public static String getUrl(String url) {
        String s;
        try {
            URL obj = new URL(url);
            URLConnection conn = obj.openConnection();
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            // only the first line is read
            s = in.readLine();
            in.close();
            if (s == null)
                s = "";
        } catch (Exception ex) {
            System.out.println(ex.toString());
            s = null;
        }
        return s;
    }

    /**
     * Form encoding turns spaces into '+', so "a b&c" becomes "a+b%26c"; on
     * UnsupportedEncodingException the error is reported through WordRig.wr.handleException and ""
     * is returned.
     */
    public static String urlEncode(String input) {
        String s;
        try {
            s = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            WordRig.wr.handleException(e);
            s = "";
        }
        return s;
    }
}
