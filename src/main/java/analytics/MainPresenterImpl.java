package analytics;

/**
 * 统计数据上传结果回调
 */
public interface MainPresenterImpl {

    void onUploadFailure();

    void onUploadSuccess();
}
