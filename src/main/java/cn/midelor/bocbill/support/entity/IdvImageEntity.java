package cn.midelor.bocbill.support.entity;

/**
 * IDV 证件图片（Base64）
 */
public class IdvImageEntity extends BaseEntity {

    private String files;

    public String getFiles() {
        return files;
    }
}
