package com.solvivan.models.faq;

public class FAQModel {
    private String ques;

    private String ans;

    public String getQues() {
        return ques;
    }

    public String getAns() {
        return ans;
    }
}
