package cn.midelor.bocbill.model.register.module;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 注册流程中逐页收集的商户资料，页面之间经 Intent（DATA_REGISTER_DATA）传递。
 * data / dataMap / storeMap 是同一个 Map（不同页面沿用的名字）。
 */
public class CompanyDataMap implements Serializable {

    public final HashMap<CompanyDataType, String> data = new HashMap<>();
    public final HashMap<CompanyDataType, String> dataMap = data;
    public final HashMap<CompanyDataType, String> storeMap = data;
}
