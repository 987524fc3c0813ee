/*
 * Static helpers for files on Android: picking and creating a per-package directory, creating,
 * checking, sizing, copying, renaming and deleting files and directory trees, moving data between
 * streams, strings and files as UTF-8, and running a command process. Nothing is kept between
 * calls except the SDPATH field, which getSDPATH fills on its first use. validateFile calls
 * isSDCard to choose the base path and, after creating the directory, calls exec to run chmod on
 * it. delete sends plain files to File.delete and directories to deleteDir, which recurses through
 * subdirectories and uses deleteFile for the files in them.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class FileUtils {
 
	/****
	 * 判断文件是否存在，若不存在，创建文件，赋予权限
	 * @param packageName
	 * @return
	 */
	public static String validateFile(String packageName){
		String downloadDir;
		if(isSDCard()){
			// Both branches build a path that ends with a slash, so callers can append a file name
			// directly.
			downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ packageName + File.separator;
		}else{
			downloadDir = "data/data/" + packageName + "/";
		}
		
		File downloadFile = new File(downloadDir);
		if(!downloadFile.exists()){
			// chmod runs only when mkdirs created the directory in this call; a directory that
			// already exists keeps its mode. 705 gives the owner full access, the group nothing,
			// and others read and execute.
			if(downloadFile.mkdirs()){
				String[] args1 = {"chmod", "705", downloadDir};
				exec(args1);
			}
		}
		
	    return downloadDir;
	}
	
	/**
	 * 判断SD卡是否存在
	 * @return	true/存在，false/不存在
	 */
	public static boolean isSDCard(){
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 保存文件在SD卡的路径
	 */
	public static String  SDPATH;
	
	/**
	 * 取得文件在SD卡的路径，若未设定，则默认为Environment.getExternalStorageDirectory()+File.separator;
	 * @return 保存文件在SD卡的路径
	 */
	public static String getSDPATH(){
		// Computed once. A value a caller assigns to SDPATH before the first call is kept.
		if(null == SDPATH)
			SDPATH = Environment.getExternalStorageDirectory() + File.separator;
		return SDPATH;
	}
    
	/**
	 * 根据传入的参数创建文件信息
	 * @param filePath 文件路径
	 * @return true/创建成功，false/未创建
	 * @throws IOException
	 */
	public static boolean createSDFile(String filePath) throws IOException {
		File file = new File(filePath);
		// For a bare name with no parent, getParentFile returns null and this line throws a
		// NullPointerException.
		if(!file.getParentFile().exists()){
			createSDDir(file.getParent());
		}
		// Returns false, without throwing, when the file already exists.
		return file.createNewFile();
	}
	
	/**
	 * 根据传入的参数创建文件路径
	 * @param dirName 文件夹路径
	 * @return true/创建成功，false/未创建
	 */
	public static boolean createSDDir(String dirName){
		File dir = new File(dirName );
		// mkdirs returns false when the directory already exists, so false does not always mean
		// failure.
		return dir.mkdirs(); 
	}
    
	/**
	 * 根据传入的参数判断文件是否存在
	 * @param filePath 文件路径
	 * @return true/存在，false/不存在
	 */
	public static boolean isFileExist(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	/****
	 * 判断是否是文件夹
	 * @param file
	 * @return
	 */
	public static boolean isDirectory(File file){
		return file!=null&&file.exists()&&file.isDirectory();
	}
	
	/****
	 * 判断是否是文件
	 * @param f
	 * @return
	 */
	public static boolean isFile(File f){
		return f!=null&&f.exists()&&f.isFile();
	}
    
	/**
	 * 返回文件转换后的size
	 * @param size 文件的原size
	 * @return 转换后的size+单位
	 */
	public static String compSize(long size){
		String result= "";
		int sub_string = 0;
		// The thresholds are 2^30, 2^20 and 2^10. Padding with "000" and cutting two places after
		// the point truncates rather than rounds. For example, 1536 gives 1.5f, the point is at
		// index 1, "1.5000" is cut to "1.50", and the result is "1.50KB".
		if(size>=1073741824){
			sub_string = String.valueOf((float)size/1024/1024/1024).indexOf(".");
			result = ((float)size/1024/1024/1024+"000").substring(0, sub_string+3)+"GB";
		}else if(size>=1048576){
			sub_string = String.valueOf((float)size/1024/1024).indexOf(".");
			result = ((float)size/1024/1024+"000").substring(0, sub_string+3)+"MB";
		}else if(size>=1024){
			sub_string = String.valueOf((float)size/1024).indexOf(".");
			result = ((float)size/1024+"000").substring(0, sub_string+3)+"KB";
		}else if(size<1024){
			// Negative sizes also land here, so -5 gives "-5B".
			result = size+"B";
		}
		return result;
	}
	
	/****
	 * 取得文件大小
	 * @param f	传入的文件
	 * @return 文件大小
	 * @throws Exception
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		// Returns 0 for null or a missing path, the length for a file, and a recursive sum of file
		// lengths for a directory.
		if(FileUtils.isFile(f)){
			size = f.length();
		}else if(FileUtils.isDirectory(f)){
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}
	
	/****
	 * 删除文件夹及文件夹内的文件
	 * @param f	文件或文件夹
	 * @param filter 过滤规则
	 */
	public static boolean delete(File f,FilenameFilter filter){
		boolean bo = false;
		if(isFile(f)){
			bo = f.delete();
		}else if(isDirectory(f)){
			bo = deleteDir(f,filter);
		}
		return bo;
	}
	
	public static boolean deleteDir(File dir,FilenameFilter filter){
		boolean re = false;
		if(!isDirectory(dir)){
			return re;
		}
		// Only entries accepted by the filter are listed, and only those are deleted. An empty
		// listing goes straight to deleting the directory itself.
		File[] fs = dir.listFiles(filter);
		if(fs!=null){
			if(fs.length==0){
				return dir.delete();
			}
			for(File f:fs){
				if(f.isFile()){
					// Results are OR'ed together, so true means at least one deletion succeeded,
					// not that all did.
					re |= deleteFile(f);
				}else{
					re |= deleteDir(f,filter);
				}
			}
			// The directory is deleted after its children. This fails if the filter left entries
			// inside it.
			re |= dir.delete();
		}
		return re;
	}
	
	public static boolean deleteFile(File f){
		if(isFile(f)){
			return f.delete();
		}
		return false;
	}
	
	/****
	 * 复制文件
	 * @param oldFilePath	原文件路径
	 * @param newFilePath	新文件路径
	 * @return	true/成功，false/失败
	 * @throws IOException
	 */
	public static boolean copyFile(String oldFilePath, String newFilePath)
		throws IOException {
		// The parent is the text before the last "/". A path with no "/" makes substring(0, -1)
		// throw StringIndexOutOfBoundsException.
		File filePath = new File(newFilePath.substring(0,
				newFilePath.lastIndexOf("/")));
		File newFile = new File(newFilePath);
		if (!filePath.exists()) {
			filePath.mkdirs();
			newFile.createNewFile();
		} else {
			// An existing target is deleted and recreated, so the copy starts from an empty file.
			newFile.delete();
			newFile.createNewFile();
		}
		int byteread = 0;
		InputStream inStream = new FileInputStream(oldFilePath);
		FileOutputStream fs = new FileOutputStream(newFilePath);
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks. Read or write errors come out as IOException; otherwise the
		// method returns true.
		while ((byteread = inStream.read(buffer)) != -1) {
			fs.write(buffer, 0, byteread);
		}
		inStream.close();
		fs.close();
		return true;
	}
	
	/****
	 * 文件重命名
	 * @param src 原文件
	 * @param newName 新文件名称
	 * @return
	 */
	public static boolean rename(File src, String newName) {
		boolean b = false;
		if (src != null && newName != null && src.exists()) {
			// The new name is resolved in the same directory as src. Nothing happens when a file
			// with that name already exists.
			File newFile = new File(src.getParent() + "/" + newName);
			if (!newFile.exists()) {
				createSDDir(newFile.getParent());
				b = src.renameTo(newFile);
			}
		}
		return b;
	}

	/****
	 * 取得文件流
	 * @param filePath
	 * @return OutputStream 输出流
	 * @throws Exception
	 */
	public static OutputStream fileToOutputStream(String filePath)
		throws Exception {
		// The whole file is first read into memory, because opening a FileOutputStream on the same
		// path truncates it. The bytes are then written back unchanged, and the stream returned is
		// one that has already been closed.
		File file = new File(filePath);
		InputStream is = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = is.read(b)) != -1) {
			bos.write(b, 0, len);
		}
		is.close();
		OutputStream os = new FileOutputStream(filePath);
		bos.writeTo(os);
		os.close();
		return os;
	}
	
	/***
	 * 将输入流存入sdcard
	 * @param inStream
	 * @param filePath	文件路径
	 * @param fileName	文件名称
	 * @return
	 * @throws IOException
	 */
	public static boolean inStreamToSDCard(InputStream inStream,String filePath,String fileName) throws IOException{
		File file = new File(filePath+File.separator+fileName);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(!file.exists()){
			file.createNewFile();
		}
		FileOutputStream fs = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int c =-1;
		while ((c = inStream.read(buffer)) != -1) {
			fs.write(buffer, 0, c);
		}
		// The caller's input stream is closed here, as well as the file stream.
		inStream.close();
		fs.close();
		return true;
	}
	
	/**
	 * input流转String
	 * @param in 输入流
	 * @return String
	 * @throws IOException
	 */
	public static String inputToString(InputStream in) throws IOException{
		int length = in.available();
		// available() only sizes the buffer, with a minimum of 1024; the loop still reads to end
		// of stream whatever it reports.
		byte[] buffer = new byte[Math.max(length, 1024)];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return EncodingUtils.getString(bos.toByteArray(), HTTP.UTF_8);
	}
	
	/***
	 * 字符串读入文件
	 * @param contentStr		字符串
	 * @param pathStr	文件路径名称
	 * @throws IOException	
	 */
	public static boolean ReadToFile(String contentStr, String pathStr) throws IOException {
		File file = new File(pathStr);
		// When the parent exists, any old file is deleted first; otherwise the missing parent
		// directories are created.
		if(file.getParentFile().exists()){
			if(file.exists()){
				file.delete();
			}
		}else{
			file.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		byte[] b = contentStr.getBytes("UTF-8");
		for (int i = 0; i < b.length; i++){
			os.write(b[i]);
		}
		os.close();	
		return true;
	}
	
	/***
	 * 读取文件返回byte[]
	 * @param pathStr	文件路径名称
	 * @throws IOException
	 */
	public static byte[] readFileToByte(String pathStr) throws IOException {
		// The bytes are decoded as UTF-8 and then encoded again, so bytes that are not valid UTF-8
		// may not come back as they were stored.
		String res = readFileToString(pathStr);
		return res.getBytes("UTF-8");
	}
	
	/***
	 * 读取文件返回String
	 * @param pathStr	文件路径名称
	 * @throws IOException
	 */
	public static String readFileToString(String pathStr) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(pathStr);
		int length = fileInputStream.available();
		// The buffer is sized by available(), and the content is taken from this single read call.
		byte[] buffer = new byte[length];
		fileInputStream.read(buffer);
		String res = EncodingUtils.getString(buffer, HTTP.UTF_8);
		fileInputStream.close();
		return res;
	}
	
	/**
	 * 获取Assets目录的输入流
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static InputStream AssetsToString(Context context,String fileName)throws IOException{
		// Opens the named entry in the app's assets; the caller owns the returned stream and must
		// close it.
		return context.getResources().getAssets().open(fileName);
	}
	
	/**
	 * @功能 提供 Linux 命令设置创建文件夹及文件权限
	 * @param args
	 */
	public static void exec(String[] args){   
        // args[0] is the program and the rest are its arguments, passed without a shell.
        ProcessBuilder processBuilder = new ProcessBuilder(args);   
        Process process = null;   
        InputStream errIs = null;   
        InputStream inIs = null;   
           
        try{   
            int read = -1;   
            ByteArrayOutputStream baos = new ByteArrayOutputStream();   
            process = processBuilder.start();   
            errIs = process.getErrorStream();   
            
            // The error stream is drained fully before standard output, and both are collected
            // into baos.
            while((read=errIs.read())!=-1){   
                baos.write(read);   
            }   
               
            baos.write('\n');   
            inIs = process.getInputStream();   
            
            while((read=inIs.read())!=-1){   
                baos.write(read);   
            }   
        } catch (IOException e) {   
            // Failures are printed, not thrown, so callers such as validateFile get no sign that
            // the command failed.
            e.printStackTrace();
        } catch (Exception e) { 
        	e.printStackTrace();
	    } finally{
	        try { 
                   
            	if(errIs!=null){   
            		errIs.close();
            	}   
                   
            	if(inIs!=null){   
            		inIs.close();
            	}   
	        } catch (IOException e){ 
	        	e.printStackTrace();
	        }
	        // The process is destroyed in the finally block whether or not reading succeeded.
	        if(process!=null){   
	        	process.destroy();
	       }   
        }   
    }
	
}
