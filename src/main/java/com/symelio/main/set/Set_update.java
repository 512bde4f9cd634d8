/*
 * Lets the user fetch sentence audio, the app package or data files. A button click records the
 * file name and looks up its URL on a background thread, which then posts to handlerUpdate on the
 * main thread; that handler may first ask for confirmation on 3G and then calls start_download,
 * which hands the URL, target folder and handler to UpdateFile.update_mp3. Messages sent to
 * handler then drive the progress panel, and a finished package download is opened for installing
 * only if its package name and signatures match this app. The static flag UpdateFile.download is
 * raised when a download starts and lowered by undo, by a declined re-download and by leaving the
 * screen.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.symelio.other.PlayMusic;
import com.symelio.updates.UpdateFile;

import java.io.File;
import java.util.Arrays;

/**
 * Download screen. A lookup runs on a background thread. handlerUpdate then starts the download
 * into MyPublic.mRootPath + "/symelio/download/", and handler reports its progress on the main
 * thread.
 */
public class Set_update extends Activity implements OnClickListener,
		OnTouchListener {
	int fileSize;
	int downLoadFileSize;
	TextView progress_tv;
	ProgressBar progress_pb;
	LinearLayout Layout_show_update;
	UpdateFile up = new UpdateFile();
	/**
	 * Zero unless the last click was the version button; onClick resets it on every click, and
	 * handler case 2 opens the downloaded package only when it is non-zero.
	 */
	int Button_ID = 0;

	/**
	 * Receives progress codes from the download: 0 sets the bar maximum from arg1 and resets
	 * progress, 1 moves progress to arg1, 2 is completion, 3 is cancellation and -1 carries an
	 * error text under the key "error". Cases 0 and 1 call msg.obj.toString(), so those messages
	 * need a non-null obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断线程是否被中断掉
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// 显示最大进度
				case 0:
					progress_pb.setMax(msg.arg1);
					progress_pb.setProgress(0);
					progress_tv.setText(msg.obj.toString());
					break;
				// 显示当前进度
				case 1:
					progress_pb.setProgress(msg.arg1);
					progress_tv.setText(msg.obj.toString());
					break;
				// 下载完毕
				case 2:
					// Restores the initial label that onCreate sets, so the next download starts
					// from the same text.
					progress_tv.setText("正在寻找资源");
					Toast.makeText(Set_update.this, "文件下载完成",
							Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					PlayMusic.Yin_info();
					// The install path must match where the version download was saved:
					// File_Name[APK_IDX] under the download folder, the same name update() received.
					if (Button_ID != 0) {
						File apk = new File(MyPublic.mRootPath
								+ "/symelio/download/" + UpdateFile.File_Name[UpdateFile.APK_IDX]);
						// Example: a package with this app's name but signed with a different key
						// fails the check, and only a toast is shown.
						if (isSignedLikeThisApp(apk)) {
							openFile(apk);
						} else {
							Toast.makeText(Set_update.this, "安装包校验失败",
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				// 取消下载
				case 3:
					Toast.makeText(Set_update.this, "取消文件下载",
							Toast.LENGTH_LONG).show();
					Layout_show_update.setVisibility(View.GONE);
					break;
				// 显示下载错误信息
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(Set_update.this, error, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the empty message that the lookup thread in update() posts after setting strUrl. On
	 * 3G the non-cancelable dialog starts the download only when its positive button is pressed;
	 * the negative button starts nothing.
	 */
	Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (MyPublic.link_3G) {
				new AlertDialog.Builder(Set_update.this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("您现在是以3G方式上网，建议您更换其他方式")
						.setPositiveButton("继续下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										start_download(msg);
									}
								}).setNegativeButton("取消", null).show();
			} else {
				start_download(msg);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Lowers the shared UpdateFile.download flag, the same one undo lowers, before finishing; the
	 * listener given to MyPublic.free in onCreate calls this.
	 */
	public void free() {
		// 停止下载线程
		UpdateFile.download = false;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_update);

		MyPublic.list_Activity.add(this);
		MyPublic.free(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				free();
			}
		});

		Layout_show_update = (LinearLayout) findViewById(R.id.Layout_show_update);
		// The panel stays hidden until start_download shows it.
		Layout_show_update.setVisibility(View.GONE);

		// 添加局部LinearLayout
		LinearLayout Layout_Add = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.set_update_item, Layout_show_update);
		// inflate with a non-null root attaches the item layout to Layout_show_update and returns
		// that root, so these lookups search the panel.
		progress_tv = (TextView) Layout_Add.findViewById(R.id.progress_tv);
		progress_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_2);
		progress_tv.setText("正在寻找资源");
		progress_pb = (ProgressBar) Layout_Add.findViewById(R.id.progress_pb);
		// Placeholder maximum; a what 0 message from the download replaces it.
		progress_pb.setMax(10);
		progress_pb.setProgress(0);
		Button set_update_undo = (Button) Layout_Add
				.findViewById(R.id.set_update_undo);
		set_update_undo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		set_update_undo.setOnClickListener(this);

		Button set_update_sentencemp3 = (Button) this
				.findViewById(R.id.set_update_sentencemp3);
		set_update_sentencemp3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		set_update_sentencemp3.setOnClickListener(this);
		set_update_sentencemp3.setOnTouchListener(this);

		Button set_update_textmp3 = (Button) this
				.findViewById(R.id.set_update_textmp3);
		set_update_textmp3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		set_update_textmp3.setOnClickListener(this);
		set_update_textmp3.setOnTouchListener(this);

		Button set_update_version = (Button) this
				.findViewById(R.id.set_update_version);
		set_update_version.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		set_update_version.setOnClickListener(this);
		set_update_version.setOnTouchListener(this);

		Button set_update_data = (Button) this
				.findViewById(R.id.set_update_data);
		set_update_data.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		set_update_data.setOnClickListener(this);
		set_update_data.setOnTouchListener(this);

		Button set_update_title = (Button) this
				.findViewById(R.id.set_update_title);
		set_update_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_5);
	}

	@Override
	public void onClick(View v) {
		// Cleared first so that a version click followed by another download does not open that
		// other file as a package.
		Button_ID = 0;
		switch (v.getId()) {
		case R.id.set_update_sentencemp3:
			update(UpdateFile.File_Name[UpdateFile.SENTENCE_IDX]);
			break;
		case R.id.set_update_textmp3:
			// Opens a separate screen with request code 1 instead of downloading here.
			Intent Set_update_wen1 = new Intent();
			Set_update_wen1.setClass(Set_update.this, Set_update_wen.class);
			startActivityForResult(Set_update_wen1, 1);
			break;
		case R.id.set_update_version:
			Button_ID = R.id.set_update_version;
			update(UpdateFile.File_Name[UpdateFile.APK_IDX]);
			break;
		case R.id.set_update_data:
			update(UpdateFile.File_Name[UpdateFile.IMG_IDX]);
			break;
		// Hides the panel at once rather than waiting for a message from the download.
		case R.id.set_update_undo:
			UpdateFile.download = false;
			Layout_show_update.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.set_update_sentencemp3:
			MyPublic.set_bg(v, event, R.drawable.lan_2, R.drawable.lan_1);
			break;
		case R.id.set_update_textmp3:
			MyPublic.set_bg(v, event, R.drawable.qing_2, R.drawable.qing_1);
			break;
		case R.id.set_update_version:
			MyPublic.set_bg(v, event, R.drawable.lv_2, R.drawable.lv_1);
			break;
		case R.id.set_update_data:
			MyPublic.set_bg(v, event, R.drawable.huang_2, R.drawable.huang_1);
			break;
		}
		return false;
	}

	/** 安装包与本程序的包名和签名一致 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo apk = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return apk != null && getPackageName().equals(apk.packageName)
					&& apk.signatures != null && apk.signatures.length > 0
					&& Arrays.equals(apk.signatures, self.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开文件 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK plus a file Uri with the package MIME type hands the file to the system
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * These are static, so every instance shares them. update() writes strName at once, the lookup
	 * thread writes strUrl when it ends, and start_download reads both later on the main thread.
	 */
	private static String strUrl, strName;

	/**
	 * strName is set before the thread starts, so start_download later reads the name for this
	 * click. The non-cancelable spinner blocks further clicks until the lookup thread cancels it.
	 */
	private void update(final String name) {
		strName = name;
		final ProgressDialog Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setTitle("消息");
		Dialog.setIcon(R.drawable.icon);
		Dialog.setMessage("正在寻找资源........");
		Dialog.setIndeterminate(false);
		Dialog.setCancelable(false);
		Dialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// getDownloadUrl runs off the main thread, and its result goes into the static
				// field rather than into the message.
				strUrl = UpdateFile.getDownloadUrl(name, true);
				Dialog.cancel();
				// handlerUpdate was created on the main thread, so start_download and its dialogs run
				// there.
				handlerUpdate.sendMessage(new Message());
			}
		});
		thread.start();
	}

	public void start_download(Message msg) {
		// A null or empty result from getDownloadUrl means nothing was found, and no download starts.
		if (strUrl != null && !strUrl.equals("")) {
			UpdateFile.download = true;
			Layout_show_update.setVisibility(View.VISIBLE);
			// Same folder that handler case 2 uses to build the package path.
			final String FilePath = MyPublic.mRootPath + "/symelio/download/";
			// A result of 0 makes the code undo the start and ask whether to download again; the
			// positive button keeps the existing file, and the negative one forces the download
			// through ForceUpdate_mp3 with the name prefixed by item.
			if (up.update_mp3(strUrl, FilePath, strName, handler) == 0) {
				Layout_show_update.setVisibility(View.GONE);
				UpdateFile.download = false;
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setTitle(getString(R.string.message))
						.setMessage("文件已经存在是否升级下载")
						.setPositiveButton("不升级", null)
						.setNegativeButton("升级",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										UpdateFile.download = true;
										Layout_show_update
												.setVisibility(View.VISIBLE);
										up.ForceUpdate_mp3(strUrl, FilePath,
												"item" + strName, handler);
									}
								}).show();
			}
		} else {
			// Reached when the lookup found no URL; nothing else is started.
			new AlertDialog.Builder(this).setCancelable(false)
					.setTitle(getString(R.string.message))
					.setMessage("找不到文件种子，请稍候再下载")
					.setPositiveButton("确定", null).show();
		}
	}
}
