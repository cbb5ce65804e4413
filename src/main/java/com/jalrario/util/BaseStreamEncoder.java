package com.jalrario.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 字符编码器基类，按行分块把字节编码为文本
 */
public abstract class BaseStreamEncoder {
    protected PrintStream printStream;

    /**
     * Encode one atom of data, i.e. len bytes of data starting at offset,
     * to the output stream.
     */
    protected abstract void encodeAtom(OutputStream outStream, byte[] data,
                                       int offset, int len) throws IOException;

    /**
     * Return the number of bytes that are encoded at one time. This
     * should be constant over a given subclass.
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the maximum number of bytes that can be encoded on a single
     * output line. This is also the size of the buffer that is read from
     * the input stream for each line.
     */
    protected abstract int bytesPerLine();

    /**
     * Encode the prefix that ought to be placed at the beginning of every line.
     * The default is to do nothing.
     */
    protected void writeLineHeader(OutputStream outStream, int length) {
    }

    protected int readBlock(InputStream inStream, byte[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            int b = inStream.read();
            if (b == -1) {
                return i;
            } else {
                data[i] = (byte) b;
            }
        }

        return data.length;
    }

    /**
     * 编码字节数组
     *
     * @param data 字节数组
     * @return 编码后的字符串
     */
    public String encodeToString(byte[] data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(data);

        try {
            encodeStream(input, output);
            return output.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /*
     * Encode bytes from the input stream line by line and write them as text
     * to the output stream until the input stream is exhausted.
     */
    public void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
        int j;
        int numOfAtoms;
        byte[] buffer = new byte[bytesPerLine()];

        beginStream(outStream);

        while (true) {
            numOfAtoms = readBlock(inStream, buffer);
            if (numOfAtoms == 0) {
                break;
            }

            // write out the line prefix, if any
            writeLineHeader(outStream, numOfAtoms);

            for (j = 0; j < numOfAtoms; j += bytesPerAtom()) {
                if ((j + bytesPerAtom()) <= numOfAtoms) {
                    encodeAtom(outStream, buffer, j, bytesPerAtom());
                } else {
                    encodeAtom(outStream, buffer, j, (numOfAtoms) - j);
                }
            }

            if (numOfAtoms < bytesPerLine()) {
                break;
            } else {
                newLine(outStream);
            }
        }

        endStream(outStream);
    }

    protected void beginStream(OutputStream outStream) {
        printStream = new PrintStream(outStream);
    }

    protected void endStream(OutputStream outStream) {
    }

    protected void newLine(OutputStream outStream) {
        printStream.println();
    }
}
