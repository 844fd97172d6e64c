/*
 * Shows one quiz question with its answer options in a list, and a continue button that hands
 * control back to the host player activity. The question travels in the fragment arguments, so
 * newInstance is the way to create this fragment.
 */
package com.solvivan.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.activity.ContentPlayerActivity;
import com.solvivan.adapter.OptionAdapter;
import com.solvivan.models.quiz.Questions;

public class QuizFragment extends BaseFragment {

    public static QuizFragment newInstance(Questions question) {
        QuizFragment quizFragment = new QuizFragment();
        Bundle bundle = new Bundle();
        // The framework keeps the arguments, so the question survives the fragment being
        // recreated.
        bundle.putSerializable("question", question);
        quizFragment.setArguments(bundle);
        return quizFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        Questions question = (Questions) getArguments().getSerializable("question");
        ((TextView) view.findViewById(R.id.tv_quiz_question)).setText(question.getQuestion());
        RecyclerView rvOptions = (RecyclerView) view.findViewById(R.id.rv_quiz_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOptions.setAdapter(new OptionAdapter(getActivity(), question, this));
        // The host must be a ContentPlayerActivity, or the cast fails on tap.
        view.findViewById(R.id.tv_quiz_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContentPlayerActivity) getActivity()).closeQuiz();
            }
        });
        return view;
    }

    /**
     * Shows only the description with an OK button; a null button listener just dismisses the
     * dialog.
     */
    public void showHelpDialog(String description, String second) {
        new AlertDialog.Builder(getActivity())
                .setMessage(description)
                .setPositiveButton(R.string.text_ok, null)
                .show();
    }
}
