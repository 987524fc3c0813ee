/*
 * Prints a shift-handover receipt from public string fields that the caller fills in. printToCmd
 * dumps those fields to the console, and printToPos sends a formatted slip to a receipt printer.
 * printToPos uses a given output stream, or when given null opens its own TCP socket to
 * _PRINTER_IP on port 9100. It then lays out one of two paper-width formats through PosPrint,
 * cuts, flushes and logs the receipt number. Errors come back as a readable result string instead
 * of exceptions.
 */
package com.elvomex.ezmpos.print.card;

import com.welmedor.framework.vo.DataSet;
import com.elvomex.ezmpos.print.PosPrint;
import com.elvomex.ezmpos.print.Print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ScheduleCard extends IPrinter {
	/**
	 * Paper width selector; printToPos has layouts only for "58" and "78", and any other value
	 * skips the body but still cuts, flushes and logs.
	 */
	public String _SIZE = "58";
	
	public String _NO = null;		// 交易单号
	
	public String _CASHER = null;		// 收银员
	public String _DUTY_TIME = null;		// 当班时间
	public String _TURN_TIME = null;		// 交班时间
	
	public String _DUTY_MONEY = null;		// 当班金额
	public String _BILLINGS = null;		// 销售单数
	public String _SALE_NUMS = null;		// 销售数量
	
	public String _TURNOVER_MONEY = null;		// 营收金额
	
	public String _WIPING_ZERO = null;		// 抹零
	public String _CASH_TICKET = null;		// 现金券
	public String _STORAGE_CARD = null;		// 储蓄卡
	public String _BANK_CARD = null;		// 银联
	public String _CASHES = null;		// 现金
	public String _GIVE_CHANGE = null;		// 找零
	public String _TORN_MONEY = null;		// 交班现金
	
	public String _PAD_ID = null;		// 机器
	
	public String _SCHEDULE = null;		// 班次名称
	
	/**
	 * Created lazily by addGoods on its first call, so it stays null until a goods card is added.
	 */
	private DataSet _SCHEDULE_GOODS = null;	// 单据商品信息DataSet
	
	// 是否打印商品清单信息
	public String _PRINT_GOODS_INFO = "0";
	
	/**
	 * The IP goes into the inherited _PRINTER_IP field, which printToPos reads only when it must
	 * open its own connection.
	 */
	public ScheduleCard(String staffNo, String printerIP){
		super(staffNo);
		_PRINTER_IP = printerIP;
	}
	
	/**
	 * 添加商品(用于打印交班单)
	 * @param card
	 */
	public void addGoods(GoodsCard card){
		if(_SCHEDULE_GOODS == null){
			_SCHEDULE_GOODS = new DataSet();
		}
		_SCHEDULE_GOODS.add(card);
	}
	
	@Override
	public void printToCmd(){
		// Unset fields appear as the text "null" here, because string concatenation converts null
		// that way.
		print("---(schedule card start)---");
		print("_PAD_ID=" + _PAD_ID);
		print("_CASHER=" + _CASHER);
		print("_DUTY_TIME=" + _DUTY_TIME);
		print("_TURN_TIME=" + _TURN_TIME);
		print("_DUTY_MONEY=" + _DUTY_MONEY);
		print("_BILLINGS=" + _BILLINGS);
		print("_SALE_NUMS=" + _SALE_NUMS);
		print("_TURNOVER_MONEY=" + _TURNOVER_MONEY);
		print("_WIPING_ZERO=" + _WIPING_ZERO);
		print("_CASH_TICKET=" + _CASH_TICKET);
		print("_STORAGE_CARD=" + _STORAGE_CARD);
		print("_BANK_CARD=" + _BANK_CARD);
		print("_CASHES=" + _CASHES);
		print("_GIVE_CHANGE=" + _GIVE_CHANGE);
		print("_TORN_MONEY=" + _TORN_MONEY);
		print("_SCHEDULE=" + _SCHEDULE);
		print("---(end)---");
	}

	@Override
	public String printToPos(OutputStream esc){
		// Stays "success" unless one of the catch blocks below replaces it with an error message.
		String result = "success";
		Socket socket = null;
		try{
			// A stream from the caller is used as is and the socket stays null, so the finally
			// block closes only a connection this method opened.
			if(esc == null){
				// 探测打印机是否可用
				socket = new Socket();
				// 连接打印机
				socket.connect(new InetSocketAddress(_PRINTER_IP, 9100),5000);
				// 输出流
				esc = socket.getOutputStream();
			}
			PosPrint printer = new PosPrint(esc, "1");
			// Fields still null are printed as "null" on the slip.
			if(_SIZE.equals("58")){
				// 打印面板数据
				printer.billHeaderPrinter("收银交班凭证");
				printer.standardPrinterLine("机    器："+_PAD_ID, "left");
				printer.standardPrinterLine("收 银 员："+_CASHER, "left");
				printer.standardPrinterLine("班    次："+_SCHEDULE, "left");
				printer.standardPrinterLine("当班时间："+_DUTY_TIME, "left");
				printer.standardPrinterLine("交班时间："+_TURN_TIME, "left");
				printer.standardPrinterLine("", "center");
				printer.standardPrinterLine("当班金额："+_DUTY_MONEY, "left");
				printer.standardPrinterLine("销售数量："+_SALE_NUMS, "left");
				printer.standardPrinterLine("抹    零："+_WIPING_ZERO, "left");
				printer.standardPrinterLine("现 金 券："+_CASH_TICKET, "left");
				printer.standardPrinterLine("银    联："+_BANK_CARD, "left");
				printer.standardPrinterLine("现    金："+_CASHES, "left");
				printer.standardPrinterLine("找    零："+_GIVE_CHANGE, "left");		
				printer.standardPrinterLine(Print.getFormatString("----------------------------", 20),"center");
				printer.standardPrinterLine("交班现金："+_TORN_MONEY, "left");
				printer.standardPrinterLine("", "center");
				printer.standardPrinterLine(Print.getFormatString("----------(签名)----------", 20),"center");
				printer.standardPrinterLine("收银员："+"______________", "left");
				printer.standardPrinterLine("", "center");
				printer.standardPrinterLine("财  务："+"______________", "left");
			}else if(_SIZE.equals("78")){
				// 打印面板数据
				printer.largeHSizeBoldPrinterLine("收银交班凭证", "center");
				printer.largeHSizePrinterLine("机    器："+_PAD_ID, "left");
				printer.largeHSizePrinterLine("收 银 员："+_CASHER, "left");
				printer.largeHSizePrinterLine("班    次："+_SCHEDULE, "left");
				printer.largeHSizePrinterLine("当班时间："+_DUTY_TIME, "left");
				printer.largeHSizePrinterLine("交班时间："+_TURN_TIME, "left");
				printer.largeHSizePrinterLine("", "center");
				printer.largeHSizePrinterLine("当班金额："+_DUTY_MONEY, "left");
				printer.largeHSizePrinterLine("销售数量："+_SALE_NUMS, "left");
				printer.largeHSizePrinterLine("抹    零："+_WIPING_ZERO, "left");
				printer.largeHSizePrinterLine("现 金 券："+_CASH_TICKET, "left");
				printer.largeHSizePrinterLine("银    联："+_BANK_CARD, "left");
				printer.largeHSizePrinterLine("现    金："+_CASHES, "left");
				printer.largeHSizePrinterLine("找    零："+_GIVE_CHANGE, "left");		
				printer.largeHSizePrinterLine(Print.getFormatString("----------------------------", 20),"center");
				printer.largeHSizePrinterLine("交班现金："+_TORN_MONEY, "left");
				printer.largeHSizePrinterLine("", "center");
				printer.largeHSizePrinterLine(Print.getFormatString("----------(签名)----------", 20),"center");
				printer.largeHSizePrinterLine("", "center");
				printer.largeHSizePrinterLine("收银员："+"______________", "left");
				printer.largeHSizePrinterLine("", "center");
				printer.largeHSizePrinterLine("财  务："+"______________", "left");
				
				// Two extra blank lines give the wider layout room before the cut.
				for (int i = 0; i < 2; i++) {
					printer.standardPrinterLine("\n", "left");
				}
			}

			// Runs for every _SIZE value, including ones with no layout.
			printer.executeLineFeedAndPaperCut();

			esc.flush();
			
			log("交班单", _NO);
		} catch (SocketTimeoutException se) {
			result = "连接超时，请检查网络是否正常";
			se.printStackTrace();
		} catch (SocketException se) {
			result = "连接异常，请检查打印机IP地址是否正确";
			se.printStackTrace();
		} catch (Exception e) {
			result = "连接异常，请与管理员联系";
			e.printStackTrace();
		} finally {
			if (socket != null) {
    			try {
    				// Output is shut down before close so data already written is sent with an
    				// orderly end of stream. A failure here is only printed, so the method still
    				// returns its result.
    				if(!socket.isOutputShutdown()){
    					socket.shutdownOutput();
    				}
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
		}
		
		return result;
	}
}
