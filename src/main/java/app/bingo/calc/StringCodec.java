package app.bingo.calc;

import java.util.Calendar;
import java.util.Random;

/**
 * Standard Base64 using the '+' and '/' alphabet and '=' padding, without line breaks.
 */
public class StringCodec {

    /*
     * These tables are used for encoding and decoding.
     */
    private static final char encodeTable[] = new char[64];
    private static final byte[] decodeTable = new byte[128];

    static {
        System.getProperty("line.separator");

        int i = 0;

        for (char c = 'A'; c <= 'Z'; c++) {
            encodeTable[i++] = c;
        }

        for (char c = 'a'; c <= 'z'; c++) {
            encodeTable[i++] = c;
        }

        for (char c = '0'; c <= '9'; c++) {
            encodeTable[i++] = c;
        }

        encodeTable[i++] = '+';
        encodeTable[i++] = '/';

        new Random(Calendar.getInstance().getTimeInMillis());

        // Every ASCII code starts as -1, so during decoding any character outside the alphabet,
        // '=' included, is rejected.
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }

        for (i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    public static byte[] decodeToBytes(String text) {
        return decodeCharsToBytes(text.toCharArray());
    }

    /**
     * Decodes a given array of base64-encoded chars to a byte array.
     *
     * @param in A character array containing Base64-encoded data.
     * @return An array containing the decoded data bytes.
     * @throws IllegalArgumentException if the input is not valid Base64 encoded data.
     */
    public static byte[] decodeCharsToBytes(char[] in) {
        return decodeRange(in, 0, in.length);
    }

    /**
     * Decodes a range of the base64-encoded given chars to a byte array.
     *
     * @param in        A character array containing Base64-encoded data.
     * @param offset    Start offset in the input buffer.
     * @param inputSize The number of characters from the input buffer that should be used.
     * @return An array containing the decoded data bytes.
     * @throws IllegalArgumentException If the input is not valid Base64
     * encoded data.
     */
    public static byte[] decodeRange(char[] in, int offset, int inputSize) {

        // Make sure there is a string of proper size
        if ((inputSize % 4) != 0) {
            // The check uses the padded length, so "TWE=" passes but "TWE" throws. Empty input
            // passes and yields an empty array.
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Strip padding from the size of the string
        while ((inputSize > 0) && (in[offset + inputSize - 1] == '=')) {
            // Only trailing '=' is stripped. One in the middle reaches the table lookup and
            // throws.
            inputSize--;
        }

        // Compute the size of the returned array
        final int outputSize = (inputSize * 3) / 4;
        // Example: "TWE=" leaves 3 chars, and 3*3/4 = 2 bytes.
        final byte[] out = new byte[outputSize];

        char sixBitGroup1;
        char sixBitGroup2;
        char sixBitGroup3;
        char sixBitGroup4;

        final int end = offset + inputSize;
        int o = 0;
        byte decodedValue1;
        byte decodedValue2;
        byte decodedValue3;
        byte decodedValue4;
        while (offset < end) {
            // Get the next four chars from the string and make sure
            // they're valid Base64 characters.
            sixBitGroup1 = in[offset++];
            sixBitGroup2 = in[offset++];
            if (offset < end) {
                sixBitGroup3 = in[offset++];
            } else {
                sixBitGroup3 = 'A'; // 'A' denotes a null character
            }
            if (offset < end) {
                sixBitGroup4 = in[offset++];
            } else {
                sixBitGroup4 = 'A'; // 'A' denotes a null character
            }

            // These chars are rejected before indexing because the table has only 128 entries.
            if ((sixBitGroup1 > 127) || (sixBitGroup2 > 127) || (sixBitGroup3 > 127) || (sixBitGroup4 > 127)) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            decodedValue1 = decodeTable[sixBitGroup1];
            decodedValue2 = decodeTable[sixBitGroup2];
            decodedValue3 = decodeTable[sixBitGroup3];
            decodedValue4 = decodeTable[sixBitGroup4];

            // Check for invalid four-char groups
            if ((decodedValue1 < 0) || (decodedValue2 < 0) || (decodedValue3 < 0) || (decodedValue4 < 0)) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // These are bytes two and three. Positions zero-filled after padding was stripped feed
            // only these, and the outputSize checks below drop them.
            final int c1 = ((decodedValue2 & 0xf) << 4) | ((decodedValue3 >>> 2) & 0xf);
            final int c2 = ((decodedValue3 & 3) << 6) | decodedValue4;

            // The first byte comes from groups 1 and 2
            out[o++] = (byte) ((decodedValue1 << 2) | (decodedValue2 >>> 4));

            if (o < outputSize) {
                out[o++] = (byte) c1;
            }
            if (o < outputSize) {
                out[o++] = (byte) c2;
            }
        }
        return out;
    }

    public static String decode(String text) {
        // Uses the platform default charset, as encode does, so a round trip between
        // devices with different defaults can change non-ASCII text.
        return new String(decodeToBytes(text));
    }

    public static char[] encodeToChars(byte[] in) {
        return encodeRange(in, 0, in.length);
    }

    public static char[] encodeRange(byte[] in, final int offset, final int inputSize) {
        // Example: 4 input bytes give (16+2)/3 = 6 significant chars in an 8-char array, so the
        // last two are '='.
        final int outputSize = ((inputSize * 4) + 2) / 3; // output length without padding
        final char[] out = new char[((inputSize + 2) / 3) * 4];
        final int end = offset + inputSize;
        int o = 0;
        int v1, v2, v3, v4;
        int b1, b2, b3;
        int i = offset;
        while (i < end) {
            // Read up to three bytes, missing ones count as zero
            b1 = in[i++] & 0xff;
            if (i < end) {
                b2 = in[i++] & 0xff;
            } else {
                b2 = 0;
            }
            if (i < end) {
                b3 = in[i++] & 0xff;
            } else {
                b3 = 0;
            }
            v1 = b1 >>> 2;
            v2 = ((b1 & 3) << 4) | (b2 >>> 4);
            v3 = ((b2 & 0xf) << 2) | (b3 >>> 6);
            v4 = b3 & 0x3f;

            out[o++] = encodeTable[v1];
            out[o++] = encodeTable[v2];
            // Positions at or past outputSize belong to a short final group and get '='.
            out[o] = ((o < outputSize) ? encodeTable[v3] : '=');
            o++;
            out[o] = ((o < outputSize) ? encodeTable[v4] : '=');
            o++;
        }
        return out;
    }

    public static String encode(String text) {
        return new String(encodeToChars(text.getBytes()));
    }
}
