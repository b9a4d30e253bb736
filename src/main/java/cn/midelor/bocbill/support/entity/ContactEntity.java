package cn.midelor.bocbill.support.entity;

/**
 * contact bean
 */
public class ContactEntity extends BaseContactEntity {
}
