/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a walk route answer (the app only receives the type). */
package com.amap.api.services.route;

public class WalkRouteResult {
}
