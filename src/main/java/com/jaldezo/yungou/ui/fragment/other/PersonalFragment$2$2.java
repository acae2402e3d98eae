package com.jaldezo.yungou.ui.fragment.other;

import android.widget.Toast;

class PersonalFragment$2$2 implements Runnable {
	final PersonalFragment$2 task;
	
	PersonalFragment$2$2(PersonalFragment$2 task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, "上传出错", Toast.LENGTH_SHORT).show();
	}
}
