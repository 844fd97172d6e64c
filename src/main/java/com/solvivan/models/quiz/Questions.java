package com.solvivan.models.quiz;

public class Questions {
    private Options[] options;

    private Options[] answer;

    public Options[] getOptions() {
        return options;
    }

    public Options[] getAnswer() {
        return answer;
    }
}
