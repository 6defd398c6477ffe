/*
 * Hosts four tab fragments in R.id.layout_main and switches between them with the bottom
 * RadioGroup. onCreate either reuses the fragments the FragmentManager restored by tag, or creates
 * and adds all four with only 资讯 visible. The radio listener maps each button id to a fragment,
 * and showFragment hides every tab before showing the chosen one. onCreate also starts the
 * update-check and system-message requests. onResume sets the red dot from the "have_new_sys_msg"
 * flag in the UPDATE_HISTORY prefs.
 */
package com.melvitix.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.callbacks.CheckUpdateRequest;
import com.melvitix.callbacks.SystemMsgRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.csii.R;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.fragments.EnergyFragment;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.fragments.MoreFragment;
import com.jalvirex.sidiinfo.v3.security.NewVersionDialog;
import com.jalvirex.sidiinfo.v3.security.NewVersionUpdate;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部四个标签（资讯、行情、能量、更多）。
 * The four fragments are added once and switched by hide/show, so callbacks can still update the
 * hidden ones (found by tag).
 */
public class MainActivity extends BasicActivity {

	private RadioGroup rg_bottom_info;
	// 新系统消息红点
	private TextView mNewHint;

	/**
	 * Looked up by tag on every create, so the same instances are used after a restore. The tags
	 * must match the ones in the add calls.
	 */
	private Fragment infoFragment;
	private Fragment conjunctureFragment;
	private Fragment energyFragment;
	private Fragment moreFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		rg_bottom_info = (RadioGroup) findViewById(R.id.rg_bottom_info);
		mNewHint = (TextView) findViewById(R.id.tv_new_hint);

		FragmentManager fm = getSupportFragmentManager();
		infoFragment = fm.findFragmentByTag("infoFragment");
		conjunctureFragment = fm.findFragmentByTag("conjunctureFragment");
		energyFragment = fm.findFragmentByTag("energyFragment");
		moreFragment = fm.findFragmentByTag("moreFragment");
		// Restored fragments come back by themselves; otherwise add all four, showing 资讯 first
		if (infoFragment == null) {
			// Only infoFragment is tested, because all four are added in the same transaction.
			infoFragment = new InfoFragment();
			conjunctureFragment = new ConjunctureFragment();
			energyFragment = new EnergyFragment();
			moreFragment = new MoreFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.layout_main, infoFragment, "infoFragment");
			ft.add(R.id.layout_main, conjunctureFragment, "conjunctureFragment");
			ft.add(R.id.layout_main, energyFragment, "energyFragment");
			ft.add(R.id.layout_main, moreFragment, "moreFragment");
			ft.hide(conjunctureFragment);
			ft.hide(energyFragment);
			ft.hide(moreFragment);
			// commit schedules the transaction rather than running it at once. Later showFragment
			// transactions run after it.
			ft.commit();
			// Checked before the listener is attached, so this does not call showFragment. The
			// transaction above already leaves 资讯 visible.
			rg_bottom_info.check(R.id.tb_info);
		}

		rg_bottom_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tb_info:
					showFragment(infoFragment);
					break;
				case R.id.tb_conjuncture:
					showFragment(conjunctureFragment);
					break;
				case R.id.tb_subscription:
					showFragment(energyFragment);
					break;
				case R.id.tb_more:
					showFragment(moreFragment);
					break;
				// Any other id, such as -1 when the group is cleared, leaves the tabs as they are.
				default:
					break;
				}
			}
		});

		// 检查新版本；检查新系统消息（both answer to this activity: CheckUpdateAction, SystemMsgAction）
		startTask(new CheckUpdateRequest());
		startTask(new SystemMsgRequest());
	}

	/**
	 * Shows fragment and hides the other three.
	 */
	private void showFragment(Fragment fragment) {
		// Hiding all four, including the one about to be shown, and then showing it in the same
		// transaction leaves exactly one visible. For example, tapping 行情 hides 资讯 and shows
		// conjunctureFragment.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(infoFragment);
		ft.hide(conjunctureFragment);
		ft.hide(energyFragment);
		ft.hide(moreFragment);
		ft.show(fragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SystemMsgActivity clears the flag once the messages are read
		SharedPreferences sp = getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		// Read on every resume, so the dot disappears after returning from the message screen once
		// the flag is cleared. A missing key counts as false.
		mNewHint.setVisibility(sp.getBoolean("have_new_sys_msg", false) ? View.VISIBLE : View.GONE);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Lets code outside this class change the dot's visibility.
	 */
	public TextView getmNewHint() {
		return mNewHint;
	}

	/**
	 * 有新版本时弹出升级提示。CheckUpdateAction calls this before it commits the new version to
	 * UPDATE_HISTORY, so the prefs are read once that handler has returned.
	 */
	public void showUpdateDialog() {
		// The view is used only to queue the runnable on the main thread after the current handler
		// returns.
		mNewHint.post(new Runnable() {
			@Override
			public void run() {
				String[] info = NewVersionUpdate.checkNewVersion(MainActivity.this);
				// info: url, vName, vInfo, vCode, vType
				if (info != null && !NewVersionUpdate.hasNewVersionIgnore(MainActivity.this)) {
					// Shown only when checkNewVersion returns data and that version has not been
					// marked as ignored.
					NewVersionDialog dialog = new NewVersionDialog(MainActivity.this);
					// Passes the description, the url and the type. The name and code entries are
					// not used here.
					dialog.setContentText(info[2], info[0], info[4]);
					dialog.show();
				}
			}
		});
	}
}
