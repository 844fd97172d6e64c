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
    public static void saveJson(String json_obj, String FilePath) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // serialize obj before writing to file
        try {
            ObjectOutput obj = new ObjectOutputStream(byteArrayOutputStream);
            obj.writeObject(json_obj);
            // put the whole byteArrayOutputStream to the
            // byte array -> wholeFileBytes
            byte[] wholeFileBytes = byteArrayOutputStream.toByteArray();
            File dir = new File(FilePath);
            if(dir.exists())
                dir.delete();
            dir.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(dir)) {
                fileOutputStream.write(wholeFileBytes);
            }
            obj.flush();
            obj.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

            Log.d("done saving", "done saving");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("exp raised", e.getLocalizedMessage());
        }

    }

    public static String getJson(String FilePath) {
        try {
            File dir = new File(FilePath);
            if(dir.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(dir)) {
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    String json_file = (String) objectInputStream.readObject();
                    objectInputStream.close();
                    return json_file;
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
