// Stand-in for the RTR SDK's text capture service API: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

/**
 * Text capture service (not provided by the MI library: {@link Engine#createTextCaptureService} returns null).
 */
public interface ITextCaptureService extends IRecognitionService {

    interface Callback extends IRecognitionService.Callback {
    }
}
