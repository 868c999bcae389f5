package com.brivoto.dreamhouse.utils;

/**
 * Only constructed by InvoiceDataActivity; the screenshot itself is taken with ScreenShott.
 */
public class ScreenshotUtils {
}
