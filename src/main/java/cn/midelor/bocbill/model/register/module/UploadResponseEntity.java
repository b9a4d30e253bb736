package cn.midelor.bocbill.model.register.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.security.cert.Certificate;

/**
 * 注册图片上传结果
 */
public class UploadResponseEntity extends BaseEntity {

    /** 文件服务器返回的文件 ID */
    private String fileId;
    /** 文件服务器为本次上传给出的序号 */
    private String seqNumber;
    /** 上传的图片类型 */
    private String imageType;
    /** 上传所用的证书（不序列化） */
    private transient Certificate[] certificates;

    public UploadResponseEntity(String fileId, String imageType) {
        this.fileId = fileId;
        this.imageType = imageType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getSeqNumber() {
        return seqNumber;
    }

    public String getImageType() {
        return imageType;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
    }
}
