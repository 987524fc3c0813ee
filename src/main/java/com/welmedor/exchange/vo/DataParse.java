package com.welmedor.exchange.vo;

import com.welmedor.exchange.vo.entity.Item;
import com.welmedor.exchange.vo.entity.Items;
import com.welmedor.exchange.vo.entity.Row;
import com.welmedor.exchange.vo.entity.TransOBJ;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.XmlUtil;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 交换报文与XML的互相转换：
 * &lt;object verb="V"&gt;&lt;item name="N"&gt;v&lt;/item&gt;&lt;items name="L"&gt;&lt;row&gt;&lt;item name="N"&gt;v&lt;/item&gt;&lt;/row&gt;&lt;/items&gt;&lt;/object&gt;
 */
public class DataParse {

	public static TransOBJ parse(String sXml) throws JException {
		try {
			String sEncoding = sXml.matches("(?s)<\\?xml[^>]*encoding=\"([^\"]+)\".*") ? sXml.replaceAll("(?s)<\\?xml[^>]*encoding=\"([^\"]+)\".*", "$1") : "UTF-8";
			Element root = XmlUtil.builder()
					.parse(new ByteArrayInputStream(sXml.getBytes(sEncoding))).getDocumentElement();
			TransOBJ obj = new TransOBJ();
			obj._VERB = root.getAttribute("verb");
			NodeList nl = root.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if ("item".equals(n.getNodeName())) {
					obj.addItem(item((Element) n));
				} else if ("items".equals(n.getNodeName())) {
					Items items = new Items(((Element) n).getAttribute("name"));
					NodeList rows = ((Element) n).getElementsByTagName("row");
					for (int r = 0; r < rows.getLength(); r++) {
						Row row = new Row();
						NodeList its = ((Element) rows.item(r)).getElementsByTagName("item");
						for (int k = 0; k < its.getLength(); k++) {
							row.addItem(item((Element) its.item(k)));
						}
						items.addRow(row);
					}
					obj.addItems(items);
				}
			}
			return obj;
		} catch (Exception e) {
			throw new JException(-1, "解析交换报文出错", e);
		}
	}

	public static String build(TransOBJ obj) throws JException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><object verb=\"");
		sb.append(escape(obj._VERB)).append("\">");
		items(sb, obj);
		for (int i = 0; i < obj.itemsList.size(); i++) {
			Items items = obj.itemsList.get(i);
			sb.append("<items name=\"").append(escape(items.sName)).append("\">");
			for (int r = 0; r < items.getRows(); r++) {
				sb.append("<row>");
				items(sb, items.getRow(r));
				sb.append("</row>");
			}
			sb.append("</items>");
		}
		return sb.append("</object>").toString();
	}

	private static Item item(Element e) {
		return new Item(e.getAttribute("name"), e.getTextContent());
	}

	private static void items(StringBuilder sb, Row row) {
		for (int i = 0; i < row.items.size(); i++) {
			Item it = row.items.get(i);
			sb.append("<item name=\"").append(escape(it.sName)).append("\">").append(escape(it.sValue)).append("</item>");
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
