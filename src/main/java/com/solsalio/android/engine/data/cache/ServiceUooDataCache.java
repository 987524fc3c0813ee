/*
 * Caches a service's reply form as one serialized Row file per service name in a configured
 * directory. cacheServiceUooData writes the file after stamping the form with a millisecond
 * timestamp and a save datetime. getServiceCacheUooData reads it back and discards it once it is
 * older than a given number of hours. The clear and size methods scan the same directory. They
 * filter by a file-name prefix treated as a user id, or by the save datetime.
 * setUooCacheDataDirectory must run before these methods can find any files.
 */
package com.solsalio.android.engine.data.cache;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * 缓存交换支持类，修改交换类，达到缓存数据的目的
 * 
 */
public class ServiceUooDataCache {

	//服务接收数据缓存目录
	private static String _CACHE_DATA_DIRECTORY=null;
	
	//服务反馈缓存时间戳
	private static String _UOO_TIMESTAMP_PARAM="SERVICE_UOO_TIMESTAMP";
	
	//函数对应的缓存函数名，例如函数Getxx后台也取相同的数据
	private static String _UOO_CACHE_SERVICE_NAME="CACHE_SERVICE_NAME";
	
	//函数参数，是否需要数据缓存(取值为隐形标识)
	private static String _UOI_CACHED_TAG="UOO_NEED_CACHED";
	
	//缓存的超时时间，单位为小时
	private static String _UOI_CACHED_TIMETERM_HOURS="UOO_EXPIRED_HOURS";
	
	//缓存名后缀
	private static String _UOO_CACHE_FILE_EXT=".cache";
	
	//缓存数据的时间点
	private static String _UOO_CACHE_DATETIME="UOO_CACHE_DATETIME";
	
	/**
	 * 设置缓存的UOO数据文件的存放目录
	 * @param sCacheDir
	 */
	public static void setUooCacheDataDirectory(String sCacheDir){
		_CACHE_DATA_DIRECTORY=sCacheDir;
	}
	
	
	/**
	 * 清除配置目录内的所有缓存
	 */
	public static void clearCacheData(){
		clearCacheData(null);
	}
	
	/**
	 * 清除配置目录内的缓存，指定用户时只清除该用户的缓存
	 * 
	 * @param sUserId
	 *            用户Id
	 */
	public static void clearCacheData(String sUserId){
		if(_CACHE_DATA_DIRECTORY==null){
			return;
		}
		
		File cacheDir=new File(_CACHE_DATA_DIRECTORY);
		if(cacheDir.isDirectory()==false){
			return;
		}
		
		// Only plain files are considered; subdirectories are skipped.
		File[] cacheFiles=cacheDir.listFiles();
		for(int i=0;i<cacheFiles.length;i++){
			if(cacheFiles[i].isFile()==true){
				// A null user id deletes every cache file. Otherwise only names starting with the
				// id are deleted.
				if(sUserId==null||cacheFiles[i].getName().indexOf(sUserId)==0){
					cacheFiles[i].delete();
				}
			}
		}
	}
	
	/**
	 * 返回指定用户的缓存数据大小(KB)
	 * @param sUserId 用户Id
	 */
	public static long getCacheDataSize(String sUserId){
		long lCacheDataSize=0L;
		if(_CACHE_DATA_DIRECTORY==null){
			return lCacheDataSize;
		}
		
		File cacheDir=new File(_CACHE_DATA_DIRECTORY);
		if(cacheDir.isDirectory()==false){
			return lCacheDataSize;
		}
		
		File[] cacheFiles=cacheDir.listFiles();
		for(int i=0;i<cacheFiles.length;i++){
			if(cacheFiles[i].isFile()==true){
				// Unlike the clear methods, a null user id here counts nothing and returns 0.
				if(sUserId!=null&&cacheFiles[i].getName().indexOf(sUserId)==0){
					lCacheDataSize+=cacheFiles[i].length();
				}
			}
		}
		
		// Integer division rounds down, e.g. 1500 bytes gives 1 KB.
		return lCacheDataSize/1024L;
	}
	
	/**
	 * 清除某天以前的缓存数据
	 * @param sDeadlineDate 日期字串(yyyy-MM-dd)
	 */
	public static void clearDeadlineCacheData(String sDeadlineDate){
		clearDeadlineCacheData(null,sDeadlineDate);
	}
	
	/**
	 * 清除某天以前的缓存数据
	 * @param sUserId 用户Id
	 * @param sDeadlineDate 日期字串(yyyy-MM-dd)
	 */
	public static void clearDeadlineCacheData(String sUserId,String sDeadlineDate){
		if(_CACHE_DATA_DIRECTORY==null){
			return;
		}
		
		File cacheDir=new File(_CACHE_DATA_DIRECTORY);
		if(cacheDir.isDirectory()==false){
			return ;
		}
		
		File[] cacheFiles=cacheDir.listFiles();
		for(int i=0;i<cacheFiles.length;i++){
			if(cacheFiles[i].isFile()==false){
				continue;
			}
			
			if(sUserId!=null&&cacheFiles[i].getName().indexOf(sUserId)!=0){
				continue;
			}
			
			try{
				ObjectInputStream objectInputStream=new ObjectInputStream(new BufferedInputStream(new FileInputStream(cacheFiles[i])));
				Object object=objectInputStream.readObject();
				objectInputStream.close();
				
				Row row=(Row)object;
				
				Uoo output=new Uoo();
				output.oForm=row;
				// Files without a saved datetime are kept. A file that cannot be read or cast is
				// logged and skipped.
				if(output.exist(_UOO_CACHE_DATETIME)==false){
					continue;
				}
				
				String sUooSaveDatetime=output.getString(_UOO_CACHE_DATETIME,null);
				if(sUooSaveDatetime==null){
					continue;
				}
				
				// Plain string comparison against midnight of the deadline day, so it relies on
				// the saved text sorting like "yyyy-MM-dd HH:mm:ss". Files saved at or before that
				// moment are deleted.
				if(sUooSaveDatetime.compareTo(sDeadlineDate+" 00:00:00")<=0){
					cacheFiles[i].delete();
				}
			}catch (Exception e){
				EngineTool.println("清除["+sDeadlineDate+"]前缓存数据失败！");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 缓存服务UOO数据
	 * @param ivo IVO
	 * @param output OVO
	 */
	public static void cacheServiceUooData(IVO ivo,OVO output) {
		EngineTool.println("进入缓存处理模块！");
		// Only requests carrying this parameter are cached. Its value is not read.
		if(ivo.exist(_UOI_CACHED_TAG)==false){
			EngineTool.println("不需要缓存，放弃缓存！");
			return;
		}
		
		String sCacheService=ivo.sService;
		EngineTool.println("uoi="+(output!=null?output.oForm:null));
		if(output!=null){
			try{
				// This millisecond timestamp is what getServiceCacheUooData later compares against
				// the expiry hours.
				output.set(_UOO_TIMESTAMP_PARAM,(new Date()).getTime());
				//配置服务名替换
				if(ivo.exist(_UOO_CACHE_SERVICE_NAME)==true){
					// An alias name lets several services share one cache file.
					sCacheService=ivo.getString(_UOO_CACHE_SERVICE_NAME);
					EngineTool.println("配置服务号："+sCacheService);
				}
				output.set(_UOO_CACHE_DATETIME,DateUtil.getCurrentDateTime());//记录该缓存文件时间点
				FileUtil.mkdir(_CACHE_DATA_DIRECTORY);
				// Slashes become underscores so the name is a single file, e.g. "user/list" gives
				// "user_list.cache".
				sCacheService=StringUtil.replace(sCacheService,"/","_");
				String cacheFilePath=_CACHE_DATA_DIRECTORY+File.separator+sCacheService+_UOO_CACHE_FILE_EXT;
				File cacheFile=new File(cacheFilePath);
				// Any earlier cache file for the same service is overwritten.
				FileOutputStream fileOutputStream=new FileOutputStream(cacheFile);
				ObjectOutputStream objectOutputStream=new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
				// Only the form is serialized, so the code, message and exception text are not
				// cached.
				objectOutputStream.writeObject(output.oForm);
				objectOutputStream.flush();
				fileOutputStream.close();
				objectOutputStream.close();
				EngineTool.println("写缓存文件成功："+cacheFilePath);
			}catch (Exception e){
				EngineTool.println("写缓存数据失败("+sCacheService+")！");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 返回缓存数据UOO
	 * @param ivo IVO
	 * @return OVO
	 */
	public static OVO getServiceCacheUooData(IVO ivo){
		String str=ivo.sService;
		if(ivo.exist(_UOO_CACHE_SERVICE_NAME)==true){
			try{
				str=ivo.getString(_UOO_CACHE_SERVICE_NAME);
			}catch (JException e){
				e.printStackTrace();
			}
		}
		
		int i=-1;
		if(ivo.exist(_UOI_CACHED_TIMETERM_HOURS)==true){
			try{
				// A non-numeric value throws NumberFormatException, which this catch does not
				// handle.
				i=Integer.parseInt(ivo.getString(_UOI_CACHED_TIMETERM_HOURS));
			}catch (JException e){
				e.printStackTrace();
			}
		}
		// -1 means no expiry check.
		return getServiceCacheUooData(str,i);
	}
	
	/**
	 * 返回缓存数据UOO
	 * @param sCacheService 缓存服务名
	 * @param i 时间期限(小时)
	 * @return
	 */
	public static OVO getServiceCacheUooData(String sCacheService,int i){
		Uoo output=null;
		String str=StringUtil.replace(sCacheService,"/","_");
		String cacheFilePath=_CACHE_DATA_DIRECTORY+File.separator+str+_UOO_CACHE_FILE_EXT;
		try{
			File cacheFile=new File(cacheFilePath);
			if(cacheFile.exists()==true){
				ObjectInputStream objectInputStream=new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(cacheFile)));
				Object object=objectInputStream.readObject();
				objectInputStream.close();
				
				Row row=(Row)object;
				output=new Uoo();
				output.oForm=row;
				// Expiry applies only when an hour limit was given and the file carries a
				// timestamp.
				if(i!=-1&&output.exist(_UOO_TIMESTAMP_PARAM)==true){
					long lCacheTimestamp=Long.parseLong(output.getString(_UOO_TIMESTAMP_PARAM));
					long lTimeInMillis=(new Date()).getTime();
					
					//转换到小时
					lTimeInMillis=(lTimeInMillis-lCacheTimestamp)/3600000L;
					
					if(lTimeInMillis-i>0L){
						cacheFile.delete();
						output=null;
					}
				}
			}else{
				EngineTool.println("缓存文件不存在："+cacheFilePath);
			}
		}catch (Exception e){
			EngineTool.println("读缓存数据失败("+str+","+cacheFilePath+")！");
			e.printStackTrace();
		}
		
		// Returns null when the file is missing, expired or unreadable.
		return output;
	}
}
