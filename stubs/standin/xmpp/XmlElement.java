/*
 * Stand-in for the chat server (XMPP stand-in): one XML element of the stream — a stanza (message, presence,
 * iq) or a part of one — read from the client's stream with the XmlPull parser that Smack ships, changed
 * where the server must (from, properties) and written back out.
 */
package standin.xmpp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 流中的一个 XML 元素
 */
final class XmlElement {

	final String name;
	final String namespace;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	/** 子元素（XmlElement）和文本（String），按原顺序 */
	final List<Object> children = new ArrayList<Object>();

	XmlElement(String name, String namespace) {
		this.name = name;
		this.namespace = namespace == null ? "" : namespace;
	}

	/** 从停在 START_TAG 的解析器读出整个元素，读完时解析器停在它的 END_TAG */
	static XmlElement read(XmlPullParser parser) throws XmlPullParserException, IOException {
		XmlElement element = new XmlElement(parser.getName(), parser.getNamespace());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String prefix = parser.getAttributePrefix(i);
			String attrName = parser.getAttributeName(i);
			element.attributes.put(prefix == null || prefix.length() == 0 ? attrName : prefix + ":" + attrName,
					parser.getAttributeValue(i));
		}
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				element.children.add(read(parser));
			} else if (event == XmlPullParser.TEXT) {
				element.children.add(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				return element;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("stream ended inside <" + element.name + ">");
			}
		}
	}

	String attr(String key) {
		return attributes.get(key);
	}

	XmlElement attr(String key, String value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
		return this;
	}

	/** 第一个名为 name 的子元素；namespace 为 null 时不比较命名空间 */
	XmlElement child(String childName, String childNamespace) {
		for (Object child : children) {
			if (child instanceof XmlElement) {
				XmlElement element = (XmlElement) child;
				if (element.name.equals(childName)
						&& (childNamespace == null || element.namespace.equals(childNamespace))) {
					return element;
				}
			}
		}
		return null;
	}

	/** 第一个子元素 */
	XmlElement firstChild() {
		for (Object child : children) {
			if (child instanceof XmlElement) {
				return (XmlElement) child;
			}
		}
		return null;
	}

	List<XmlElement> elements(String childName) {
		List<XmlElement> list = new ArrayList<XmlElement>();
		for (Object child : children) {
			if (child instanceof XmlElement && ((XmlElement) child).name.equals(childName)) {
				list.add((XmlElement) child);
			}
		}
		return list;
	}

	XmlElement add(XmlElement child) {
		children.add(child);
		return child;
	}

	XmlElement text(String text) {
		children.add(text);
		return this;
	}

	/** 全部文本内容 */
	String text() {
		StringBuilder sb = new StringBuilder();
		for (Object child : children) {
			if (child instanceof String) {
				sb.append((String) child);
			}
		}
		return sb.toString();
	}

	String childText(String childName) {
		XmlElement child = child(childName, null);
		return child == null ? null : child.text();
	}

	/** 写成 XML；与 parentNamespace 不同时带上 xmlns */
	String toXml(String parentNamespace) {
		StringBuilder sb = new StringBuilder();
		write(sb, parentNamespace);
		return sb.toString();
	}

	private void write(StringBuilder sb, String parentNamespace) {
		sb.append('<').append(name);
		if (!namespace.equals(parentNamespace)) {
			sb.append(" xmlns=\"").append(escape(namespace)).append('"');
		}
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
			sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
		}
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Object child : children) {
			if (child instanceof XmlElement) {
				((XmlElement) child).write(sb, namespace);
			} else {
				sb.append(escape((String) child));
			}
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
