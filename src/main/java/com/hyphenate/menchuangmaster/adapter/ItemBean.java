/*
 * Immutable holder for a single text value read through getText.
 */
package com.hyphenate.menchuangmaster.adapter;

public class ItemBean {
    private String text;

    public ItemBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
