/*
 * Contract for the camera preview views: open and close with start and stop, query state, change
 * facing, ratio, resolution, focus and orientation, and capture with takePicture, reporting
 * results through the callback bridge.
 */
package cn.lansatec.libproject.camera;

/**
 * 自定义CameraView接口
 */
public interface ICameraView {
    /**
     * 聚焦
     */
    void foucs();
    
    /**
     * 获取是否自动聚焦
     */
    boolean getAutoFocus();
    
    /**
     * 当前展示的方向
     */
    int getDisplayOrientation();
    
    /**
     * 前置还是后置
     */
    int getFacing();
    
    /**
     * 返回当前的分辨率
     */
    Size getResolutionSize();
    
    /**
     * 当前相机是否开启了
     */
    boolean isCameraOpened();
    
    /**
     * 设置横纵比
     *
     * @param ratio 横纵比
     */
    boolean setAspectRatio(AspectRatio ratio);
    
    void setAutoFocus(boolean autoFocus);
    
    void setCallbackBridge(CwCameraView.CallbackBridge callbackBridge);
    
    void setDisplayOrientation(int displayOrientation);
    
    /**
     * In CwSurfaceCamera the value follows Camera.CameraInfo facing constants.
     */
    void setFacing(int facing);
    
    boolean setResolutionSize(Size size);
    
    /**
     * 开启相机
     */
    boolean start();
    
    /**
     * 关闭相机
     */
    void stop();
    
    void takePicture();
}
