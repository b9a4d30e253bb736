/*
 * Empty Serializable base type that the entity classes extend.
 */
package cn.midelor.bocbill.support.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{
}
