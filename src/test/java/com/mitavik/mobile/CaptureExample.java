package com.mitavik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mitavik.mobile.ocr4.DataArray;
import com.mitavik.mobile.rtr.Engine;
import com.mitavik.mobile.rtr.ExampleEngine;
import com.mitavik.mobile.rtr.License;
import com.mitavik.mobile.rtr.NativeImaging;
import com.mitavik.mobile.uicomponents.CaptureView;
import com.mitavik.mobile.uicomponents.R;
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTextureView;
import com.mitavik.mobile.uicomponents.scenario.ImageCaptureScenario;
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Capture library example (com.mitavik, C1–C4), the host's part: {@code Engine.load} with the app's licence file is
 * refused by the licence check; behind it the example starts the engine's image services itself ({@link ExampleEngine})
 * and runs {@link CaptureView} on Robolectric's camera, handing in preview frames it draws (a light document on a darker
 * background): single page, single page cropped, and two pages. The shadows bind the native methods of License, DataArray
 * and ImagingCoreAPI to the native library's stand-in (stubs/…/NativeImaging).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.mitavik.mobile.rtr", "com.mitavik.mobile.ocr4"},
        shadows = {CaptureExample.ShadowLicense.class, CaptureExample.ShadowDataArray.class, CaptureExample.ShadowImagingCoreAPI.class})
public class CaptureExample {

    private static final int[] PAGE_A = {120, 70, 540, 90, 520, 410, 100, 390};
    private static final int[] PAGE_B = {90, 120, 500, 50, 560, 330, 150, 420};

    private CaptureView view;
    private int frameWidth;
    private int frameHeight;
    private int served;

    @Test
    public void capturesDocumentsBehindTheLicenceCheck() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        try {
            Engine.load(context, "MitavikCapture.License");
            fail("a licence not signed by the vendor must be refused");
        } catch (Engine.LicenseException refused) {
            System.out.println("Engine.load(context, \"MitavikCapture.License\") -> " + refused);
        }
        assertFalse(License.isLoaded());

        Engine engine = new ExampleEngine(context);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET); // INTERNET: granted at install on a device
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        view = new CaptureView(activity);
        activity.setContentView(view);
        AutoFitTextureView preview = view.findViewById(R.id.uic_camera_preview);
        ((TextureView) preview.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0)); // the device's preview surface

        // single page: the whole frame and the document's corners in it
        ImageCaptureScenario single = new ImageCaptureScenario(engine);
        single.setCropEnabled(false);
        List<ImageCaptureScenario.Result> results = new ArrayList<>();
        single.setCallback(callback(results));
        view.setCaptureScenario(single);
        view.startCamera();
        single.start();
        run(PAGE_A, () -> !results.isEmpty());
        ImageCaptureScenario.Result page = results.get(0);
        System.out.println("single page: " + describe(page.getBitmap()) + ", corners " + Arrays.toString(page.getDocumentBoundary()));
        assertEquals(frameWidth, page.getBitmap().getWidth());
        assertCorners(PAGE_A, page.getDocumentBoundary());

        // crop (the scenario's default): the document alone, mapped onto an upright rectangle
        ImageCaptureScenario crop = new ImageCaptureScenario(engine);
        crop.setCropEnabled(true);
        results.clear();
        crop.setCallback(callback(results));
        view.setCaptureScenario(crop);
        crop.start();
        run(PAGE_B, () -> !results.isEmpty());
        Bitmap cropped = results.get(0).getBitmap();
        System.out.println("cropped page: " + describe(cropped));
        assertNull(results.get(0).getDocumentBoundary());
        assertDocument(PAGE_B, cropped);

        // two pages: each saved page is cropped to its document
        MultiPageImageCaptureScenario multi = new MultiPageImageCaptureScenario.Builder(engine, context)
                .setRequiredPageCount(2).setShowPreviewEnabled(false)
                .setStartAsEditorAtPage("no-such-page").build(); // no page has that id yet: capture starts as usual
        List<MultiPageImageCaptureScenario.Result> finished = new ArrayList<>();
        multi.setCallback(new MultiPageImageCaptureScenario.Callback() {
            @Override public void onFinished(MultiPageImageCaptureScenario.Result result) { finished.add(result); }
            @Override public void onClose(MultiPageImageCaptureScenario.Result result) { }
            @Override public void onError(Exception e, MultiPageImageCaptureScenario.Result result) { throw new AssertionError(e); }
        });
        view.setCaptureScenario(multi);
        multi.start();
        run(PAGE_A, () -> multi.getResult().getPages().size() == 1);
        run(PAGE_B, () -> activity.findViewById(R.id.uic_multipage_image_capture_done_btn) != null);
        View done = activity.findViewById(R.id.uic_multipage_image_capture_done_btn);
        System.out.println("page viewer: " + ((android.widget.TextView) done).getText() + " button");
        done.performClick();
        run(null, () -> !finished.isEmpty());
        List<String> pages = finished.get(0).getPages();
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            Bitmap image = finished.get(0).loadImage(pages.get(i));
            System.out.println("page " + (i + 1) + ": " + describe(image));
            assertDocument(i == 0 ? PAGE_A : PAGE_B, image);
        }
        view.stopCamera();
    }

    private static ImageCaptureScenario.Callback callback(List<ImageCaptureScenario.Result> results) {
        return new ImageCaptureScenario.Callback() {
            @Override public void onImageCaptured(ImageCaptureScenario.Result result) { results.add(result); }
            @Override public void onError(Exception exception) { throw new AssertionError(exception); }
        };
    }

    /** Plays the camera: every frame buffer the capture asks for gets the drawn picture; autofocus succeeds. */
    private void run(int[] document, BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean()) {
            assertTrue("capture did not finish", System.currentTimeMillis() < end);
            ShadowLooper main = shadowOf(Looper.getMainLooper()); // bounded: an animation on screen asks for frames without end
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (until.getAsBoolean()) {
                return; // done: the next capture, which the main thread may have just started, gets no frame of this picture
            }
            Object camera = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "presenter"), "camera");
            Camera device = camera == null ? null : ReflectionHelpers.getField(camera, "mCamera");
            if (device != null && document != null) {
                ShadowCamera shadow = shadowOf(device);
                Camera.Size size = device.getParameters().getPreviewSize();
                frameWidth = size.width;
                frameHeight = size.height;
                byte[] picture = draw(document);
                if (shadow.hasRequestedAutoFocus()) {
                    shadow.invokeAutoFocusCallback(true, device);
                }
                List<byte[]> buffers = shadow.getAddedCallbackBuffers();
                for (served = Math.min(served, buffers.size()); served < buffers.size(); served++) {
                    byte[] buffer = buffers.get(served);
                    System.arraycopy(picture, 0, buffer, 0, Math.min(picture.length, buffer.length));
                    shadow.invokePreviewCallback(buffer);
                }
            }
            Thread.sleep(10);
        }
    }

    /** An NV21 frame: dark background (luma 40), the document quadrilateral light (luma 220). */
    private byte[] draw(int[] q) {
        byte[] frame = new byte[frameWidth * frameHeight * 3 / 2];
        Arrays.fill(frame, frameWidth * frameHeight, frame.length, (byte) 128);
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                boolean inside = true;
                for (int i = 0; i < 4 && inside; i++) {
                    int ax = q[i * 2], ay = q[i * 2 + 1], bx = q[(i * 2 + 2) % 8], by = q[(i * 2 + 3) % 8];
                    inside = (long) (bx - ax) * (y - ay) - (long) (by - ay) * (x - ax) >= 0;
                }
                frame[y * frameWidth + x] = (byte) (inside ? 220 : 40);
            }
        }
        return frame;
    }

    private static void assertCorners(int[] drawn, Point[] found) {
        assertNotNull(found);
        for (int i = 0; i < 4; i++) {
            assertTrue("corner " + i + " " + found[i], Math.abs(found[i].x - drawn[i * 2]) <= 6 && Math.abs(found[i].y - drawn[i * 2 + 1]) <= 6);
        }
    }

    /** The crop has the document's size (mean of opposite sides) and is light all over. */
    private static void assertDocument(int[] q, Bitmap image) {
        double width = (Math.hypot(q[2] - q[0], q[3] - q[1]) + Math.hypot(q[4] - q[6], q[5] - q[7])) / 2;
        double height = (Math.hypot(q[6] - q[0], q[7] - q[1]) + Math.hypot(q[4] - q[2], q[5] - q[3])) / 2;
        assertEquals(width, image.getWidth(), 12);
        assertEquals(height, image.getHeight(), 12);
        assertTrue(describe(image), meanLuma(image) > 200);
    }

    private static String describe(Bitmap image) {
        return image.getWidth() + "x" + image.getHeight() + " px, mean luma " + Math.round(meanLuma(image));
    }

    private static double meanLuma(Bitmap image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        double sum = 0;
        for (int c : pixels) {
            sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000.0;
        }
        return sum / pixels.length;
    }

    /** JNI of License: the licence data goes to the native library's check. */
    @Implements(className = "com.mitavik.mobile.rtr.License", isInAndroidSdk = false)
    public static class ShadowLicense {
        @Implementation
        protected static boolean nativeSetLicenseData(Object licence, long data, String password, Object context) {
            return NativeImaging.setLicenseData(data);
        }
    }

    /** JNI of ocr4.DataArray: the native byte array. */
    @Implements(value = DataArray.class, isInAndroidSdk = false)
    public static class ShadowDataArray {
        @RealObject
        private DataArray real;

        @Implementation
        protected boolean create(int length) {
            ReflectionHelpers.setField(real, "pointerToNativeArray", NativeImaging.createArray(length));
            return true;
        }

        @Implementation
        protected void pushChunk(byte[] buffer, int length) {
            NativeImaging.pushChunk(real.getPointerToNativeArray(), buffer, length);
        }

        @Implementation
        protected void free() {
            NativeImaging.freeArray(real.getPointerToNativeArray());
        }
    }

    /** JNI of ImagingCoreAPI: images, document boundary, crop, rotation. */
    @Implements(className = "com.mitavik.mobile.rtr.ImagingCoreAPI", isInAndroidSdk = false)
    public static class ShadowImagingCoreAPI {
        @Implementation
        protected void nativeRelease(long handle) {
            NativeImaging.release(handle);
        }

        @Implementation
        protected long nativeLoadBitmap(Bitmap bitmap) {
            return NativeImaging.loadBitmap(bitmap);
        }

        @Implementation
        protected boolean nativeDetectDocumentBoundaryWithFullCrop(long handle, int[] corners) {
            return NativeImaging.detectDocumentBoundary(handle, corners);
        }

        @Implementation
        protected void nativeRotateImage(long handle, int angle) {
            NativeImaging.rotate(handle, angle);
        }

        @Implementation
        protected int nativeCropImage(long handle, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int width, int height) {
            return NativeImaging.crop(handle, new int[] {x0, y0, x1, y1, x2, y2, x3, y3}, width, height);
        }

        @Implementation
        protected Bitmap nativeGetResultAsBitmap(long handle) {
            return NativeImaging.toBitmap(handle);
        }
    }
}
