// Stands in for AMap search's DriveRouteResult: only named by the app's route listeners, which never ask for a drive route.
package com.amap.api.services.route;

public class DriveRouteResult {
}
