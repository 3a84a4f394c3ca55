/*
 * Lets an upload action feed its uploaded Excel files to an ExcelImportFacade. importExcelData
 * opens each uploaded file as a named InputStreamResource and passes them, together with the form
 * class, persistence and extra parameters from an ExcelImportCallback, to the facade. It closes
 * every opened stream afterwards. The facade must be injected through setExcelImportFacade before
 * an import runs.
 */
package cn.sh.cares.web.struts2.actions;

import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.output.facade.ExcelImportFacade;
import cn.sh.cares.data.output.facade.FormPersistence;
import cn.sh.cares.web.upload.UploadFileDto;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

/**
 * excel导入数据的eaction支持类.
 */
public abstract class ExcelImportAction extends UploadAction {

	private ExcelImportFacade excelImportFacade;
	
	/**
	 * Supplied by the subclass for each import; each method is called once per importExcelData
	 * call, after all files have been opened.
	 */
	protected interface ExcelImportCallback {
		/**
		 * 获取持久化接口.
		 * @return
		 */
		FormPersistence getFormPersistence();
		/**
		 * 获取用于导入的form类.
		 * @return
		 */
		Class<? extends Form> getFormClass();
		/**
		 * 创建额外的参数.
		 * @return
		 */
		Map<String, Object> createParam();
	}

	/**
	 * 导入数据.
	 * @param excelImportCallback
	 * @param out
	 * @return
	 * @throws Exception
	 */
	protected boolean importExcelData(ExcelImportCallback excelImportCallback, OutputStream out) throws Exception {
		Assert.notNull(excelImportFacade);
		List<UploadFileDto> excelFiles = getUploadFiles();
		// With no uploaded files nothing is opened, the callback is never consulted and the method
		// returns false.
		if (excelFiles != null && !excelFiles.isEmpty()) {
			InputStream[] ins = null;
			try {
				int excelSize = excelFiles.size();
				ins = new InputStream[excelSize]; 
				Resource[] excelResources = new Resource[excelSize];

				for (int i = 0; i < excelSize; i++) {
					UploadFileDto uploadFileDto = excelFiles.get(i);
					ins[i] = new BufferedInputStream(new FileInputStream(uploadFileDto.getFile()));
					// The upload's original file name is attached to the resource, so the facade
					// sees each file's name alongside its content.
					excelResources[i] = new InputStreamResource(ins[i], uploadFileDto.getFileFileName());
				}
				return excelImportFacade.importData(excelImportCallback.getFormClass(), excelResources,
						excelImportCallback.getFormPersistence(), out, excelImportCallback.createParam());

			} finally {
				// Runs on success and on failure: if opening the third file throws, the first two
				// streams are still closed and the null check skips slots never filled. Close
				// errors are swallowed so one failing close does not stop the rest.
				if (ins != null) {
					for (int i = 0; i < ins.length; i++) {
						try {
							if (ins[i] != null)
								ins[i].close();
						} catch(IOException ie) {}
					}
				}
			}
		}
		return false;
	}

	public void setExcelImportFacade(ExcelImportFacade excelImportFacade) {
		this.excelImportFacade = excelImportFacade;
	}
}
