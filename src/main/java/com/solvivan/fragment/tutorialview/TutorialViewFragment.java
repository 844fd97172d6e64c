/*
 * Displays one tutorial page, made of a header, a body text and an image, chosen by a zero-based
 * position. newInstance stores the position in the fragment arguments and onCreate reads it back.
 * onCreateView inflates the layout once, finds the three views and fills them from two
 * string-array resources and an image id table, each indexed by that position. The position must
 * be within range for all three sources, or filling the views throws an index exception.
 */
package com.solvivan.fragment.tutorialview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialViewFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTutorialViewHeaderContentTextView;
    private TextView mTutorialViewBodyContentTextView;
    private ImageView mTutorialScreenImageView;

    /**
     * Zero-based page index; it stays 0 when the fragment has no arguments.
     */
    private int tutorialViewScreenPosition;
    private ArrayList<String> mTutorialViewHeaderArrayList;
    private ArrayList<String> mTutorialViewBodyArrayList;
    private int[] mTutorialScreenImageIds;

    private View view;

    /*
     * New instance of tutorial view fragment.
     * @param int Tutorial view screen position.
     */
    public static TutorialViewFragment newInstance(int tutorialViewScreenPosition) {

        /* Creating new instance of app tutorial view fragment. */
        TutorialViewFragment tutorialViewFragment = new TutorialViewFragment();

        /* Sending data to app tutorial view fragment through Bundle. */
        Bundle bundle = new Bundle();
        bundle.putInt("tutorial_view_screen_position", tutorialViewScreenPosition);
        // The position goes in the arguments because the framework rebuilds fragments through the
        // no-argument constructor and restores only their argument bundle.
        tutorialViewFragment.setArguments(bundle);

        return tutorialViewFragment;
    }

    /*
     * Initializing tutorial view fragment related data.
     * @return void.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position keeps its default of 0, so the first page is shown.
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            /* Accessing data from Bundle. */
            tutorialViewScreenPosition = bundle.getInt("tutorial_view_screen_position");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built and filled only on the first call; later calls return the same view
        // with its content already set.
        if (view == null) {
            view = inflater.inflate(R.layout.tutorial_view_layout, container, false);

            initializeViews();
            setTutorialViewScreenContent();
        }

        return view;
    }

    private void initializeViews() {
        mTutorialViewHeaderContentTextView = view.findViewById(R.id.tv_tutorial_view_header_content);
        mTutorialViewBodyContentTextView = view.findViewById(R.id.tv_tutorial_view_body_content);
        mTutorialScreenImageView = view.findViewById(R.id.iv_tutorial_view_screen);
    }

    private void setTutorialViewScreenContent() {
        // The image table is read in step with both string arrays, so position 1 shows the second
        // header, the second body and the second entry here.
        mTutorialScreenImageIds = new int[]{R.drawable.ic_tutorial_view_1, R.drawable.ic_tutorial_view_2, R.drawable.ic_tutorial_view_2};
        // Copies each string-array resource into a list; getActivity() is dereferenced here, so
        // the fragment must be attached, as it is while onCreateView runs.
        mTutorialViewHeaderArrayList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.tutorial_view_header_content_array)));
        mTutorialViewBodyArrayList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.tutorial_view_body_content_array)));

        // A position past the end of a source makes get throw IndexOutOfBoundsException, or makes
        // the array access below throw ArrayIndexOutOfBoundsException; for example, position 3
        // fails with three entries.
        mTutorialViewHeaderContentTextView.setText(mTutorialViewHeaderArrayList.get(tutorialViewScreenPosition));
        mTutorialViewBodyContentTextView.setText(mTutorialViewBodyArrayList.get(tutorialViewScreenPosition));
        mTutorialScreenImageView.setImageResource(mTutorialScreenImageIds[tutorialViewScreenPosition]);
    }

    @Override
    public void onClick(View view) {

    }
}
