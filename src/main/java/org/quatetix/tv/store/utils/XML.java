package org.quatetix.tv.store.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.model.Term;

/**
 * 条款文本解析，格式：
 * <pre>
 * &lt;terms&gt;
 *     &lt;term title="标题"&gt;内容&lt;/term&gt;
 * &lt;/terms&gt;
 * </pre>
 */
public class XML {
    private static final String TAG = "【XML】";

    /**
     * @param text terms/other 文本
     * @return 条款列表，空文本或格式错误时返回空列表
     */
    public static List<Term> parseTerms(String text) {
        List<Term> terms = new ArrayList<>();
        if (Strs.isBlank(text)) {
            Logs.debug(TAG, "parseTerms: empty text");
            return terms;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "term".equals(parser.getName())) {
                    String title = parser.getAttributeValue(null, "title");
                    terms.add(new Term(Strs.trim(title), Strs.trim(parser.nextText())));
                }
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "parseTerms: %s", text);
            terms.clear();
        }
        return terms;
    }
}
