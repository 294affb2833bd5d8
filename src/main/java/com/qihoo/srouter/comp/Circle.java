package com.qihoo.srouter.comp;

/** {@code Circle} simplifies in following ways:
 * <ul> <li>We care only about integer coordinates of the center</ul> */
public class Circle { 
    public final int centerX; 
    public final int centerY; 
    public final int radius;


    public Circle(int x, int y, int radius) { 
        this.centerX = x; 
        this.centerY = y; 
        this.radius = radius; 
    }

    /** @return angle in degrees of the vector from the center to (x, y) */
    public int angleTo(int x, int y) {
        int dx = x - centerX;
        int dy = y - centerY;
        // dy 0 gives ±Infinity and atan returns ±90°, so nothing throws. The center itself gives
        // NaN, which casts to 0.
        double deg = Math.atan((double) dx / (double) dy);
        int angle = (dy < 0) ? 270 : 90;
        // Result is 0..359, clockwise from +x with y pointing down. For example: (10,0)→0,
        // (0,10)→90, (-10,0)→180, (10,-10)→315, center→90.
        return angle - (int) Math.toDegrees(deg); 
    }

    public int pointXAt(int angle) { 
        return Circle.computeX(centerX, radius, angle); 
    }   

    public int pointYAt(int angle) { 
        return Circle.computeY(centerY, radius, angle); 
    }   

    /** @return x of the point at the given distance from the center, in direction angle */
    public int getX(int distance, int angle) {
        return Circle.computeX(centerX, distance, angle);
    }

    /** @return y of the point at the given distance from the center, in direction angle */
    public int getY(int distance, int angle) {
        return Circle.computeY(centerY, distance, angle);
    }

    /**
     * For a straight edge cutting margin pixels off the circle (a negative layout margin), the
     * angle in degrees between the perpendicular to the edge and either point where the circle
     * crosses it: 0 for no cut, 90 when the edge passes through the center.
     */
    public int angleOf(int margin) {
        double ratio = (double) (radius - Math.abs(margin)) / radius;
        ratio = Math.max(-1.0, Math.min(1.0, ratio));
        return (int) Math.toDegrees(Math.acos(ratio));
    }

    private static int computeX(int centerX, int radius, int angle) { 
        // Degrees measured from +x; with screen y down, 90 lies below the center, as in angleTo.
        // The int cast truncates toward zero.
        final double angleRad = (angle * Math.PI) / 180.0; 
        final double cos = Math.cos(angleRad); 
        final double dx = cos * radius; 
        final int x = (int) (centerX + dx); 
        return x; 
    }   

    private static int computeY(int centerY, int radius, int angle) { 
        final double angleRad = (angle * Math.PI) / 180.0; 
        final double sin = Math.sin(angleRad); 
        final double dy = sin * radius; 
        final int y = (int) (centerY + dy); 
        return y; 
    }   

    @Override 
    public String toString() { 
        return "Circle [centerX=" + centerX + ", centerY=" + centerY + ", " 
                + "radius=" + radius + "]"; 
    }   
}
