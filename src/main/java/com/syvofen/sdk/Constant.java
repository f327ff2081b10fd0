/*
 * Constant names shared by the SDK: two preference file names and three display-mode codes.
 */
package com.syvofen.sdk;

/**
 * 类描述：常量定义
 */
public class Constant {

    public static final String PREFERENCE_NAME = "owner_sdk";

    public static final String PREFERENCE_FOR_PAY_WITHOUT_LOGIN = "owner_msdk";

    static final int FULL_SCREEN = 0;

    static final int LARGE_SCREEN = 1;

    static final int SHOW_BAR = 2;

}
