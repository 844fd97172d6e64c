package com.solvivan.models.quiz;

import java.io.Serializable;

public class Options implements Serializable {
    private String option;

    private String description;

    public String getOption() {
        return option;
    }

    public String getDescription() {
        return description;
    }
}
