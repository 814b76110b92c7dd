// Stand-in for the Facebook login SDK's sign-in result (com.facebook.login.LoginResult).
package com.facebook.login;

/** The app reads nothing from it: the signed-in account is the current AccessToken. */
public final class LoginResult {

    LoginResult() {
    }
}
