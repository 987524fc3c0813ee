/*
 * Builds MessageAlert transfer objects with a CODE item and an INFO item, putting a fixed default
 * text in INFO when the message is null.
 */
package com.ez.services.pos.extend;

import com.welmedor.exchange.vo.entity.Item;
import com.welmedor.exchange.vo.entity.TransOBJ;

public class MobileShopping {
	
	public static TransOBJ getMessageAlert(String sMsg){
		
		TransOBJ obj = new TransOBJ();
		obj._VERB = "MessageAlert";
		// The one-argument form always sends CODE -1.
		obj.addItem(new Item("CODE",-1));
		
		String s = sMsg==null ? "操作成功，无业务信息返回！":sMsg;
		obj.addItem(new Item("INFO",s));
		
		return obj;
		
	}
	
	public static TransOBJ getMessageAlert(int iCode,String sMsg){
		
		TransOBJ obj = new TransOBJ();
		obj._VERB = "MessageAlert";
		obj.addItem(new Item("CODE",iCode));
		
		String s = sMsg==null ? "操作成功，无业务信息返回！":sMsg;
		obj.addItem(new Item("INFO",s));
		
		return obj;
		
	}
	
}
