/*
 * Hosts the cart fragment full-screen in its own activity. iniDate creates a Main_CartFragment,
 * sets its static isReturn flag, wires the fragment's return callback to finish this activity, and
 * places it into the layout's frame container. The back key also closes the activity.
 */
package com.lanvovik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvovik.dushixiansheng.R;
import com.lanvovik.fragment.Main_CartFragment;

public class CartActivity extends  BaseActivity {

	private Main_CartFragment cartFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tocart);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		
	}

	@Override
	protected void iniDate() {
		 cartFragment = new Main_CartFragment();
		 // Static flag on the fragment class, set before the fragment is added so it is already in
		 // place when the fragment starts.
		 Main_CartFragment.isReturn = true;
         cartFragment.setOnCartClickListener(new Main_CartFragment.OnCartClickListener() {
 			
 			@Override
 			public void onCartReturnClickListener() {
 				finish();
 			}
 		});
         addFragment(cartFragment, "CartFragment");
	}
	
	/**
	 * Replaces whatever the frame container holds and records the transaction on the back stack
	 * under the given tag.
	 */
	protected void addFragment(Fragment fragment, String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.id_tocart_framelayout,fragment);
		fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回按键监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
