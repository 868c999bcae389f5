/*
 * Loads the URL from the "YouTubeLink" extra into a WebView with JavaScript turned on, and closes
 * when the back arrow is tapped.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brivoto.dreamhouse.R;

/**
 * Plays the advertisement's YouTube link, passed as the "YouTubeLink" extra, inside a WebView.
 */
public class YoutubeViewActivity extends AppCompatActivity {

    WebView webView;
    ImageView imgBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_view);
        webView = findViewById(R.id.webView);
        imgBackButton = findViewById(R.id.imgBackButton);

        // The YouTube player page relies on JavaScript to play.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the page and its redirects inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // With a WebChromeClient set, even one with only default methods, the page's browser-level
        // requests such as JavaScript dialogs reach the app.
        webView.setWebChromeClient(new WebChromeClient());
        // The URL is loaded exactly as given; nothing checks that it is a YouTube link.
        webView.loadUrl(getIntent().getStringExtra("YouTubeLink"));

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
