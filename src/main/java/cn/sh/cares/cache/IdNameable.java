package cn.sh.cares.cache;

/**
 * 可获取编号名称的接口
 */
public interface IdNameable {

    /**
     * 获取编号名称
     * @return 编号名称
     */
    public String getIdName();
}
