/*
 * Converts document corner quadrilaterals between normalized coordinates, image pixels and screen
 * or surface coordinates, and derives bounding and crop rectangles. Corners travel as flat float
 * arrays of eight values, x then y for left-top, right-top, right-bottom and left-bottom. Every
 * method is static and keeps no state between calls; the conversions log their inputs and outputs
 * through ZetaLog under one shared tag. Null or badly sized input makes a method return null,
 * except that normalizeToImage falls back to the full image's corners when only the corner array
 * is missing or short.
 */
package com.drabelio.zeta.doc.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.drabelio.zeta.util2.ZetaLog;

/**
 * image与screen位置转换
 */
public class LocationTools {
    /**
     * Tag string passed to every ZetaLog call in this class.
     */
    private static final String TAG = "com.drabelio.zeta.a4.c0.b";

    //将四个角点坐标转换为外接Rect
    public static Rect toRect(float[] corners){
        // Arrays longer than eight are accepted and the extra values are ignored.
        if(corners == null || corners.length<8){
            return null;
        }else{
            PointF image_leftTop = new PointF(corners[0] , corners[1]);
            PointF image_rightTop = new PointF(corners[2] , corners[3]);
            PointF image_rightBottom = new PointF(corners[4] , corners[5]);
            PointF image_leftBottom = new PointF(corners[6] , corners[7]);
            Rect rect = new Rect();
            // Each edge compares only the two corners on that side, and the int casts truncate
            // toward zero; for corners (10,20, 100,15, 110,90, 5,95) the result is left 5, top 15,
            // right 110, bottom 95.
            rect.left = (int)Math.min(image_leftTop.x , image_leftBottom.x);
            rect.top = (int)Math.min(image_leftTop.y , image_rightTop.y);
            rect.right = (int)Math.max(image_rightTop.x , image_rightBottom.x);
            rect.bottom = (int)Math.max(image_leftBottom.y , image_rightBottom.y);
            return rect;
        }
    }

    //根据传入比例计算出裁切框位置
    public static RectF cropRect(int centerWidth,int centerHeight,float heightRatio,float ratio){
        // A zero or negative height-to-width ratio is replaced by a fixed default ratio.
        if(ratio<=0){
            ratio = 0.63084114f;
        }
        // The frame spans 90% of the width with a 5% margin on each side and is centered
        // vertically at heightRatio of the height; for centerWidth 1000, centerHeight 2000,
        // heightRatio 0.4 and ratio 0.5 this gives width 900, height 450, left 50, right 950, top
        // 800 - 225 = 575 and bottom 1025.
        int rectWidth = (int)(centerWidth*0.90f);
        int rectHeight = (int)(rectWidth*ratio);
        float left = (int)(centerWidth*0.05f);
        float right = (int)(centerWidth*0.95f);
        float top = (int)(centerHeight*heightRatio)-rectHeight/2;
        float bottom = top+rectHeight;
        return new RectF(left,top,right,bottom);
    }

    //左上,右上,右下,左下
    public static float[] normalizeToImage(float[] corners,Point imageSize){
        // A null image size returns null even when valid corners are supplied.
        if(imageSize == null) {
            return null;
        }
        int w = imageSize.x;
        int h = imageSize.y;
        float[] actualCorners = new float[8];
        // Missing or short corners fall back to the whole image, listed in the same left-top,
        // right-top, right-bottom, left-bottom order.
        if (corners == null || corners.length < 8) {
            actualCorners[0] = 0;
            actualCorners[1] = 0;

            actualCorners[2] = w;
            actualCorners[3] = 0;

            actualCorners[4] = w;
            actualCorners[5] = h;

            actualCorners[6] = 0;
            actualCorners[7] = h;
        } else {
            ZetaLog.logInfo(TAG, "LocationTools_normalizationToImg_before " + "\n" +
                    corners[0] + "  " + corners[1] + " " + "\n"
                    + corners[2] + " " + corners[3] + " " + "\n"
                    + corners[4] + " " + corners[5] + " " + "\n"
                    + corners[6] + " " + corners[7]);
            // Each normalized x is scaled by the width and each y by the height; with a 1000x800
            // image, (0.1, 0.25) becomes (100, 200).
            actualCorners[0] = w * corners[0];
            actualCorners[1] = h * corners[1];
            actualCorners[2] = w * corners[2];
            actualCorners[3] = h * corners[3];
            actualCorners[4] = w * corners[4];
            actualCorners[5] = h * corners[5];
            actualCorners[6] = w * corners[6];
            actualCorners[7] = h * corners[7];
        }
        ZetaLog.logInfo(TAG, "LocationTools_normalizationToImg_after " + "\n" +
                actualCorners[0] + " " + actualCorners[1] + " " +
                actualCorners[2] + " " + actualCorners[3] + " " +
                actualCorners[4] + " " + actualCorners[5] + " " +
                actualCorners[6] + " " + actualCorners[7]);

        return actualCorners;
    }

    /**
     * 将归一化坐标数据转化到screen coordinate.
     * @param imgSize   归一化的坐标数组
     * @param imageSize 实际需要显示的image大小
     * @param screenSize 图片显示的父容器大小,如果imageSize == screenSize 则实际展示的image在screen的最中间
     *
     */
    public static float[] imgToScreen(float[] imgSize,Point imageSize,Point screenSize){
        // Unlike toRect, this method requires exactly eight values.
        if(imgSize == null || imgSize.length != 8 || imageSize == null || screenSize == null) {
            return null;
        }

        int img_h = imageSize.y;
        int img_w = imageSize.x;

        int screen_w = screenSize.x;
        int screen_h = screenSize.y;

        ZetaLog.logInfo(TAG, "LocationTools_normalizationImgToScreen_before "+"\n"
                +imgSize[0]+"  "+imgSize[1]+" "+"\n"
                +imgSize[2]+" "+imgSize[3]+" "+"\n"
                +imgSize[4]+" "+imgSize[5]+" "+"\n"
                +imgSize[6]+" "+imgSize[7]);

        // The first pass scales normalized corners to image pixels in the same way as
        // normalizeToImage.
        float[] temp = new float[8];
        temp[0] = imgSize[0] * img_w;
        temp[1] = imgSize[1] * img_h;
        temp[2] = imgSize[2] * img_w;
        temp[3] = imgSize[3] * img_h;
        temp[4] = imgSize[4] * img_w;
        temp[5] = imgSize[5] * img_h;
        temp[6] = imgSize[6] * img_w;
        temp[7] = imgSize[7] * img_h;

        ZetaLog.logInfo(TAG, "LocationTools_normalizationImgToScreen_after " + "\n"
                +temp[0]+"  "+temp[1]+" "+"\n"
                +temp[2]+" "+temp[3]+" "+"\n"
                +temp[4]+" "+temp[5]+" "+"\n"
                +temp[6]+" "+temp[7]);

        // The image is centered in the screen by half the size difference, using integer division;
        // a 1080x1440 image on a 1080x1920 screen gives offsets (0, 240), and an image larger than
        // the screen gives negative offsets.
        int offsetX = (screen_w - img_w)/2;
        int offsetY = (screen_h - img_h)/2;

        float[] resultCorners = new float[8];
        resultCorners[0] = temp[0]+offsetX;
        resultCorners[1] = temp[1]+offsetY;

        resultCorners[2] = temp[2]+offsetX;
        resultCorners[3] = temp[3]+offsetY;

        resultCorners[4] = temp[4]+offsetX;
        resultCorners[5] = temp[5]+offsetY;

        resultCorners[6] = temp[6]+offsetX;
        resultCorners[7] = temp[7]+offsetY;


        ZetaLog.logInfo(TAG, "LocationTools_normalizationImgToScreen_translate_after " + "\n"
                +resultCorners[0]+"  "+resultCorners[1]+" "+"\n"
                +resultCorners[2]+" "+resultCorners[3]+" "+"\n"
                +resultCorners[4]+" "+resultCorners[5]+" "+"\n"
                +resultCorners[6]+" "+resultCorners[7]);

        return resultCorners;
    }

    /**
     * No scaling happens here; every corner is only shifted by half the difference between surface
     * and screen size.
     */
    public static float[] screenToImg(float[] corners, Point screenSize, Point surfaceSize){

        if(corners == null || corners.length != 8 || screenSize == null || surfaceSize == null) {
            return null;
        }

        int surface_h = surfaceSize.y;
        int surface_w = surfaceSize.x;

        ZetaLog.logInfo(TAG, "LocationTools_screenToImg_surface " + surface_w + " , " + surface_h);

        int screen_w = screenSize.x;
        int screen_h = screenSize.y;

        ZetaLog.logInfo(TAG, "LocationTools_screenToImg_screen " + screen_w + " , " + screen_h);

        // With a 1080x2000 surface and a 1080x1920 screen, offsetY is 40, so a corner at y 100
        // becomes y 140.
        int offsetX = (surface_w-screen_w)/2;
        int offsetY = (surface_h-screen_h)/2;

        float[] resultCorners = new float[8];
        resultCorners[0] = corners[0]+offsetX;
        resultCorners[1] = corners[1]+offsetY;

        resultCorners[2] = corners[2]+offsetX;
        resultCorners[3] = corners[3]+offsetY;

        resultCorners[4] = corners[4]+offsetX;
        resultCorners[5] = corners[5]+offsetY;

        resultCorners[6] = corners[6]+offsetX;
        resultCorners[7] = corners[7]+offsetY;

        ZetaLog.logInfo(TAG, "LocationTools_points_before " + "\n" +
                corners[0] + "  " + corners[1] + " " + "\n" +
                corners[2] + " " + corners[3] + " " + "\n" +
                corners[4] + " " + corners[5] + " " + "\n" +
                corners[6] + " " + corners[7]);

        ZetaLog.logInfo(TAG, "LocationTools_points_after " + "\n" +
                resultCorners[0] + "  " + resultCorners[1] + " " + "\n" +
                resultCorners[2] + " " + resultCorners[3] + " " + "\n" +
                resultCorners[4] + " " + resultCorners[5] + " " + "\n" +
                resultCorners[6] + " " + resultCorners[7]);


        return resultCorners;
    }

    /**
     * Applies the same shift as screenToImg and then divides by the surface size to give
     * normalized values.
     */
    public static float[] screenToNormalized(float[] corners,Point screenSize,Point surfaceSize){

        if(corners == null || corners.length != 8 || screenSize == null || surfaceSize == null) {
            return null;
        }

        int surface_h = surfaceSize.y;
        int surface_w = surfaceSize.x;

        ZetaLog.logInfo(TAG, "LocationTools_screenToImg_surface " + surface_w + " , " + surface_h);

        int screen_w = screenSize.x;
        int screen_h = screenSize.y;

        ZetaLog.logInfo(TAG, "LocationTools_screenToImg_screen " + screen_w + " , " + screen_h);

        int offsetX = (surface_w-screen_w)/2;
        int offsetY = (surface_h-screen_h)/2;

        float[] resultCorners = new float[8];
        // With a 1000x2000 surface and a 1000x1900 screen, offsetY is 50 and the point (500, 950)
        // becomes (0.5, 0.5); because the division is in floats, a zero surface dimension yields
        // Infinity or NaN rather than an exception.
        resultCorners[0] = (corners[0]+offsetX)/surface_w;
        resultCorners[1] = (corners[1]+offsetY)/surface_h;

        resultCorners[2] = (corners[2]+offsetX)/surface_w;
        resultCorners[3] = (corners[3]+offsetY)/surface_h;

        resultCorners[4] = (corners[4]+offsetX)/surface_w;
        resultCorners[5] = (corners[5]+offsetY)/surface_h;

        resultCorners[6] = (corners[6]+offsetX)/surface_w;
        resultCorners[7] = (corners[7]+offsetY)/surface_h;

        ZetaLog.logInfo(TAG, "LocationTools_points_before " + "\n" +
                corners[0] + "  " + corners[1] + " " + "\n" +
                corners[2] + " " + corners[3] + " " + "\n" +
                corners[4] + " " + corners[5] + " " + "\n" +
                corners[6] + " " + corners[7]);

        ZetaLog.logInfo(TAG, "LocationTools_points_after " + "\n" +
                resultCorners[0] + "  " + resultCorners[1] + " " + "\n" +
                resultCorners[2] + " " + resultCorners[3] + " " + "\n" +
                resultCorners[4] + " " + resultCorners[5] + " " + "\n" +
                resultCorners[6] + " " + resultCorners[7]);


        return resultCorners;
    }
}
