package com.solvivan.fragment;

public class QuizFragment extends BaseFragment {

    public void showHelpDialog(String description, String second) {
    }
}
