/*
 * Turns a file written by EncryptVideo back into a readable temporary copy in the app's cache
 * directory and returns a stream over it. decodeFile(String) runs AES in CBC mode without padding
 * over the leading whole 16-byte blocks of at most the first 64 KB. It then appends the remaining
 * bytes unchanged, read from a second stream that skips that prefix. The key is supplied through
 * the constructor. The last stream returned is also kept in a field, so getTempFis can hand it out
 * later.
 */
package com.solvivan.helper;

import android.content.Context;
import android.util.Log;

import com.solvivan.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecVideo {

    /**
     * With NoPadding, the cipher accepts only lengths that are a multiple of the 16-byte AES
     * block, which is why the decoded prefix is rounded down to 16.
     */
    private static String algorithm = "AES/CBC/NoPadding";
    private SecretKey yourKey = null;
    private Context context;

    /**
     * Last stream handed out by decodeFile(String); null until a decode succeeds, and left
     * unchanged when a decode fails.
     */
    private FileInputStream tempFis;

    private final long ONE_MB = 1024 * 1024L;

    public DecVideo(Context context, SecretKey yourKey) {
        this.context = context;
        this.yourKey = yourKey;
    }

    // generate the secret key from byte array passed
    private void generateKey(byte[] secretKey) {
        yourKey = new SecretKeySpec(secretKey, 0, secretKey.length, algorithm);
    }

    // File decoder
    private byte[] decodeFile(byte[] fileData) throws Exception {
        byte[] decrypted = null;
        try {
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.DECRYPT_MODE, yourKey, new IvParameterSpec(new byte[c.getBlockSize()]));
            decrypted = c.doFinal(fileData);
        } catch (Exception e) {
            throw e;
        }
        return decrypted;
    }

    /**
     * Returns a new open stream over the decoded temporary file for the caller to read and close,
     * or null when cipher setup or file I/O throws one of the caught exceptions. Two streams are
     * opened on the same encrypted file: one feeds the cipher and the other copies the plain tail.
     */
    public FileInputStream decodeFile(String path) {
        String extractedFileName = Utils.getNameFromPath(path);
        String extension = Utils.getNameFromPath(extractedFileName);

        try {
            Cipher c = Cipher.getInstance(algorithm);
            // The IV has the cipher's block size, built the same way as in EncryptVideo, so the
            // first block decrypts to the original bytes.
            c.init(Cipher.DECRYPT_MODE, yourKey, new IvParameterSpec(new byte[c.getBlockSize()]));
            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            FileInputStream tailInputStream = new FileInputStream(file);

            File tempFile = File.createTempFile(extractedFileName, extension, context.getCacheDir());
            // deleteOnExit removes the file only when the VM exits normally, so the decoded copy
            // can remain in the cache until then.
            tempFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempFile);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, c);

            // the first 64 KB are encrypted in whole 16-byte blocks; the rest is copied as is
            byte[] buffer = new byte[64];
            // Length of the encrypted prefix, which is the file size capped at 65536 and rounded
            // down to a multiple of 16. A 1000-byte file gives 992, leaving 8 trailing bytes
            // stored as they are, and any file of 64 KB or more gives 65536.
            long encrypted = Math.min(file.length(), 65536) / 16 * 16;
            for (int i = 0, read; i < encrypted; i += read) {
                // Each read asks for no more than the prefix bytes still owed, so the cipher never
                // consumes the plain tail; i advances by the count actually read, because a single
                // read can return fewer bytes than asked.
                read = cipherInputStream.read(buffer, 0, (int) Math.min(buffer.length, encrypted - i));
                fos.write(buffer, 0, read);
            }
            // The second stream jumps past the prefix, so the loop below copies only the part that
            // was never encrypted.
            tailInputStream.skip(encrypted);
            byte[] bytes = new byte[8192];
            while (true) {
                int read = tailInputStream.read(bytes);
                if (read == -1) break;
                fos.write(bytes, 0, read);
            }

            fos.flush();
            fos.close();
            cipherInputStream.close();
            fileInputStream.close();
            tailInputStream.close();

            // The finished file is reopened for reading only after the output and both input
            // streams are closed.
            tempFis = new FileInputStream(tempFile);
            return tempFis;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IOException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the same stream object that the last successful decodeFile call returned, so closing
     * either reference closes both.
     */
    public FileInputStream getTempFis() {
        return tempFis;
    }

    private byte[] readFile(String path) {
        byte[] bFile;
        File file = new File(path);
        bFile = new byte[(int) file.length()];
        try {
            //convert file into array of bytes
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                bufferedInputStream.read(bFile);
                bufferedInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bFile;
    }

    private FileInputStream getTempFile(byte[] decryptedBytes, String extractedFileName, String extension) {
        File tempFile;
        try {
            tempFile = File.createTempFile(extractedFileName, extension, context.getCacheDir());
            tempFile.deleteOnExit();

            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(decryptedBytes);
            fos.close();
            Log.d("Decrypt Method1", "getTempFile: ");

            return new FileInputStream(tempFile);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
