package com.solvivan.models.quiz;

public class Options {
    private String option;

    private String description;

    public String getOption() {
        return option;
    }

    public String getDescription() {
        return description;
    }
}
