package com.ixvelio.hapiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;

/** The server's pages as the FAQ and message screens read them. */
public class ParseDataTest {
    private static final String FAQ_ITEM = "{\"id\": \"11\", \"title\": \"Why?\", \"date\": \"2019/04/01\"}";
    private static final String MSG_ITEM = "{\"id\": \"2\", \"date\": \"2019/06/01\", \"url\": \"http://x/page?id=2\", \"min\": \"1\"}";

    private static String page(int count, int hits, int start, String items) {
        return "{\"count\": " + count + ", \"hits\": " + hits + ", \"start\": " + start + ", \"Items\": [" + items + "]}";
    }

    @Test
    public void faqPagesMarkTheLastPageAndDropABadOne() {
        ArrayList<LinkedHashMap<String, Object>> more = new ParseFaqData(page(30, 1, 11, FAQ_ITEM), 1).getContent();
        assertEquals(1, more.get(0).get("hits"));
        assertEquals("Why?", more.get(1).get("title"));
        ArrayList<LinkedHashMap<String, Object>> last = new ParseFaqData(page(11, 1, 11, FAQ_ITEM), 1).getContent();
        assertEquals(0, last.get(0).get("hits"));
        assertEquals(2, last.size());
        assertEquals(0, new ParseFaqData(page(10, 0, 11, ""), 1).getContent().get(0).get("hits"));

        assertNull(new ParseFaqData(page(30, 2, 11, FAQ_ITEM), 1).getContent());
        assertNull(new ParseFaqData(page(30, 1, 11, FAQ_ITEM), 2).getContent());
        assertEquals("<b>A</b>", new ParseFaqData(page(30, 1, 11, "{\"id\": \"11\", \"html\": \"<b>A</b>\"}"), 2)
                .getContent().get(1).get("html"));
    }

    @Test
    public void messagePagesReadEachMessageAndDropABadOne() {
        ArrayList<LinkedHashMap<String, Object>> messages = new ParseMsgData(page(1, 1, 1, MSG_ITEM)).getContent();
        assertEquals(0, messages.get(0).get("hits"));
        assertEquals("http://x/page?id=2", messages.get(1).get("url"));
        assertEquals("2019/06/01", messages.get(1).get("date"));

        assertNull(new ParseMsgData(page(2, 2, 1, MSG_ITEM)).getContent());
        assertNull(new ParseMsgData(page(1, 1, 1, FAQ_ITEM)).getContent());
    }
}
