// Stand-in for the RTR SDK's recognition service API: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

import android.graphics.Rect;
import android.media.Image;

/**
 * Common part of the services which process a stream of camera frames.
 */
public interface IRecognitionService {

    interface Callback {
        /**
         * Asks for the latest camera frame to be copied into the buffer and passed to {@link #submitRequestedFrame(byte[])}.
         */
        void onRequestLatestFrame(byte[] buffer);

        void onError(Exception exception);
    }

    enum ResultStabilityStatus {
        NotReady,
        Tentative,
        Verified,
        Available,
        TentativelyStable,
        Stable
    }

    enum Warning {
        RecognitionIsSlow,
        ProbablyLowQualityImage,
        ProbablyWrongLanguage,
        WrongLanguage,
        TextTooSmall
    }

    interface ExtendedSettings {
        void setProcessingThreadsCount(int threadsCount);

        int getProcessingThreadsCount();

        void setNamedProperty(String name, Object value);
    }

    void start(int frameWidth, int frameHeight, int videoFrameRotation, Rect areaOfInterest);

    void stop();

    void submitFrame(Image image);

    void submitRequestedFrame(byte[] frameBuffer);

    void setAreaOfInterest(Rect areaOfInterest);

    void setDebugLog(DebugLog log);

    ExtendedSettings getExtendedSettings();
}
