/*
 * Inflates activity_test and loads the same HTTPS JPEG address into two views. One is an
 * ImageContentView given a parsed Uri through setImageUri; the other is a Fresco SimpleDraweeView
 * given the raw string.
 */
package com.vv51.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before findViewById, which otherwise returns null and makes the casts
        // below fail.
        setContentView(R.layout.activity_test);

        ((ImageContentView) findViewById(R.id.testIv)).setImageUri(Uri.parse("https://img0.baidu.com/it/u=536489028,2579681125&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"));

        ((SimpleDraweeView) findViewById(R.id.sdvTest)).setImageURI("https://img0.baidu.com/it/u=536489028,2579681125&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500");
    }
}
