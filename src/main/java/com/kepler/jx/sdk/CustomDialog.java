/*
 * A Dialog plus a builder that fills one inflated layout. The builder setters only store text,
 * listeners and an optional content view. create() does all the work: it inflates the layout
 * through SuRes with the KeplerDialog style, writes the title and shows or hides each button
 * depending on whether its text was set. It then puts either the message or the custom view in the
 * body. Each button listener is called with the dialog and the matching DialogInterface button
 * constant.
 */
package com.kepler.jx.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jdsdk.R;
import com.kepler.jx.sdk.util.SuRes;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter returns this so calls can be chained; a later call overwrites an earlier one,
     * and nothing is read until create().
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        /**
         * Listeners are optional: a button with text but no listener is shown and does nothing
         * when tapped, and a tap closes the dialog only if the listener does so itself.
         */
        private DialogInterface.OnClickListener
                positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public
        Builder setMessage(int message) {
            // The resource is resolved at call time with the builder's context, so the int
            // overloads need a valid string resource id.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;

            return this;
        }

        public
        Builder setNegativeButton(String negativeButtonText,
                                  DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // The style and layout are looked up by name through SuRes, while the child views
            // inside the layout are found by R.id constants.
            final CustomDialog dialog = new CustomDialog(context, SuRes.getSingleton().getStyle("KeplerDialog"));
            View layout = SuRes.getSingleton().getViewByid("ke_simple_dialog_lay");
            // The same layout is passed to setContentView at the end, which replaces the window
            // content, so the view ends up attached once; a null title leaves the title view
            // empty.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // set the confirm button

            if (positiveButtonText != null) {

                ((Button) layout.findViewById(R.id.kepler_positiveButton))
                        .setText(positiveButtonText);
                // The button text is set even without a listener; when a listener is present it
                // receives the dialog and BUTTON_POSITIVE.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.kepler_positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // Runs when the button is tapped and passes the dialog captured as
                                // final above, so the listener can dismiss it.
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.kepler_positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.kepler_negativeButton))
                        .setText(negativeButtonText);
                // Mirrors the positive branch but passes BUTTON_NEGATIVE.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.kepler_negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.kepler_negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.kepler_dialog_message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.kepler_dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.kepler_dialog_content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }

            // By here the body holds either the message text or, only when message is null,
            // contentView in place of the layout's own children; when both are set, contentView is
            // ignored.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
