/*
 * Plain holder that pairs a piece of text with the clickable span to apply to it.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.text.style.ClickableSpan;

public class TextLink {
    public String text;
    public ClickableSpan span;
    public TextLink(String text, ClickableSpan span) {
        this.text=text;
        this.span=span;
    }
}
