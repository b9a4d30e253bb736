package cn.midelor.bocbill.support.entity;

/**
 * 转账-常用收款人
 */
public class FrequentContactEntity extends BaseContactEntity {

}
