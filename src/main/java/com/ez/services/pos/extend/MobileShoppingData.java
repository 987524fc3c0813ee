/*
 * Reads the POS sync data file and stores its text in ovo under key ovob, or stores a prompt to
 * synchronise first if the file is missing.
 */
package com.ez.services.pos.extend;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.FileUtil;

import java.io.File;
import java.sql.SQLException;

public class MobileShoppingData extends Service {

	// POS同步数据接口
	public void dataSynApply(String sMethod) throws JException, SQLException {
		//建立对象
		File file = new File("mnt/sdcard/EZ_POS/data/ezpad/data.xml");
		String sBusiData = null;
		//判断文件是否存在
		if(!file.exists()){
			sBusiData = "文件不存在，请先同步数据";
		}else {
			sBusiData = FileUtil.readText("mnt/sdcard/EZ_POS/data/ezpad/data.xml", "utf8"); 
		}
		System.out.println("文件'mnt/sdcard/EZ_POS/data/ezpad/data.xml'是否存在："+file.exists());
		System.out.println(sBusiData);
		ovo.set("ovob",sBusiData);
		
	}

	
}
