/*
 * Static helpers for local file work: recursive copy, delete and move of files and directories;
 * reading and writing bytes and text in a chosen charset (GBK when none is given); shrinking
 * images to JPEG; Java object serialization; and splitting a file into numbered pieces and joining
 * them again. copy and delete hand off to file or directory helpers, and the directory helpers
 * recurse through them, while move is built on both. split writes pieces named path_0.tmp,
 * path_1.tmp and so on through the private write method, and merge reads that same naming scheme
 * back in index order. Most methods report failure by printing the stack trace and returning false
 * or null, while split, merge and serialize-to-file propagate errors.
 */
package com.welmedor.utility;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 文件处理工具类
 */
public class FileUtil
{

  /**
   * 拷贝文件或文件目录（文件夹将完全拷贝,可将目录指定为文件夹）
   * @param src 源文件或目录
   * @param dest 目标路径
   * @return
   */
  public static boolean copy(File src, String dest)
  {
    // A missing source gives false. A plain file is copied with dest as the target file path. A
    // directory is copied recursively, so dest becomes the new directory holding its contents.
    boolean flag = false;
    if (!src.exists())
    {
      flag = false;
    }
    else if (src.isFile())
    {
      flag = copyFile(src, dest);
    }
    else
    {
      flag = copyDir(src, dest);
    }

    return flag;
  }

  /**
   * 拷贝文件或文件目录（文件夹将完全拷贝）
   * @param src 源文件或目录
   * @param dest 目标路径
   * @return
   */
  public static boolean copy(String src, String dest)
  {
    return copy(new File(src), dest);
  }

  /**
   * 根据指定文件过滤器拷贝文件目录
   * @param src 源路径
   * @param dest 目标路径
   * @param filter 指定拷贝过滤器
   * @return
   */
  public static boolean copy(String src, String dest, FileFilter filter)
  {
    File files[] = null;
    File fromDir = new File(src);// 源目录
    boolean flag = true;

    // Only the top-level entries of src pass through the filter; a matching subdirectory is then
    // copied whole by copy, without the filter.
    files = fromDir.listFiles(filter);// 如果有过滤器执行过滤条件
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        File fromFile = files[i];
        // Each match lands at dest + "/" + its name. A failed entry sets the result to false, but
        // the loop keeps going, unlike copyDir, which stops at the first failure. Matched plain
        // files need dest to exist already, because copyFile creates no parent directories.
        if (!copy(fromFile, dest + "/" + files[i].getName()))
        {
          flag = false;
        }
      }
    }

    return flag;
  }

  /**
   * 拷贝目录
   * @param src 源目录
   * @param dest 目标目录
   * @return
   */
  private static boolean copyDir(File src, String dest)
  {
    File files[] = null;
    File fromDir = src;// 源目录
    File toDir = new File(dest);
    boolean flag = true;

    // The target directory and any missing parents are created before any entry is written,
    // because copyFile cannot open a file inside a directory that does not exist.
    if (!toDir.exists())
    {
      toDir.mkdirs();
    }

    files = fromDir.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isFile())
      {
        // Child paths are joined here with GlobalUtil._DIR_TOKEN, whereas the filtered copy joins
        // them with "/".
        flag = copyFile(files[i], dest + GlobalUtil._DIR_TOKEN
            + files[i].getName());
        // Returns at the first entry that fails, and whatever was already copied stays in place.
        if (!flag)
        {
          return flag;
        }
      }
      if (files[i].isDirectory())
      {
        // Recurses into subdirectories, so the whole tree is copied depth-first.
        flag = copyDir(files[i], dest + GlobalUtil._DIR_TOKEN + files[i].getName());
        if (!flag)
        {
          return flag;
        }
      }
    }

    return flag;
  }

  /**
   * 拷贝文件
   * @param src 源文件
   * @param dest 目标文件
   * @return
   */
  private static boolean copyFile(File src, String dest)
  {
    boolean flag = false;
    if (src.exists() && src.isFile())
    {
      try
      {
        InputStream is = new FileInputStream(src);
        // Opening dest this way creates the file or truncates an existing one, so the target's old
        // content is replaced. Bytes move in 1024-byte chunks, and only read_len bytes of each
        // chunk are written, since the last read usually fills the buffer only partly.
        FileOutputStream os = new FileOutputStream(dest);
        byte[] buf = new byte[1024];
        int read_len = 0;
        while (-1 != (read_len = is.read(buf)))
        {
          os.write(buf, 0, read_len);
        }
        os.close();
        is.close();
        flag = true;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return flag;
  }

  /**
   * 删除目录或文件(可将目录指定为文件)
   * @param file 文件或目录
   */
  public static boolean delete(File file)
  {
    // A missing path counts as failure. Files are removed directly, and directories go through
    // deleteDir, which empties them first.
    boolean flag = false;
    if (!file.exists())
    {
      flag = false;
    }
    else if (file.isFile())
    {
      flag = file.delete();
    }
    else
    {
      flag = deleteDir(file);
    }

    return flag;
  }

  /**
   * 删除目录或文件
   * @param filePath 路径
   */
  public static boolean delete(String filePath)
  {
    return delete(new File(filePath));
  }

  /**
   * 删除目录文件
   * @param delFile
   */
  private static boolean deleteDir(File delFile)
  {
    boolean flag = false;

    try
    {
      // File.delete removes only an empty directory, so the contents go first; the directory
      // itself is deleted only if every entry was removed.
      if (deleteFromDir(delFile))
      {
        if (delFile.delete())
        {
          flag = true;
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return flag;
  }

  /**
   * 删除目录下的所有文件,不删除目录
   * @param delFile
   */
  public static boolean deleteFromDir(File delFile)
  {
    boolean flag = false;

    // The recursion runs through delete, which sends subdirectories back into deleteDir, so the
    // whole tree below delFile is removed depth-first while delFile itself stays.
    if (delFile.exists() && delFile.isDirectory())
    {
      File files[] = delFile.listFiles();
      for (int i = 0; i < files.length; i++)
      {
        // Stops at the first entry that cannot be deleted and returns false; entries already
        // removed stay removed.
        if (!delete(files[i]))
        {
          return flag;
        }
      }
      // Also reached for a directory with no entries, which therefore returns true; a path that is
      // not an existing directory returns false.
      flag = true;
    }

    return flag;
  }

  /**
   * 删除目录下的所有文件,不删除目录
   * @param filePath
   */
  public static boolean deleteFromDir(String filePath)
  {
    return deleteFromDir(new File(filePath));
  }

  /**
   * 将输入流程转换成字节数组
   * 
   * @param in 输入流
   * @return 输入流所对应的节数组
   * @throws IOException 操作失败
   */
  public static byte[] getBytes(InputStream in) throws IOException
  {
    // Reads to the end of the stream in 512-byte chunks into a growable buffer; the caller's
    // stream is left open for the caller to close.
    ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);

    byte[] buff = new byte[512];
    int c = 0;

    while ((c = in.read(buff)) != -1)
    {
      bout.write(buff, 0, c);
    }

    byte data[] = bout.toByteArray();

    bout.close();

    return data;
  }

  /**
   * 获得文件大小
   * @param filePath 文件路径
   * @return 文件大小
   */
  public static long getSize(String filePath)
  {
    // File.length returns 0 for a path that does not exist, so a missing file and an empty file
    // both report size 0.
    return new File(filePath).length();
  }

  /**
   * 合并文件测试入口
   * @throws Exception
   */
  public static void main(String args[]) throws Exception
  {
    // Test entry that joins the pieces named after the second path (path_0.tmp, path_1.tmp, ...)
    // into the file at the first path.
    merge("D:\\Test\\163disk.com_jaxen-1.1-beta.jar",
        "D:\\Test\\163disk.com_jaxen-1.1-beta-6.jar");
  }

  /**
   * 合并文件(以参数1表示的)
   * @param toFile 合并目标文件
   * @param fromFile 包括文件路径的临时文件名各式
   * @throws Exception 合并失败
   */
  public static void merge(String toFile, String fromFile) throws Exception
  {
    // The target is opened read-write and truncated to zero length, so a longer previous file
    // leaves no trailing bytes after the merged data.
    RandomAccessFile faccess, toFaccess = new RandomAccessFile(
        new File(toFile), "rw"); // 向目标文件写入数据
    toFaccess.setLength(0);

    // 将一组临时文件合并成一个指定文件
    int mergerCount = 0;
    // Pieces are read from index 0 until the first missing index, matching the names split writes.
    // A gap, such as a missing _2.tmp, ends the merge there even if _3.tmp exists. If _0.tmp is
    // absent, the target is left empty.
    while (new File(fromFile + "_" + mergerCount + ".tmp").exists())
    {
      faccess = new RandomAccessFile(new File(fromFile + "_" + mergerCount
          + ".tmp"), "r");
      byte[] b = new byte[1024];
      int count = -1;
      while (-1 != (count = faccess.read(b)))
      {
        toFaccess.write(b, 0, count);
      }
      faccess.close();
      mergerCount++;
    }
    toFaccess.close();
  }

  /**
   * 合并文件(以参数3表示的)
   * @param toFile 合并目标文件
   * @param fromFile 包括文件路径的临时文件名各式
   * @param count 合并数量
   * @throws Exception 合并失败
   */
  public static void merge(String toFile, String fromFile, int count)
      throws Exception
  {
    RandomAccessFile faccess, toFaccess = new RandomAccessFile(
        new File(toFile), "rw"); // 向目标文件写入数据
    toFaccess.setLength(0);

    // 将一组临时文件合并成一个指定文件
    int mergerCount = 0;
    // Exactly count pieces are expected. A missing piece makes the RandomAccessFile constructor
    // throw FileNotFoundException, with the target only partly written.
    while (mergerCount < count)
    {
      faccess = new RandomAccessFile(new File(fromFile + "_" + mergerCount
          + ".tmp"), "r");
      byte[] b = new byte[1024];
      int c = -1;
      while (-1 != (c = faccess.read(b)))
      {
        toFaccess.write(b, 0, c);
      }
      faccess.close();
      mergerCount++;
    }
    toFaccess.close();
  }

  /**
   * 创建目录
   * @param filePath 路径
   * @return
   */
  public static boolean mkdir(String filePath)
  {
    // Creates any missing parent directories as well; an existing path is left as it is.
    File file = new File(filePath);
    if (!file.exists())
    {
      file.mkdirs();
    }
    return true;
  }

  /**
   * 移动文件或文件目录（文件夹将完全移动,可将目录指定为文件夹）
   * @param src 源文件或目录
   * @param dest 目标路径
   * @return
   */
  public static boolean move(File src, String dest)
  {
    // The && short-circuits, so the source is deleted only after the whole copy reports success;
    // if that delete fails, the full copy remains at dest and false is returned.
    return (copy(src, dest) && delete(src));
  }

  /**
   * 读取文件字节数据
   * 
   * @param file 文件对象
   * @return 文件字节数据
   */
  public static byte[] readByte(File file)
  {
    byte[] data = null;
    try
    {
      // The stream is closed here because readByte(InputStream) leaves it open; any failure gives
      // null.
      InputStream in = new FileInputStream(file);
      data = readByte(in);
      in.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }
    return data;
  }

  /**
   * 读取文件字节数据
   * 
   * @param in 输入流
   * @return 文件字节数据
   */
  public static byte[] readByte(InputStream in)
  {
    byte[] data = null;
    try
    {
      // Wraps getBytes, turning an IOException into a printed stack trace and a null result.
      data = getBytes(in);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }
    return data;
  }

  /**
   * 读取文件字节数据
   * 
   * @param filePath 文件路径
   * @return 文件字节数据
   */
  public static byte[] readByte(String filePath)
  {
    byte[] data = null;
    try
    {
      InputStream in = new FileInputStream(filePath);
      data = new byte[in.available()];
      in.read(data);
      in.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }
    return data;
  }

  /**
   * 读取文件文本数据
   * 
   * @param file 文件对象
   * @return 文件文本数据
   */
  public static String readText(File file)
  {
    // GBK is the default charset for every overload here that takes no encoding: readText,
    // readURLText and writeText.
    return readText(file, "GBK");
  }

  /**
   * 读取文件文本数据
   * 
   * @param file 文件对象
   * @param encode 文件编码
   * @return 文件文本数据
   */
  public static String readText(File file, String encode)
  {
    String sText = null;
    try
    {
      InputStream in = new FileInputStream(file);
      sText = readText(in, encode);
      in.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      sText = null;
    }
    return sText;
  }

  /**
   * 读取文件文本数据
   * 
   * @param in 输入流
   * @param encode 文件编码
   * @return 文件文本数据
   */
  public static String readText(InputStream in, String encode)
  {
    String sText = null;
    try
    {
      // Lines are rebuilt with "\n" after each one, the last included, so "\r\n" endings become
      // "\n" and text without a final newline gains one; for example, "a\r\nb" reads back as
      // "a\nb\n". Closing the reader also closes the caller's stream.
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
      String temp = null;
      StringBuffer s = new StringBuffer();
      while ((temp = reader.readLine()) != null)
      {
        s.append(temp).append("\n");
      }
      reader.close();
      sText = s.toString();
    }
    catch (Exception e)
    {
      // An unknown charset name or a read error leaves the result null.
      e.printStackTrace();
    }
    return sText;
  }

  /**
   * 读取文件文本数据
   * 
   * @param filepath 文件路径
   * @return 文件文本数据
   */
  public static String readText(String filePath)
  {
    return readText(filePath, "GBK");
  }

  /**
   * 读取文件文本数据
   * 
   * @param filePath 文件路径
   * @param encode 文件编码
   * @return 文件文本数据
   */
  public static String readText(String filePath, String encode)
  {
    String sText = null;
    try
    {
      InputStream in = new FileInputStream(filePath);
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
      String temp = null;
      StringBuffer s = new StringBuffer();
      // One character is read ahead so that a leading byte-order mark, which decodes to 65279, can
      // be dropped. The check matches only the name "utf-8", ignoring case; under any other
      // charset name the character is kept.
      int firstChar = reader.read(); // 当使用utf-8编码时可能遇到BOM字符65279
      // An empty file gives -1 here, and the method returns an empty string.
      if (firstChar != -1 && (!encode.equalsIgnoreCase("utf-8") || firstChar != 65279))
      {
        s.append((char)firstChar);
      }
      // The read-ahead character is joined with the rest of the first line, and every line then
      // gets a "\n" as in readText(InputStream, String).
      while ((temp = reader.readLine()) != null)
      {
        s.append(temp).append("\n");
      }
      reader.close();
      in.close();
      sText = s.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return sText;
  }

  /**
   * 读取远程URL文本数据
   * 
   * @param url URL路径
   * @return 文件文本数据
   */
  public static String readURLText(String url)
  {
    return readURLText(url, "GBK");
  }

  /**
   * 读取网络文本数据
   * 
   * @param url URL路径
   * @param encode 文件编码
   * @return 文件文本数据
   */
  public static String readURLText(String url, String encode)
  {
    String sText = null;
    try
    {
      // openStream makes the request with default connection settings; the whole body is buffered
      // and rebuilt line by line with "\n" endings, as in readText.
      URL oUrl = new URL(url);
      BufferedReader reader = new BufferedReader(new InputStreamReader(oUrl.openStream(),
          encode));
      String temp = null;
      StringBuffer s = new StringBuffer();
      while ((temp = reader.readLine()) != null)
      {
        s.append(temp).append("\n");
      }
      reader.close();
      sText = s.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return sText;
  }

  /**
   * 缩减图片尺寸大小(Gif不支持)
   * 
   * @param srcFilePaht 源文件
   * @param dstFilePaht 目标文件
   * @param width 宽度
   * @param height 高度
   */
  public static boolean reduceImg(String srcFilePaht, String dstFilePaht, int width,
      int height)
  {
    boolean bFlag = false;
    try
    {
      File srcFile = new File(srcFilePaht);
      if (srcFile.exists())
      {
        BufferedImage bi = ImageIO.read(srcFile);
        if (bi == null)
        {
          return bFlag;
        }

        // The scale factors are integer ratios of source size to requested size, and the larger
        // factor sets the shape while keeping the aspect ratio. Example: a 1000x600 source with
        // 200x200 requested gives factors 5 and 3; since 5 > 3, height becomes 600/5 = 120 and the
        // output is 200x120. Width and height must be positive, because zero makes this division
        // throw ArithmeticException.
        int cutWidth = bi.getWidth() / width;
        int cutHeight = bi.getHeight() / height;
        // A source smaller than the request in both directions, such as 150x100 for 200x200, keeps
        // its own size and is not enlarged.
        if (cutWidth == 0 && cutHeight == 0)
        {
          width = bi.getWidth();
          height = bi.getHeight();
        }
        else if (cutWidth > cutHeight)
        {
          height = bi.getHeight() / cutWidth;
        }
        else
        {
          // Also taken when the factors are equal or only cutHeight is nonzero: a 150x500 source
          // for 200x200 gives factors 0 and 2, so width becomes 150/2 = 75 and the output is
          // 75x200.
          width = bi.getWidth() / cutHeight;
        }

        // 得到缩小的图像缓冲对象
        BufferedImage newBi = new BufferedImage(width, height,
            BufferedImage.TYPE_INT_RGB);
        // The source is scaled with SCALE_SMOOTH and drawn at the origin of an RGB buffer with no
        // alpha channel, matching the JPEG output.
        newBi.getGraphics().drawImage(
            bi.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);

        // Output is written as JPEG whatever the destination's extension. A format ImageIO cannot
        // read makes ImageIO.read return null, which already returned false above.
        FileOutputStream out = new FileOutputStream(dstFilePaht);
        // 根据输出源输出jpeg格式
        ImageIO.write(newBi, "jpeg", out);
        out.close();
        bFlag = true;
      }
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    return bFlag;
  }

  /**
   * 序列化写入磁盘
   * 
   * @param serializable 写入对象
   * @param filePath 磁盘文件路径
   */
  public static void serialize(Serializable serializable, String filePath)
  {
    try
    {
      // Unlike the byte-array overload, failures here are rethrown wrapped in a RuntimeException
      // instead of being printed.
      FileOutputStream out = new FileOutputStream(filePath);
      ObjectOutputStream objOut = new ObjectOutputStream(out);
      objOut.writeObject(serializable);
      objOut.flush();
      objOut.close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * 序列化
   * 
   * @param serializable
   */
  public static byte[] serialize(Serializable serializable)
  {
    byte[] bytes = null;
    try
    {
      // Returns null if writing fails, for instance when the object graph holds a value that is
      // not serializable.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream objOut = new ObjectOutputStream(out);
      objOut.writeObject(serializable);
      objOut.flush();
      objOut.close();
      bytes = out.toByteArray();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bytes;
  }

  /**
   * 分割文件(以字节数比例)
   * @param filePath 文件路径
   * @param splitCount 分割核数，不能小于1
   * @throws Exception
   */
  public static void split(String filePath, int splitCount) throws Exception
  {
    RandomAccessFile faccess = new RandomAccessFile(new File(filePath), "r");
    long filelength = faccess.length();
    // The base piece size is the length divided by splitCount, with the remainder left for the
    // last piece; splitCount must be at least 1, because 0 makes this division throw.
    long someSize = filelength / splitCount;
    faccess.close();

    // 将指定文件分割成多个小文件
    long startPos = 0, endPos = 0;
    // Pieces 0 to splitCount-2 end near multiples of someSize, and each piece starts where write
    // actually stopped. Example: for 10000 bytes and 3 pieces, someSize is 3333, piece 0 stops at
    // 4096 and piece 1 at 7168.
    for (int i = 0; i < splitCount - 1; i++)
    {
      endPos = (i + 1) * someSize;
      startPos = write(filePath, i, startPos, endPos);
    }
    // Whatever remains (2832 bytes in that example) goes into piece splitCount-1; if nothing
    // remains, no last piece is written.
    if (filelength - startPos > 0)
    {
      endPos = filelength;
      startPos = write(filePath, splitCount - 1, startPos, endPos);
    }
  }

  /**
   * 分割文件(以字节数大小)
   * @param filePath 文件路径
   * @param filesize 分割大小
   * @throws Exception
   */
  public static void split(String filePath, long filesize) throws Exception
  {
    RandomAccessFile faccess = new RandomAccessFile(new File(filePath), "r");
    long filelength = faccess.length();
    faccess.close();

    // 将指定文件分割成多个小文件
    long startPos = 0, endPos = 0;
    int i = 0;
    // (i + 1) * filesize is computed in long because filesize is long. Example: 10000 bytes with
    // filesize 3000 writes pieces ending at 3072, 6144 and 9216, then the loop stops at endPos
    // 12000 and the rest goes to the final piece.
    while ((endPos = (i + 1) * filesize) < filelength)
    {
      startPos = write(filePath, i, startPos, endPos);
      i++;
    }
    endPos = filelength;
    // The final piece is written even when empty: an empty file still produces path_0.tmp with no
    // bytes.
    startPos = write(filePath, i, startPos, endPos);
  }

  /**
   * 反序列化转成对象
   * @param filePath 磁盘文件路径
   * @return
   */
  public static Object unserialize(String filePath)
  {
    Object obj = null;
    try
    {
      FileInputStream in = new FileInputStream(filePath);
      ObjectInputStream objIn = new ObjectInputStream(in);
      // A missing file, a truncated stream or a class absent from the classpath all give null, and
      // so does a stored null object.
      obj = objIn.readObject();
      objIn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      obj = null;
    }
    return obj;
  }

  /**
   * 反序列化转成对象
   * @param bytes 序列化字节数据
   * @return
   */
  public static Object unserialize(byte[] bytes)
  {
    Object obj = null;
    try
    {
      // The bytes must be a complete Java serialization stream, such as serialize(Serializable)
      // returns; otherwise null is returned.
      ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      ObjectInputStream objIn = new ObjectInputStream(in);
      obj = objIn.readObject();
      objIn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      obj = null;
    }
    return obj;
  }

  /**
   * 写入文件
   * @param sFilePath
   * @param nIndex
   * @param startPos
   * @param endPos
   * @return
   * @throws Exception
   */
  private static long write(String sFilePath, int nIndex, long startPos, long endPos)
      throws Exception
  {
    RandomAccessFile faccess, toFaccess;
    int c;
    byte[] b;
    faccess = new RandomAccessFile(new File(sFilePath), "r");
    // Piece nIndex is named sFilePath_nIndex.tmp, the scheme merge reads back.
    toFaccess = new RandomAccessFile(new File(sFilePath + "_" + nIndex + ".tmp"), "rw");
    b = new byte[1024];
    faccess.seek(startPos);
    // Whole 1024-byte blocks are copied while the pointer has not passed endPos, so a piece can
    // run up to one block past endPos. Returning the real pointer lets the next piece start
    // exactly there, so the pieces join without gaps or overlap. Example: start 0 with endPos 3333
    // copies blocks up to 4096.
    while (faccess.getFilePointer() <= endPos)
    {
      c = faccess.read(b);
      if (c == -1)
        break;
      toFaccess.write(b, 0, c);
    }
    startPos = faccess.getFilePointer();
    faccess.close();
    toFaccess.close();
    return startPos;
  }

  /**
   * 写字节数据至文件
   * 
   * @param file 文件对象
   * @param data 输出数据
   * @return 成功成功标志
   */
  public static boolean writeByte(File file, byte[] data)
  {
    boolean bFlag = false;
    try
    {
      // Opening the file replaces any existing content; close flushes the buffered stream before
      // it releases the file.
      BufferedOutputStream obs = new BufferedOutputStream(new FileOutputStream(file));
      obs.write(data);
      obs.close();
      bFlag = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bFlag;
  }

  /**
   * 写字节数据至文件
   * 
   * @param file 文件绝对路径
   * @param data 输出数据
   * @return 成功成功标志
   */
  public static boolean writeByte(String file, byte[] data)
  {
    boolean bFlag = false;
    try
    {
      // Same as the File overload but takes a path string; writeText relies on it for writes that
      // do not append.
      BufferedOutputStream obs = new BufferedOutputStream(new FileOutputStream(file));
      obs.write(data);
      obs.close();
      bFlag = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bFlag;
  }

  /**
   * 写入文件文本
   * @param sFilePath 文件路径
   * @param sText 文本内容
   * @return 成功成功标志
   */
  public static boolean writeText(String sFilePath, String sText)
  {
    return writeText(sFilePath, sText, "GBK");
  }

  /**
   * 写入文件文本
   * @param sFilePath 文件路径
   * @param sText 文本内容
   * @param sEncode 文件编码
   * @return 成功成功标志
   */
  public static boolean writeText(String sFilePath, String sText, String sEncode)
  {
    return writeText(sFilePath, sText, sEncode, false);
  }

  /**
   * 写入文件文本
   * @param sFilePath 文件路径
   * @param sText 文本内容
   * @param sEncode 文件编码
   * @param append 是否文件内容追加
   * @return 成功成功标志
   */
  public static boolean writeText(String sFilePath, String sText, String sEncode,
      boolean append)
  {
    boolean bFlag = false;
    try
    {
      // The text is encoded first, so an unknown charset name fails before the file is touched.
      byte[] data = sText.getBytes(sEncode);
      // Append mode writes after the existing content and creates the file if it is absent;
      // otherwise writeByte replaces the file's content.
      if (append)
      {
        FileOutputStream out = new FileOutputStream(sFilePath, true);
        out.write(data);
        out.close();
        bFlag = true;
      }
      else
      {
        bFlag = writeByte(sFilePath, data);
      }
    }
    catch (Exception ex)
    {
    }
    // Any failure, an unknown charset included, is swallowed without a stack trace and shows only
    // as false.
    return bFlag;
  }

}
