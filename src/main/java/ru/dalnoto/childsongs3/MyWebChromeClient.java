package ru.dalnoto.childsongs3;

import android.webkit.WebChromeClient;

/**
 * The Class MyWebChromeClient.
 */
public class MyWebChromeClient extends WebChromeClient {
}
