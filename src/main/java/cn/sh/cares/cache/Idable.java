package cn.sh.cares.cache;

import java.io.Serializable;

/**
 * 可获取编号的接口
 */
public interface Idable {

    /**
     * 获取编号
     * @return 编号
     */
    public Serializable getId();
}
