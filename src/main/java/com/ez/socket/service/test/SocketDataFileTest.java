/*
 * Sends one local file to a server on localhost port 20090, framed as a four-byte big-endian
 * length followed by the raw file bytes. main opens the socket and file and prints the name and
 * length. It then passes both streams to writeFileContent, which writes the i2b header and copies
 * the file in 4096-byte chunks, and closes them afterwards even if copying fails.
 */
package com.ez.socket.service.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 功能说明: Socket上传文件
 */
public class SocketDataFileTest {

    public static byte[] i2b(int number) {
        byte[] b = new byte[4];
        for (int i = b.length - 1; i >= 0; --i) {
            // Byte i takes the bits starting at 8*(3-i), so the most significant byte lands in
            // b[0]; for 300 (0x12C) the result is {0, 0, 1, 0x2C}.
            b[i] = (byte) ((number >> (8 * (3 - i))) & 0xFF);
        }
        return b;
    }

    public static void main(String[] args) {
        try {
            Socket socket = new Socket("127.0.0.1", 20090);
            File file = new File("D:\\test\\T.java");
            FileInputStream fileInputStream = new FileInputStream("D:\\test\\T.java");
            OutputStream out = socket.getOutputStream();
            try {
                int fileLength = (int) file.length();
                System.out.println("发送文件：" + file.getName()+"，长度："+fileLength);
                writeFileContent(fileInputStream, out, fileLength);
            } finally {
                out.close();
                fileInputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void writeFileContent(InputStream in, OutputStream out, int fileLength) throws IOException {
        out.write(i2b(fileLength));
        byte[] b = new byte[4096];
        int n = 0;
        while ((n = in.read(b)) != -1)
            out.write(b, 0, n);
    }

}
