package com.solvivan.activity;

public class ResetPasswordActivityV1 extends HeaderActivity {
}
