/*
 * Makes independent copies of points, rectangles, primitive arrays, engine images and nested
 * ArrayLists of points and rectangles, so a caller can change the copy without touching the
 * source. Each list method builds a fresh ArrayList and hands every element to the method one
 * level down, ending in clonePointF or cloneRectF, so every PointF and RectF in the result is a
 * new object. A null input at any level returns null, and a null element inside a list becomes a
 * null entry in the copy rather than being skipped.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 *
 * 深拷贝工具类,需要理解深拷贝概念
 */
public class CloneUtils {

    public static PointF clonePointF(PointF point) {
        if (null == point) return null;
        return new PointF(point.x, point.y);
    }

    public static RectF cloneRectF(RectF rect) {
        if (null == rect) return null;
        return new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Delegates to MTAiEngineImage.clone, which duplicates the native image and fetches a new byte
     * buffer for it; a CloneNotSupportedException from that call reaches the caller.
     */
    public static MTAiEngineImage cloneMTAiEngineImage(MTAiEngineImage image) throws CloneNotSupportedException {
        if (null == image)  return null;
        return (MTAiEngineImage)image.clone();
    }

    public static int[] cloneIntArray(int[] array) {
        if (null == array) return null;
        // A zero-length input still yields a new empty array, never the same array object.
        int[] copyArray = new int[array.length];
        System.arraycopy(array, 0, copyArray, 0, array.length);
        return copyArray;
    }

    public static float[] cloneFloatArray(float[] array) {
        if (null == array) return null;
        float[] copyArray = new float[array.length];
        System.arraycopy(array, 0, copyArray, 0, array.length);
        return copyArray;
    }

    public static ArrayList<PointF> clonePointFArrayList(ArrayList<PointF> pointFArrayList) {
        if (null == pointFArrayList) return null;
        // Example: a list [p, null] becomes [new PointF(p.x, p.y), null], so size and order are
        // kept.
        ArrayList<PointF> copyPointF = new ArrayList<>();
        for (PointF pointF : pointFArrayList) {
            copyPointF.add(clonePointF(pointF));
        }
        return copyPointF;
    }

    public static ArrayList<RectF> cloneRectFArrayList(ArrayList<RectF> rectFArrayList) {
        if (null == rectFArrayList) return null;
        ArrayList<RectF> copyRectF = new ArrayList<>();
        for (RectF rectF : rectFArrayList) {
            copyRectF.add(cloneRectF(rectF));
        }
        return copyRectF;
    }

    public static ArrayList<ArrayList<PointF>> clonePointFArrayList2D(ArrayList<ArrayList<PointF>> pointFArrayList2D) {
        if (null == pointFArrayList2D) return null;
        ArrayList<ArrayList<PointF>> copyPointF2D = new ArrayList<>();
        // A null inner list is copied as a null entry, because clonePointFArrayList returns null
        // for it.
        for (ArrayList<PointF> pointFS : pointFArrayList2D) {
            copyPointF2D.add(clonePointFArrayList(pointFS));
        }
        return copyPointF2D;
    }

    public static ArrayList<ArrayList<RectF>> cloneRectFArrayList2D(ArrayList<ArrayList<RectF>> rectFArrayList2D) {
        if (null == rectFArrayList2D) return null;
        ArrayList<ArrayList<RectF>> copyRectF2D = new ArrayList<>();
        for (ArrayList<RectF> rectFS : rectFArrayList2D) {
            copyRectF2D.add(cloneRectFArrayList(rectFS));
        }
        return copyRectF2D;
    }

    public static ArrayList<ArrayList<ArrayList<PointF>>> clonePointFArrayList3D(ArrayList<ArrayList<ArrayList<PointF>>> pointFArrayList3D) {
        if (null == pointFArrayList3D) return null;
        ArrayList<ArrayList<ArrayList<PointF>>> copyPointF3D = new ArrayList<>();
        // Each element is itself a 2D list, so the copy recurses through three levels of lists
        // down to new PointF objects.
        for (ArrayList<ArrayList<PointF>> pointF3D : pointFArrayList3D) {
            copyPointF3D.add(clonePointFArrayList2D(pointF3D));
        }
        return copyPointF3D;
    }

}
