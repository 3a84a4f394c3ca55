package cn.sh.cares.data.output.facade;

import cn.sh.cares.data.common.form.Form;

import java.io.OutputStream;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * 持久化外观接口,实现excel批量数据的导入,并生成错误原因数据流，用于提供给用户进行批量导入
 * 
 */
public interface ExcelImportFacade {

	/**
	 * 持续化excel表的数据，实现批量导入操作
	 * 
	 * @param dtoClass
	 *            要导入的类,对应excel文件中数据所保存的类，需保证其至少具有无参的构造方法
	 * @param excelResources
	 *            excel数据保存的文件资源
	 * @param dao
	 *            此dao为持久化类中对实体操作的接口
	 * @method 先对excel的数据进行解析，再调用dao对实体进行持久保存
	 * @param errorOutputStream
	 *            excel数据导入出现异常的错误数据的输出流
	 * @param params
	 *            传给持久化操作的参数
	 * @return 返回导入是否成功，如果出现验证错误则返回false，否则返回true
	 */
	public boolean importData(Class<? extends Form> dtoClass, Resource[] excelResources, FormPersistence dao,
			OutputStream errorOutputStream, Map<String, Object> params) throws Exception;

}
