// Stand-in for the FishBun image picker library
package com.sangcomz.fishbun;

import android.support.v4.app.Fragment;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {

    public static FishBun with(Fragment fragment) {
        return new FishBun();
    }

    public FishBun setImageAdapter(GlideAdapter imageAdapter) {
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        return this;
    }

    public FishBun setActionBarColor(int actionbarColor, int statusbarColor) {
        return this;
    }

    public FishBun setPickerCount(int count) {
        return this;
    }

    public FishBun setCamera(boolean isCamera) {
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String message) {
        return this;
    }

    public FishBun textOnNothingSelected(String message) {
        return this;
    }

    public FishBun setButtonInAlbumActivity(boolean isButton) {
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean isAutomaticClose) {
        return this;
    }

    public void startAlbum() {
    }
}
