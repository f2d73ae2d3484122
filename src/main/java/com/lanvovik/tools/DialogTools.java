/*
 * Builds a full-width, centered progress dialog with optional text and text color. The static
 * what() must run first, because it stores the context that WaitDialog reads; the constructor
 * ignores its argument. Each call to what() replaces both the stored context and the shared
 * instance.
 */
package com.lanvovik.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;

public class DialogTools {

	private static DialogTools dialogTools = null;
	private static Context mcontext = null;
	private Dialog dlg;

	public DialogTools(Context context) {
	}

	public static DialogTools what(Context context) {
		mcontext = context;
		dialogTools = new DialogTools(context);
		return dialogTools;
	}

	@SuppressLint("InflateParams")
	public Dialog WaitDialog(String txt, String txtcolor, final boolean iscancel) {

		dlg = new Dialog(mcontext, R.style.SelectDialog);
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.view_dialog_progress, null);

		MyProgressView viewprogress = (MyProgressView) view
				.findViewById(R.id.id_dialog_progress);

		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(iscancel);

		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		// The width is the whole display width in pixels, so the dialog spans the screen, while
		// the height wraps its content.
		int width = wm.getDefaultDisplay().getWidth();
		int height = LayoutParams.WRAP_CONTENT;

		Window dialogWindow = dlg.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);

		viewprogress
				.setBackgroundResource(R.drawable.drawable_dialog_progress);

		// An empty string keeps the view's default text or color; a null here would throw before
		// either setter runs.
		if (!txt.equals("")) {
			viewprogress.setText(txt);
		}

		if (!txtcolor.equals("")) {
			viewprogress.setTextColor(txtcolor);
		}

		dlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming Back when iscancel is false keeps the dialog open; returning false
				// lets the dialog handle any other key normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && iscancel == false) {
					return true;
				}
				return false;
			}
		});

		return dlg;
	}

}
