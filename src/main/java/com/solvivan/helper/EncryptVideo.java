/*
 * Creates a random 256-bit AES key on construction and uses it to encrypt the start of a file into
 * a new file, replacing the original. encodeFile works inside one directory: the whole 16-byte
 * blocks of the first read chunk, up to 64 KB, go through AES in CBC mode without padding.
 * Everything after that is copied unchanged, and then the input file is deleted. getYourKey
 * exposes the key so that DecVideo can be built with it to reverse the prefix.
 */
package com.solvivan.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptVideo {

    private static String algorithm = "AES/CBC/NoPadding";
    /**
     * Stays null if the AES key generator is unavailable, and encodeFile then throws on its first
     * line.
     */
    private SecretKey yourKey = null;

    private final long ONE_MB = 1024 * 1024L;

    private Context context;


    // Constructor
    public EncryptVideo(Context context) {
        this.context = context;
        try {
            generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }



    // generate the secret key
    private SecretKey generateKey() throws NoSuchAlgorithmException {
        SecureRandom random=new SecureRandom();
        KeyGenerator keyGenerator=KeyGenerator.getInstance("AES");
        // Asks for a 256-bit key drawn from the SecureRandom source.
        keyGenerator.init(256,random);
        yourKey=keyGenerator.generateKey();
        return yourKey;
    }


    // encode a file
    public void encodeFile(String outputFileName, String dirPath, String inputFileName) throws Exception {
        // The raw bytes of the generated key are rewrapped as a key spec; the block-sized IV below
        // is rebuilt the same way in DecVideo.
        byte[] rawKey = yourKey.getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, 0, rawKey.length, algorithm);

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));

        // method for encoding

        File directory=new File(dirPath);
        File inpFile=new File(directory,inputFileName);
        File opFile=new File(directory,outputFileName);


        // try-with-resources closes the streams in reverse order, so the cipher stream is
        // finalized first; with NoPadding and only whole blocks written, this adds no bytes.
        try (FileInputStream fileInputStream=new FileInputStream(inpFile);
             FileOutputStream fileOutputStream=new FileOutputStream(opFile);
             CipherOutputStream cipherOutputStream=new CipherOutputStream(fileOutputStream,cipher)) {



            //encoding: only the whole 16-byte blocks of the first 64 KB go through the cipher; the
            //last part block of a shorter file and the rest past 64 KB are copied as is
            byte[] bytes = new byte[65536];
            // One read fills the prefix buffer, and the -1 of an empty file becomes 0 so the two
            // writes below write nothing; a 1000-byte file reads 1000, encrypts 992 bytes and
            // writes 8 bytes raw.
            int read = Math.max(fileInputStream.read(bytes), 0);
            // read - read % 16 is the largest multiple of 16 that is not above read, which is the
            // only length NoPadding accepts; a full 65536-byte chunk goes through the cipher
            // entirely.
            cipherOutputStream.write(bytes, 0, read - read % 16);
            // The leftover 0 to 15 bytes bypass the cipher and go straight to the file stream,
            // right after the encrypted blocks.
            fileOutputStream.write(bytes, read - read % 16, read % 16);
            while (true) {
                final int count = fileInputStream.read(bytes);
                if (count == -1) break;
                fileOutputStream.write(bytes, 0, count);
            }
            cipherOutputStream.flush();
        }
        // The input is deleted only after the streams are closed; if encryption throws, this line
        // is never reached and the input is kept.
        if(inpFile.exists())
            inpFile.delete();

    }

    /**
     * A DecVideo needs this key to read files made by encodeFile; it is null if key generation
     * failed.
     */
    public SecretKey getYourKey() {
        return yourKey;
    }
    // converts file to byte array
    public byte[] getByteArray(File file) throws FileNotFoundException {

        byte bytes[] = null;
        try (InputStream inputStream = new FileInputStream(file)) {
            // available() only sizes the read buffer, with a minimum of one byte so an empty file
            // still reaches end of stream; the loop collects every byte until end of file, and an
            // IOException makes the method return null.
            bytes = new byte[Math.max(inputStream.available(), 1)];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int read = inputStream.read(bytes);
                if (read == -1) break;
                baos.write(bytes, 0, read);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }


}
