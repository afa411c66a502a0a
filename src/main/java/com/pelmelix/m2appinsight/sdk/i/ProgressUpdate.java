package com.pelmelix.m2appinsight.sdk.i;

public class ProgressUpdate {
}
