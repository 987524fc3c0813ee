package com.welmedor.utility;

import com.welmedor.framework.exp.JException;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML(系统配置文件)操作类。
 * <p>
 * 节点用点号分隔的路径表示，路径从根节点的子节点开始(也可以以根节点名开头)，例如：
 * getProperty(doc, "database.ezpos.url") 取 &lt;database&gt;&lt;ezpos&gt;&lt;url&gt; 的文字；
 * getAttribute(doc, "database.default.name") 取 &lt;database&gt;&lt;default name="..."/&gt; 的name属性。
 * </p>
 */
public class XmlUtil {

	/**
	 * 将XML字符串解析成文档
	 */
	public static Document toXml(String sXml) throws JException {
		if (sXml == null)
			throw new JException(-1, "XML内容为空！");
		int i = 0; // 跳过BOM和前导空白
		while (i < sXml.length() && (sXml.charAt(i) == '\uFEFF' || Character.isWhitespace(sXml.charAt(i))))
			i++;
		try {
			return builder().parse(new InputSource(new StringReader(sXml.substring(i))));
		} catch (Exception e) {
			throw new JException(-1, "解析XML内容时出现异常！", e);
		}
	}

	/**
	 * 将XML文件解析成文档
	 */
	public static Document fileToXml(String sFile) throws JException {
		try {
			return builder().parse(new File(sFile));
		} catch (Exception e) {
			throw new JException(-1, "解析XML文件(" + sFile + ")时出现异常！", e);
		}
	}

	/**
	 * 取得路径所指节点的文字(去掉首尾空白)，节点不存在时返回null
	 */
	public static String getProperty(Document doc, String sPath) {
		Element e = getElement(doc, sPath);
		return e == null ? null : e.getTextContent().trim();
	}

	/**
	 * 取得属性值：路径的最后一段是属性名，前面是节点路径。节点或属性不存在时返回null
	 */
	public static String getAttribute(Document doc, String sPath) {
		int i = sPath == null ? -1 : sPath.lastIndexOf('.');
		if (i == -1)
			return null;
		Element e = getElement(doc, sPath.substring(0, i));
		String sAttr = sPath.substring(i + 1);
		return e == null || !e.hasAttribute(sAttr) ? null : e.getAttribute(sAttr);
	}

	/**
	 * 将路径所指节点的子节点读成属性表：子节点有name属性时取 name=value属性(无value属性时取文字)，
	 * 否则取 节点名=文字。节点不存在时返回空属性表。
	 */
	public static Properties getTagProps(Document doc, String sPath) {
		Properties props = new Properties();
		Element e = getElement(doc, sPath);
		if (e != null) {
			NodeList nl = e.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element p = (Element) nl.item(i);
				if (p.hasAttribute("name")) {
					props.setProperty(p.getAttribute("name"), p.hasAttribute("value") ? p.getAttribute("value") : p.getTextContent().trim());
				} else {
					props.setProperty(p.getTagName(), p.getTextContent().trim());
				}
			}
		}
		return props;
	}

	/**
	 * 文档解析器：外部实体与外部DTD一律按空内容读，不读本机文件或网络
	 */
	public static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver((sPublicId, sSystemId) -> new InputSource(new StringReader("")));
		return db;
	}

	private static Element getElement(Document doc, String sPath) {
		if (doc == null || sPath == null || doc.getDocumentElement() == null)
			return null;
		Element e = doc.getDocumentElement();
		String[] names = sPath.split("\\.");
		int iStart = 0;
		if (names.length > 0 && names[0].equals(e.getTagName()) && child(e, names[0]) == null)
			iStart = 1; // 路径以根节点名开头
		for (int i = iStart; i < names.length && e != null; i++) {
			e = child(e, names[i]);
		}
		return e;
	}

	private static Element child(Element parent, String sName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && sName.equals(((Element) n).getTagName()))
				return (Element) n;
		}
		return null;
	}
}
