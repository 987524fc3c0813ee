package com.elvomex.ezmpos.common;

/**
 * SD卡上的目录（接在 FileUtils.getSDPATH() 后）
 */
public class Common {

	/** 商品图片 */
	public static String IMG_PATH = "EZMPOS/image/";

	/** 广告栏图片 */
	public static String BULLETIN_PATH = "EZMPOS/bulletin/";

	/** 数据库备份 */
	public static String DB_PATH = "EZMPOS/backup/";
}
