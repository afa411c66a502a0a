/*
 * Declares an empty package-private class with no members.
 */
package com.talverex.teechart.gallery;

class GalleryHelper {
}
