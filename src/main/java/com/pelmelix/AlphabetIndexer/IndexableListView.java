package com.pelmelix.AlphabetIndexer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an alphabet bar along its right edge. The letters are the sections of the
 * adapter, which must be a SectionIndexer; touching or dragging over a letter jumps to the first
 * row of that section. The bar is shown only while the list is sorted by name.
 */
public class IndexableListView extends ListView {

	private boolean nameSorted = false;
	private boolean indexing = false;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.argb(64, 0, 0, 0));
		letterPaint.setColor(Color.WHITE);
		letterPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows the alphabet bar when true and hides it when false.
	 */
	public void setNameSorted(boolean sorted) {
		nameSorted = sorted;
		indexing = false;
		invalidate();
	}

	// The indexer behind the list, or null when the adapter offers no sections.
	private SectionIndexer indexer() {
		ListAdapter adapter = getAdapter();
		return (adapter instanceof SectionIndexer) ? (SectionIndexer) adapter : null;
	}

	private float barWidth() {
		return 20 * density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionIndexer sectionIndexer = indexer();
		if (!nameSorted || sectionIndexer == null || sectionIndexer.getSections() == null)
			return;
		Object[] sections = sectionIndexer.getSections();
		if (sections.length == 0)
			return;
		float left = getWidth() - barWidth();
		canvas.drawRect(left, 0, getWidth(), getHeight(), barPaint);
		float cell = (float) getHeight() / sections.length;
		letterPaint.setTextSize(Math.min(cell * 0.8f, 12 * density));
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), left + barWidth() / 2,
					cell * i + (cell + letterPaint.getTextSize()) / 2, letterPaint);
		}
	}

	// A press on the bar goes to this list, not to the row under it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (nameSorted && indexer() != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getWidth() - barWidth())
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		SectionIndexer sectionIndexer = indexer();
		if (nameSorted && sectionIndexer != null && sectionIndexer.getSections() != null
				&& sectionIndexer.getSections().length > 0) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					indexing = ev.getX() >= getWidth() - barWidth();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (indexing) {
						indexing = false;
						return true;
					}
					break;
			}
			if (indexing) {
				jumpTo(sectionIndexer, ev.getY());
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	// Selects the first row of the section under y.
	private void jumpTo(SectionIndexer sectionIndexer, float y) {
		int count = sectionIndexer.getSections().length;
		int section = (int) (y / getHeight() * count);
		section = Math.max(0, Math.min(count - 1, section));
		setSelection(sectionIndexer.getPositionForSection(section));
	}
}
