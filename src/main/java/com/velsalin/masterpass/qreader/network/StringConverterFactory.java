package com.velsalin.masterpass.qreader.network;

/** Converts String bodies as plain text; other types are left to the next factory. */
public class StringConverterFactory extends com.brilevio.ui.retrofit.StringConverterFactory {
}
