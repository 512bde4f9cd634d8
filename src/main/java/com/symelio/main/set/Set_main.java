/*
 * Shows the top settings menu. Six buttons each start another screen through
 * startActivityForResult with request code 1, and a seventh, larger button only carries a heading.
 * onCreate registers the instance in MyPublic.list_Activity, passes MyPublic.free a listener that
 * finishes it, and makes this class both the click and the touch listener for the six buttons.
 * onTouch gives each press to MyPublic.set_bg with a pair of drawables and returns false so the
 * click still fires. Set_version, Set_personal, Set_test, Set_system and Mycourses are not
 * imported, so they resolve within this package.
 */
package com.symelio.main.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.symelio.main.R;
import com.symelio.other.MyPublic;

public class Set_main extends Activity implements OnClickListener,OnTouchListener {
	/**
	 * Finishes this activity; it is reached through the listener given to MyPublic.free.
	 */
	public void free(){
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(   WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		this.setContentView(R.layout.set);
		MyPublic.list_Activity.add(this);
		MyPublic.free(this,new OnClickListener() {
			@Override
			public void onClick(View v) {
				free();
			}
		});
		// Each menu button gets size_3 text and this activity as both its click and its touch
		// listener; a button left without these would neither open its screen nor call set_bg.
		Button set_course = (Button)findViewById(R.id.set_course);

		set_course.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_course.setOnClickListener(this);
		set_course.setOnTouchListener(this);
		Button set_personal = (Button)findViewById(R.id.set_personal);
		set_personal.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_personal.setOnClickListener(this);
		set_personal.setOnTouchListener(this);
		// The view id is set_sest, and onClick maps it to Set_test.
		Button set_sest = (Button)findViewById(R.id.set_sest);


		set_sest.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_sest.setOnClickListener(this);
		set_sest.setOnTouchListener(this);
		Button set_account = (Button)findViewById(R.id.set_account);

		set_account.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_account.setOnClickListener(this);
		set_account.setOnTouchListener(this);
		Button set_system = (Button)findViewById(R.id.set_system);

		set_system.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_system.setOnClickListener(this);
		set_system.setOnTouchListener(this);
		Button set_edit_courses = (Button)findViewById(R.id.set_edit_courses);

		set_edit_courses.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		set_edit_courses.setOnClickListener(this);
		set_edit_courses.setOnTouchListener(this);
		// The header button gets size_5 text and no listeners.
		Button set_main_but = (Button)findViewById(R.id.set_main_but);

		set_main_but.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_5 );
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		// The set_course button opens Set_version.
		case R.id.set_course:
			Intent Set_version = new Intent();  
			// Each local Intent here shadows the class of the same name, but the .class literal
			// still refers to the type, so renaming a variable does not change the target.
			Set_version.setClass(this,  Set_version.class);
			this.startActivityForResult(Set_version, 1);    			
			break;
		case R.id.set_personal:
			Intent Set_personal = new Intent();  
			Set_personal.setClass(this,  Set_personal.class);
			this.startActivityForResult(Set_personal, 1);    			
			break;
		case R.id.set_sest:
			Intent Set_test = new Intent();  
			Set_test.setClass(this,  Set_test.class);
			this.startActivityForResult(Set_test, 1);    			
			break;
		case R.id.set_system:
			Intent Set_system = new Intent();  
			Set_system.setClass(this,  Set_system.class);
			this.startActivityForResult(Set_system, 1);    
			break;
		case R.id.set_account:
			Intent Set_account = new Intent();  
			Set_account.setClass(this,  Set_account.class);
			this.startActivityForResult(Set_account, 1);    
			break;
		case R.id.set_edit_courses:
			Intent Mycourses = new Intent();  
			Mycourses.setClass(this,  Mycourses.class);
			this.startActivityForResult(Mycourses, 1);
			break;
		default:			
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {	
		// set_course and set_edit_courses pass the same drawable pair.
		case R.id.set_course:
    		MyPublic.set_bg(v,event,R.drawable.lan_2,R.drawable.lan_1);
			break;
		case R.id.set_personal:
    		MyPublic.set_bg(v,event,R.drawable.qing_2,R.drawable.qing_1);
			break;
		case R.id.set_sest:
    		MyPublic.set_bg(v,event,R.drawable.lv_2,R.drawable.lv_1);
			break;
		case R.id.set_system:
    		MyPublic.set_bg(v,event,R.drawable.huang_2,R.drawable.huang_1);
			break;
		case R.id.set_account:
    		MyPublic.set_bg(v,event,R.drawable.cheng_2,R.drawable.cheng_1);
			break;
		case R.id.set_edit_courses:
    		MyPublic.set_bg(v,event,R.drawable.lan_2,R.drawable.lan_1);
			break;
		default:			
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's own click handling still
		// calls onClick.
		return false;
	}
}
