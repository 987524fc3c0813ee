/*
 * Prints a takeaway delivery receipt for one order to a network receipt printer, or dumps the
 * receipt fields to the console. The caller sets the public fields and `order`, then calls
 * `printToPos`. That method writes a header, the goods lines, totals, delivery details and a
 * signature line through `PosPrint`. It writes to the stream it is given, or to a socket it opens
 * to `_PRINTER_IP` on port 9100. `_SIZE` picks the 58 or 78 layout, and `printToCmd` only echoes
 * the fields through the inherited `print`.
 */
package com.elvomex.ezmpos.print.card;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.NumberUtil;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.print.PosPrint;
import com.elvomex.ezmpos.print.Print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 打印订单收银单(针对外卖)
 */
public class PrintOrder extends IPrinter {

    private static int _PORT = 10000;
    /**
     * `printToPos` reads the id, time, goods, total and customer from this order without a null
     * check, so it and its customer must be set before printing.
     */
    public Order order;//收银单
    /**
     * "58" selects the standard-size layout and "78" the large-height layout. Any other value
     * prints only the header, then still logs and returns success with no paper cut or flush.
     */
    public String _SIZE = "58";
    /**
     * In `printToPos` this appears only in the header branch taken when `_COM_ADDITIONAL` is null.
     * `printToCmd` also echoes it.
     */
    public String _COM_NAME = null;
    /**
     * For non-test prints, `printToPos` overwrites this with a fixed takeaway label before reading
     * it.
     */
    public String _COM_ADDITIONAL = null;
    public String _COM_ADDRESS = null;
    public String _COM_PHONE = null;
    public String _WELCOME_WORDS = "谢谢惠顾，欢迎再次光临";
    public String _NO = null;
    public String _PAD_NO = null;
    public String _STATUS = null;
    public String _DATE = null;
    public String _TIME = null;
    public String _STAFF_ID = "";


    public String _PAY_TYPE = null;
    public String _ORDER_MONEY = null;
    /**
     * The 78 layout prints this as the amount due, while the 58 layout prints the order's own
     * total instead.
     */
    public String _CLOSE_MONEY = null;
    public String _GIVE_MONEY = null;
    public String _BOND_MONEY = null;
    public String _WIPING_ZERO = null;
    public String _GIVE_CHANGE = null;
    public String _PRINTER = null;
    public String _CARD_NO = null;
    public String _MEMBER = null;
    public String _PRINT_TIMES = "1";
    /**
     * When this is "1", the header becomes a test-receipt title in place of the takeaway label.
     */
    public String _IS_TEST = "0";
    /**
     * `printToCmd` casts every element to `GoodsCard`, so this must hold only `GoodsCard` entries.
     * `printToPos` ignores it and uses the order's goods list.
     */
    public DataSet _ORDER_GOODS = null;
    /**
     * This scales the connect timeout in `printToPos`: 1 gives 5000 ms and 3 gives 15000 ms.
     */
    public int _PRINT_NUM = 1;


    /**
     * The staff number is passed straight to the `IPrinter` constructor.
     */
    public PrintOrder(String sStaffNo) {
        super(sStaffNo);
    }


    public void printToCmd() {
        this.print("---(pay card start)---");
        this.print("_PRINT_IP" + this._PRINTER_IP);
        this.print("_PRINT_IP" + this._SIZE);
        this.print("_COM_NAME=" + this._COM_NAME);
        this.print("_COM_ADDRESS=" + this._COM_ADDRESS);
        this.print("_COM_PHONE=" + this._COM_PHONE);
        this.print("_NO=" + this._NO);
        this.print("_TIME=" + this._TIME);
        this.print("_PAY_TYPE=" + this._PAY_TYPE);
        this.print("_ORDER_MONEY=" + this._ORDER_MONEY);
        this.print("_CLOSE_MONEY=" + this._CLOSE_MONEY);
        this.print("_GIVE_MONEY=" + this._GIVE_MONEY);
        this.print("_BOND_MONEY=" + this._BOND_MONEY);
        this.print("_WIPING_ZERO=" + this._WIPING_ZERO);
        this.print("_GIVE_CHANGE=" + this._GIVE_CHANGE);
        this.print("_PRINTS=" + this._PRINT_TIMES);
        this.print("_MEMBER=" + this._MEMBER);
        this.print("_CARD_NO=" + this._CARD_NO);
        this.print("_STAFF_ID=" + this._STAFF_ID);
        // A null goods set prints a "no order goods" line in place of the item list. An empty set
        // prints nothing between the fields and the end marker.
        if (this._ORDER_GOODS != null) {

            for (int i = 0; i < this._ORDER_GOODS.size(); i++) {
                GoodsCard gc = (GoodsCard) this._ORDER_GOODS.get(i);
                this.print("-" + gc._NAME + " " + gc._PRICE + " " + gc._NUM + gc._UNIT);
            }
        } else {
            this.print("没有订单商品");
        }
        this.print("---(end)---");
    }

    /**
     * This returns "success" or a message prefixed with the printer IP, and never throws for I/O
     * failures. When `os` is null it opens and later closes its own socket. A stream supplied by
     * the caller is written and flushed but not closed here.
     */
    public String printToPos( OutputStream os) {
        String result = null;
        Socket client = null;
        try {
            if (os == null) {
                client = new Socket();
                // If the printer does not answer within `_PRINT_NUM * 5000` ms, this throws
                // `SocketTimeoutException`, which is caught below and turned into the timeout
                // message.
                client.connect(new InetSocketAddress(_PRINTER_IP, 9100), (_PRINT_NUM * 5000));
                os = client.getOutputStream();
            }
            PosPrint posPrinter = new PosPrint(os, "1");
            if (_IS_TEST.equals("1")) {
                posPrinter.billHeaderPrinter("\n<测试收银单>");
            } else {
                // Because the label is assigned right before the null check, the non-test header
                // always prints this bracketed label. In the 58 layout it uses the bill-header
                // style; otherwise it is large, bold and centred.
                _COM_ADDITIONAL = "外卖联";
                if (_COM_ADDITIONAL != null) {
                    if (_SIZE.equals("58")) {
                        posPrinter.billHeaderPrinter("(" + _COM_ADDITIONAL.toString().trim() + ")");
                    } else {

                        posPrinter.largeHSizeBoldPrinterLine("(" + _COM_ADDITIONAL.toString().trim() + ")", "center");
                    }
                } else {
                    posPrinter.billHeaderPrinter(_COM_NAME + "\n<收银单>");
                }
            }
            // The status line always shows this fixed "unsettled" text; nothing from the order
            // changes it.
            _STATUS = "未结算";
            String sGoodsNo;
            String sGoodsName;
            String sGoodsNum;
            String sPrice;
            if (_SIZE.equals("58")) {
                posPrinter.standardPrinterLine("订 单 号：" + order.getOrder_id(), "left");
                posPrinter.standardPrinterLine("订单时间：" + order.getOrder_time(), "left");
                posPrinter.standardPrinterLine("订单状态：" + _STATUS, "left");
                posPrinter.standardPrinterLine(Print.getFormatString("----------(订单商品)--------", 20), "center");
                posPrinter.standardPrinterLine(Print.getFormatString("商品", 8) + Print.getFormatString("单价", 8) + Print.getFormatString("数量", 8) + "小计", "left");
                // This is the sum of item quantities, not of line count. For example, quantities 2
                // and 1.5 give 3.5.
                double sumNum = 0;
                if (order.getOrder_goodList() != null) {
                    for (int i = 0; i < order.getOrder_goodList().size(); i++) {
                        Goods goods = order.getOrder_goodList().get(i);
                        // The name and notes are joined with a dash, and null notes leave a
                        // trailing dash. The name goes on its own line, and the id, price,
                        // quantity and subtotal go on the next.
                        sGoodsName = Print.getFormatString(goods.getGoods_name() + "-" + (goods.getGoods_notes() == null ? "" : goods.getGoods_notes()), 15);
                        sGoodsNo = Print.getFormatString(goods.getGoods_id(), 8);
                        sPrice = Print.getFormatString(String.valueOf(goods.getGoods_price()), 8);
                        sGoodsNum = Print.getFormatString(String.valueOf(goods.getGoods_num()), 8);
                        sumNum += goods.getGoods_num();
                        posPrinter.standardPrinterLine(sGoodsName, "left");
                        // The subtotal is price times quantity, formatted by
                        // `NumberUtil.getNumWithoutEndZero`. For example, price 12.5 and quantity
                        // 2 give 25.0 before formatting.
                        posPrinter.standardPrinterLine(sGoodsNo + sPrice + sGoodsNum + NumberUtil.getNumWithoutEndZero(goods.getGoods_price() * goods.getGoods_num()), "left");
                    }
                }
                posPrinter.standardPrinterLine(Print.getFormatString("----------(收银单)----------", 20), "center");
                posPrinter.standardPrinterLine("数量：" + NumberUtil.getNumWithoutEndZero(sumNum), "left");
                posPrinter.standardPrinterLine("应付：" + order.getOrder_total_account() + "元", "left");
                posPrinter.standardPrinterLine(Print.getFormatString("----------(配送信息)--------", 20), "center");
                posPrinter.standardPrinterLine("姓名:" + order.getCustomer().getCustomName(), "left");
                posPrinter.standardPrinterLine("电话:" + order.getCustomer().getPhone(), "left");
                posPrinter.standardPrinterLine("地址:" + order.getCustomer().getAddress(), "left");
                // A send type of "1" prints the fixed "as soon as possible" text, and any other
                // value prints the stored send time. A null send type would throw and be reported
                // as a generic connection error.
                if (order.getCustomer().getSendType().equals("1")) {
                    posPrinter.standardPrinterLine("时间:" + "尽快送到", "left");
                } else {
                    posPrinter.standardPrinterLine("时间:" + order.getCustomer().getSendTime(), "left");
                }
                posPrinter.standardPrinterLine("备注:" + order.getCustomer().getNote(), "left");
                posPrinter.standardPrinterLine(Print.getFormatString("----------(签名)----------", 20), "center");
                posPrinter.standardPrinterLine("配送人员签字：______________", "left");
                // The cut is queued before the flush, so the whole receipt, including the cut,
                // reaches the printer before the socket is shut down in finally.
                posPrinter.executeLineFeedAndPaperCut();
                os.flush();
            } else if (_SIZE.equals("78")) {

                posPrinter.largeHSizePrinterLine("订 单 号：" + order.getOrder_id(), "left");
                posPrinter.largeHSizePrinterLine("订单时间：" + order.getOrder_time(), "left");
                posPrinter.largeHSizePrinterLine("订单状态：" + _STATUS, "left");
                posPrinter.largeHSizePrinterLine(Print.getFormatString("----------(订单商品)----------", 20), "center");//统一宽度20
                // The goods column here is 25 wide, and the item rows below pad their name part to
                // 25 so the price, quantity and subtotal columns line up under this heading.
                posPrinter.largeHSizePrinterLine(Print.getFormatString("商品", 25) + Print.getFormatString("单价", 8) + Print.getFormatString("数量", 8) + "小计", "left");
                double sumNum = 0;
                if (order.getOrder_goodList() != null) {
                    for (int i = 0; i < order.getOrder_goodList().size(); i++) {
                        Goods goods = order.getOrder_goodList().get(i);
                        sumNum += goods.getGoods_num();
                        sGoodsName = Print.getFormatString(goods.getGoods_name(), 15);
                        sPrice = Print.getFormatString(String.valueOf(goods.getGoods_price()), 8);
                        sGoodsNum = Print.getFormatString(String.valueOf(goods.getGoods_num()), 8);
                        //catch goods_name length
                        if (Print.getStringLen(goods.getGoods_name()) > 23) {
                            //>23分割
                            ArrayList<String> strList = Print.getSplitString(goods.getGoods_name(), 17);
                            //分割的最后行跟数量价格一起
                            for (int j = 0; j < strList.size() - 1; j++) {
                                // Names longer than 23 by `Print.getStringLen` are split into
                                // pieces of 17. Each piece except the last gets its own line, so a
                                // single-piece split prints no lines here.
                                posPrinter.largeHSizePrinterLine(strList.get(j), "left");
                            }
                            // The last piece is padded to 25 so the price, quantity and subtotal
                            // that follow it stay in their columns.
                            posPrinter.largeHSizePrinterLine(Print.getFormatString(strList.get(strList.size() - 1), 25) + sPrice + sGoodsNum + NumberUtil.getNumWithoutEndZero(goods.getGoods_price() * goods.getGoods_num()), "left");
                        } else {
                            //<=23 直接打印
                            sGoodsName = Print.getFormatString(sGoodsName, 25);
                            posPrinter.largeHSizePrinterLine(sGoodsName + sPrice + sGoodsNum + NumberUtil.getNumWithoutEndZero(goods.getGoods_price() * goods.getGoods_num()), "left");
                        }
                    }
                }
                //底部金额信息
                posPrinter.largeHSizePrinterLine(Print.getFormatString("----------(收银单)----------", 20), "center");
                posPrinter.largeHSizePrinterLine("数量：" + NumberUtil.getNumWithoutEndZero(sumNum), "left");
                // The amount due comes from `_CLOSE_MONEY`; if the caller never set it, the text
                // "null" is printed.
                posPrinter.largeHSizePrinterLine("应付：" + _CLOSE_MONEY + "元", "left");
                //配送信息
                posPrinter.largeHSizePrinterLine(Print.getFormatString("----------(配送信息)----------", 20), "center");
                posPrinter.largeHSizePrinterLine("姓名:" + order.getCustomer().getCustomName(), "left");
                posPrinter.largeHSizePrinterLine("电话:" + order.getCustomer().getPhone(), "left");
                posPrinter.largeHSizePrinterLine("地址:" + order.getCustomer().getAddress(), "left");
                if (order.getCustomer().getSendType().equals("1")) {
                    posPrinter.largeHSizePrinterLine("时间:" + "尽快送到", "left");
                } else {
                    posPrinter.largeHSizePrinterLine("时间:" + order.getCustomer().getSendTime(), "left");
                }
                posPrinter.largeHSizePrinterLine("备注:" + order.getCustomer().getNote(), "left");
                posPrinter.largeHSizePrinterLine(Print.getFormatString("----------(配送人员签名)----------", 20), "center");
                posPrinter.largeHSizePrinterLine("配送人员签字：______________", "left");
                //换过多几行撕纸
                for (int i = 0; i < 2; i++) {
                    // These two blank lines in standard size are fed before the cut so the
                    // signature line clears the cutter.
                    posPrinter.standardPrinterLine("\n", "left");
                }
                posPrinter.executeLineFeedAndPaperCut();
                os.flush();
            }
            // Logging happens only after the receipt bytes were flushed without an exception, so
            // failed prints are not logged here.
            log("收银单", order.getOrder_id());
            result = "success";
        } catch (SocketTimeoutException e1) {
            result = _PRINTER_IP + "连接超时，请检查网络是否正常";
            e1.printStackTrace();
        } catch (SocketException e2) {
            result = _PRINTER_IP + "连接异常，请检查打印机IP地址是否正确";
            e2.printStackTrace();
        } catch (Exception e3) {
            result = _PRINTER_IP + "连接异常，请与管理员联系";
            e3.printStackTrace();
        } finally {
            //关闭资源
            if (client != null) {
                try {
                    // Shutting down output first lets the printer see end-of-data after the
                    // flushed bytes. A failure while closing is only printed and does not change
                    // the result.
                    if (!client.isOutputShutdown()) {
                        client.shutdownOutput();
                    }
                    client.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }

            }
        }

        // Every path that reaches here has set `result`, either to "success" or to one of the
        // error messages.
        return result;

    }

}
