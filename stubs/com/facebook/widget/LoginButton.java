/*
 * Stand-in for the Facebook SDK 3.x LoginButton (sign-in service). The app only declares a field of
 * this type and never creates or shows one (its own button opens the session), so only the type
 * is here.
 */
package com.facebook.widget;

public class LoginButton {
}
