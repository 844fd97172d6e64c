package com.solvivan.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvivan.Backend;
import com.solvivan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchHomeShot {
    @Rule
    public Backend backend = new Backend();

    private void shot(Activity a, String f) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream s = new FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, s); }
    }

    @Test
    public void run() throws Exception {
        Activity home = Backend.signInAsMember();
        long end = System.currentTimeMillis() + 4000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        shot(home, "/tmp/home.png");
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        Backend.waitFor(() -> true);
        shot(home, "/tmp/drawer.png");
    }
}
