package com.pelmelix.m2appinsight.sdk.i.a;

public class AppLog {
}
