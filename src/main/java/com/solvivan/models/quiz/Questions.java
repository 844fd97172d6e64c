package com.solvivan.models.quiz;

import java.io.Serializable;

public class Questions implements Serializable {
    private int id;

    private String question;

    private int time;

    private Options[] options;

    private Options[] answer;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getTime() {
        return time;
    }

    public Options[] getOptions() {
        return options;
    }

    public Options[] getAnswer() {
        return answer;
    }
}
