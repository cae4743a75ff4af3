/*
 * SAX handler that collects the text of parser_ver, parser_url and parser_md5 elements into a map
 * keyed by element name. startElement opens a capture for those three names, characters appends
 * text while a capture is open, and endElement stores the trimmed text when the matching end tag
 * arrives. getParserInfo is meant to be read after parsing finishes.
 */
package elrilix.cultraview.com.util;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析文件服务器返回的解析插件信息 file_info.xml：
 * <file_info><parser_ver>..</parser_ver><parser_url>..</parser_url><parser_md5>..</parser_md5></file_info>
 */
public class SaxParse extends DefaultHandler {
	private HashMap<String, String> parserInfo = new HashMap<String, String>();
	private String tagName = null;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = getName(localName, qName);
		if ("parser_ver".equals(name) || "parser_url".equals(name)
				|| "parser_md5".equals(name)) {
			tagName = name;
			// Resetting here keeps text from an earlier tag out of this one.
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null) {
			// characters may be called several times for one element, so the text is appended
			// rather than replaced.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = getName(localName, qName);
		if (tagName != null && tagName.equals(name)) {
			// A repeated tag overwrites the earlier value, e.g. with two parser_ver elements only
			// the second is kept.
			parserInfo.put(tagName, text.toString().trim());
			tagName = null;
		}
	}

	private String getName(String localName, String qName) {
		// localName is empty when the parser is not namespace-aware, so the qualified name is used
		// instead.
		if (localName == null || localName.length() == 0) {
			return qName;
		}
		return localName;
	}

	/**
	 * 键 parser_ver、parser_url、parser_md5；回复中没有的键不在其中
	 */
	public HashMap<String, String> getParserInfo() {
		return parserInfo;
	}
}
