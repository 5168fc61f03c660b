package com.zalmeno.ibook.util;

/**
 * Proguard自动加入白名单接口，凡实现此接口的java类，将自动被保护，不会被混淆。
 */
public interface IKeepIt {
}
