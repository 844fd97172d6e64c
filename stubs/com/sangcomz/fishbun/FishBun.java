// Stand-in for the FishBun image picker library
package com.sangcomz.fishbun;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {

    private Fragment fragment;

    public static FishBun with(Fragment fragment) {
        FishBun fishBun = new FishBun();
        fishBun.fragment = fragment;
        return fishBun;
    }

    /**
     * Each setter ignores its argument and returns this, so picker count, camera, colours and
     * messages have no effect here, unlike in FishBun.
     */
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
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AlbumActivity.class), 27);
    }
}
