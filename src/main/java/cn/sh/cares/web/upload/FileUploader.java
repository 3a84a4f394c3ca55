package cn.sh.cares.web.upload;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.rules.CompositeFilePathRule;
import cn.sh.cares.core.io.rules.FileNameRule;
import cn.sh.cares.core.io.rules.FilePathRule;
import cn.sh.cares.core.io.rules.support.DefaultCompositeFilePathRule;
import cn.sh.cares.core.io.rules.support.RootFilePathRule;
import cn.sh.cares.core.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.FileCopyUtils;

/**
 * 文件上传辅助类
 */
public abstract class FileUploader {
	
	/**
	 * 使用默认的文件存储路径规则
	 */
	public static FilePathRule ROOT_FILE_PATH_RULE = new RootFilePathRule();
	
	/**
	 * 对一般上传标签的文件处理
	 * @param filePathRule	文件路径规则
	 * @param fileNameRule	文件名规则
	 * @param uploadFile	上传文件对象
	 * @return	返回文件项对象
	 * @throws IOException
	 */
	public static FileItem fileItem(FilePathRule filePathRule, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		return fileItem(new DefaultCompositeFilePathRule().addPathRule(filePathRule), fileNameRule, uploadFile);
	}
	
	/**
	 * 对一般上传标签的文件处理
	 * @param filePathRules	文件路径规则数组
	 * @param fileNameRule	文件名规则
	 * @param uploadFile	上传文件对象
	 * @return	返回文件项对象
	 * @throws IOException
	 */
	public static FileItem fileItem(FilePathRule[] filePathRules, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		return fileItem(new DefaultCompositeFilePathRule().addPathRules(filePathRules), fileNameRule, uploadFile);
	}
	
	/**
	 * 对一般上传标签的文件处理
	 * @param compositeFilePathRule	复合路径规则
	 * @param fileNameRule	文件名规则
	 * @param uploadFile	上传文件对象
	 * @return	返回文件项对象
	 * @throws IOException
	 */
	public static FileItem fileItem(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, UploadFileDto uploadFile) throws IOException {
		// The single upload is wrapped in a one-element list. If it is null or not a valid file it
		// is filtered out, so this method returns null rather than an item.
		FileItem[] fileItems = fileItems(compositeFilePathRule, fileNameRule, Arrays.asList(uploadFile));
		if (fileItems.length < 1) {
			return null;
		}
		return fileItems[0];
	}
	
	/**
	 * 对多文件上传标签的文件处理
	 * @param filePathRules	文件路径规则数组
	 * @param fileNameRule	文件名规则
	 * @param uploadFiles	上传文件对象数组
	 * @return	返回文件项对象
	 * @throws IOException
	 */
	public static FileItem[] fileItems(FilePathRule[] filePathRules, FileNameRule fileNameRule, List<UploadFileDto> uploadFiles) throws IOException {
		return fileItems(new DefaultCompositeFilePathRule().addPathRules(filePathRules), fileNameRule, uploadFiles);
	}
	
	/**
	 * 对多文件上传标签的文件处理
	 * @param compositeFilePathRule	文件路径规则
	 * @param fileNameRule	文件名规则
	 * @param uploadFiles	上传文件对象数组
	 * @return	返回文件项对象
	 * @throws IOException 
	 */
	public static FileItem[] fileItems(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, List<UploadFileDto> uploadFiles) throws IOException {
		// A null or empty list gives an empty array, never null.
		if (uploadFiles == null || uploadFiles.isEmpty()) {
			return new FileItem[0];
		}
		List<FileItem> fileItems = new ArrayList<>();
		for (UploadFileDto uFile : uploadFiles) {
			// Null entries and invalid files are skipped. The result can be shorter than the
			// input, and its indexes need not match the input's.
			if (uFile !=null && uFile.isValidFile()) {
				FileItem fileItem = new FileItem();
				fileItem.setContentType(uFile.getFileContentType());
				// The name rule gets the original name without its extension. The extension is
				// taken separately from the original name and appended again below.
				String fileName = fileNameRule.fileName(StringUtils.getOnlyFileName(uFile.getFileFileName()));
				String fileExtension = StringUtils.getFilenameExtension(uFile.getFileFileName());
				// This creates the directory and an empty destination file before the copy writes
				// the upload's content into it.
				File destFile = generate(compositeFilePathRule, fileName, fileExtension);
				FileCopyUtils.copy(uFile.getFile(), destFile);
				fileItem.setAbsolutePath(destFile.getAbsolutePath());
				fileItem.setSaveName(destFile.getName());
				fileItem.setOriginalName(uFile.getFileFileName());
				// Size is read from the destination after the copy, so it is the stored size.
				fileItem.setSize(destFile.length());
				// No separator is added between the rule path and the file name, so the rule path
				// must end with its own. Path "img/a/" and name "x" with extension "png" give
				// "img/a/x.png".
				fileItem.setRelativePath(compositeFilePathRule.getFilePath() + fileName 
						+ (StringUtils.isBlank(fileExtension) ? "" : "." + fileExtension));
				fileItem.setDescription(uFile.getDescription());
				fileItems.add(fileItem);
			}
		}
		return fileItems.toArray(new FileItem[fileItems.size()]);
	}
	
	/**
	 * 根据路径、文件名和后缀来生成
	 * @param compositeFilePathRule
	 * @param fileName
	 * @param postfix
	 * @param autoCreateDirectory true，在不存在上传路径的情况下，会自动创建
	 * @throws IOException 
	 */
	public static File generate(CompositeFilePathRule compositeFilePathRule, String fileName, 
			String postfix, boolean autoCreateDirectory) throws IOException {
		String directory = compositeFilePathRule.getFilePath();
		// The directory must exist before createNewFile, which does not create parent directories.
		createDirectory(directory, autoCreateDirectory);
		StringBuilder filePath = new StringBuilder(GlobalConfig.getDefaultUploadFileSavePath()
				+ "/" + directory);
		filePath.append(fileName);
		if (StringUtils.hasText(postfix)) {	//有后缀
			if (!postfix.startsWith(".")) {
				filePath.append(".");
			}
			filePath.append(postfix);
		}
		File createFile = new File(filePath.toString());
		// An existing file of the same name is returned as is, not replaced.
		if (!createFile.exists()) {
			createFile.createNewFile();
		}
		return createFile;
	}
	
	/**
	 * 根据FileNameRule规则来生成
	 * @param compositeFilePathRule
	 * @param fileNameRule
	 * @param postfix
	 * @return
	 * @throws IOException 
	 */
	public static File generate(CompositeFilePathRule compositeFilePathRule, FileNameRule fileNameRule, 
			String postfix) throws IOException {
		// The name rule gets null here because there is no original file name to derive from.
		return generate(compositeFilePathRule, fileNameRule.fileName(null), postfix, true);
	}
	
	/**
	 * 使用默认自动创建目录，生成文件
	 * @param compositeFilePathRule
	 * @param fileName
	 * @param postfix
	 * @return
	 * @throws IOException
	 */
	public static File generate(CompositeFilePathRule compositeFilePathRule, String fileName, 
			String postfix) throws IOException {
		return generate(compositeFilePathRule, fileName, postfix, true);
	}
	
	/**
	 * 自动创建不存在的文件目录
	 * @param directory	文件目录
	 * @param autoCreateDirectory	是否自动创建，不存在时
	 * @throws IOException
	 */
	private static void createDirectory(String directory, boolean autoCreateDirectory) throws IOException {
		// This uses the same root + "/" + directory as generate, so the checked directory is the
		// one the file goes into.
		File createDirectory = new File(GlobalConfig.getDefaultUploadFileSavePath() + "/" + directory);
		if (!createDirectory.exists()) {
			if(!autoCreateDirectory){
				// With auto-creation off, a missing directory is reported as
				// FileNotFoundException.
				throw new FileNotFoundException("The file directory \"" + directory + "\" is not found.");
			} else {
				// mkdirs also creates any missing intermediate directories.
				createDirectory.mkdirs();
			}
		}
	}
}
