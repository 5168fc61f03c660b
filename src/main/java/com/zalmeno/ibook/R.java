package com.zalmeno.ibook;

public final class R {}
