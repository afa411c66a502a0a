package com.talverex.teechart.n;

class r {
}
