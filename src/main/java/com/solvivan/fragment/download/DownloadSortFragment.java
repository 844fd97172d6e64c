package com.solvivan.fragment.download;

import android.support.v4.app.DialogFragment;

public class DownloadSortFragment extends DialogFragment {
}
