/*
 * Builds a dialog that pre-selects the current sort choice, announces a new pick to any registered
 * receiver and closes at once.
 */
package com.solvivan.fragment.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solvivan.R;

/**
 * Lets the user sort by time (0) or by channel (1); the choice goes out as a "sort_action" broadcast.
 */
public class DownloadSortFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to position 1 when no arguments were given or the key is missing, so the
        // second choice is checked by default.
        int sortPosition = getArguments() != null ? getArguments().getInt("sort_position", 1) : 1;
        String[] choices = {getString(R.string.txt_sort_time), getString(R.string.txt_sort_channel)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_sort_by)
                .setSingleChoiceItems(choices, sortPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking any item, even the one already checked, sends the broadcast;
                        // Cancel closes the dialog without sending anything.
                        getActivity().sendBroadcast(new Intent("sort_action").putExtra("sort_position", which));
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();
    }
}
