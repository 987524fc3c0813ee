/*
 * Stores and reads per-title order and goods attribute settings on the server, and converts
 * between comma-separated attribute strings and lists. queryForType returns these strings,
 * getAttrList splits them into a list, and getAttrByList joins a list back for editForType.
 */
package com.elvomex.ezmpos.api;

import android.text.TextUtils;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.VersionInfo;

import java.util.ArrayList;

public class VersionApi extends BaseApi {

	public String updateDefaultVer(String title) {

		Uoi input = getUoi("updateDefaultVer");
		set(input, "title", title);
		Uoo output = getUoo(input);
		if (output.iCode >= 0) {
			return "success";
		}
		return output.sMsg;
	}
	

	public String editForType(String title , String orderAttr ,String goodsAttr) {

		Uoi input = getUoi("editForType");
		set(input, "title", title);
		set(input, "orderAttre", orderAttr);
		set(input, "goodsAttre", goodsAttr);
		Uoo output = getUoo(input);
		if (output.iCode >= 0) {
			return "success";
		}
		return output.sMsg;
	}
	public VersionInfo queryForType(String title){
		VersionInfo verInfo = new VersionInfo();
		Uoi input = getUoi("queryForType");
		set(input, "title", title);
		Uoo output = getUoo(input);
		// Requires a strictly positive code, unlike the other methods, so a zero code returns a
		// bean with nothing set; null attributes become empty strings.
		if (output.iCode > 0) {
			try {
				String orderAttr = output.getString("order_attrs");
				String goodsAttr = output.getString("goods_attrs");
				verInfo.setVerName(title);
				verInfo.setOrderAttr(orderAttr == null ?"":orderAttr);
				verInfo.setGoodsAttr(goodsAttr == null?"":goodsAttr);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		return verInfo;
	}

	public ArrayList<String> getAttrList(String attr) {
		ArrayList<String> attrList =  new ArrayList<String>();
		if(!TextUtils.isEmpty(attr)){
			// split drops trailing empty strings, so "a,b," gives [a, b]; an empty or null attr
			// gives an empty list.
			String [] attrs = attr.split(",");
			int length = attrs.length;
			for (int i = 0; i < length ; i++) {
				attrList.add(attrs[i]);
			}
			return attrList;
		}else{
			return attrList;
		}
	}
	
	public String getAttrByList(ArrayList<String> attrList) {
		StringBuffer attr =  new StringBuffer();
		if(attrList != null && attrList.size() > 0){
			for (int i = 0; i < attrList.size(); i++) {
				attr.append(attrList.get(i)+",");
			}
			// Removes the comma appended after the last item, so [a, b] becomes "a,b"; an empty or
			// null list yields "".
			attr.deleteCharAt(attr.length()-1);
		}
		return attr.toString();
	}
}
