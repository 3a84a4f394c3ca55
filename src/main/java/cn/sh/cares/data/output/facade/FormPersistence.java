/*
 * Defines the one persist step that stores parsed forms using caller-supplied parameters.
 */
package cn.sh.cares.data.output.facade;

import cn.sh.cares.data.common.form.Form;

import java.util.Map;

/**
 * 持久化接口定义
 * 
 */
public interface FormPersistence {

	public void persist(Form[] forms, Map<String, Object> params) throws Exception;
}
