package com.pelmelix.m2appmonitor.app.applist;

/**
 * Called back from {@link com.pelmelix.m2appmonitor.app.applist.RecommendationsFragment}.
 */
public interface RecommendationActionListener {
    /**
     * Recommendation clicked.
     *
     * @param recommendationID ID of the recommendation that was clicked
     */
    public void showRecommendation(int recommendationID);

    /**
     * Show app detail clicked
     *
     * @param uid App to open in details
     */
    public void showAppDetails(int uid);
}
