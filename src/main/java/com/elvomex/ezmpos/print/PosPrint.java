package com.elvomex.ezmpos.print;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ESC/POS 小票打印机指令输出。
 * 把抬头、桌号、单行文字（普通、加高、加高加粗）、走纸切纸、开钱箱等指令写到打印机的输出流
 * （网络打印机 9100 端口的Socket输出流或蓝牙打印机的输出流），中文按 GBK 编码输出。
 * ESC_CN_FONT、FS_FONT_ALIGN、FS_FONT_DOUBLE 按打印机型号由调用方（CardsPrint）设置。
 */
public class PosPrint {

	/** 打印机中文编码 */
	private static final String ENCODING = "GBK";

	/** 进入汉字模式（FS &） */
	public static byte[] ESC_CN_FONT = new byte[] { 0x1C, 38 };

	/** 加高字体（FS ! n、ESC ! n） */
	public static byte[] FS_FONT_ALIGN = new byte[] { 28, 33, 1, 27, 33, 1 };

	/** 倍宽倍高字体（FS ! n、ESC ! n） */
	public static byte[] FS_FONT_DOUBLE = new byte[] { 28, 33, 12, 27, 33, 48 };

	/** 初始化打印机（ESC @） */
	private static final byte[] ESC_INIT = new byte[] { 27, 64 };

	/** 恢复普通字体（FS ! 0、ESC ! 0、GS ! 0） */
	private static final byte[] FONT_NORMAL = new byte[] { 28, 33, 0, 27, 33, 0, 29, 33, 0 };

	/** 加高字体（GS ! 1：纵向放大一倍） */
	private static final byte[] GS_FONT_HEIGHT = new byte[] { 29, 33, 1 };

	/** 倍宽倍高（GS ! 17） */
	private static final byte[] GS_FONT_DOUBLE = new byte[] { 29, 33, 17 };

	/** 加粗开（ESC E 1） */
	private static final byte[] ESC_BOLD_ON = new byte[] { 27, 69, 1 };

	/** 加粗关（ESC E 0） */
	private static final byte[] ESC_BOLD_OFF = new byte[] { 27, 69, 0 };

	/** 换行 */
	private static final byte LF = 10;

	/** 输出流 */
	private OutputStream os;

	/**
	 * @param os 打印机输出流
	 * @param printerType 打印机类型（1：小票打印机，只有这一种ESC/POS指令集）
	 * @throws IOException
	 */
	public PosPrint(OutputStream os, String printerType) throws IOException {
		this.os = os;
		os.write(ESC_INIT);
		os.write(ESC_CN_FONT);
	}

	/**
	 * 对齐方式（ESC a n）：left 左对齐，center 居中，right 右对齐
	 */
	private void align(String align) throws IOException {
		int n = 0;
		if ("center".equals(align)) {
			n = 1;
		} else if ("right".equals(align)) {
			n = 2;
		}
		os.write(new byte[] { 27, 97, (byte) n });
	}

	/**
	 * 输出文字并换行
	 */
	private void text(String text) throws IOException {
		if (text != null) {
			os.write(text.getBytes(ENCODING));
		}
		os.write(LF);
	}

	/**
	 * 单据抬头：居中，倍宽倍高
	 */
	public void billHeaderPrinter(String title) throws IOException {
		align("center");
		os.write(FS_FONT_DOUBLE);
		os.write(GS_FONT_DOUBLE);
		text(title);
		os.write(FONT_NORMAL);
		align("left");
	}

	/**
	 * 桌号：居中，倍宽倍高
	 */
	public void deskNoPrinter(String deskNo) throws IOException {
		align("center");
		os.write(FS_FONT_DOUBLE);
		os.write(GS_FONT_DOUBLE);
		text("桌号：" + deskNo);
		os.write(FONT_NORMAL);
		align("left");
	}

	/**
	 * 普通字体的一行
	 */
	public void standardPrinterLine(String line, String align) throws IOException {
		align(align);
		text(line);
	}

	/**
	 * 加高字体的一行
	 */
	public void largeHSizePrinterLine(String line, String align) throws IOException {
		align(align);
		os.write(FS_FONT_ALIGN);
		os.write(GS_FONT_HEIGHT);
		text(line);
		os.write(FONT_NORMAL);
	}

	/**
	 * 加高加粗的一行
	 */
	public void largeHSizeBoldPrinterLine(String line, String align) throws IOException {
		os.write(ESC_BOLD_ON);
		largeHSizePrinterLine(line, align);
		os.write(ESC_BOLD_OFF);
	}

	/**
	 * 走纸并切纸（ESC d 4，GS V 1）
	 */
	public void executeLineFeedAndPaperCut() throws IOException {
		align("left");
		os.write(new byte[] { 27, 100, 4 });
		os.write(new byte[] { 29, 86, 1 });
		os.flush();
	}

	/**
	 * 开钱箱（ESC p 0 t1 t2）
	 */
	public void openDrawer() throws IOException {
		os.write(new byte[] { 27, 112, 0, 60, (byte) 255 });
		os.flush();
	}
}
