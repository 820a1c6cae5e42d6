/*
 * Stand-in for the garvevo ad SDK's GarvevoLogLevel (ad service): the lowest level the SDK's
 * GarvevoLogger still writes, from debug (D) to errors only (E).
 */
package com.garvevo.mobilesdk.log;

public enum GarvevoLogLevel {
	D,
	E
}
