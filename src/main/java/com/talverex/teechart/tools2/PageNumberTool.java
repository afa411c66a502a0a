/*
 * Text tool whose format starts as the localized page-of-pages string and is filled with the
 * owner's current page and page count. Outside preview, the format and both numbers go to
 * formatIntPair. In preview, or when formatting throws, the unformatted text is returned.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.localization.Strings;
import com.talverex.teechart.utils.StringFormat;

/**
 * Page number tool
 */
public class PageNumberTool extends TextTool {
	/** Creates a Page number tool. */
	public PageNumberTool() {
		this(null);
	}
	
	public PageNumberTool(ChartContext c) {
		super(c);
		setFormat(Strings.localize("PageOfPages"));
	}
	
	@Override 
	public String getToolName() {
		return Strings.localize("PageNumber");
	}

	/** Text format used for the page number. */
	public String getRawText() {
		// Calls the superclass formatter directly, so it never re-enters the override below.
		return super.formatText();
	}
	
	@Override 
	protected String formatText() {
		String result;
		if (! owner.isPreview()) try {
			result=StringFormat.formatIntPair(getRawText(), 
					owner.getPageInfo().getPage(), 
					owner.getPageInfo().getPageCount());
		} 
		catch (Exception e) { result=getRawText(); }
		else result=getRawText();
		return result;
	}
}
