package com.elvomex.ezmpos.cashier;

import static com.elvomex.ezmpos.cashier.Till.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.view.dialog.AuthDialog;
import com.elvomex.ezmpos.view.dialog.MemberSearchDialog;
import com.elvomex.ezmpos.view.dialog.SettleAccountsSuccedPromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Check out, as the cashier does it from the till. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {
	private String type;

	@Before
	public void setUp() throws Exception {
		login();
		type = category("饮品");
	}

	/** Cash with change (empty and short amounts refused), by card, with a member and wipe-zero. */
	@Test
	public void checkOutInCashByCardWithAMemberAndWipeZero() throws Exception {
		String water = goods(type, "矿泉水", 2.5, 10);
		String mem = member(level("金卡", "90"), "8001", "13800000001");
		CashierActivity till = till("100");
		ListView list = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 1);

		// cash: 2 × 2.5, 10 received, 5 change
		CheckOutActivity co = checkOut(till, 2);
		assertEquals(5.0, due(co), 0.001);
		click(root(co), R.id.check_out_btn);
		assertEquals("现金支付,实收金额不能为空", ShadowToast.getTextOfLatestToast());
		type(root(co), R.id.real_money_et, "3");
		click(root(co), R.id.check_out_btn);
		assertEquals("金额不够，不能购买", ShadowToast.getTextOfLatestToast());
		assertEquals("0", value("select count(*) from POS_ORDERS"));
		type(root(co), R.id.real_money_et, "10");
		assertEquals("5.00", text(root(co), R.id.return_money_et));
		String cash = pay(co);
		assertEquals("4|1|5.0|10.0", value("select ORDER_STATUS||'|'||PAY_TYPE||'|'||(CLOSE_MONEY*1.0)||'|'||(GIVE_MONEY*1.0) from POS_ORDERS where ORDER_NO='" + cash + "'"));
		assertEquals("2", value("select NUM from POS_ORDER_GOODS where ORDER_NO='" + cash + "'"));
		assertEquals(8.0, stock(water), 0.001);

		// by card: 1 × 2.5
		co = checkOut(till, 1);
		((RadioButton) co.findViewById(R.id.radio_card)).setChecked(true);
		String card = pay(co);
		assertEquals("4|2|2.5", value("select ORDER_STATUS||'|'||PAY_TYPE||'|'||(CLOSE_MONEY*1.0) from POS_ORDERS where ORDER_NO='" + card + "'"));
		assertEquals(7.0, stock(water), 0.001);

		// a member (90%): 3 × 2.5 = 7.5 → 6.75, wipe-zero (authorised) → 6
		co = checkOut(till, 3);
		((RadioButton) co.findViewById(R.id.yes_member_cb)).setChecked(true);
		MemberSearchDialog search = dialog(MemberSearchDialog.class);
		type(root(search), R.id.member_id_et, "8001");
		click(root(search), R.id.member_search_btn);
		until(() -> search.findViewById(R.id.member_ok_btn).isEnabled());
		click(root(search), R.id.member_ok_btn);
		assertEquals(6.75, due(co), 0.001);
		click(root(co), R.id.move_zero_btn);
		assertEquals("请点击授权按钮授权", ShadowToast.getTextOfLatestToast());
		click(root(co), R.id.more_btn);
		AuthDialog auth = dialog(AuthDialog.class);
		click(root(auth), R.id.impower_move_zero_text);
		type(root(auth), R.id.authorize_code_edit, "000000");
		click(root(auth), R.id.auth_btn);
		assertEquals("抹零授权成功", ShadowToast.getTextOfLatestToast());
		click(root(co), R.id.move_zero_btn);
		assertEquals(6.0, due(co), 0.001);
		type(root(co), R.id.real_money_et, "6");
		String member = pay(co);
		// the order is the member's, 0.75 wiped off; 6 points for 6.75 at the seeded 1 point per 1
		assertEquals("4|" + mem + "|0.75", value("select ORDER_STATUS||'|'||MEM_ID||'|'||(ZERO_MONEY*1.0) from POS_ORDERS where ORDER_NO='" + member + "'"));
		assertEquals("6|6.75", value("select SCORE_ACCOUNT||'|'||SUM_CONSUME from POS_MEMBER where MEM_NO='" + mem + "'"));
		assertEquals("1", value("select count(*) from POS_MEMBER_CONSUME where ORDER_NO='" + member + "'"));
		assertEquals(4.0, stock(water), 0.001);
	}

	/** Cart → 去结算 → the check-out screen, with {@code n} of the first goods in the cart. */
	static CheckOutActivity checkOut(CashierActivity till, int n) throws Exception {
		android.app.Activity cart = cart(till, n);
		click(root(cart), R.id.settle_accounts_btn);
		return open(CheckOutActivity.class, next(cart));
	}

	static double due(CheckOutActivity co) {
		return Double.parseDouble(text(root(co), R.id.accounts_text));
	}

	/** 结算, then back to shopping; returns the order number shown. */
	static String pay(CheckOutActivity co) throws Exception {
		nextSecond();
		click(root(co), R.id.check_out_btn);
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		SettleAccountsSuccedPromptDialog done = dialog(SettleAccountsSuccedPromptDialog.class);
		String no = text(root(done), R.id.order_number_text);
		click(root(done), R.id.back_shopping_btn);
		return no;
	}
}
