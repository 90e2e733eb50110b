package com.weltenex.login;

import com.weltenex.activities.LoginActivity;

/**
 * The login screen of this app (WelteNexApplication.LOGIN_ACTIVITY_CLASS).
 */
public class LoginShinyActivity extends LoginActivity {
}
