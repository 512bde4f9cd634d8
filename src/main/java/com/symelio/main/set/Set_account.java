/*
 * Shows an account settings screen with two action buttons and a header button with larger text.
 * The first action button opens ChangePass. The second clears Login.loginbl and opens Login. Both
 * use request code 1. Touches on each action button go to MyPublic.set_bg with that button's own
 * pair of drawables, and onTouch returns false so the same press still reaches onClick.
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

import com.symelio.login.ChangePass;
import com.symelio.login.Login;
import com.symelio.main.R;
import com.symelio.other.MyPublic;

public class Set_account extends Activity implements OnClickListener,OnTouchListener {
	/**
	 * Finishes this activity; onCreate hands MyPublic.free a listener that calls it.
	 */
	public void free(){
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below; Android throws if the
		// window feature is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(   WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		this.setContentView(R.layout.set_account);
		// Registers this instance in the static list held by MyPublic.
		MyPublic.list_Activity.add(this);
		MyPublic.free(this,new OnClickListener() {
			@Override
			public void onClick(View v) {
				free();
			}
		});
		
		Button Button_set_course_change = (Button)findViewById(R.id.Button_set_course_change);
		Button Button_set_course_cancel = (Button)findViewById(R.id.Button_set_course_cancel);
		Button_set_course_change.setOnClickListener(this);
		Button_set_course_cancel.setOnClickListener(this);
		Button_set_course_change.setOnTouchListener(this);
		Button_set_course_cancel.setOnTouchListener(this);
		// This button only gets a text size (size_5 rather than size_3) and no listeners, so a tap
		// on it does nothing here.
		Button Button_set_account = (Button)findViewById(R.id.Button_set_account);

		Button_set_account.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_5 );
		Button_set_course_change.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
		Button_set_course_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyPublic.size_3 );
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.Button_set_course_change:
			Intent ChangePass = new Intent();  
			// The local Intent shadows the name ChangePass, but ChangePass.class is a class
			// literal and still resolves to the imported activity type.
			ChangePass.setClass(this,  ChangePass.class);
			this.startActivityForResult(ChangePass, 1);  
			break;
		case R.id.Button_set_course_cancel:
			// Log out and go back to the login screen
			Login.loginbl=false;
			Intent Login1 = new Intent();  
			Login1.setClass(this,  Login.class);
			// Login is started on top of this screen; nothing here calls finish, so this screen
			// stays in the back stack.
			this.startActivityForResult(Login1, 1);  
			break;
		default:			
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {	
		case R.id.Button_set_course_change:
    		MyPublic.set_bg(v,event,R.drawable.huang_2,R.drawable.huang_1);
			break;
		case R.id.Button_set_course_cancel:
    		MyPublic.set_bg(v,event,R.drawable.cheng_2,R.drawable.cheng_1);
			break;
		default:			
			break;
		}
		// Returning false leaves the event unconsumed, so the button still handles the press and
		// onClick fires for the same tap.
		return false;
	}

		
}
