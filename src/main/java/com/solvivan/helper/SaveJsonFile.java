/*
 * Stores a string in a file using Java object serialization and reads it back the same way.
 * saveJson serializes the string into memory, replaces any existing file at the path with those
 * bytes, and logs an IOException instead of throwing it. getJson deserializes the single object in
 * the file and casts it to String. It returns null when the file is missing or when any exception
 * occurs.
 */
package com.solvivan.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SaveJsonFile {
    public static void saveJson(String json, String filePath) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // serialize obj before writing to file
        try {
            ObjectOutput objectOutput = new ObjectOutputStream(byteArrayOutputStream);
            objectOutput.writeObject(json);
            // put the whole byteArrayOutputStream to the
            // byte array -> wholeFileBytes
            byte[] wholeFileBytes = byteArrayOutputStream.toByteArray();
            File file = new File(filePath);
            // The old file is removed and recreated, so the new bytes are written to an empty
            // file.
            if(file.exists())
                file.delete();
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(wholeFileBytes);
            }
            objectOutput.flush();
            objectOutput.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

            Log.d("done saving", "done saving");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("exp raised", e.getLocalizedMessage());
        }

    }

    public static String getJson(String filePath) {
        try {
            File file = new File(filePath);
            // A missing file returns null right away, the same result the caller gets when reading
            // fails.
            if(file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    // The cast throws ClassCastException if the file holds another object type,
                    // and the catch-all below turns that into a null result.
                    String json = (String) objectInputStream.readObject();
                    objectInputStream.close();
                    return json;
                }
            }
            else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("stack trace", e.toString());
            e.printStackTrace();
        }
        return null;
    }
}
