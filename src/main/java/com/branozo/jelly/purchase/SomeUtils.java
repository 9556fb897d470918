/*
 * Byte helpers for the purchase-report traffic: zlib deflate and inflate through 1 KB buffers, a
 * gzip reader, and two reversible byte-by-byte transforms. IAPBIRequest applies en_deCodeV2 and
 * then compress to outgoing JSON, and decompressv2 and then en_deCodeV2 to replies.
 */
package com.branozo.jelly.purchase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class SomeUtils {
    /**
     * Inflates a zlib stream in memory. If inflating runs past 10 seconds it throws a
     * RuntimeException, which also ends a loop where inflate keeps returning 0 on input cut short.
     * The Inflater is released in the finally block either way.
     */
    public static byte[] decompress(byte[] value) throws DataFormatException, IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(value.length);

        Inflater decompressor = new Inflater();
        byte[] tmpByte = null;
        try {
            decompressor.setInput(value);

            long start = System.currentTimeMillis();
            final byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                if ((System.currentTimeMillis() - start) > 10000) {
                    throw new RuntimeException(
                            "decompress timeout");
                }
                int count = decompressor.inflate(buf);
                bos.write(buf, 0, count);
            }
            tmpByte = bos.toByteArray();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                decompressor.end();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tmpByte;
    }

    /**
     * Reads a whole gzip stream into a byte array. The GZIPInputStream constructor throws
     * IOException when the data does not start with a gzip header.
     */
    public static byte[] decompressv2(byte[] data) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        GZIPInputStream gZIPInputStream = new GZIPInputStream(inputStream);
        int len = 0;
        byte[] buf = new byte[1024];

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((len = gZIPInputStream.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        inputStream.close();
        gZIPInputStream.close();
        byte[] rst = out.toByteArray();
        out.close();
        return rst;
    }

    /**
     * Calling finish() before the loop marks all input as supplied, so deflate keeps emitting
     * until finished() is true. The output is zlib format, which decompress can read back.
     */
    public static byte[] compress(byte[] input) throws IOException {
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                input.length);
        byte[] buf = new byte[1024];
        byte[] tmpByte = null;
        while (!deflater.finished()) {
            int i = deflater.deflate(buf);
            outputStream.write(buf, 0, i);
        }
        tmpByte = outputStream.toByteArray();

        try {
            outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            deflater.end();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tmpByte;
    }

    /**
     * Maps each byte b to 255 - b, which in 8 bits is its bitwise complement, so applying it twice
     * restores the input. For example, 0x10 becomes 0xEF and back again.
     */
    public static byte[] en_deCode(byte[] oldBytes) {
        int size = oldBytes.length;
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            result[i] = (byte) (255 - oldBytes[i]);
        }
        return result;
    }

    /**
     * The key is length % 255 (0 to 254). The transform keeps the length, so both sides derive the
     * same key. Encoding XORs with the key, then complements. Decoding complements first ((255 -
     * b) binds before ^), then XORs. Example with 300 bytes: the key is 45. Encoding 0x10: 0x10 ^
     * 0x2D = 0x3D, and 255 - 0x3D gives 0xC2. Decoding: 255 - (byte)0xC2 = 317, which is 0x13D,
     * and 0x13D ^ 0x2D = 0x110, which casts back to 0x10.
     */
    public static byte[] en_deCodeV2(byte[] oldBytes, boolean isEnCode) {
        int size = oldBytes.length;
        int baseXor = size % 255;
        byte[] rst = new byte[size];
        if (isEnCode) {
            for (int i = 0; i < size; i++) {
                int x = oldBytes[i] ^ baseXor;
                rst[i] = (byte) (255 - x);
            }
        } else {
            for (int i = 0; i < size; i++) {
                int x = 255 - oldBytes[i] ^ baseXor;
                rst[i] = (byte) x;
            }
        }
        return rst;
    }
}
