package com.elvomex.ezmpos.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.services.pos.data.exchange.MobileShoppingGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The electronic ordering pad talks to the till in its XML protocol (MobileShoppingGuide → AgentAction → services). */
@RunWith(RobolectricTestRunner.class)
public class OrderingPadTest {

	@Test
	public void padFetchesTheMenuAndPlacesAHungOrder() throws Exception {
		Till.login();
		String type = Till.category("饮料");
		String cola = Till.goods(type, "可乐", 5, 10);

		String menu = MobileShoppingGuide.actionMobileShoppingGuideData(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><object verb=\"DataSynApply\"><item name=\"CLIENT_ID\">pad1</item></object>");
		assertTrue(menu, menu.contains("<item name=\"CATA_NAME\">饮料</item>"));

		String answer = MobileShoppingGuide.actionMobileShoppingGuideData("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<object verb=\"sendOrder\"><item name=\"ORDER_NO\">20261210120000</item><item name=\"PRICE\">10</item>"
				+ "<item name=\"STAFF\">101</item><item name=\"REQUIRE\">少冰</item>"
				+ "<items name=\"DISHES\"><row><item name=\"dish_id\">" + cola + "</item><item name=\"num\">2</item>"
				+ "<item name=\"unit\">个</item><item name=\"price\">5</item></row></items></object>");
		assertTrue(answer, answer.contains("下单成功"));
		assertEquals("2", Till.value("select ORDER_STATUS from POS_ORDERS where ORDER_NO='20261210120000'"));
		assertEquals(2, (int) Till.number("select NUM from POS_ORDER_GOODS where ORDER_NO='20261210120000' and GOODS_ID='" + cola + "'"));
	}
}
