package com.velsalin.masterpass.qreader.network;

/** The gateway's answer, read through the app's JsonResponseAdapterFactory (status 0 or >= 1000 is a success). */
public class JsonResponse extends com.brilevio.ui.retrofit.respnse.JsonResponse {
}
