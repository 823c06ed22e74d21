/*
 * Encodes bytes as Base64 text with the standard alphabet and '=' padding, and decodes such text
 * back to bytes. Both directions use the two lookup tables that the static initializer fills when
 * the class loads, before any method can run. Encoding writes into one array sized in advance and
 * can add the CRLF separator after every 76 characters. Decoding first keeps only alphabet
 * characters and '=', then converts them four characters at a time.
 */
package com.galtenor.staticslio.util;

public class Base642 {
    /**
     * Written after each full 76-character line when chunking is on, and once more at the end if
     * the last line is shorter.
     */
    static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();
    private static byte[] DECODE_TABLE = new byte[255];
    private static byte[] ENCODE_TABLE = new byte[64];

    /**
     * '=' (61) passes, so padding survives stripping; negative bytes are rejected before they
     * could index the table.
     */
    private static boolean isValidChar(byte b) {
        if (b == 61) {
            return true;
        }
        return b >= 0 && DECODE_TABLE[(int) b] != -1;
    }

    public static byte[] decode(byte[] data) {
        return decodeIgnoringInvalid(data);
    }

    /**
     * The length is fixed up front: 5 input bytes are 40 bits, which is one full triplet plus a
     * 16-bit remainder, so two 4-character blocks make 8; chunking adds ceil(8 / 76) = 1
     * separator, for 10 bytes in all.
     */
    public static byte[] encodeChunked(byte[] binaryData, boolean chunked) {
        int encodedDataLength;
        int nbrChunks;
        int encodedBlockLen = (binaryData.length * 8) % 24;
        int nbrTriplets = (binaryData.length * 8) / 24;
        if (encodedBlockLen != 0) {
            encodedDataLength = (nbrTriplets + 1) * 4;
        } else {
            encodedDataLength = nbrTriplets * 4;
        }
        if (chunked) {
            if (CHUNK_SEPARATOR.length == 0) {
                nbrChunks = 0;
            } else {
                nbrChunks = (int) Math.ceil(((float) encodedDataLength) / 76.0f);
            }
            encodedDataLength += CHUNK_SEPARATOR.length * nbrChunks;
        } else {
            nbrChunks = 0;
        }
        byte[] output = new byte[encodedDataLength];
        int nextSeparatorIndex = 76;
        int chunksPlaced = 0;
        int outputIndex = 0;
        int tripletIndex = 0;
        while (tripletIndex < nbrTriplets) {
            int inputIndex = tripletIndex * 3;
            byte b1 = binaryData[inputIndex];
            byte b2 = binaryData[inputIndex + 1];
            byte b3 = binaryData[inputIndex + 2];
            byte val1 = (byte) (b2 & 15);
            byte val2 = (byte) (b1 & 3);
            int l = b1 >> 2;
            int temp = b2 >> 4;
            // Bytes are signed, so shifting a negative one right fills with copies of the sign
            // bit; each XOR clears exactly those bits, leaving the top 6, 4 or 2 bits. For "Man"
            // (77, 97, 110) the indexes are 19, 22, 5 and 46, giving "TWFu".
            if ((b1 & -128) == 0) {
                b1 = (byte) l;
            } else {
                b1 = (byte) (l ^ 192);
            }
            if ((b2 & -128) == 0) {
                b2 = (byte) temp;
            } else {
                b2 = (byte) (temp ^ 240);
            }
            int temp2 = b3 >> 6;
            byte val3;
            if ((b3 & -128) == 0) {
                val3 = (byte) temp2;
            } else {
                val3 = (byte) (temp2 ^ 252);
            }
            output[outputIndex] = ENCODE_TABLE[b1];
            output[outputIndex + 1] = ENCODE_TABLE[(val2 << 4) | b2];
            output[outputIndex + 2] = ENCODE_TABLE[(val1 << 2) | val3];
            output[outputIndex + 3] = ENCODE_TABLE[b3 & 63];
            outputIndex += 4;
            // The next target skips the separators already written, so after one line it is 76 + 2
            // + 76 = 154.
            if (chunked && outputIndex == nextSeparatorIndex) {
                System.arraycopy(CHUNK_SEPARATOR, 0, output, outputIndex, CHUNK_SEPARATOR.length);
                chunksPlaced++;
                nextSeparatorIndex = (CHUNK_SEPARATOR.length * chunksPlaced) + ((chunksPlaced + 1) * 76);
                outputIndex += CHUNK_SEPARATOR.length;
            }
            tripletIndex++;
        }
        int inputIndex2 = tripletIndex * 3;
        // One leftover byte fills two characters and two '=' pad the block; two leftover bytes
        // fill three characters and one '='.
        if (encodedBlockLen == 8) {
            byte b12 = binaryData[inputIndex2];
            byte val22 = (byte) (b12 & 3);
            int l2 = b12 >> 2;
            if ((b12 & -128) == 0) {
                b12 = (byte) l2;
            } else {
                b12 = (byte) (l2 ^ 192);
            }
            output[outputIndex] = ENCODE_TABLE[b12];
            output[outputIndex + 1] = ENCODE_TABLE[val22 << 4];
            output[outputIndex + 2] = 61;
            output[outputIndex + 3] = 61;
        } else if (encodedBlockLen == 16) {
            byte b13 = binaryData[inputIndex2];
            byte b22 = binaryData[inputIndex2 + 1];
            byte val13 = (byte) (b22 & 15);
            byte val23 = (byte) (b13 & 3);
            int l3 = b13 >> 2;
            int temp3 = b22 >> 4;
            if ((b13 & -128) == 0) {
                b13 = (byte) l3;
            } else {
                b13 = (byte) (l3 ^ 192);
            }
            if ((b22 & -128) == 0) {
                b22 = (byte) temp3;
            } else {
                b22 = (byte) (temp3 ^ 240);
            }
            output[outputIndex] = ENCODE_TABLE[b13];
            output[outputIndex + 1] = ENCODE_TABLE[(val23 << 4) | b22];
            output[outputIndex + 2] = ENCODE_TABLE[val13 << 2];
            output[outputIndex + 3] = 61;
        }
        // A final line shorter than 76 characters never reached its separator in the loop, so the
        // separator goes into the slots reserved at the end.
        if (chunked && chunksPlaced < nbrChunks) {
            System.arraycopy(CHUNK_SEPARATOR, 0, output, encodedDataLength - CHUNK_SEPARATOR.length, CHUNK_SEPARATOR.length);
        }
        return output;
    }

    /**
     * Output size is the trimmed length minus one per group: "TWFu" gives 4 - 1 = 3 bytes, "TWE="
     * gives 3 - 1 = 2, and "TQ==" gives 2 - 1 = 1.
     */
    public static byte[] decodeIgnoringInvalid(byte[] data) {
        int val1;
        int val2;
        byte[] data2 = stripInvalid(data);
        if (data2.length == 0) {
            return new byte[0];
        }
        int numberQuadruple = data2.length / 4;
        int dataLen = data2.length;
        // Input made only of '=' returns empty here instead of indexing below zero.
        while (data2[dataLen - 1] == 61) {
            dataLen--;
            if (dataLen == 0) {
                return new byte[0];
            }
        }
        byte[] decodedData = new byte[(dataLen - numberQuadruple)];
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int quadruple = 0; quadruple < numberQuadruple; quadruple++) {
            byte b1 = data2[dataIndex];
            byte b2 = data2[dataIndex + 1];
            byte b32 = data2[dataIndex + 2];
            byte b42 = data2[dataIndex + 3];
            byte k = DECODE_TABLE[b1];
            byte l = DECODE_TABLE[b2];
            // Padding is tested on the raw characters before lookup, because the table maps '=' to
            // -1; '=' in third place means one decoded byte, '=' only in fourth place means two.
            if (b32 != 61 && b42 != 61) {
                b32 = DECODE_TABLE[b32];
                b42 = DECODE_TABLE[b42];
                val1 = (k << 2) | (l >> 4);
                val2 = ((l & 15) << 4) | ((b32 >> 2) & 15);
                int val32 = (b32 << 6) | b42;
                decodedData[encodedIndex] = (byte) val1;
                decodedData[encodedIndex + 1] = (byte) val2;
                decodedData[encodedIndex + 2] = (byte) val32;
            } else if (b32 == 61) {
                decodedData[encodedIndex] = (byte) ((k << 2) | (l >> 4));
            } else if (b42 == 61) {
                byte b33 = DECODE_TABLE[b32];
                decodedData[encodedIndex] = (byte) ((k << 2) | (l >> 4));
                decodedData[encodedIndex + 1] = (byte) (((b33 >> 2) & 15) | ((l & 15) << 4));
            }
            encodedIndex += 3;
            dataIndex += 4;
        }
        return decodedData;
    }

    /**
     * Keeps the input order and drops line breaks and other bytes outside the alphabet, then trims
     * the scratch array to the count kept.
     */
    static byte[] stripInvalid(byte[] chunk) {
        byte[] data = new byte[chunk.length];
        int index = 0;
        for (int i = 0; i < chunk.length; i++) {
            if (isValidChar(chunk[i])) {
                data[index] = chunk[i];
                index++;
            }
        }
        byte[] newData = new byte[index];
        System.arraycopy(data, 0, newData, 0, index);
        return newData;
    }

    public static byte[] encode(byte[] randomBytes) {
        return encodeChunked(randomBytes, false);
    }

    static {
        // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51, '0'..'9' to 52..61, '+' to 62 and '/' to 63;
        // ENCODE_TABLE holds the same pairs in reverse.
        for (int index = 0; index < 255; index++) {
            DECODE_TABLE[index] = -1;
        }
        for (int index2 = 90; index2 >= 65; index2--) {
            DECODE_TABLE[index2] = (byte) (index2 - 65);
        }
        for (int index3 = 122; index3 >= 97; index3--) {
            DECODE_TABLE[index3] = (byte) ((index3 - 97) + 26);
        }
        for (int index4 = 57; index4 >= 48; index4--) {
            DECODE_TABLE[index4] = (byte) ((index4 - 48) + 52);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) (i + 65);
        }
        int i2 = 0;
        for (int i3 = 26; i3 <= 51; i3++) {
            ENCODE_TABLE[i3] = (byte) (i2 + 97);
            i2++;
        }
        int i4 = 0;
        for (int i5 = 52; i5 <= 61; i5++) {
            ENCODE_TABLE[i5] = (byte) (i4 + 48);
            i4++;
        }
        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
