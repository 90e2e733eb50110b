package com.weltenex.actionbar;

import android.view.Menu;

public class MFMenuInflater {
	public void inflate(int menuRes, Menu menu) {
	}

}
