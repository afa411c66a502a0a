/*
 * A package-private class with no members, so it holds no state and defines no behavior.
 */
package com.talverex.teechart.indicators;

class NullFunction  {


}
