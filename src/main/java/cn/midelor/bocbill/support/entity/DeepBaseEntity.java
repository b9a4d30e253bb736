package cn.midelor.bocbill.support.entity;

/**
 * 具体 响应的 实体
 */
public class DeepBaseEntity extends BaseEntity {
}
