package com.jaldezo.yungou.ui.fragment.other;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.ui.PersonalActivity;

class PersonalFragment$1 implements View.OnClickListener {
	
	final PersonalFragment fragment;
	
	PersonalFragment$1(PersonalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
        case R.id.iv_personal_return:
            fragment.getActivity().onBackPressed();
            break;

        case R.id.rl_personal_head_pic:
            final String[] items = fragment.getResources().getStringArray(R.array.item);
            new AlertDialog.Builder(fragment.getActivity()).setTitle("提示").setItems(items, new PersonalFragment$1$2(this, items))
                    .setNegativeButton(fragment.getResources().getString(R.string.dialog_cancel), new PersonalFragment$1$1(this))
                    .create().show();
            break;

        case R.id.rl_personal_nickname:
            Intent i = new Intent(fragment.getActivity(), PersonalActivity.class);
            i.putExtra("metype", PageTarget.NICKNAME);
            Bundle b = new Bundle();
            b.putString("title","1");
            i.putExtras(b);
            fragment.startActivityForResult(i, 0);
            break;

        case R.id.rl_personal_phone:
           Intent j = new Intent(fragment.getActivity(), PersonalActivity.class);
            j.putExtra("metype", PageTarget.PHONE);
            Bundle bb = new Bundle();
            bb.putString("title","2");
            j.putExtras(bb);
            fragment.startActivityForResult(j, 1);
            break;

        case R.id.rl_personal_address:
            Intent k = new Intent(fragment.getActivity(), PersonalActivity.class);
            k.putExtra("metype", PageTarget.ADDRESS);
            fragment.startActivity(k);
            break;
    }
	}
}
