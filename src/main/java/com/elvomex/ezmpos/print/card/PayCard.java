/*
 * Formats an order's cashier receipt and sends it either to a caller-supplied output stream or to
 * a network printer on port 9100. Callers fill the public fields, add goods with addGoods and then
 * call printToPos, which writes through PosPrint. printToPos uses a 58 or 78 layout chosen by
 * _SIZE. It also reads static state from CheckOutActivity (table number, memo) and
 * OrderDialog.TITLE, which decides whether payment details are printed. It returns "success" or a
 * message naming the printer IP, and printToCmd dumps the same data to the console for debugging.
 */
package com.elvomex.ezmpos.print.card;

import android.text.TextUtils;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.NumberUtil;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.print.PosPrint;
import com.elvomex.ezmpos.print.Print;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.view.dialog.OrderDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Holds all receipt values as public strings that are set directly before printing; money fields
 * are parsed with Double.parseDouble during printing, so they must be numeric text where they are
 * used.
 */
public class PayCard extends IPrinter {
	/**纸张宽度*/
	public String _SIZE="58";
	/**商户名称*/
	public String _COM_NAME = null;
	/**
	 * When non-null, the header becomes the merchant name plus a parenthesised suffix instead of
	 * the "<收银单>" title.
	 */
	public String _COM_ADDITIONAL = null;
	/**商户地址*/
	public String _COM_ADDRESS = null;
	/**商户电话*/
	public String _COM_PHONE = null;
	/**欢迎词*/
	public String _WELCOME_WORDS = "谢谢惠顾，欢迎再次光临";
	/**订单号*/
	public String _NO = null;
	
	public String _PAD_NO = null;
	
	/**
	 * Printed verbatim on the order-status line in both layouts.
	 */
	public String _STATUS = null;
	
	public String _DATE = null;
	/**订单时间*/
	public String _TIME = null;
	
	/**
	 * Printed after "收银员" when OrderDialog.TITLE is empty, otherwise after "操作员".
	 */
	public String _STAFF_ID = "";
	
	public String _PAY_TYPE = null;
	/**订单金额*/
	public String _ORDER_MONEY = null;
	/**收银金额*/
	public String _CLOSE_MONEY = null;
	/**给钱*/
	public String _GIVE_MONEY = null;
	/**
	 * Voucher face value; empty means 0, and it counts together with _GIVE_MONEY when deciding
	 * whether to print change.
	 */
	public String _BOND_MONEY = null;
	/**抹零金额*/
	public String _WIPING_ZERO = null;
	/**找零*/
	public String _GIVE_CHANGE = null;
	/**打印机*/
	public String _PRINTER = null;
	/**会员卡*/
	public String _CARD_NO = null;
	/**会员*/
	public String _MEMBER = null;
	/**打印次数*/
	public String _PRINT_TIMES = "1";
	/**是否是打印测试单*/
	public String _IS_TEST = "0";
	/**订单里的商品*/
	public DataSet _ORDER_GOODS = null;
	/**订单打印的量*/
	public int _PRINT_NUM = 1;
	
	/**会员名*/
	public String _MEM_NAME = null;
	/**会员积分*/
	public String _MEM_SCORE = "";
	/**会员余额*/
	public String _MEM_MONEY = "";
	/**会员折扣率*/
	public String _MEM_DISCOUNT_RATE = "";
	/**
	 * Printed in the "第N张订单" footer line of both layouts.
	 */
	public int ORDER_COUNT = 0;
	
	private OrderApi orderApi;
	
	private static int _PORT = 10000 ;
	
	/**
	 * Passes the staff number to IPrinter and stores the printer address in the inherited
	 * _PRINTER_IP used by printToPos.
	 */
	public PayCard(String sStaffNo,String sPrinterIp){
		super(sStaffNo);
		_PRINTER_IP = sPrinterIp;
		orderApi = new OrderApi();
	
	}

	/**
	 * 添加订单商品
	 * @param dc
	 */
	public void addGoods(GoodsCard dc){
		// The goods set is created on first add, so a card with no goods keeps _ORDER_GOODS null,
		// and both printers handle that case.
		if(_ORDER_GOODS == null){
			_ORDER_GOODS= new DataSet();
		}
		_ORDER_GOODS.add(dc);
	}
	
	/**
	 * 控制台打印
	 */
	@Override
	public void printToCmd(){
		// Writes one field per line in a fixed order and does not touch any printer or stream.
		print("---(pay card start)---");
		print("_COM_NAME="+_COM_NAME);
		print("_COM_ADDRESS="+_COM_ADDRESS);
		print("_COM_PHONE="+_COM_PHONE);
		print("_NO="+_NO);
		print("_TIME="+_TIME);
		print("_PAY_TYPE="+_PAY_TYPE);
		print("_ORDER_MONEY="+_ORDER_MONEY);
		print("_CLOSE_MONEY="+_CLOSE_MONEY);
		print("_GIVE_MONEY="+_GIVE_MONEY);
		print("_BOND_MONEY="+_BOND_MONEY);
		print("_WIPING_ZERO="+_WIPING_ZERO);
		print("_GIVE_CHANGE="+_GIVE_CHANGE);
		print("_PRINTS="+_PRINT_TIMES);
		print("_MEMBER="+_MEMBER);
		print("_CARD_NO="+_CARD_NO);
		print("_STAFF_ID="+_STAFF_ID);
		//订单商品
		if(_ORDER_GOODS!=null){
			// Each entry is cast to GoodsCard, so only GoodsCard objects may be added to
			// _ORDER_GOODS.
			for(int i=0;i<_ORDER_GOODS.size();i++){
				GoodsCard gc=(GoodsCard)_ORDER_GOODS.get(i);
				print("-"+gc._NAME+" "+gc._PRICE+" "+gc._NUM+gc._UNIT);
			}
		}else{
			print("没有订单商品");
		}
		print("---(end)---");
	}
	

	@Override
	public String printToPos(OutputStream os) {
		// Replaced by an error message in the catch blocks below; output already written before a
		// failure stays on the printer.
		String result = "success";		// 返回结果
		Socket socket=null;
		try{
			// A stream from the caller is used as is, and this method does not close it; only a
			// socket it opens itself is closed in finally.
			if(os == null){
				//连接网络打印机
				socket = new Socket();
				// The connect timeout grows with _PRINT_NUM, e.g. _PRINT_NUM 2 gives 10000 ms.
				socket.connect(new InetSocketAddress(_PRINTER_IP, 9100), 5000*_PRINT_NUM);
				os = socket.getOutputStream();
			}
			
			PosPrint ppb = new PosPrint(os, "1");
			if(_IS_TEST.equals("1")){
				ppb.billHeaderPrinter("\n<测试收银单>");
			}else{
				if(_COM_ADDITIONAL != null){
					ppb.billHeaderPrinter(_COM_NAME);
					// A non-empty static OrderDialog.TITLE takes priority over _COM_ADDITIONAL as
					// the header suffix.
					if(!TextUtils.isEmpty(OrderDialog.TITLE)){
						ppb.billHeaderPrinter("("+OrderDialog.TITLE.toString().trim()+")");
					}else{
						ppb.billHeaderPrinter("("+_COM_ADDITIONAL.toString().trim()+")");
					}
				}else{
					ppb.billHeaderPrinter(_COM_NAME+"\n<收银单>");
				}
			}
			
			if(_SIZE.equals("58")){
				//桌位号 
				if(!TextUtils.isEmpty(CheckOutActivity.tableNo)){
					ppb.deskNoPrinter(CheckOutActivity.tableNo);
				}
				ppb.standardPrinterLine("订 单 号："+_NO, "left");
				ppb.standardPrinterLine("订单时间："+_TIME, "left");
				ppb.standardPrinterLine("订单状态："+_STATUS, "left");
				ppb.standardPrinterLine(Print.getFormatString("----------(订单商品)--------", 20), "center");
				
				ppb.standardPrinterLine(Print.getFormatString("商品", 8)
						   +Print.getFormatString("单价", 8)
						   +Print.getFormatString("数量", 8)
						   +"小计", "left");
				// Sums quantities of non-returned goods only, for the "数量" total line.
				double sumNum = 0;
				//订单商品
				if(_ORDER_GOODS != null){
					for(int i=0;i<_ORDER_GOODS.size();i++){
						GoodsCard gc = (GoodsCard)_ORDER_GOODS.get(i);
						//产品名称：[商品名称]([单位])-[商品描述]
						String sGoodsName = Print.getFormatString(gc._NAME+"("+gc._UNIT+")-" 
								+ (gc._DESC == null ? "":gc._DESC), 15);
						String sGoodsNo = Print.getFormatString(gc._NO, 11);
						String sPrice = Print.getFormatString(gc._PRICE, 10);
						String sGoodsNum = Print.getFormatString(gc._NUM, 9);
						// Status -1 marks a returned item: it gets a "[退]" prefix, no goods
						// number, a negative-looking price and a "-" subtotal, e.g. price 12 and
						// qty 2 print "-24", and its quantity is left out of sumNum.
						if(gc._STATUS == -1){
							sGoodsName = "[退]"+sGoodsName;
							ppb.standardPrinterLine(sGoodsName, "left");
							sPrice = Print.getFormatString("        -"+gc._PRICE, 18);
							ppb.standardPrinterLine(sPrice+sGoodsNum+"-" +NumberUtil.getNumWithoutEndZero(Double.parseDouble(gc._PRICE)*Double.parseDouble(gc._NUM)), "left");
						}else{
							// A non-numeric _NUM or _PRICE throws NumberFormatException, which the
							// generic handler turns into the "请与管理员联系" message.
							sumNum += Double.parseDouble(gc._NUM);
							ppb.standardPrinterLine(sGoodsName, "left");
							ppb.standardPrinterLine(sGoodsNo+sPrice+sGoodsNum+NumberUtil.getNumWithoutEndZero(Double.parseDouble(gc._PRICE)*Double.parseDouble(gc._NUM)), "left");
							if(gc._TYPE != null){
								gc._TYPE.equals("2");
							}
						}
					}
				}
				ppb.standardPrinterLine(Print.getFormatString("----------(收银单)----------", 20), "center");
				ppb.standardPrinterLine("数量："+NumberUtil.getNumWithoutEndZero(sumNum), "left");
				ppb.standardPrinterLine("应付："+_CLOSE_MONEY+"元", "left");
				// With no dialog title, the full payment block is printed; otherwise only the
				// operator line follows the amount due.
				if(TextUtils.isEmpty(OrderDialog.TITLE)){
					//收银方式
					String get1 = "";
					if(_GIVE_MONEY != null){
						if(_GIVE_MONEY.trim().length()>0){
							get1 = "实收：" + _PAY_TYPE + " 人民币 " + _GIVE_MONEY+"元";
						}
					}
					if(get1.length() > 0){
						ppb.standardPrinterLine(get1, "left");
					}
					String get2 = "";
					if(!TextUtils.isEmpty(_BOND_MONEY)){
						if(CalcUtils.stringToDouble(_BOND_MONEY) > 0){
							get2 = "实收：现金券 面值 "+_BOND_MONEY;
						}
					}
					if(get2.length() > 0){
						ppb.standardPrinterLine(get2, "left");
					}
					
					double sellPrice = Double.parseDouble(_CLOSE_MONEY);
					double orderPrice = Double.parseDouble(_ORDER_MONEY);
					double givePrice = (_GIVE_MONEY == null || _GIVE_MONEY.trim().length() == 0) ? 0 : Double.parseDouble(_GIVE_MONEY);
					// The discount block appears only when the amount due is below the order
					// total; e.g. order 100, due 88, wiping 0.5 gives a discount of 11.5 and a
					// wiping line of 0.5. _WIPING_ZERO must then be numeric.
					if(sellPrice < orderPrice){
						double wipingZero= Double.parseDouble(_WIPING_ZERO);
						double downPrice= orderPrice - Double.parseDouble(_CLOSE_MONEY) - wipingZero;
						ppb.standardPrinterLine("原价："+_ORDER_MONEY+"元", "left");
						if(downPrice > 0){
							ppb.standardPrinterLine("优惠："+CalcUtils.reserved2Decimal(downPrice)+"元", "left");
						}
						if(wipingZero > 0){
							ppb.standardPrinterLine("抹零："+wipingZero+"元", "left");
						}
					}
					
					Double bondMoney;
					if(!TextUtils.isEmpty(_BOND_MONEY)){
						bondMoney = Double.valueOf(_BOND_MONEY);
					}else{
						bondMoney = Double.valueOf("0");
					}
					// The change line prints the stored _GIVE_CHANGE without recomputing it, e.g.
					// due 88 with 100 given prints whatever _GIVE_CHANGE holds.
					if(bondMoney+givePrice > sellPrice){
						ppb.standardPrinterLine("找零："+_GIVE_CHANGE+"元", "left");
					}
					ppb.standardPrinterLine("收银员："+_STAFF_ID, "left");
				}else{
					ppb.standardPrinterLine("操作员："+_STAFF_ID, "left");
				}
				
				//备注
				if(!TextUtils.isEmpty(CheckOutActivity.memo)){
					ppb.standardPrinterLine("备注："+CheckOutActivity.memo, "left");
				}
				//会员信息
				if(_MEM_NAME != null && _MEM_NAME.trim().length() > 0){
					ppb.standardPrinterLine(Print.getFormatString("----------(会员信息)--------", 20), "center");
					ppb.standardPrinterLine("会员名称："+_MEM_NAME, "left");
					ppb.standardPrinterLine("会员积分："+_MEM_SCORE, "left");
					if(TextUtils.isEmpty(_MEM_MONEY)){
						ppb.standardPrinterLine("会员余额："+"0", "left");
					}else{
						ppb.standardPrinterLine("会员余额："+_MEM_MONEY, "left");
					}
					
					// The rate is read as a whole number of tenths: "85" gives "8.5", "100" gives
					// "10.0" which prints as no discount, and values 0 to 9 give "0". With a
					// member name set, the empty default throws and ends the print with the
					// generic error.
					int discount = (int) Double.parseDouble(_MEM_DISCOUNT_RATE);
					String rate;
					if(discount/10 == 0)
						rate = discount/10+"";
					else
						rate = discount/10+"."+discount%10;
					if(rate.equals("10.0"))
						ppb.standardPrinterLine("会员折扣：[无折扣]", "left");
					else
						ppb.standardPrinterLine("会员折扣："+"["+StringUtil.getIntFromDouble(rate)+"折]", "left");
				}
				// The footer order (count, rule, print count and time, phone, address, welcome)
				// differs slightly from the 78 layout.
				ppb.standardPrinterLine("第"+ORDER_COUNT+"张订单", "center");
				ppb.standardPrinterLine(Print.getFormatString("---------------------------", 20), "center");
				ppb.standardPrinterLine("第"+_PRINT_TIMES+"次打印   "+Print.getFormatString("打印时间："+_PRINT_TIME, 40), "center");
				ppb.standardPrinterLine("联系电话:"+_COM_PHONE, "left");
				ppb.standardPrinterLine("地址:"+_COM_ADDRESS, "left");
				ppb.standardPrinterLine(_WELCOME_WORDS, "center");
				
				// Two blank lines feed the paper past the cutter before the cut, and the flush
				// pushes buffered bytes out before the socket is shut down.
				for(int i=0;i< 2;i++){
					ppb.standardPrinterLine("\n", "left");
				}
				ppb.executeLineFeedAndPaperCut();
				os.flush();	
			}else if(_SIZE.equals("78")){
					//桌位号 
					if(!TextUtils.isEmpty(CheckOutActivity.tableNo)){
						ppb.deskNoPrinter(CheckOutActivity.tableNo);
					}
					// The 78 layout uses double-height lines and a 25-wide name column, and it has
					// no member-information section.
					ppb.largeHSizePrinterLine("订 单 号："+_NO, "left");
					ppb.largeHSizePrinterLine("订单时间："+_TIME, "left");
					ppb.largeHSizePrinterLine("订单状态："+_STATUS, "left");
					ppb.largeHSizePrinterLine(Print.getFormatString("----------(订单商品)----------", 20), "center");
					ppb.largeHSizePrinterLine(Print.getFormatString("商品", 25)
							   +Print.getFormatString("单价", 8)
							   +Print.getFormatString("数量", 8)
							   +"小计", "left");
					int i;
					double sumNum = 0;
					//订单商品
					if(_ORDER_GOODS != null){
						for(i=0;i<_ORDER_GOODS.size();i++){
							GoodsCard gc = (GoodsCard)_ORDER_GOODS.get(i);
							// Returned items are excluded from the quantity total here before the
							// line is built, as in the 58 layout.
							if(gc._STATUS != -1){
								sumNum += Double.parseDouble(gc._NUM);
							}
							//产品名称：[商品名称]([单位])-[商品描述]
							String sGoodsName = Print.getFormatString(gc._NAME+"("+gc._UNIT+")-" 
									+ (gc._DESC == null ? "":gc._DESC), 15);
							String sPrice = Print.getFormatString(gc._PRICE, 10);
							String sGoodsNum = Print.getFormatString(gc._NUM, 8);
							if(gc._STATUS == -1){
								sGoodsName = "[退]"+sGoodsName;
							}
							
							// Names whose name plus unit is longer than 23 display width are split
							// into 17-wide pieces. All but the last go on their own lines, and the
							// last is padded to 25 and followed by price, quantity and subtotal.
							// In this branch the description is not printed.
							if(Print.getStringLen(gc._NAME+"("+gc._UNIT+")") > 23){
								ArrayList<String> strList = Print.getSplitString((gc._STATUS == -1 ? "[退]" : "")+gc._NAME+"("+gc._UNIT+")", 17);
								for(int j=0;j<strList.size()-1;j++){
									ppb.largeHSizePrinterLine(strList.get(j), "left");
								}
								ppb.largeHSizePrinterLine(Print.getFormatString(strList.get(strList.size()-1),25)
										+sPrice
										+sGoodsNum
										+NumberUtil.getNumWithoutEndZero(Double.parseDouble(gc._PRICE)*Double.parseDouble(gc._NUM)), "left");
							}else{
								sGoodsName = Print.getFormatString(sGoodsName, 25);
								ppb.largeHSizePrinterLine(sGoodsName+sPrice+sGoodsNum
										+NumberUtil.getNumWithoutEndZero(Double.parseDouble(gc._PRICE)*Double.parseDouble(gc._NUM)), "left");
							}
							
							// Type "2" goods with a non-blank composition get an extra "包含" block
							// listing their contents, followed by a blank line.
							if(gc._TYPE != null && gc._TYPE.equals("2")){
								if(gc._COMPOSITION != null && gc._COMPOSITION.trim().length() > 0){
									ppb.largeHSizePrinterLine("     包含：", "left");
									ppb.largeHSizePrinterLine(gc._COMPOSITION, "left");
									ppb.largeHSizePrinterLine("", "left");
								}
							}
						}
					}
					ppb.largeHSizePrinterLine(Print.getFormatString("----------(收银单)----------", 20), "center");
					ppb.largeHSizePrinterLine("数量："+NumberUtil.getNumWithoutEndZero(sumNum), "left");
					ppb.largeHSizePrinterLine("应付："+_CLOSE_MONEY+"元", "left");
					if(TextUtils.isEmpty(OrderDialog.TITLE)){
						//收银方式
						String get1 = "";
						if(_GIVE_MONEY != null){
							if(_GIVE_MONEY.trim().length()>0){
								get1 = "实收：" + _PAY_TYPE + " 人民币 " + _GIVE_MONEY+"元";
							}
						}
						if(get1.length() > 0){
							ppb.largeHSizePrinterLine(get1, "left");
						}
						String get2 = "";
						if(!TextUtils.isEmpty(_BOND_MONEY)){
							if(CalcUtils.stringToDouble(_BOND_MONEY) > 0){
								get2 = "实收：现金券 面值 "+_BOND_MONEY;
							}
						}
						if(get2.length() > 0){
							ppb.largeHSizePrinterLine(get2, "left");
						}
						
						double sellPrice = Double.parseDouble(_CLOSE_MONEY);
						double orderPrice = Double.parseDouble(_ORDER_MONEY);
						double givePrice = (_GIVE_MONEY == null || _GIVE_MONEY.trim().length() == 0) ? 0 : Double.parseDouble(_GIVE_MONEY);
						if(sellPrice < orderPrice){
							double wipingZero= Double.parseDouble(_WIPING_ZERO);
							double downPrice= orderPrice - Double.parseDouble(_CLOSE_MONEY) - wipingZero;
							ppb.largeHSizePrinterLine("原价："+_ORDER_MONEY+"元", "left");
							if(downPrice > 0){
								ppb.largeHSizePrinterLine("优惠："+CalcUtils.reserved2Decimal(downPrice)+"元", "left");
							}
							if(wipingZero > 0){
								ppb.largeHSizePrinterLine("抹零："+wipingZero+"元", "left");
							}
						}
						
						Double bondMoney;
						if(!TextUtils.isEmpty(_BOND_MONEY)){
							bondMoney = Double.valueOf(_BOND_MONEY);
						}else{
							bondMoney = Double.valueOf("0");
						}
						if(bondMoney+givePrice > sellPrice){
							ppb.largeHSizePrinterLine("找零："+_GIVE_CHANGE+"元", "left");
						}
						ppb.largeHSizePrinterLine("收银员："+_STAFF_ID, "left");
					}else{
						ppb.largeHSizePrinterLine("操作员："+_STAFF_ID, "left");
					}
					
					//备注
					if(!TextUtils.isEmpty(CheckOutActivity.memo)){
						ppb.largeHSizePrinterLine("备注："+CheckOutActivity.memo, "left");
					}
					ppb.largeHSizePrinterLine(Print.getFormatString("---------------------------", 20), "center");
					ppb.largeHSizePrinterLine("第"+ORDER_COUNT+"张订单", "center");
					ppb.largeHSizePrinterLine("第"+_PRINT_TIMES+"次打印   "+Print.getFormatString("打印时间："+_PRINT_TIME, 20), "center");
					ppb.largeHSizePrinterLine("", "center");
					ppb.largeHSizePrinterLine("联系电话:"+_COM_PHONE, "left");
					ppb.largeHSizePrinterLine("地址:"+_COM_ADDRESS, "left");
					ppb.largeHSizePrinterLine(_WELCOME_WORDS, "center");
					// The trailing blank lines use standard size even in this layout.
					for(i=0;i< 2;i++){
						ppb.standardPrinterLine("\n", "left");
					}
					ppb.executeLineFeedAndPaperCut();
					os.flush();	
				}
			
			// Reached only when rendering finished without an exception, so failed prints are not
			// logged.
			log("收银单", _NO);
		}catch(SocketTimeoutException tt){
			// The connect timeout and read timeouts land here; ConnectException is a
			// SocketException and takes the next branch.
			result = _PRINTER_IP+"连接超时，请检查网络是否正常";
			tt.printStackTrace();
		}catch(SocketException se){
			result = _PRINTER_IP+"连接异常，请检查打印机IP地址是否正确";
			se.printStackTrace();
		}catch(Exception e){
			result = _PRINTER_IP+"连接异常，请与管理员联系";
			e.printStackTrace();
		}finally{
			// Output is shut down before close so the printer sees the end of the data; close
			// errors are only printed, so the result is unchanged.
			if(socket != null){
				try{
					if(!socket.isOutputShutdown()){
						socket.shutdownOutput();
					}
					socket.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		// Callers compare against "success"; any other value is a message for display that starts
		// with the printer IP.
		return result;
	}

}
