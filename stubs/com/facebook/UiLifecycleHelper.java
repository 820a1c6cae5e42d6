/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (sign-in service). The app only declares a
 * field of this type and never creates one, so only the type is here.
 */
package com.facebook;

public class UiLifecycleHelper {
}
