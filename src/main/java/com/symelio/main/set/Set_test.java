package com.symelio.main.set;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.symelio.main.R;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;

/**
 * Settings screen for the test options. SET[TESTTITLE] backs the Title button group,
 * SET[TESTMIXED] the Word group, SET[TESTMODE] the test/examination pair, SET[TESTORDER] the
 * random/order pair, and SET[TESTNUM] the number field. All values are kept as strings.
 */
public class Set_test extends Activity implements OnClickListener {
	/**
	 * Shared by the five buttons of the SET[TESTTITLE] group. onCreate maps 0 to now_course, 1 to
	 * learned_course, 2 to now_book, 3 to version and 4 to vocabulary. Each button's tag must use
	 * that same number, or the highlight lands on the wrong button when the screen reopens. A
	 * non-numeric tag makes the next onCreate throw NumberFormatException.
	 */
	View.OnClickListener Title = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing all five backgrounds before highlighting the clicked button keeps exactly
			// one of them marked.
			Settings.SET[Settings.TESTTITLE] = v.getTag().toString();
			((Button) findViewById(R.id.Button_set_test_now_course))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_learned_course))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_now_book))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_version))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_vocabulary))
					.setBackgroundColor(Color.TRANSPARENT);
			v.setBackgroundResource(R.drawable.red2);
		}

	};
	/**
	 * Shared by the four buttons of the SET[TESTMIXED] group. onCreate maps 1 to course_word, 2 to
	 * book_word, 3 to version_word and 4 to similar_word. There is no case 0, so a stored 0 leaves
	 * this group unhighlighted.
	 */
	View.OnClickListener Word = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Settings.SET[Settings.TESTMIXED] = v.getTag().toString();
			((Button) findViewById(R.id.Button_set_test_similar_word))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_course_word))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_book_word))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_version_word))
					.setBackgroundColor(Color.TRANSPARENT);
			v.setBackgroundResource(R.drawable.red2);
		}

	};

	/**
	 * Saves the number field into SET[TESTNUM] exactly as typed, then closes the screen. There is no
	 * parsing, so an empty or non-numeric string is stored unchanged. Both the key handler and the
	 * listener given to MyPublic.free call this, so those exits keep the field.
	 */
	public void free() {
		EditText num = (EditText) findViewById(R.id.EditText_set_test_title_num);
		Settings.SET[Settings.TESTNUM] = num.getText().toString();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_test);

		MyPublic.list_Activity.add(this);
		MyPublic.free(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				free();
			}
		});

		Button Button_set_test_title = (Button) findViewById(R.id.Button_set_test_title);
		Button Button_set_test_fan_wei = (Button) findViewById(R.id.Button_set_test_fan_wei);
		Button Button_set_test_hun_xiao = (Button) findViewById(R.id.Button_set_test_hun_xiao);
		Button Button_set_test_mo_shi = (Button) findViewById(R.id.Button_set_test_mo_shi);
		Button Button_set_test_shun_xu = (Button) findViewById(R.id.Button_set_test_shun_xu);
		Button Button_set_test_now_course = (Button) findViewById(R.id.Button_set_test_now_course);
		Button Button_set_test_learned_course = (Button) findViewById(R.id.Button_set_test_learned_course);
		Button Button_set_test_now_book = (Button) findViewById(R.id.Button_set_test_now_book);
		Button Button_set_test_version = (Button) findViewById(R.id.Button_set_test_version);
		Button Button_set_test_vocabulary = (Button) findViewById(R.id.Button_set_test_vocabulary);
		Button Button_set_test_similar_word = (Button) findViewById(R.id.Button_set_test_similar_word);
		Button Button_set_test_course_word = (Button) findViewById(R.id.Button_set_test_course_word);
		Button Button_set_test_book_word = (Button) findViewById(R.id.Button_set_test_book_word);
		Button Button_set_test_version_word = (Button) findViewById(R.id.Button_set_test_version_word);
		Button Button_set_test_test = (Button) findViewById(R.id.Button_set_test_test);
		Button Button_set_test_examination = (Button) findViewById(R.id.Button_set_test_examination);
		Button Button_set_test_random = (Button) findViewById(R.id.Button_set_test_random);
		Button Button_set_test_order = (Button) findViewById(R.id.Button_set_test_order);
		Button Button_set_test_num = (Button) findViewById(R.id.Button_set_test_num);
		Button Button_set_test_ge = (Button) findViewById(R.id.Button_set_test_ge);

		Button_set_test_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_5);
		Button_set_test_fan_wei.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_hun_xiao.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_mo_shi.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_shun_xu.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);

		Button_set_test_now_course.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_learned_course.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_now_book.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_version.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_vocabulary.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_similar_word.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_course_word.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_book_word.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_version_word.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_test.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_examination.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_random.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_order.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);
		Button_set_test_ge.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MyPublic.size_3);

		Button_set_test_now_course.setOnClickListener(Title);
		Button_set_test_learned_course.setOnClickListener(Title);
		Button_set_test_now_book.setOnClickListener(Title);
		Button_set_test_vocabulary.setOnClickListener(Title);
		Button_set_test_version.setOnClickListener(Title);
		Button_set_test_similar_word.setOnClickListener(Word);
		Button_set_test_course_word.setOnClickListener(Word);
		Button_set_test_book_word.setOnClickListener(Word);
		Button_set_test_version_word.setOnClickListener(Word);
		Button_set_test_test.setOnClickListener(this);
		Button_set_test_examination.setOnClickListener(this);
		Button_set_test_random.setOnClickListener(this);
		Button_set_test_order.setOnClickListener(this);

		EditText num = (EditText) findViewById(R.id.EditText_set_test_title_num);
		num.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyPublic.size_3);
		// Whatever free() saved last is shown here verbatim.
		num.setText(Settings.SET[Settings.TESTNUM]);

		// Restores the highlights from the stored values. Integer.parseInt throws on a null or
		// non-numeric entry, so SET[TESTTITLE] to SET[TESTORDER] must hold integers before this
		// screen opens. A value with no matching case leaves its group unhighlighted.
		switch (Integer.parseInt(Settings.SET[Settings.TESTTITLE])) {
		case 0:
			Button_set_test_now_course.setBackgroundResource(R.drawable.red2);
			break;
		case 1:
			Button_set_test_learned_course
					.setBackgroundResource(R.drawable.red2);
			break;
		case 2:
			Button_set_test_now_book.setBackgroundResource(R.drawable.red2);
			break;
		case 3:
			Button_set_test_version.setBackgroundResource(R.drawable.red2);
			break;
		case 4:
			Button_set_test_vocabulary.setBackgroundResource(R.drawable.red2);
			break;
		}

		switch (Integer.parseInt(Settings.SET[Settings.TESTMIXED])) {
		case 1:
			Button_set_test_course_word.setBackgroundResource(R.drawable.red2);
			break;
		case 2:
			Button_set_test_book_word.setBackgroundResource(R.drawable.red2);
			break;
		case 3:
			Button_set_test_version_word
					.setBackgroundResource(R.drawable.red2);
			break;
		case 4:
			Button_set_test_similar_word.setBackgroundResource(R.drawable.red2);
			break;
		}

		// 0 highlights examination and 1 highlights test. The tags of those two buttons must use
		// the same numbers.
		switch (Integer.parseInt(Settings.SET[Settings.TESTMODE])) {
		case 0:
			Button_set_test_examination.setBackgroundResource(R.drawable.red2);
			break;
		case 1:
			Button_set_test_test.setBackgroundResource(R.drawable.red2);
			break;
		}

		// 0 highlights order and 1 highlights random, matching the tags that onClick stores.
		switch (Integer.parseInt(Settings.SET[Settings.TESTORDER])) {
		case 0:
			Button_set_test_order.setBackgroundResource(R.drawable.red2);
			break;
		case 1:
			Button_set_test_random.setBackgroundResource(R.drawable.red2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the two two-button groups. Each click stores the tag, clears both backgrounds,
		// then highlights the clicked button.
		switch (v.getId()) {
		case R.id.Button_set_test_test:
		case R.id.Button_set_test_examination:
			Settings.SET[Settings.TESTMODE] = v.getTag().toString();
			((Button) findViewById(R.id.Button_set_test_test))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_examination))
					.setBackgroundColor(Color.TRANSPARENT);
			v.setBackgroundResource(R.drawable.red2);
			break;
		case R.id.Button_set_test_random:
		case R.id.Button_set_test_order:
			Settings.SET[Settings.TESTORDER] = v.getTag().toString();
			((Button) findViewById(R.id.Button_set_test_random))
					.setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.Button_set_test_order))
					.setBackgroundColor(Color.TRANSPARENT);
			v.setBackgroundResource(R.drawable.red2);
			break;
		}
	}

	/**
	 * Returning false for every key lets the system's default handling run as well. For BACK that
	 * default also finishes the activity, which free() has already requested.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回或主页键：保存并关闭
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			free();
		}
		return false;
	}
}
