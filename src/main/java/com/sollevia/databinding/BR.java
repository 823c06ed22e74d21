package com.sollevia.databinding;

/** The data-binding variable and property ids of every binding and view model; 0 means all. */
public class BR {
    public static final int _all = 0;
    public static final int account = 2;
    public static final int accountData = 3;
    public static final int buttonText = 4;
    public static final int confirmPwd = 5;
    public static final int data = 6;
    public static final int enable = 7;
    public static final int folder = 8;
    public static final int hasAgree = 9;
    public static final int item = 10;
    public static final int listener = 11;
    public static final int model = 12;
    public static final int password = 13;
    public static final int passwordData = 14;
    public static final int presenter = 15;
    public static final int resetPwd = 16;
    public static final int setup = 17;
    public static final int toolbarId = 18;
    public static final int viewModel = 19;
    public static final int vm = 20;
    public static final int empty = 21;
}
