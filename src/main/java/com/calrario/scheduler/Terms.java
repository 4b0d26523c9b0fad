/*
 * Shows the bundled faq.html asset in the termsweb WebView of the activity_terms layout.
 */
package com.calrario.scheduler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Terms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        assert findViewById(R.id.termsweb) != null;
        ((WebView) findViewById(R.id.termsweb)).loadUrl("file:///android_asset/faq.html");
    }
}
