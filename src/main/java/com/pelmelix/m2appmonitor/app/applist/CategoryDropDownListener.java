/*
 * Opens the same category dialog as the category button, from the drop-down arrow beside it.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class CategoryDropDownListener implements View.OnClickListener
{
	final AppDetailsFragment fragment;

	CategoryDropDownListener(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) 
	{
		fragment.showCategoryDialog ();
	}
}
