// Stand-in for com.google.android.gms.maps.Projection of Google Play services (maps): Web
// Mercator with the camera target at the view's centre, 256 dp per world at zoom 0, north up
// (bearing and tilt are not applied).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final double worldSize;
	private final double centreX, centreY;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.worldSize = 256 * density * Math.pow(2, camera.zoom);
		this.centreX = worldX(camera.target);
		this.centreY = worldY(camera.target);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location) - centreX + width / 2.0), (int) Math.round(worldY(location) - centreY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = (point.x - width / 2.0 + centreX) / worldSize;
		double y = (point.y - height / 2.0 + centreY) / worldSize;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
		return new LatLng(lat, x * 360 - 180);
	}

	private double worldX(LatLng l) {
		return (l.longitude + 180) / 360 * worldSize;
	}

	private double worldY(LatLng l) {
		double sin = Math.sin(Math.toRadians(l.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
