/*
 * Opens the fragment's category-picker dialog when the category button is clicked.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class CategoryButtonListener implements View.OnClickListener
{
	final AppDetailsFragment fragment;

	CategoryButtonListener(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) 
	{
		fragment.showCategoryDialog();
	}
}
