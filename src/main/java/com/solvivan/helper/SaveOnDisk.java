/*
 * Saves a list of Videos to a file in an app-private directory and reads it back, using Java
 * object serialization. saveFilterList serializes the whole list into a byte array first, then
 * replaces the target file with those bytes. getFilterList opens the same path and deserializes
 * it. Both methods build the path the same way, so a read finds the data only when it uses the
 * same directoryName and fileName pair as the save.
 */
package com.solvivan.helper;

import android.content.Context;
import android.util.Log;

import com.solvivan.models.Videos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SaveOnDisk {

    /***
     * It saves video list on disk.
     */
    public static void saveFilterList(final ArrayList<Videos> videosArrayList, Context context, String directoryName, String fileName) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            final ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(videosArrayList);
            final byte[] byteArray = bos.toByteArray();
            // With a null context nothing is written and nothing is logged, so the caller cannot
            // tell that the save was skipped.
            if (context != null) {
                File directory = context.getDir(directoryName, Context.MODE_PRIVATE);
                File file = new File(directory.getAbsolutePath() + "/" + fileName);
                // Deleting and then creating the file means each save replaces the previous list
                // rather than adding to it.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(byteArray);
                }
                out.flush();
                out.close();
                bos.flush();
                bos.close();
                Log.d("done saving", "done saving");
            }
        } catch (final IOException e) {
            // Failures are only logged and never rethrown, so callers get no signal that the save
            // failed.
            Log.d("exp raised", e.getLocalizedMessage());
        }
    }

    /**
     * retrieves video list
     *
     * @param directoryName
     * @param fileName
     * @return - An ArrayList of the videos
     */
    @SuppressWarnings("unchecked") public static ArrayList<Videos> getFilterList(Context context, String directoryName, String fileName) {
        File directory;
        try {
            directory = context.getDir(directoryName, Context.MODE_PRIVATE);
            File file = new File(directory.getAbsolutePath() + "/" + fileName);
            // Stays null when the file does not exist, so a missing file and an empty saved list
            // give different results.
            ArrayList<Videos> list = null;
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // The cast is unchecked, so the element type is not verified here; a mismatch
                    // surfaces later, where the elements are used.
                    list = (ArrayList<Videos>) ois.readObject();
                    ois.close();
                }
                if (list != null) {
                    Log.d("Featured List size: ", list.size() + "");
                }
            }
            return list;
        } catch (final Exception e) {
            Log.d("stack trace", e.toString());
            e.printStackTrace();
        }
        return null;
    }

}
