/*
 * An activity that offers nine buttons, each starting a download of one entry of
 * UpdateFile.File_Name. A click stores the entry name and looks up its URL on a background thread
 * while a spinner dialog shows. The result reaches the UI thread through handlerUpdate, which may
 * first ask for confirmation when MyPublic.link_3G is set. start_download then passes the URL to
 * UpdateFile, and progress comes back as coded messages to handler. The static flag
 * UpdateFile.download is set while the progress panel is shown and is cleared on cancel, on exit,
 * or when update_mp3 returns 0.
 */
package com.symelio.main.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symelio.main.R;
import com.symelio.other.MyPublic;
import com.symelio.updates.UpdateFile;

public class Set_update_wen extends Activity implements OnClickListener,
		OnTouchListener {
	/**
	 * Static, so these fields are shared by every instance of this activity. update and the lookup
	 * thread write them, and start_download and its dialog listener read them later.
	 */
	private static String strUrl, strName;
	/**
	 * One instance serves both update_mp3 and ForceUpdate_mp3, and both get the same progress
	 * handler.
	 */
	UpdateFile up = new UpdateFile();
	LinearLayout Layout_show_update;
	ProgressBar progress_pb;
	TextView progress_tv;

	/**
	 * Clears the shared download flag before finishing, so the flag does not stay true after this
	 * screen closes.
	 */
	public void free() {
		UpdateFile.download = false;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_update_wen);
		// 添加到list中
		MyPublic.list_Activity.add(this);
		// The listener handed to MyPublic.free calls this class's free, so whatever MyPublic.free
		// binds it to also clears UpdateFile.download.
		MyPublic.free(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				free();
			}
		});

		Layout_show_update = (LinearLayout) findViewById(R.id.Layout_show_update);
		// The panel stays hidden until start_download shows it.
		Layout_show_update.setVisibility(View.GONE);
		// With a non-null root, inflate attaches set_update_item to Layout_show_update and returns
		// that root, so the lookups below search the panel's own views.
		LinearLayout Layout_Add = (LinearLayout) getLayoutInflater().inflate(
				R.layout.set_update_item, Layout_show_update);
		progress_tv = (TextView) Layout_Add.findViewById(R.id.progress_tv);
		progress_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);
		progress_tv.setText("\u6b63\u5728\u5bfb\u627e\u8d44\u6e90");
		progress_pb = (ProgressBar) Layout_Add.findViewById(R.id.progress_pb);
		// This max is a placeholder until a code 0 message sets the real maximum from arg1.
		progress_pb.setMax(10);
		progress_pb.setProgress(0);
		Button set_wen_undo = (Button) Layout_Add
				.findViewById(R.id.set_update_undo);
		set_wen_undo.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen_undo.setOnClickListener(this);

		// All nine buttons get the same setup: a text size, this class as click listener, and this
		// class as touch listener for the pressed background.
		Button set_wen1 = (Button) findViewById(R.id.set_wen1);
		set_wen1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen1.setOnClickListener(this);
		set_wen1.setOnTouchListener(this);
		Button set_wen2 = (Button) findViewById(R.id.set_wen2);
		set_wen2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen2.setOnClickListener(this);
		set_wen2.setOnTouchListener(this);
		Button set_wen3 = (Button) findViewById(R.id.set_wen3);
		set_wen3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen3.setOnClickListener(this);
		set_wen3.setOnTouchListener(this);
		Button set_wen4 = (Button) findViewById(R.id.set_wen4);
		set_wen4.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen4.setOnClickListener(this);
		set_wen4.setOnTouchListener(this);
		Button set_wen5 = (Button) findViewById(R.id.set_wen5);
		set_wen5.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen5.setOnClickListener(this);
		set_wen5.setOnTouchListener(this);
		Button set_wen6 = (Button) findViewById(R.id.set_wen6);
		set_wen6.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen6.setOnClickListener(this);
		set_wen6.setOnTouchListener(this);
		Button set_wen7 = (Button) findViewById(R.id.set_wen7);
		set_wen7.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen7.setOnClickListener(this);
		set_wen7.setOnTouchListener(this);
		Button set_wen8 = (Button) findViewById(R.id.set_wen8);
		set_wen8.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen8.setOnClickListener(this);
		set_wen8.setOnTouchListener(this);
		Button set_wen9 = (Button) findViewById(R.id.set_wen9);
		set_wen9.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		set_wen9.setOnClickListener(this);
		set_wen9.setOnTouchListener(this);

		// This button only gets its text size here; no listener is attached in this class.
		Button set_main_but = (Button) findViewById(R.id.set_main_but);
		set_main_but.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel only clears the static flag and hides the panel; no method of up is called here.
		case R.id.set_update_undo:
			UpdateFile.download = false;
			Layout_show_update.setVisibility(View.GONE);
			break;
		// Each button maps to one index constant, so set_wen3, for example, downloads
		// File_Name[V03_IDX].
		case R.id.set_wen1:
			update(UpdateFile.File_Name[UpdateFile.V01_IDX]);
			break;
		case R.id.set_wen2:
			update(UpdateFile.File_Name[UpdateFile.V02_IDX]);
			break;
		case R.id.set_wen3:
			update(UpdateFile.File_Name[UpdateFile.V03_IDX]);
			break;
		case R.id.set_wen4:
			update(UpdateFile.File_Name[UpdateFile.V04_IDX]);
			break;
		case R.id.set_wen5:
			update(UpdateFile.File_Name[UpdateFile.V05_IDX]);
			break;
		case R.id.set_wen6:
			update(UpdateFile.File_Name[UpdateFile.V06_IDX]);
			break;
		case R.id.set_wen7:
			update(UpdateFile.File_Name[UpdateFile.V07_IDX]);
			break;
		case R.id.set_wen8:
			update(UpdateFile.File_Name[UpdateFile.V08_IDX]);
			break;
		case R.id.set_wen9:
			update(UpdateFile.File_Name[UpdateFile.V09_IDX]);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each button swaps between a pair of drawables through MyPublic.set_bg. Buttons six to
		// nine reuse the pairs of the first five colours.
		switch (v.getId()) {
		case R.id.set_wen1:
			MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
			break;
		case R.id.set_wen2:
			MyPublic.set_bg(v, event, R.drawable.qing_2, R.drawable.qing_1);
			break;
		case R.id.set_wen3:
			MyPublic.set_bg(v, event, R.drawable.lv_2, R.drawable.lv_1);
			break;
		case R.id.set_wen4:
			MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
			break;
		case R.id.set_wen5:
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		case R.id.set_wen6:
			MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
			break;
		case R.id.set_wen7:
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		case R.id.set_wen8:
			MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
			break;
		case R.id.set_wen9:
			MyPublic.set_bg(v, event, R.drawable.cheng_2, R.drawable.cheng_1);
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// background change.
		return false;
	}

	/**
	 * Remembers the chosen name in a static field so start_download can read it after the lookup; a
	 * second tap before the lookup ends replaces it.
	 */
	private void update(final String name) {
		strName = name;
		final ProgressDialog Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setTitle("\u6d88\u606f");
		Dialog.setIcon(R.drawable.icon);
		Dialog.setMessage("\u6b63\u5728\u5bfb\u627e\u8d44\u6e90........");
		Dialog.setIndeterminate(false);
		// The spinner cannot be dismissed by the user; only the lookup thread cancels it once the
		// URL is fetched.
		Dialog.setCancelable(false);
		Dialog.show();

		// The lookup runs off the UI thread; its result reaches start_download only through
		// handlerUpdate, which posts back to the thread that built this activity.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A null or empty result is handled in start_download with a not-found dialog.
				strUrl = UpdateFile.getDownloadUrl(name, false);
				Dialog.cancel();
				// The message carries no data, because start_download reads strUrl and strName
				// from the static fields.
				handlerUpdate.sendMessage(new Message());
			}
		});
		thread.start();
	}

	Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// On link_3G the download waits for the positive button. The negative button has no
			// listener, so it only closes the dialog and starts nothing.
			if (MyPublic.link_3G) {
				new AlertDialog.Builder(Set_update_wen.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("\u60a8\u73b0\u5728\u662f\u4ee53G\u65b9\u5f0f\u4e0a\u7f51\uff0c\u5efa\u8bae\u60a8\u66f4\u6362\u5176\u4ed6\u65b9\u5f0f")
						.setPositiveButton("\u7ee7\u7eed\u4e0b\u8f7d",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										start_download(msg);
									}
								}).setNegativeButton("\u53d6\u6d88", null).show();
			} else
				start_download(msg);
			// When the confirmation dialog is up, this runs before any download has started.
			super.handleMessage(msg);
		}
	};

	private void start_download(Message msg) {
		// A null or empty URL skips the download and shows the message dialog below.
		if (strUrl != null && !strUrl.equals("")) {
			// The flag and panel are set before update_mp3 is called, so a return of 0 has to undo
			// both.
			UpdateFile.download = true;
			Layout_show_update.setVisibility(View.VISIBLE);
			// The target directory is built from MyPublic.mRootPath; a root of "/sdcard" gives
			// "/sdcard/symelio/download/".
			final String FilePath = MyPublic.mRootPath + "/symelio/download/";
			// Any result other than 0 leaves the panel visible, and progress arrives through
			// handler. A result of 0 instead offers a forced download.
			if (up.update_mp3(strUrl, FilePath, strName, handler) == 0) {
				Layout_show_update.setVisibility(View.GONE);
				UpdateFile.download = false;
				new AlertDialog.Builder(Set_update_wen.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\u662f\u5426\u5347\u7ea7\u4e0b\u8f7d")
						.setPositiveButton("\u4e0d\u5347\u7ea7", null)
						.setNegativeButton("\u5347\u7ea7",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The flag and panel are restored before the forced call.
										// That call gets the name with "item" prefixed, so "a"
										// becomes "itema".
										UpdateFile.download = true;
										Layout_show_update
												.setVisibility(View.VISIBLE);
										up.ForceUpdate_mp3(strUrl, FilePath,
												"item" + strName, handler);
									}
								}).show();
			}
		} else
			new AlertDialog.Builder(Set_update_wen.this)
					.setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage("\u627e\u4e0d\u5230\u6587\u4ef6\u79cd\u5b50\uff0c\u8bf7\u7a0d\u5019\u518d\u4e0b\u8f7d")
					.setPositiveButton("\u786e\u5b9a", null).show();
	}

	// 消息处理队列
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored when the handling thread is interrupted, but
			// super.handleMessage still runs.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// Code 0 sets max to arg1, the file's size, and starts the bar empty.
					progress_pb.setMax(msg.arg1);
					progress_pb.setProgress(0);
					progress_tv.setText(msg.obj.toString());
					break;
				case 1:
					// arg1 is measured in the same units as the max set by code 0, so arg1 equal
					// to that max fills the bar.
					progress_pb.setProgress(msg.arg1);
					progress_tv.setText(msg.obj.toString());
					break;
				case 2:
					// On completion the text goes back to its initial string and the panel hides;
					// UpdateFile.download is not changed here.
					progress_tv.setText("\u6b63\u5728\u5bfb\u627e\u8d44\u6e90");
					Toast.makeText(Set_update_wen.this, "\u6587\u4ef6\u4e0b\u8f7d\u5b8c\u6210",
							Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					break;
				// Code 3 hides the panel like completion does, but it leaves the progress text
				// unchanged.
				case 3:
					Toast.makeText(Set_update_wen.this, "\u53d6\u6d88\u6587\u4ef6\u4e0b\u8f7d",
							Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					break;
				case -1:
					// The error text comes from the message's Bundle under the key "error". The
					// panel stays visible after the toast.
					String error = msg.getData().getString("error");
					Toast.makeText(Set_update_wen.this, error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
