/*
 * Supplies the SharedPreferences file name and keys under which the billing state and purchase are
 * stored, and a reversible text encoding for stored values. encodeHex scrambles text with
 * SCRAMBLE_KEY through StringDecoder and writes the UTF-8 bytes as lowercase hex, and decodeHex
 * undoes both steps. loadBillingState reads the stored integer code and maps it back to a
 * BillingState, falling back to Inactive.
 */
package app.consent;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

/**
 * SharedPreferences keys and the hex encoding used for the stored billing state.
 */
public abstract class BillingPrefs {
    public static final String PREFS_NAME = StringDecoder.decode("NvhgB\\vCmhh", true, KeyTable.keys);
    public static final String KEY_STATE = StringDecoder.decode("dwgyb", true, KeyTable.keys);
    public static final String KEY_PURCHASE = StringDecoder.decode("cnier", true, KeyTable.keys);
    public static final String KEY_SIGNATURE = StringDecoder.decode("hlju", true, KeyTable.keys);
    public static final String KEY_TRIAL = StringDecoder.decode("rhet`", true, KeyTable.keys);
    public static final String KEY_LAST_CHECK = StringDecoder.decode("r~}ff", true, KeyTable.keys);
    public static final String KEY_LAST_EVENT = StringDecoder.decode("dlghb", true, KeyTable.keys);

    /**
     * Serves two roles: the digit table encodeHex writes from, and the character set decodeHex
     * checks to decide whether a value is hex at all.
     */
    public static final char[] ALPHABET = "0123456789abcdef".toCharArray();
    // Placeholder; supply the real scramble key here.
    public static final int[] SCRAMBLE_KEY = new int[]{0};

    /**
     * Decodes a hex-encoded, string-scrambled value back to its original string.
     * A value containing a character outside ALPHABET is only unscrambled, without hex decoding.
     */
    public static String decodeHex(String value) {
        int i = 0;
        while (true) {
            int[] scrambleKey = SCRAMBLE_KEY;
            // The scan must finish over every character before any hex decoding starts, because a
            // single character outside ALPHABET changes how the whole value is treated.
            if (i >= value.length()) {
                break;
            }

            char c = value.charAt(i);
            boolean inScramble = false;
            char[] arr = ALPHABET;
            // Linear search of the 16 lowercase hex digits, so an uppercase letter such as 'A'
            // also counts as non-hex.
            for (char key : arr) {
                if (key == c) {
                    inScramble = true;
                    break;
                }
            }
            if (!inScramble) {
                return StringDecoder.decode(value, true, scrambleKey);
            }
            i++;
        }

        // Hex decoding assumes an even length: with an odd length, the last pass reads charAt(j +
        // 1) past the end and throws StringIndexOutOfBoundsException.
        int len = value.length();
        byte[] data = new byte[len / 2];
        for (int j = 0; j < len; j += 2) {
            // Each pair of hex digits forms one byte, high digit first; for example "6a" gives (6
            // << 4) + 10 = 106.
            data[j / 2] = (byte) ((Character.digit(value.charAt(j), 16) << 4) + Character.digit(value.charAt(j + 1), 16));
        }

        try {
            // The decoded bytes are read as UTF-8, matching the charset encodeHex writes with,
            // before the scramble is reversed.
            return StringDecoder.decode(new String(data, StandardCharsets.UTF_8.name()), true, SCRAMBLE_KEY);
        } catch (UnsupportedEncodingException e) {
            // Only reached if the runtime rejects the UTF-8 charset name, which every Java
            // platform supports.
            return "";
        }
    }

    /**
     * Loads the billing state from SharedPreferences.
     */
    public static BillingState loadBillingState(Context context) {
        // A missing KEY_STATE entry reads as 0, which then goes through the same code lookup as a
        // stored value.
        int code = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_STATE, 0);
        for (BillingState state : BillingState.values()) {
            if (state.code == code) return state;
        }
        // Any stored code that no BillingState carries falls back to Inactive.
        return BillingState.Inactive;
    }

    /**
     * Encodes a plaintext string into a hex-encoded, string-scrambled value.
     */
    public static String encodeHex(String plaintext) {
        // The false flag runs StringDecoder in the direction that decodeHex reverses with true.
        String scrambled = StringDecoder.decode(plaintext, false, SCRAMBLE_KEY);
        try {
            byte[] data = scrambled.getBytes(StandardCharsets.UTF_8.name());
            char[] hexChars = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF undoes sign extension; for example byte -1 becomes 255,
                // written as "ff".
                int v = data[i] & 0xFF;
                hexChars[i * 2] = ALPHABET[v >>> 4];
                hexChars[i * 2 + 1] = ALPHABET[v & 0x0F];
            }
            return new String(hexChars);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
