/*
 * Opens a survey page in the web view activity it extends. start builds an Intent with the url and
 * fixed title bar settings under the keys uri, title, titleColor, titleBg and showTop. A reused
 * instance takes a new intent and reloads, and a static listener set beforehand fires once when
 * the page finishes.
 */
package com.branelin.sdk.tencent_survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.valderia.core.R;
import com.valderia.core.utils.activity.MyWebViewActivity;

public class SurveyPageActivity extends MyWebViewActivity {
    public static void start ( Context context, String url ) {
        Intent intent = new Intent(context, SurveyPageActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("title", "调查问卷");
        intent.putExtra("titleColor", Color.WHITE);
        intent.putExtra("titleBg", Color.BLACK);
        intent.putExtra("showTop", true);
        context.startActivity(intent);
    }

    @Override
    public void finish () {
        super.finish();
        // Runs on every finish call. The listener is static and is cleared once it has fired, so it
        // does not carry over to later pages.
        if (finishListener != null) {
            OnFinishListener listener = finishListener;
            finishListener = null;
            listener.onFinish();
        }
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The loading container is hidden right after the parent's onCreate has built the layout.
        findViewById(R.id.layout_loading_container).setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent ( Intent intent ) {
        // setIntent runs first so that loadUI and later getIntent calls see the new url rather
        // than the old one.
        setIntent(intent);
        loadUI();
    }

    public static void setFinishListener ( OnFinishListener listener ) {
        finishListener = listener;
    }

    /**
     * Static, so it is shared by every instance; set it before start for it to fire on that page's
     * finish.
     */
    private static OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish ();
    }
}
