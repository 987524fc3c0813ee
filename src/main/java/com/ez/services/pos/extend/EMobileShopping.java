/*
 * Handles two kinds of tablet request on top of the Service base class. Both read their input from
 * ivo under "ivob" and write their reply to ovo under "ovob". sendOrder parses the order text and
 * looks up the desk name. It then reshapes the order header and its dish lines into a Row and a
 * DataSet and runs the "restOrder" service with them on the same connection. DataSynApply builds a
 * sync reply in which the CATALOG and DISHES sections come from the POS_GOODS_TYPE and pos_goods
 * tables, and every other section holds fixed values. Both methods use the inherited fields oConn,
 * sSql, oStatement and oResultSet, so each query overwrites what the previous one left there.
 */
package com.ez.services.pos.extend;

import com.welmedor.exchange.vo.DataParse;
import com.welmedor.exchange.vo.entity.Item;
import com.welmedor.exchange.vo.entity.Items;
import com.welmedor.exchange.vo.entity.TransOBJ;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class EMobileShopping extends Service {
	// 接收平板下单,转交restOrder服务处理
	public void sendOrder(String sMethod) throws JException, SQLException {
		// Here "ivob" is read as serialized text and parsed below, whereas DataSynApply expects an
		// already built TransOBJ under the same key. When the key is absent, the whole order is
		// skipped and "ovob" is never set.
		String sTransObj = ivo.getString("ivob", null);
		LogUtil.println(sTransObj);
		if (sTransObj != null) {
			TransOBJ obj = DataParse.parse(sTransObj);
			Items dishes = obj.getItems("DISHES");
			String sOrderNo = obj.getValue("ORDER_NO");
			obj.getValue("CLIENT_ID");
			String sOrderMoney = obj.getValue("PRICE");
			String sStaffId = obj.getValue("STAFF");
			// The order time comes from the server clock, not from the tablet payload.
			String sOrderTime = DateUtil.getCurrentDate();
			String sMemo = obj.getValue("REQUIRE");
			String sDeskIds = obj.getValue("DESK_IDS");
			String deskName = "";
			// DESK_IDS is bound as one value against DESK_ID, so the lookup matches only when the
			// field holds exactly one desk id. With no matching row, TABLE_NO stays the empty
			// string.
			sSql = "select * from POS_STORE_DESK where DESK_ID=?";
			PreparedStatement oDeskStmt = oConn.prepareStatement(sSql);
			oDeskStmt.setString(1, sDeskIds);
			oResultSet = oDeskStmt.executeQuery();
			if (oResultSet.next()) {
				deskName = oResultSet.getString("DESK_NAME");
			}
			// Incoming field names are mapped to the header names passed on: PRICE becomes
			// ORDER_MONEY, STAFF becomes STAFF_ID, REQUIRE becomes MEMO, and the looked-up desk
			// name replaces the desk id.
			Row order = new Row();
			order.put("ORDER_NO", sOrderNo);
			order.put("ORDER_MONEY", sOrderMoney);
			order.put("TABLE_NO", deskName);
			order.put("MEMO", sMemo);
			order.put("ORDER_TIME", sOrderTime);
			order.put("STAFF_ID", sStaffId);
			DataSet orderDishes = new DataSet();
			// Each incoming dish row becomes one goods row in the same order. For example, a dish
			// with dish_id, num, unit, price and require becomes goods_id, goods_num, unit, price
			// and goods_attr.
			for (int i = 0; i < dishes.getRows(); i++) {
				com.welmedor.exchange.vo.entity.Row dish = dishes.getRow(i);
				String sDishId = dish.getValue("dish_id", "菜肴");
				String sNum = dish.getValue("num", "份量");
				String sUnit = dish.getValue("unit", "份量单位");
				String sPrice = dish.getValue("price", "价格");
				String sRequire = dish.getValue("require");
				Row orderDish = new Row();
				orderDish.put("goods_id", sDishId);
				orderDish.put("goods_num", sNum);
				orderDish.put("unit", sUnit);
				orderDish.put("price", sPrice);
				orderDish.put("goods_attr", sRequire);
				orderDishes.add(orderDish);
			}
			IVO orderIvo = new IVO();
			orderIvo.sService = "restOrder";
			orderIvo.set("order", order);
			orderIvo.set("GOODS_LIST", orderDishes);
			// The nested service is given this request's database connection rather than a new
			// one.
			orderIvo.setConnection(ivo.getConnection());
			// The success alert below is built only after this call returns. A JException thrown
			// here propagates out of sendOrder and leaves "ovob" unset.
			ServiceAction.execute(orderIvo);
			TransOBJ alert = MobileShopping.getMessageAlert(0, "下单成功，祝消费快乐！\n--");
			System.out.println(DataParse.build(alert));
			// The alert is serialized to text before it is stored, matching the text form in which
			// the order arrived.
			ovo.set("ovob", DataParse.build(alert));
		}
	}

	// POS同步数据接口(平板电脑需要的基础服务)
	public void DataSynApply(String sMethod) throws JException, SQLException {
		 // "ivob" must already hold a TransOBJ here. If it is missing, obj is null and the
		 // getValue call below throws a NullPointerException.
		 TransOBJ obj = (TransOBJ) ivo.get("ivob",null); 
		
		 
		 String CLIENT_ID = obj.getValue("CLIENT_ID");
		 String VERSION =obj.getValue("VERSION","");
		 
		 // The server's current date and time go out as the reply's top-level TIME item.
		 String TIME = DateUtil.getCurrentDateTime();
		 
		 TransOBJ outObj = new TransOBJ();
		 
		 Item item = new  Item("TIME",TIME );
		 outObj.addItem(item);
		 
		 
		 // The MENU section carries a single fixed row describing menu number 1.
		 Items oMenuItems =new Items("MENU");
		 
		 Item item1 = new  Item("MENU_NO","1");
		 com.welmedor.exchange.vo.entity.Row row = new com.welmedor.exchange.vo.entity.Row();
		 row.addItem(item1);
		 Item item2 = new Item("MENU_NAME","EZPOS商品");
		 row.addItem(item2);
		 Item item3 = new Item("STATE","1");
		 row.addItem(item3);
		 Item item4 = new Item("BACKGROUND_XY","1");
		 row.addItem(item4);
		 oMenuItems.addRow(row);
		 outObj.addItems(oMenuItems);
		 
		 Items  oMenuCataItems  =new Items("MENU_CATAS");   
		 com.welmedor.exchange.vo.entity.Row row1 = new com.welmedor.exchange.vo.entity.Row();
		 Item item5 = new Item("MENU_NO","100");
		 row1.addItem(item5);
		 Item item6 = new Item("CATALOGS","1");
		 row1.addItem(item6);
		 oMenuCataItems.addRow(row1);
		 outObj.addItems(oMenuCataItems);
		 
		 
		 // One statement serves both table queries. The catalog loop reads its result set to the
		 // end before the dish query runs, because a JDBC statement's new query closes the result
		 // set it returned before.
		 oStatement = DBConn.createStatement(oConn);
		 sSql = "select * from POS_GOODS_TYPE ";
		 oResultSet = DataAccess.query(sSql, oStatement);
		 Items oCatalogItems =new Items("CATALOG");
		 // Each goods type row becomes one CATALOG row: TYPE_ID becomes CATA_ID, TYPE_NAME becomes
		 // CATA_NAME and FATHOR_ID becomes UP_CATA_ID, while CATA_TYPE and CATA_SEQ are fixed at
		 // "1".
		 while(oResultSet.next()){
			 com.welmedor.exchange.vo.entity.Row tempRow = new com.welmedor.exchange.vo.entity.Row();
			 Item item7 = new Item("CATA_ID",oResultSet.getString("TYPE_ID"));
			 tempRow.addItem(item7);
			 Item item8 = new Item("CATA_NAME",oResultSet.getString("TYPE_NAME"));
			 tempRow.addItem(item8);
			 Item item9 = new Item("CATA_TYPE","1");
			 tempRow.addItem(item9);
			 Item item10 = new Item("UP_CATA_ID",oResultSet.getString("FATHOR_ID"));
			 tempRow.addItem(item10);
			 Item item11 = new Item("CATA_SEQ","1");
			 tempRow.addItem(item11);
			 
			 oCatalogItems.addRow(tempRow);
		 }
		 outObj.addItems(oCatalogItems);
		 
		 
		 Items oDishItems = new Items("DISHES");
		 sSql = "select * from pos_goods";
		 oResultSet = DataAccess.query(sSql, oStatement);
		 // Each pos_goods row becomes one DISHES row. GOODS_ID fills both DISH_ID and DISH_NO, and
		 // only the name, price and unit come from the table. Stock, image paths, texts and
		 // attribute flags are fixed defaults shared by every dish.
		 while(oResultSet.next()){
			 com.welmedor.exchange.vo.entity.Row tRow = new com.welmedor.exchange.vo.entity.Row();
			Item item7 = new Item("DISH_ID",oResultSet.getString("GOODS_ID"));
			tRow.addItem(item7); 
			Item item8 = new Item("DISH_NO",oResultSet.getString("GOODS_ID"));
			tRow.addItem(item8); 
			Item item9 = new Item("DISH_NAME",oResultSet.getString("GOODS_NAME"));
			tRow.addItem(item9); 
			Item item10 = new Item("DISH_PINYIN","GOODS");
			tRow.addItem(item10); 
			Item item11 = new Item("PRICE",oResultSet.getString("PRICE"));
			tRow.addItem(item11); 
			Item item12 = new Item("PRICE_UNIT",oResultSet.getString("UNIT"));
			tRow.addItem(item12); 
			Item item13 = new Item("NUM","1000");
			tRow.addItem(item13); 
			Item item14 = new Item("UNIT","包");
			tRow.addItem(item14); 
			Item item15 = new Item("DESK_TYPE","包厢");
			tRow.addItem(item15); 
			Item item16 = new Item("BIGIMG","/res/img/big/default.jpg");
			tRow.addItem(item16); 
			Item item17 = new Item("SMALLIMG","/res/img/small/default.jpg");
			tRow.addItem(item17); 
			Item item18 = new Item("DETAILIMAGS","/res/img/default/default.jpg");
			tRow.addItem(item18); 
			
			Item item19 = new Item("DISPLAY_DISH_ATTR","0");
			tRow.addItem(item19); 
			Item item20 = new Item("DISH_WORD","--");
			tRow.addItem(item20); 
			Item item21 = new Item("DISH_INTRO","--");
			tRow.addItem(item21); 
			Item item22 = new Item("HAS_ATTRS","0");
			tRow.addItem(item22); 
			
			oDishItems.addRow(tRow);
		 }
		 outObj.addItems(oDishItems);
		 
		 
		 Items oCataDishesItems = new Items("CATA_DISHES");
		 com.welmedor.exchange.vo.entity.Row oCataDishRow = new com.welmedor.exchange.vo.entity.Row();
		 Item item7 = new Item("CATA_ID","100");
		 oCataDishRow.addItem(item7);
		 Item item8= new Item("DISHES","1,2,3,4,5");
		 oCataDishRow.addItem(item8);
		
		 
		 outObj.addItems(oCataDishesItems);
		 
		 
		 Items oDishAttrItems = new Items("DISH_ATTRS");
		 com.welmedor.exchange.vo.entity.Row attrRow = new com.welmedor.exchange.vo.entity.Row();
		 Item item9 = new Item("DISH_ID","11016");
		 attrRow.addItem(item9);
		 Item item10 = new Item("ATTR_TYPE","做法");
		 attrRow.addItem(item10);
		 Item item11 = new Item("ATTR","清炒");
		 attrRow.addItem(item11);
		 Item item12 = new Item("PRICE","1.0");
		 attrRow.addItem(item12);
		 
		 outObj.addItems(oDishAttrItems);
		 
		 // The desk types are one "|"-separated string, and the DESK_TYPE of the DESKS row below
		 // uses one of these names.
		 Item deskTypeItem = new Item("DESK_TYPE","大厅|房间|西餐厅");
		 outObj.addItem(deskTypeItem);
		 
		 // The desk list here is a fixed single row; it is not read from POS_STORE_DESK, the table
		 // that sendOrder queries.
		 Items  oDesksItems = new Items("DESKS");
		 com.welmedor.exchange.vo.entity.Row deskRow = new com.welmedor.exchange.vo.entity.Row();
		 Item item13 = new Item("DESK_TYPE","大厅");
		 deskRow.addItem(item13);
		 Item item14 = new Item("DESK_ID","11");
		 deskRow.addItem(item14);
		 Item item15 = new Item("DESK_NAME","梅花厅");
		 deskRow.addItem(item15);
		 Item item16 = new Item("STAFFS","12");
		 deskRow.addItem(item16);
		 Item item17 = new Item("STATE","0");
		 deskRow.addItem(item17);
		 oDesksItems.addRow(deskRow);
		 
		 outObj.addItems(oDesksItems);
		  
		 
		 Items  oAutoDishItems = new Items("AUTO_DISHES");
		 com.welmedor.exchange.vo.entity.Row autoDishRow = new com.welmedor.exchange.vo.entity.Row();
		 Item  item18= new Item("MENU_NO","1");
		 autoDishRow.addItem(item18);
		 Item  item19= new Item("DISH_ID","1");
		 autoDishRow.addItem(item19);
		 Item  item20= new Item("NUM","5");
		 autoDishRow.addItem(item20);
		 
		oAutoDishItems.addRow(autoDishRow); 
		 
		outObj.addItems(oAutoDishItems); 
		
		// The STAFFS section is a fixed single row rather than data read from a table.
		Items oStaffItems = new Items("STAFFS");
		com.welmedor.exchange.vo.entity.Row staffRow = new com.welmedor.exchange.vo.entity.Row();
		 	Item item21 = new Item("STAFF_ID","1001");
		 	staffRow.addItem(item21);
		 	Item item22 = new Item("PASSWORD","000000");
		 	staffRow.addItem(item22);
		 	Item item23 = new Item("STAFF_NAME","王小明");
		 	staffRow.addItem(item23);
		 	Item item24 =new Item("SECURITY","");
		 	staffRow.addItem(item24);
		oStaffItems.addRow(staffRow);	
		outObj.addItems(oStaffItems);
		 	
		 	
		 	
		/**************广告*************/
		Items oAdsItems = new Items("AD");
		com.welmedor.exchange.vo.entity.Row adRow = new com.welmedor.exchange.vo.entity.Row();
		Item item25= new Item("AD_ID","101");
		adRow.addItem(item25);
		Item item26= new Item("AD_TYPE","1");
		adRow.addItem(item26);
		 	Item item27= new Item("AD_TEXT","1");
		adRow.addItem(item27);
		 	Item item28= new Item("MEDIA","0");
		adRow.addItem(item28);
		 	Item item29= new Item("RES","");
		adRow.addItem(item29);
		 	Item item30= new Item("DISH_ID","128");
		adRow.addItem(item30);
		 	Item item31= new Item("RUN_TIME","3");
		adRow.addItem(item31);
		 	Item item32= new Item("RUN_SEQ","2");
		adRow.addItem(item32);
		oAdsItems.addRow(adRow);
		outObj.addItems(oAdsItems);
		
		Item  adminPassportItem = new Item("PASSPORT","123456");
		outObj.addItem(adminPassportItem);
		// ORDER_ATTRS uses the same "|"-separated form as DESK_TYPE.
		Item orderAttrsItem = new Item("ORDER_ATTRS","全单免油|免单免辣|全单免葱");
		outObj.addItem(orderAttrsItem);
		Item oRestaurantIdItem = new Item("RESTAURANT_ID","10013");
		outObj.addItem(oRestaurantIdItem);
		
		Item oBackgroudImgItem = new Item("BACKGROUND_IMG","/busi/dish/abc.jpg");
		outObj.addItem(oBackgroudImgItem);
		
		Item oBackgroundAudioItem = new Item("BACKGROUND_AUDIO","/busi/dish/asdfasdf.mp3");
		outObj.addItem(oBackgroundAudioItem);
		
		Item oAdTextFlashTimeItem=new Item("ADTXT_FLASH_SECONDS","5");
		outObj.addItem(oAdTextFlashTimeItem);
		
		Item oClientSoftVersionItem=new Item("CLIENT_SOFT_VERSION","1.0");
		outObj.addItem(oClientSoftVersionItem);
		
		Item oLuxEmenuLoginXYItem=new Item("LUX_EMENU_LGOIN_XY","0,690,78,768");
		outObj.addItem(oLuxEmenuLoginXYItem);
		
		// PAYERS is sent as a section with no rows.
		Items oPayerItems = new Items("PAYERS");
		outObj.addItems(oPayerItems);
		
		// ICON_SKINS carries one row whose two fields are both empty strings.
		Items oIconSkinsItems = new Items("ICON_SKINS");
		com.welmedor.exchange.vo.entity.Row iconSkinRow = new com.welmedor.exchange.vo.entity.Row();
		Item item33=new Item("ICON_SKIN_NO","");
		iconSkinRow.addItem(item33);
		Item item34=new Item("ICON_SKIN_SRC","");
		iconSkinRow.addItem(item34);
		oIconSkinsItems.addRow(iconSkinRow);
		outObj.addItems(oIconSkinsItems);
		
		// At this point oResultSet refers to the dish query; it and the shared statement are
		// closed only after both queries have been read.
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
		
		// Unlike sendOrder, the reply is stored as a TransOBJ object rather than as serialized
		// text.
		ovo.set("ovob",outObj);
		
	}
}
