package org.quatetix.tv.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.model.Term;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLTest {

    @Test
    public void parsesTitledSections() {
        List<Term> terms = XML.parseTerms("<terms>\n <term title=\" Refunds \">Within 7 days.</term>\n"
                + " <term title=\"隐私\"><![CDATA[不收集 <数据>]]></term>\n</terms>");
        assertEquals(2, terms.size());
        assertEquals("Refunds", terms.get(0).getTitle());
        assertEquals("Within 7 days.", terms.get(0).getContent());
        assertEquals("隐私", terms.get(1).getTitle());
        assertEquals("不收集 <数据>", terms.get(1).getContent());
    }

    @Test
    public void emptyOrMalformedTextGivesNoTerms() {
        assertTrue(XML.parseTerms("").isEmpty());
        assertTrue(XML.parseTerms(null).isEmpty());
        assertTrue(XML.parseTerms("<terms><term title=\"A\">open").isEmpty());
    }
}
