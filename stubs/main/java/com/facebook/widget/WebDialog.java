// Stand-in for the Facebook SDK 3: the feed dialog, shown as a plain dialog with Post and Cancel.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final OnCompleteListener listener;
    private boolean completed = false;

    WebDialog(Context context, Session session, Bundle params, OnCompleteListener listener) {
        super(context);
        this.session = session;
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        for (String key : new String[]{"name", "caption", "description"}) {
            String value = params == null ? null : params.getString(key);
            if (value != null) {
                TextView text = new TextView(context);
                text.setText(value);
                layout.addView(text);
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button post = new Button(context);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        buttons.addView(post);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete(new Bundle(), null);
            }
        });
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);
    }

    private void post() {
        // The SDK's builder throws a FacebookException when the session is not open; this stub
        // builds the dialog anyway and reports the error only when Post is pressed, and its
        // post_id is a random UUID with nothing sent.
        if (session == null || !session.isOpened()) {
            complete(null, new FacebookException("Session is not open"));
        } else {
            Bundle values = new Bundle();
            values.putString("post_id", UUID.randomUUID().toString());
            complete(values, null);
        }
    }

    /**
     * Dismisses the dialog and reports the outcome; only the first outcome is reported.
     */
    private void complete(Bundle values, FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        dismiss();
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    /**
     * Runs on every dismissal; one that no button caused (back, outside touch) is a cancel.
     */
    @Override
    protected void onStop() {
        super.onStop();
        complete(null, new FacebookOperationCanceledException());
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, listener);
        }
    }
}
