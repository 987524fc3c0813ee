package com.teltetra.common.utils.download;

/**
 * 下载任务：资源地址、保存的文件名、保存目录
 */
public class DownloadBean {
	/** 资源地址 */
	public String url;
	/** 保存的文件名 */
	public String name;
	/** 保存目录 */
	public String savePath;
}
