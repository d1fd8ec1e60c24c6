/*
 * Wraps AlertDialog.Builder so that the buttons are given as an ordered list of texts or string
 * resources and are placed into its neutral, negative and positive slots. One caller listener
 * receives every click with the button's list position. Setters return the builder for chaining,
 * and show() builds and displays the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框构造器。Buttons show left to right in the order given, and a click reports the button's
 * index in that order as which.
 */
public class AlertDialogBuilder {

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;

    public AlertDialogBuilder(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setCancellable(boolean cancellable) {
        mBuilder.setCancelable(cancellable);
        return this;
    }

    public AlertDialogBuilder setDialogButtons(int[] textResIds, DialogInterface.OnClickListener listener) {
        String[] texts = new String[textResIds.length];
        for (int i = 0; i < textResIds.length; i++) {
            // Resolves each resource id through the context, then reuses the text overload.
            texts[i] = mContext.getString(textResIds[i]);
        }
        return setDialogButtons(texts, listener);
    }

    /**
     * At most three buttons: an AlertDialog lays out its neutral, negative and positive buttons
     * from left to right.
     */
    public AlertDialogBuilder setDialogButtons(String[] texts, final DialogInterface.OnClickListener listener) {
        // first is the slot of the first text, counting neutral 0, negative 1, positive 2: with
        // three texts first is 0, so they fill neutral, negative, positive; with two, first is 1
        // and they fill negative then positive; with one, only positive.
        int first = 3 - texts.length;
        for (int i = 0; i < texts.length; i++) {
            // A final copy of i, so each anonymous listener captures its own position.
            final int index = i;
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reports the position in texts instead of AlertDialog's which, whose standard
                    // button constants are negative.
                    listener.onClick(dialog, index);
                }
            };
            if (first + i == 0) {
                mBuilder.setNeutralButton(texts[i], onClick);
            } else if (first + i == 1) {
                mBuilder.setNegativeButton(texts[i], onClick);
            } else {
                mBuilder.setPositiveButton(texts[i], onClick);
            }
        }
        return this;
    }

    public AlertDialog show() {
        return mBuilder.show();
    }
}
