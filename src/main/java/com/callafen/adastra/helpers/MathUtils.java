/*
 * Plane geometry helpers for touch handling: distance, midpoint, angle between points and rotation
 * about a center. The MotionEvent overloads work on the first two pointers.
 */
package com.callafen.adastra.helpers;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils
{
    /**
     * The event must carry at least two pointers, because index 1 is read.
     */
    public static float distance( MotionEvent event ) {
        float x   = event.getX(0) - event.getX(1);
        float y   = event.getY(0) - event.getY(1);
        return (float) Math.sqrt( x * x + y * y );
    }

    public static float distance(PointF left, PointF right){
        float x   = left.x - right.x;
        float y   = left.y - right.y;
        return (float) Math.sqrt( x * x + y * y );
    }

    public static float distance(float x1,float y1,float x2,float y2){
        float x   = x1 - x2;
        float y   = y1 - y2;
        return (float) Math.sqrt( x * x + y * y );
    }

    public static void midpoint(MotionEvent event,PointF point ) {
        midpoint(event.getX(0),event.getY(0),event.getX(1),event.getY(1),point);
    }

    /**
     * Writes the result into the caller's point instead of creating a new one.
     */
    public static void midpoint(float x1,float y1,float x2,float y2,PointF point ) {
        point.x = (x1+x2) / 2.0f;
        point.y = (y1+y2) / 2.0f;
    }

    /**
     * Unlike the other helpers, this is an instance method, so calling it needs an object. It
     * overwrites point in place. For example, rotating (1,0) about (0,0) by π/2 gives (0,1).
     */
    public void rotate(PointF point,PointF center, float radians ) {
        float x1  = point.x;
        float y1  = point.y;
        float cx  = center.x;
        float cy  = center.y;
        float x2  = (float) ( Math.cos( radians ) * ( x1 - cx ) - Math.sin( radians ) * ( y1 - cy ) + cx );
        float y2  = (float) ( Math.sin( radians ) * ( x1 - cx ) + Math.cos( radians ) * ( y1 - cy ) + cy );
        point.x   = x2;
        point.y   = y2;
    }

    public static float angle( PointF left, PointF right ) {
        return angle( left.x, left.y, right.x, right.y );
    }

    /**
     * The result is in radians, in the range -π to π, measured from the positive x axis. For
     * example, (0,0) to (0,1) gives π/2.
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2( y2-y1,x2-x1 );
    }
}
