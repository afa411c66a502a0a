/*
 * Declares an empty package-private class that has no members.
 */
package com.talverex.teechart.gallery;

class SeriesHelper {

}
