// Stand-in for the AMap map SDK's MapsInitializer: the folder offline maps go to.
package com.amap.api.maps;

public final class MapsInitializer {
	public static String sdcardDir = "";

	private MapsInitializer() {
	}
}
