/*
 * Shows a price chart for the coin symbol passed in the launching intent's "Symbol" extra by
 * building a chart-page address from it and loading that page in a JavaScript-enabled WebView.
 */
package com.lannerel.cryptocurrencytracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Chart extends AppCompatActivity
{

    String url;
    String Symbol;
    String url1 = "https://in.tradingview.com/chart/?symbol=";
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        Intent intent = getIntent();
        Symbol = intent.getStringExtra("Symbol");
        setTitle("Chart : "+ Symbol);
        // Uri.encode escapes the symbol so characters such as '&' or '/' cannot break the query;
        // fixed query parameters follow it.
        url = url1+Uri.encode(Symbol)+"&interval=5&container_id=tradingview_41121";
        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
