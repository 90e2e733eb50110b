package com.weltenex.modules.signup;

/**
 * What the sign-up screens collect on the way: the sign-up code entered on the welcome screen.
 */
public class SignupInformation {
	public static String signupCode;
}
