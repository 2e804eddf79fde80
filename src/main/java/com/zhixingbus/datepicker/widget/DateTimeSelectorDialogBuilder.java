/*
 * Wraps an AlertDialog that holds a DatePicker. getInstance_2 makes a builder, and
 * setOnSaveListener sets the one receiver. show builds the dialog on its first call and reuses it
 * afterwards, so the picker keeps the date last chosen. Save formats the picker's date for the
 * listener, if one is set, and cancel only closes.
 */
package com.zhixingbus.datepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 日期选择对话框：选定的日期以 yyyy-MM-dd 交给 OnSaveListener
 */
public class DateTimeSelectorDialogBuilder {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private final Context context;
	private OnSaveListener onSaveListener;
	private AlertDialog dialog;
	private DatePicker datePicker;

	private DateTimeSelectorDialogBuilder(Context context) {
		this.context = context;
	}

	/** 只选年月日的对话框 */
	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener listener) {
		onSaveListener = listener;
	}

	public void show() {
		if (dialog == null) {
			datePicker = new DatePicker(context);
			dialog = new AlertDialog.Builder(context).setView(datePicker)
					.setNegativeButton("取消", null)
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// clearFocus lets the picker take a value still being typed before its
							// fields are read.
							datePicker.clearFocus();
							if (onSaveListener != null) {
								// getMonth is zero-based, hence the + 1: month index 0 and day 5
								// print as -01-05. Locale.US keeps the digits ASCII whatever the
								// device locale.
								onSaveListener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d",
										datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
							}
						}
					}).create();
		}
		dialog.show();
	}
}
