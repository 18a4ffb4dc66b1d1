// Stand-in for Google Maps' GoogleMap (no registry serves play-services-maps). It is no map
// renderer: it draws a plain area with its markers and circles in Web Mercator, and turns a tap
// into the LatLng under it from the camera's target and zoom.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    final MapArea view;

    GoogleMap(Context context) {
        view = new MapArea(context);
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag here; Google Maps throws a SecurityException when this is enabled
        // without location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the new position at once, where Google Maps animates there, so
        // getCameraPosition gives the new target straight away.
        camera = update.position;
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // Size of the whole world in pixels at the camera's zoom.
    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private double[] project(LatLng p) {
        double w = worldSize();
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * w, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * w};
    }

    float[] toScreen(LatLng p) {
        double[] a = project(p), c = project(camera.target);
        return new float[]{(float) (a[0] - c[0] + view.getWidth() / 2.0), (float) (a[1] - c[1] + view.getHeight() / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double w = worldSize();
        double[] c = project(camera.target);
        double px = c[0] + x - view.getWidth() / 2.0, py = c[1] + y - view.getHeight() / 2.0;
        double lng = px / w * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * py / w)));
        return new LatLng(lat, lng);
    }

    private float metresToPixels(LatLng at, double metres) {
        double metresPerWorld = 40075016.686 * Math.cos(Math.toRadians(at.latitude));
        return (float) (metres / metresPerWorld * worldSize());
    }

    final class MapArea extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;

        MapArea(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(46, 77, 58) : Color.rgb(232, 228, 216));
            for (Circle circle : circles) {
                float[] c = toScreen(circle.options.center);
                float r = metresToPixels(circle.options.center, circle.options.radius);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.options.fillColor);
                canvas.drawCircle(c[0], c[1], r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.options.strokeWidth);
                paint.setColor(circle.options.strokeColor);
                canvas.drawCircle(c[0], c[1], r, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(14 * dp);
            for (Marker marker : markers) {
                float[] m = toScreen(marker.getPosition());
                paint.setColor(Color.RED);
                canvas.drawCircle(m[0], m[1], 8 * dp, paint);
                if (marker.infoWindowShown && marker.getTitle() != null) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(marker.getTitle(), m[0] + 12 * dp, m[1] - 12 * dp, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP)
                return true;
            // A tap on a marker whose listener returns false, or with no marker listener set, goes
            // on to the map click listener here; Google Maps would instead centre the camera on
            // the marker and open its info window.
            for (Marker marker : markers) {
                float[] m = toScreen(marker.getPosition());
                if (markerClickListener != null && Math.hypot(m[0] - event.getX(), m[1] - event.getY()) <= 24 * dp
                        && markerClickListener.onMarkerClick(marker))
                    return true;
            }
            if (mapClickListener != null)
                mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            return true;
        }
    }
}
