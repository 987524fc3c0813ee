package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Customer;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.stub.PrinterStandIn;
import com.elvomex.ezmpos.view.dialog.RemoteOrderDialog;
import com.teltetra.common.utils.CommonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * RemoteOrderDialog (customer, address, send time; 立即打印) prints a take-away order with its delivery details.
 * Nothing in the app opens this dialog; the test opens it as its code expects: an {@link Order} with a customer,
 * for an order the shop has taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOrderTest {

	@Test
	public void takeAwayOrderPrintsWithDeliveryDetails() throws Exception {
		MainActivity home = Printing.home();
		// The order is two burgers at 15, so the total is 30.
		Order order = takeAway(Printing.goods("汉堡", 15, null));

		RemoteOrderDialog dialog = new RemoteOrderDialog(home);
		dialog.setOrder(order);
		dialog.show();
		View view = dialog.getWindow().getDecorView();
		assertEquals(order.getOrder_id(), ((TextView) view.findViewById(R.id.order_number_txt)).getText().toString());
		assertEquals("尽快送到", ((TextView) view.findViewById(R.id.send_time_txt)).getText().toString());

		try (PrinterStandIn printer = new PrinterStandIn()) {
			click(view, R.id.immediately_print_btn);
			// Checked at once with no wait, because the toast is already shown when the click
			// returns. The bytes are still awaited below.
			assertEquals("打印订单成功", Printing.toast());
			String slip = Printing.gbk(printer.awaitJobs(1, 5000).get(0));
			assertTrue(slip, slip.contains("(外卖联)"));
			assertTrue(slip, slip.contains("订 单 号：" + order.getOrder_id()));
			assertTrue(slip, slip.contains("汉堡"));
			// This slip writes the amount as "30.0", not with the two decimals of the receipt.
			assertTrue(slip, slip.contains("应付：30.0元"));
			assertTrue(slip, slip.contains("姓名:张三"));
			assertTrue(slip, slip.contains("电话:13800000000"));
			assertTrue(slip, slip.contains("地址:人民路1号"));
			assertTrue(slip, slip.contains("时间:尽快送到"));
		}

		// no printer there: the dialog stays open; the code shows no message for it
		dialog.show();
		// Reset so that a null toast afterwards proves the failed print showed no message.
		ShadowToast.reset();
		click(dialog.getWindow().getDecorView(), R.id.immediately_print_btn);
		assertTrue(dialog.isShowing());
		assertNull(Printing.toast());
	}

	/** A sale of two of the goods, settled through the order api as the check-out screen settles it. */
	private static Order takeAway(String goodsId) throws Exception {
		Goods g = new GoodsApi().getGoodsByGoodsCode(goodsId, "", 2);
		g.setGoods_num(2);
		ArrayList<Goods> goods = new ArrayList<Goods>();
		goods.add(g);
		// The order id is the current time to the second. Count 2 and total 30 match the two
		// burgers.
		Order order = new Order(CommonUtils.getCurrentTimeString("yyyyMMddHHmmss"), "", 0, 2, 30, goods);
		order.setOrder_time(CommonUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss"));
		order.setStaff_id("101");
		order.setPay_type("1");
		order.setXianjin(30);
		order.setOrder_total_account(30);
		order.setOrder_real_account(30);
		OrderApi api = new OrderApi();
		// Balance first, then settle, in the same order as the check-out screen.
		assertTrue(api.balanceAccounts(order, 0).iCode >= 0);
		assertEquals("success", api.jiesuanOder(order, false));
		Customer customer = new Customer();
		customer.setCustomName("张三");
		customer.setPhone("13800000000");
		customer.setAddress("人民路1号");
		customer.setSendType("1");
		customer.setNote("多放辣");
		// The customer is set only on the object after settling. The dialog reads it from there.
		order.setCustomer(customer);
		return order;
	}
}
