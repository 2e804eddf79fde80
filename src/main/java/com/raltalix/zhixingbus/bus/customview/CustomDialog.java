/*
 * Builder stores texts and listeners. create() builds a CustomDialog with the mapTypeDialogStyle
 * theme, sets dialog_custom as its content and fills the title, message and both buttons. create()
 * does not show the dialog; the caller calls show(). Each create() call makes a new dialog from
 * the builder's current values.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;

/**
 * The app's prompt dialog: a title, a message and up to two buttons, built through Builder. A
 * button given no listener just closes the dialog; a listener decides itself whether to close it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the builder for chaining and may be called in any order before create(); an
	 * unset title or message is passed to setText as null.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.mapTypeDialogStyle);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
			// Both buttons go through bindButton, which hides a button whose text was never set,
			// so a one-button dialog needs only one setter.
			bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive_btn),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative_btn),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button with GONE, and any listener given with that null text
			// is then ignored.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
					// a standard DialogInterface listener would. The dialog stays open unless the
					// listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
