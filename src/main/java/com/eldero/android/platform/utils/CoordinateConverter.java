/*
 * Converts a point with a fixed polar formula. The radius and angle of (longitude, latitude) are
 * adjusted by small sine and cosine terms, then fixed offsets are added.
 */
package com.eldero.android.platform.utils;

/**
 * 坐标转换：国测局 GCJ-02 转百度 BD-09
 */
public final class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateConverter() {
    }

    public static Point convert(double latitude, double longitude) {
        double x = longitude;
        double y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // Sine plus 0.006 becomes the latitude and cosine plus 0.0065 becomes the longitude, in
        // the Point(latitude, longitude) argument order.
        return new Point(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static class Point {
        private final double latitude;
        private final double longitude;

        Point(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
