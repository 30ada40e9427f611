// Stand-in for MaterialDesignLibrary's com.gc.materialdesign.widgets.Dialog: a dialog with a title,
// a message, an "Accept" button and, once addCancelButton was called, a cancel button. Each button
// runs its listener (if any) and closes the dialog.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its view only when show() runs, from the title, message, cancel text and listeners set
 * before. Only a cancel text that is not null adds a cancel button, left of the fixed "Accept"
 * label. Each button dismisses the dialog before it runs its listener.
 */
public class Dialog extends android.app.Dialog {
    private final String title;
    private final String message;
    private String cancelText;
    private View.OnClickListener onAccept;
    private View.OnClickListener onCancel;

    public Dialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAccept = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancel = listener;
    }

    public void addCancelButton(String text) {
        cancelText = text;
    }

    @Override
    public void show() {
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (cancelText != null) {
            buttons.addView(button(cancelText, onCancel));
        }
        buttons.addView(button("Accept", onAccept));
        root.addView(buttons);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(root);
        super.show();
    }

    private TextView button(String text, final View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setTextColor(0xFF1E88E5);
        button.setAllCaps(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
