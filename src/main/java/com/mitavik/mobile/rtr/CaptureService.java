package com.mitavik.mobile.rtr;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

/**
 * Базовая реализация только захвата изображений.
 */
abstract class CaptureService implements IRecognitionService, IRecognitionService.ExtendedSettings {
    private static final String TAG = "RecognitionService";

    /**
     * This equals 32512 per side. It keeps width*height (at most 1,057,030,144) and the buffer
     * size of about 1.5 times that (1,585,545,216) below Integer.MAX_VALUE.
     */
    private static final int MAX_SIZE = 0x7F000000 >> 16;

    protected Handler handler;

    protected Rect areaOfInterest;
    protected int width;
    protected int height;
    protected int orientation;

    private Worker[] workers;
    protected CyclicBarrier waitAllWorkersBarrier;

    /**
     * Данные поля используются для передачи буферов между воркерами и {@link CaptureService#submitFrame(Image) submitFrame}. В {@link CaptureService#buffers} лежат
     * свободные буферы. В {@link CaptureService#queuesMap} лежат очереди заполненных буферов для каждого из воркеров. Для каждого воркера может быть только один буфер.
     * Воркер его получает после запроса и отдает только когда закончил с ним работу, то есть может быть один "взятый" и один "отданный" буфер.
     */
    private ArrayBlockingQueue<ByteBuffer> buffers;
    /**
     * Arrays use identity equals and hashCode, so a lookup only succeeds with the exact array
     * returned by that buffer's array().
     */
    private ConcurrentHashMap<byte[], BlockingQueue<byte[]>> queuesMap = new ConcurrentHashMap<>();

    protected volatile boolean updateLanguage;

    protected Callback callback;

    private DebugLog debugLog;

    /**
     * Задаёт количество потоков, занимающихся обработкой изображений.
     */
    private int threadsCount = 0;

    /**
     * Счетчик обновлений, увеличивается при каждом {@link #invalidate()}.
     */
    protected int invalidateCounter = 0;
    /**
     * Serializes start and stop against each other.
     */
    protected Object externalLock = new Object();

    private Context context;
    private EngineImpl engine;
    protected String prevImageId;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be constructed on a Looper
     * thread. Posted callbacks run there.
     */
    CaptureService(Context context, EngineImpl engine, Callback callback) {
        this.context = context;
        this.engine = engine;
        handler = new Handler();
        this.callback = callback;
        // Installs a no-op log, so debugLog is never null afterwards.
        setDebugLog(null);
    }

    /**
     * Вызывается каждый раз до запуска процесса распознавания {@link #start(int, int, int, Rect)}
     */
    protected void doBeforeStart() {
        this.prevImageId = null;
    }

    /**
     * Вызывается каждый раз до остановки процесса распознавания {@link #stop()}
     */
    protected void doBeforeStop() {

    }

    /**
     * Вызывается каждый раз после остановки процесса распознавания {@link #stop()}
     */
    protected void doOnStop() {

    }

    protected EngineImpl getEngine() {
        return engine;
    }

    /**
     * <p>Returns a number of worker threads or a value of 0 if the default setting is used.</p>
     *
     * @return The number of processing threads used by this service.
     * @see IRecognitionService.ExtendedSettings#setProcessingThreadsCount(int)
     */
    @Override
    public int getProcessingThreadsCount() {
        return this.threadsCount;
    }

    /**
     * Обнуляет текущую обработку. Используется при изменении настроек, например, если понадобилось сменить языки.
     */
    void invalidate() {
        // Counts only while workers exist. Before the first start, or after stop, the call does
        // nothing.
        if (workers != null) {
            synchronized (this) {
                invalidateCounter++;
                doInvalidate();
            }
        }
    }

    /**
     * Вызывается каждый раз в {@link #invalidate()}
     */
    protected abstract void doInvalidate();

    @Override
    public void setAreaOfInterest(Rect areaOfInterest) {
        if (areaOfInterest != null) {
            if ((areaOfInterest.left > areaOfInterest.right) && (areaOfInterest.top > areaOfInterest.bottom)) {
                throw new IllegalArgumentException("Illegal area of interest");
            }
        }

        // A copy is stored, so later changes to the caller's Rect do not affect it.
        this.areaOfInterest = areaOfInterest != null ? new Rect(areaOfInterest) : null;

        invalidate();
    }

    /**
     * <p>Sets the log for recording debug data.</p>
     *
     * @param log The log for recording debug data, or null to disable logging.
     */
    @Override
    public void setDebugLog(DebugLog log) {
        if (log == null) {
            debugLog = new DebugLog() {
                @Override
                public void onBeginSeries() {

                }

                @Override
                public void onEndSeries() {

                }

                @Override
                public String onSaveImageBufferNV21(int width, int height, int orientation, Rect areaOfInterest, byte[] data, int length) {
                    return null;
                }

                @Override
                public void onAttachDebugInfo(String imageId, String debugInfo) {

                }
            };
        } else {
            debugLog = log;
        }
    }

    /**
     * <p>Sets a named property. This service has no named properties, so any name is rejected.</p>
     *
     * @param name  Name of a property.
     * @param value New value of a property.
     */
    @Override
    public void setNamedProperty(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' is null");
        }
        throw new IllegalArgumentException("Unknown property name");
    }

    /**
     * <p>Sets a number of worker threads or 0 to use default behavior.</p>
     *
     * @param threadsCount The number of processing threads to be used by this service.
     */
    @Override
    public void setProcessingThreadsCount(int threadsCount) {
        if (threadsCount < 0 || threadsCount > 64) {
            throw new IllegalArgumentException("EXPECTED threadsCount >= 0 AND threadsCount <= 64");
        }

        this.threadsCount = threadsCount;
    }

    /**
     * Clips the area to the frame before rotation. For 90 or 270 the sides swap, so a 1920x1080
     * frame at 90 clips to 1080x1920. If the area lies wholly outside, Rect.intersect leaves the
     * copy unchanged.
     */
    private static Rect copyIntersectAreaOfInterest(Rect areaOfInterest, int width, int height, int orientation) {
        if (areaOfInterest != null) {
            int preRotationWidth;
            int preRotationHeight;
            // The orientation is already normalized to 0..359 here, so this matches exactly 90 and
            // 270.
            if (orientation % 180 == 90) {
                preRotationWidth = height;
                preRotationHeight = width;
            } else {
                preRotationWidth = width;
                preRotationHeight = height;
            }

            Rect actualRect = new Rect(areaOfInterest);
            actualRect.intersect(0, 0, preRotationWidth, preRotationHeight);
            return actualRect;
        } else {
            return null;
        }
    }

    /**
     * <p>Starts up processing for the specified parameters of the captured video stream, like the {@link #submitFrame(Image) submitted} frames geometry and, optionally, an area of interest.
     *
     * @param frameWidth         Width of frames that will be {@link #submitFrame(Image) submitted} to this service.
     * @param frameHeight        Height of frames that will be {@link #submitFrame(Image) submitted} to this service.
     * @param videoFrameRotation The orientation of the video frame in the camera orientation expressed as degrees. Must be a multiple of 90.
     * @param areaOfInterest     Area of interest, or null.
     */
    @Override
    public void start(int frameWidth, int frameHeight, int videoFrameRotation, Rect areaOfInterest) {
        if (frameWidth <= 0 || frameWidth > MAX_SIZE)
            throw new IllegalArgumentException("Illegal width");

        if (frameHeight <= 0 || frameHeight > MAX_SIZE)
            throw new IllegalArgumentException("Illegal height");

        if (videoFrameRotation % 90 != 0) {
            throw new IllegalArgumentException("The orientation of the video frame should be a multiple of 90.");
        }

        // Maps any multiple of 90 into 0..270; for example, -90 becomes 270 and 450 becomes 90.
        int modOrientation = ((videoFrameRotation % 360) + 360) % 360;

        synchronized (externalLock) {
            // Tears down any previous workers before new ones are created.
            this.stop();

            // -1 is PackageManager.PERMISSION_DENIED. The error is posted to the handler and start
            // still goes on.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == -1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new SecurityException("MITAVIK RTR SDK requires INTERNET permission with the current license. See documentation for details"));
                    }
                });
            }

            this.areaOfInterest = copyIntersectAreaOfInterest(areaOfInterest, frameWidth, frameHeight, modOrientation);
            this.width = frameWidth;
            this.height = frameHeight;
            this.orientation = modOrientation;

            this.doBeforeStart();
            this.debugLog.onBeginSeries();

            // Drops queues from the previous run. Each new worker registers its own queue once its
            // thread begins.
            queuesMap.clear();

            // When threadsCount is 0, one worker is created per available processor.
            workers = new Worker[threadsCount > 0 ? threadsCount : Runtime.getRuntime().availableProcessors()];
            // There is one free-buffer slot per worker, because each worker offers at most one
            // buffer at a time.
            buffers = new ArrayBlockingQueue<>(workers.length);
            // The barrier parties equal the worker count, so every worker must reach it for any to
            // pass.
            waitAllWorkersBarrier = new CyclicBarrier(workers.length);

            updateLanguage = true;

            // The Worker constructor starts its thread at once, so early workers can run before
            // this loop has filled the array.
            for (int i = 0; i < workers.length; i++) {
                workers[i] = doCreateWorker(i);
            }
        }
    }

    protected abstract Worker doCreateWorker(int index);

    /**
     * <p>Stops all recognition activity performed by this service.</p>
     * <p>When called from a worker thread, the stop is posted to the handler instead.</p>
     */
    @Override
    public void stop() {
        // A worker calling stop directly would join itself and hang. The stop is therefore
        // re-posted to the handler thread.
        if (workers != null) {
            for (Worker worker : workers) {
                if (worker.isCurrentThread()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });

                    return;
                }
            }
        }

        synchronized (externalLock) {
            if (workers != null) {
                doBeforeStop();

                for (Worker worker : workers) {
                    // All workers are interrupted before any is joined, so they wind down in
                    // parallel.
                    worker.interrupt();
                }
                for (Worker worker : workers) {
                    try {
                        // An interrupted join is ignored, and the remaining workers are still
                        // joined.
                        worker.join();
                    } catch (InterruptedException e) {
                    }
                }

                // Runs after all joins, so errors that workers posted while shutting down, and any
                // re-posted stop, are discarded.
                handler.removeCallbacksAndMessages(null);

                this.doOnStop();

                // Cleared only after every worker has joined, so no worker is still waiting on
                // these queues.
                queuesMap.clear();

                this.workers = null;
                this.debugLog.onEndSeries();
            }
        }
    }

    /**
     * <p>Passes a captured video frame for processing.</p>
     *
     * @param image A frame from the video to be recognised. Only YUV420_888 image is allowed.
     * @see #start(int, int, int, Rect)
     */
    @Override
    public void submitFrame(Image image) {
        if (workers != null) {
            if (image.getFormat() != ImageFormat.YUV_420_888) {
                this.callback.onError(new IllegalArgumentException("Only YUV420_888 image is supported"));
            }

            // poll never blocks. A frame that arrives while no worker has returned a buffer is
            // dropped.
            ByteBuffer buffer = buffers.poll();

            if (buffer != null) {
                nativeFillBufferFromYUV(
                        buffer,
                        image.getPlanes()[0].getBuffer(),
                        image.getPlanes()[1].getBuffer(),
                        image.getPlanes()[2].getBuffer(),
                        image.getWidth() * image.getHeight()
                );

                // The filled buffer goes to the queue of the worker that owns it, looked up by
                // array identity.
                queuesMap.get(buffer.array()).offer(buffer.array());
            }
        }
    }

    private native void nativeFillBufferFromYUV(ByteBuffer buffer, ByteBuffer y, ByteBuffer u, ByteBuffer v, int ySize);

    @Override
    public void submitRequestedFrame(byte[] frameJpeg) {
        if (workers != null) {
            // Only the exact array handed out in onRequestLatestFrame has a queue.
            BlockingQueue<byte[]> queue = queuesMap.get(frameJpeg);
            if (queue != null) {
                queue.offer(frameJpeg);
            } else {
                Log.w(TAG, "You must fill in and pass to the 'submitRequestedFrame' the same buffer, which was provided in the 'onRequestLatestFrame' call");
            }
        }
    }

    @Override
    public ExtendedSettings getExtendedSettings() {
        return this;
    }

    protected abstract class Worker implements Runnable {
        /**
         * Capacity 1, so at most one filled frame is ever pending per worker.
         */
        private BlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(1);
        protected final int index;

        protected final Thread thread;

        protected String currentImageId;
        private ByteBuffer buffer;

        /**
         * The thread starts before any subclass constructor body runs. Because of that, doWork
         * must not rely on fields the subclass sets after super().
         */
        public Worker(int index) {
            this.index = index;
            this.thread = new Thread(this);
            this.thread.start();
        }

        public void interrupt() {
            this.thread.interrupt();
        }

        public void join() throws InterruptedException {
            this.thread.join();
        }

        public boolean isCurrentThread() {
            return this.thread == Thread.currentThread();
        }

        protected boolean isInterrupted() {
            return this.thread.isInterrupted();
        }

        protected void checkIsInterrupted() throws InterruptedException {
            if (this.isInterrupted()) {
                throw new InterruptedException();
            }
        }

        /**
         * Sleeps the calling thread, which is not necessarily this worker's thread.
         */
        public void sleep(long millis) throws InterruptedException {
            Thread.sleep(millis);
        }

        /**
         * Errors are delivered on the handler thread. With a null callback they are dropped.
         */
        protected void postOnError(final Exception exception) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(exception);
                    }
                });
            }
        }


        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // The size comes from the frame geometry captured by start. The buffer is allocated
            // and registered on the worker's own thread.
            buffer = allocateNewImageBuffer(CaptureService.this.width, CaptureService.this.height);

            queuesMap.put(buffer.array(), queue);

            try {
                this.doWork();
            } catch (Exception exception) {
                // Any exception from doWork is posted as an error, including the
                // InterruptedException raised during stop.
                this.postOnError(exception);
            }
        }

        /**
         * Вызывается единожды при {@link #start(int, int, int, Rect)} и завершается в {@link #stop()}
         */
        protected abstract void doWork() throws Exception;

        protected ByteBuffer allocateNewImageBuffer(int width, int height) {
            // Layout is a Y plane of w*h plus interleaved chroma pairs at half resolution, rounded
            // up. For 1920x1080 this gives 2,073,600 + 1,036,800 = 3,110,400 bytes; for 5x3 it
            // gives 15 + 12 = 27.
            return ByteBuffer.allocateDirect(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
        }

        protected ByteBuffer getNextBuffer(boolean withDropRequest) throws InterruptedException {
            // A missing queue means stop has cleared the map, so the worker is ended with
            // InterruptedException.
            BlockingQueue<byte[]> queue = queuesMap.get(buffer.array());

            if (queue == null) {
                throw new InterruptedException();
            } else {
                if (withDropRequest && queue.isEmpty()) {
                    // Asks for a fresh frame before releasing the buffer. The same array must come
                    // back through submitRequestedFrame.
                    callback.onRequestLatestFrame(buffer.array());
                }

                CaptureService.this.buffers.offer(buffer);
                // Blocks until this worker's buffer is refilled. The wait is interruptible, so
                // stop's interrupt ends it.
                queue.take();

                return buffer;
            }
        }

        protected void saveImageBufferNV21(int width, int height, int orientation, Rect areaOfInterest, ByteBuffer buffer) {
            // Keeps the id the log returns, so attachDebugInfo pairs info with the last saved
            // image. With the no-op log the id is null.
            this.currentImageId = debugLog.onSaveImageBufferNV21(width, height, orientation, areaOfInterest, buffer.array(), buffer.capacity());
        }

        protected void attachDebugInfo(final String debugInfo) {
            // Empty info is skipped. A null string throws NullPointerException.
            if (debugInfo.length() > 0) {
                debugLog.onAttachDebugInfo(this.currentImageId, debugInfo);
            }
        }
    }
}
