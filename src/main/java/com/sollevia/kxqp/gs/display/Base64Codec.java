/*
 * Hand-written standard Base64 encoder and decoder for byte arrays, using A–Z, a–z, 0–9, + and /
 * with '=' padding. A static block fills encodeTable (6-bit value to character) and decodeTable
 * (character to value) before any method runs. encode calls encodeBase64 without line breaks; it
 * packs each 3 input bytes into 4 characters and pads a short tail. decode calls decodeBytes,
 * which removes non-alphabet bytes through stripInvalid, trims the trailing '=' and unpacks each
 * group of 4 characters into up to 3 bytes.
 */
package com.sollevia.kxqp.gs.display;

/**
 * Base64加解密工具类
 */
public class Base64Codec {

    /**
     * 行分隔符
     */
    final static byte[] lineSeparator = "\r\n".getBytes();
    /**
     * Indexed by a character's byte value. Each entry holds that character's 6-bit value, or -1
     * when the character is not in the alphabet; '=' also maps to -1.
     */
    private static byte[] decodeTable = new byte[255];
    private static byte[] encodeTable = new byte[64];
    static {
        int i, j;
        for (i = 0; i < 255; i++) {
            decodeTable[i] = -1;//0xFF
        }
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 判断byte是否为Base64合法字节
     *
     * @param c
     * @return boolean 合法返回true, 否则返回false
     */
    private static boolean isBase64Char(byte c) {
        // decodeTable maps '=' to -1, so it has to be accepted here explicitly; otherwise
        // stripInvalid would drop the padding that decodeBytes reads.
        if (c == 61)//fast test to avoid array lookup
            return true;
        return (decodeTable[c] != -1);
    }

    /**
     * Base64 解码方法
     *
     * @param data
     * @return byte[] 返回正确的byte数组
     */
    public static byte[] decode(byte[] data) {
        return decodeBytes(data);
    }


    /**
     * 将byte数组转换为base64编码字符串
     *
     * @param data       待编码的byte数组
     * @param trailCRLF  是否每76个字符插入CRLF并在编码串结尾加上CRLF
     *
     * @return byte[] 编码后byte数组
     */
    public static byte[] encodeBase64(final byte[] data, boolean trailCRLF) {
        // The output is sized before any encoding. 3 bytes become 4 characters, and a 1- or 2-byte
        // tail still takes a full padded group of 4. For example, 5 bytes are 40 bits: one full
        // group plus a 16-bit tail, so 8 characters.
        int binaryBitSize = data.length * 8;
        int encodeBitSize = 24;//每4个字母可以替代原来3个字节---四个字母是6个比特表示
        int numOfTailBinaryBit = binaryBitSize % encodeBitSize;//3,   编码后的末尾剩余的比特---不足一个clip
        int numOfEncodeClip = binaryBitSize / encodeBitSize;//编码后的块数
        int base64Len = numOfEncodeClip * 4;//编码后的块数  和   base64位数之间的关系
        if (numOfTailBinaryBit != 0) {//2,1
            base64Len += 4;
        }
        int addCRLFLen = 0;
        if (trailCRLF) {
            if (lineSeparator.length == 0) {
                addCRLFLen = 0;
            } else {
                // One separator is counted per started 76-character line: 8 characters need 1 CRLF
                // and 152 need 2. Empty data gets none, since 0/76 rounds up to 0.
                addCRLFLen = (int) Math.ceil(base64Len / 76.0f);
            }
            base64Len += addCRLFLen * lineSeparator.length;// 最后一个块加上CR可CRLF
        }
        byte[] encodeResult = new byte[base64Len];
        int binaryClipIndex = 0;
        int blockIndex = 0;
        int resultIndex = 0;
        int line = 0;
        int baseNumForAddCRLF = 76;
        while (binaryClipIndex < numOfEncodeClip) {
            // resultIndex counts the groups already encoded, so resultIndex*3 is the first input
            // byte of the current group.
            int firstByteIndex = resultIndex * 3;//保存原数据的bytr数组的位置
            byte b1 = data[firstByteIndex];
            byte b2 = data[firstByteIndex + 1];
            byte b3 = data[firstByteIndex + 2];
            byte c1, c2, c3, c4;//分别是编码后的4个字节
            byte l = (byte) (b2 & 0x0f);//取中间字节的后4位
            byte m = (byte) (b1 & 0x03);//第一个字节的后两位
            // Java's >> copies the sign bit into the top bits of a negative byte, and the XOR
            // below clears those copies. For example, 0x80 (-128) >> 2 is 0xE0, and ^0xC0 leaves
            // 0x20 = 32, the unsigned result.
            c1 = (byte) ((b1 >> 2));//取第一个字节的前6位 ,原来是8位
            if ((b1 & 0x80) != 0) {
                c1 = (byte) (c1 ^ 0xC0);
            }
            // The same correction applies to the 4 copied sign bits, which 0xF0 clears. The low 2
            // bits of b1 then become the top of the second 6-bit value.
            c2 = (byte) (b2 >> 4);//取第二个字节的前4位
            if ((b2 & 0x80) != 0) {
                c2 = (byte) (c2 ^ 0xF0);
            }
            c2 = (byte) ((m << 4) | c2);//第一个字节后2位   加上第二个字节的前4位
            // Shifting by 6 copies 6 sign bits for a negative b3, and 0xFC clears them. The low 4
            // bits of b2 form the top of the third value.
            c3 = (byte) (b3 >> 6);//第三个字节的前2位
            if ((b3 & 0x80) != 0) {
                c3 = (byte) (c3 ^ 0xFC);
            }
            c3 = (byte) ((l << 2) | c3);//第二个字节的后4位   加上第三个字节的前2位
            c4 = (byte) (b3 & 0x3f);//第三个字节的后6位
            encodeResult[blockIndex] = encodeTable[c1];
            encodeResult[blockIndex + 1] = encodeTable[c2];
            encodeResult[blockIndex + 2] = encodeTable[c3];
            encodeResult[blockIndex + 3] = encodeTable[c4];
            binaryClipIndex++;
            resultIndex++;
            blockIndex += 4;
            // Separators are placed by output position: the first after 76 characters, then every
            // further 76 characters plus the separators already written. With a 2-byte CRLF the
            // next break falls at 154.
            if (trailCRLF && blockIndex == baseNumForAddCRLF) {// 76表示块的长度:每当填充满76个字节时,开始填充分隔符的字节
                // 76 is divisible by 4, * 3 is the length of original data
                System.arraycopy(lineSeparator, 0, encodeResult, blockIndex, lineSeparator.length);
                line++;
                baseNumForAddCRLF = 76 * (line + 1) + lineSeparator.length * line;// 如果超过76个字节，下一次要填充的为76+lineSeparator.length
                blockIndex += lineSeparator.length;
            }
        }
        int firstByteIndex = resultIndex * 3;//剩余的补充的字节的下标
        // With one byte left, its top 6 bits give the first character and its low 2 bits, moved to
        // the top of a 6-bit value, give the second; '==' follows. For example, 0x4D gives T, Q,
        // =, =.
        if (numOfTailBinaryBit == 8) {//还剩下1个字节未编码, 则该字节后2位单独要一个字节填充,其他的为全部0
            byte b2 = data[firstByteIndex];
            byte f2 = (byte) (b2 & 0x03);
            byte c2 = (byte) (b2 >> 2);
            if ((b2 & 0x80) != 0) {
                c2 = (byte) (c2 ^ 0xC0);
            }
            byte c1 = encodeTable[c2];
            c2 = encodeTable[f2 << 4];
            byte c3 = (byte) '=';
            encodeResult[blockIndex++] = c1;
            encodeResult[blockIndex++] = c2;
            encodeResult[blockIndex++] = c3;
            encodeResult[blockIndex] = (byte) '=';
        } else if (numOfTailBinaryBit == 16) {//还剩下2个字节未编码  ,则第二个字节后4位,第一个字节后2位要两个字节填充,其他位要填充全部0
            byte b2 = data[firstByteIndex];
            byte b3 = data[firstByteIndex + 1];
            byte f2 = (byte) (b2 & 0x03);
            byte f3 = (byte) (b3 & 0x0f);
            byte c2 = (byte) (b2 >> 2);
            if ((b2 & 0x80) != 0) {
                c2 = (byte) (c2 ^ 0xC0);
            }
            byte c3 = (byte) (b3 >> 4);
            if ((b3 & 0x80) != 0) {
                c3 = (byte) (c3 ^ 0xF0);
            }
            byte c1 = encodeTable[c2];
            c2 = encodeTable[c3 | (f2 << 4)];
            c3 = encodeTable[f3 << 2];
            encodeResult[blockIndex++] = c1;
            encodeResult[blockIndex++] = c2;
            encodeResult[blockIndex++] = c3;
            encodeResult[blockIndex] = (byte) '=';
        }
        //设置最后的byte为CRLF
        if (trailCRLF && line < addCRLFLen) {
            System.arraycopy(lineSeparator, 0, encodeResult, encodeResult.length - lineSeparator.length, lineSeparator.length);
        }
        return encodeResult;
    }

    /**
     * 将Base64编码的数据恢复为原来的byte数组
     *
     * @param encodedData
     * @return byte[] 返回正确的byte数组
     */
    public static byte[] decodeBytes(final byte[] encodedData) {
        // Non-alphabet bytes such as CR and LF are dropped first, so output made with trailCRLF
        // decodes the same as output made without it.
        byte[] decoded = stripInvalid(encodedData);
        if (decoded.length == 0)
            return new byte[0];
        // clip is counted before the trailing '=' are trimmed, so it counts the padded groups of
        // 4.
        int clip = decoded.length / 4;//每4个字符编码为3个字节
        int base64StrLen = decoded.length;//去除末尾=填充字符后的编码的长度

        // Trailing '=' are removed from the count; input that is only '=' returns an empty array.
        while (decoded[base64StrLen - 1] == 61 /*61代表=*/) {//当字符为=时,前移
            if ((--base64StrLen) == 0)
                return new byte[0];
        }
        // The result size is the unpadded character count minus the number of groups. TWE= gives 3
        // - 1 = 2 bytes, TQ== gives 2 - 1 = 1, and TWFu gives 4 - 1 = 3.
        byte[] decodeResult = new byte[base64StrLen - clip];//每4个字符解码为3个字节
        int decodeResultIndex = 0;
        for (int i = 0; i < clip; i++) {
            byte c1 = decodeTable[decoded[4 * i]];
            byte c2 = decodeTable[decoded[4 * i + 1]];
            // c3 and c4 stay as raw characters so that padding can be recognised before the table
            // lookup, which would turn '=' into -1.
            byte c3 = decoded[4 * i + 2];
            byte c4 = decoded[4 * i + 3];
            if (c3 == 61) {//第三个字符为=, 只恢复1个字节
                decodeResult[decodeResultIndex] = (byte) (((c1 << 2) | (c2 >> 4)));
            } else if (c4 == 61) {//第四个字符为=, 恢复2个字节
                byte c3d = decodeTable[decoded[4 * i + 2]];
                decodeResult[decodeResultIndex] = (byte) (((c1 << 2) | (c2 >> 4)));
                // The mask after the shift keeps only the 4 bits that belong to the second byte.
                decodeResult[decodeResultIndex + 1] = (byte) (((c2 & 0x0f) << 4) | ((c3d >> 2) & 0xf));
            } else {//4个字符恢复为3个字节
                byte c3d = decodeTable[decoded[4 * i + 2]];
                byte c4d = decodeTable[decoded[4 * i + 3]];
                decodeResult[decodeResultIndex] = (byte) (((c1 << 2) | (c2 >> 4)));
                decodeResult[decodeResultIndex + 1] = (byte) (((c2 & 0x0f) << 4) | ((c3d >> 2) & 0xf));
                // The cast to byte drops the bits of c3d that were shifted above the low 8.
                decodeResult[decodeResultIndex + 2] = (byte) (((c3d << 6) | c4d));
            }
            decodeResultIndex += 3;
        }
        return decodeResult;
    }

    /**
     * Accepted bytes are copied in order into a buffer as long as the input, which is then trimmed
     * to the count kept; input with no accepted bytes gives an empty array.
     */
    static byte[] stripInvalid(byte[] in) {
        byte[] out = new byte[in.length];
        int outIndex = 0;
        for (int i = 0; i < in.length; i++) {
            if (isBase64Char(in[i])) {
                out[outIndex] = in[i];
                outIndex++;
            }
        }
        byte[] tmp = new byte[outIndex];
        System.arraycopy(out, 0, tmp, 0, outIndex);
        return tmp;
    }

    /**
     * 将byte数组转换为base64编码字符串
     *
     * @param binaryData
     * @return byte[] 返回正确的byte数组
     */
    public static byte[] encode(final byte[] binaryData) {
        return encodeBase64(binaryData, false);
    }

}
