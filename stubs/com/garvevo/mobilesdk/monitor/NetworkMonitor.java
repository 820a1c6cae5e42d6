/*
 * Stand-in for the garvevo ad SDK's NetworkMonitor (ad service). The real one watches the
 * connection for the SDK's reports to its ad server; the stand-in reports to no server, so it is
 * only the type the mediation adapters pass on.
 */
package com.garvevo.mobilesdk.monitor;

public class NetworkMonitor {
}
