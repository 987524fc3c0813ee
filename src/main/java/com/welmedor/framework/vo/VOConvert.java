package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IVO/OVO 与 JSON、XML 之间的转换。JSON 格式即 GSon 的格式；XML 格式为：
 * 
 * <pre>
 * &lt;ivo service="服务" type="0"&gt;            (OVO为 &lt;ovo service="" code="" msg="" exp=""&gt;)
 *   &lt;param name="键"&gt;值&lt;/param&gt;            字符串数据
 *   &lt;row name="键"&gt;&lt;item name="字段"&gt;值&lt;/item&gt;…&lt;/row&gt;       Row数据
 *   &lt;dataset name="键"&gt;&lt;row&gt;&lt;item name="字段"&gt;值&lt;/item&gt;…&lt;/row&gt;…&lt;/dataset&gt;  DataSet数据
 * &lt;/ivo&gt;
 * </pre>
 * 
 * 值为null的字段用没有内容的 &lt;item name="字段" null="true"/&gt; 表示。
 */
public class VOConvert {

	public static String ivoToJson(IVO ivo) {
		return GSon.ivoToJSON(ivo);
	}

	public static String ovoToJson(OVO ovo) {
		return GSon.ovoToJSON(ovo);
	}

	public static IVO jsonToIVO(String sJson) throws JException {
		return GSon.jsonToIVO(sJson);
	}

	public static OVO jsonToOVO(String sJson) throws JException {
		return GSon.jsonToOVO(sJson);
	}

	/**
	 * IVO转换成XML
	 * 
	 * @param sEncoding XML声明中的编码
	 */
	public static String ivoToXml(IVO ivo, String sEncoding) {
		StringBuilder sb = new StringBuilder(256);
		sb.append("<?xml version=\"1.0\" encoding=\"").append(sEncoding == null ? "UTF-8" : sEncoding).append("\"?>");
		sb.append("<ivo service=\"").append(escape(ivo.sService)).append("\" type=\"").append(ivo.getType()).append("\">");
		if (ivo.oForm != null) {
			Object[] oKeys = ivo.oForm.keySet().toArray();
			for (int i = 0; i < oKeys.length; i++) {
				String sKey = oKeys[i].toString();
				Object oValue = ivo.oForm.get((Object) sKey);
				if (oValue instanceof Row) {
					sb.append("<row name=\"").append(escape(sKey)).append("\">");
					appendItems(sb, (Row) oValue);
					sb.append("</row>");
				} else if (oValue instanceof DataSet) {
					DataSet ds = (DataSet) oValue;
					sb.append("<dataset name=\"").append(escape(sKey)).append("\">");
					for (int j = 0; j < ds.size(); j++) {
						sb.append("<row>");
						if (ds.get(j) instanceof Row)
							appendItems(sb, (Row) ds.get(j));
						sb.append("</row>");
					}
					sb.append("</dataset>");
				} else if (oValue != null) {
					sb.append("<param name=\"").append(escape(sKey)).append("\">").append(escape(oValue.toString())).append("</param>");
				}
			}
		}
		sb.append("</ivo>");
		return sb.toString();
	}

	/**
	 * XML转换成OVO
	 */
	public static OVO xmlToOvo(String sXml) throws JException {
		Document doc = XmlUtil.toXml(sXml);
		Element root = doc.getDocumentElement();
		OVO ovo = new OVO();
		if (root.hasAttribute("service"))
			ovo.sService = root.getAttribute("service");
		if (root.hasAttribute("code")) {
			try {
				ovo.iCode = Integer.parseInt(root.getAttribute("code").trim());
			} catch (NumberFormatException e) {
				throw new JException(-1, "返回代码不正确：" + root.getAttribute("code"), e);
			}
		}
		if (root.hasAttribute("msg"))
			ovo.sMsg = root.getAttribute("msg");
		if (root.hasAttribute("exp"))
			ovo.sExp = root.getAttribute("exp");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			String sName = e.getAttribute("name");
			if (e.getTagName().equals("param")) {
				ovo.set(sName, e.getTextContent());
			} else if (e.getTagName().equals("row")) {
				ovo.set(sName, toRow(e));
			} else if (e.getTagName().equals("dataset")) {
				DataSet ds = new DataSet();
				for (Node r = e.getFirstChild(); r != null; r = r.getNextSibling()) {
					if (r.getNodeType() == Node.ELEMENT_NODE && ((Element) r).getTagName().equals("row"))
						ds.add(toRow((Element) r));
				}
				ovo.set(sName, ds);
			}
		}
		return ovo;
	}

	private static void appendItems(StringBuilder sb, Row row) {
		Object[] oKeys = row.keySet().toArray();
		for (int i = 0; i < oKeys.length; i++) {
			Object oValue = row.get(oKeys[i]);
			sb.append("<item name=\"").append(escape(oKeys[i].toString())).append("\"");
			if (oValue == null)
				sb.append(" null=\"true\"/>");
			else
				sb.append(">").append(escape(oValue.toString())).append("</item>");
		}
	}

	private static Row toRow(Element e) {
		Row row = new Row();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals("item")) {
				Element item = (Element) n;
				row.put(item.getAttribute("name"), "true".equals(item.getAttribute("null")) ? null : item.getTextContent());
			}
		}
		return row;
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
