package cn.sh.cares.bean.dto;

import java.io.Serializable;

/**
 * BaseDto类，所有的DTO类必须继承该类
 */
public abstract class BaseDto implements Serializable {


}
