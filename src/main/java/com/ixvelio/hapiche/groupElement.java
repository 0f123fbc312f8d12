package com.ixvelio.hapiche;

import java.util.LinkedHashMap;

/**
 * One FAQ group: the map of a question (id, title, date) as ParseFaqData gives it.
 */
public class groupElement {

    private LinkedHashMap<String, Object> data;

    public groupElement(LinkedHashMap<String, Object> data) {
        // The caller's map itself is stored, so later changes to it show through.
        this.data = data;
    }

    public LinkedHashMap<String, Object> getData() {
        return data;
    }
}
