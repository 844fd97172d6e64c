package com.solvivan.utils;

public class Constants {

    public static boolean IS_FROM_DEEPLINK = false;

    public static boolean LIKE_SHARE_VIEW_STATUS = false;
}
