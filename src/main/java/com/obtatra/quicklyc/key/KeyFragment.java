/*
 * Shows the user's stored keys as swipeable pages, plays the selected key's code as sound, and
 * reacts to the lock's reply. onActivityCreated loads the saved "Keys" JSON into SysApp, builds
 * one page and one indicator dot per key in show_key, and then starts the sound helper. Each page
 * change posts Playout_latency, which presses the page's play image through ButtonClick after a
 * short delay. When the sound helper reports a match, mSndApiHelper either submits the frequency
 * through mNetObj and waits for reply 501 on mHandler, or exits the app. A broadcast with action
 * "update_key" rebuilds the pages from the key list held in SysApp.
 */
package com.obtatra.quicklyc.key;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolio.sndapi.SndApiHelper;
import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.mine.ShareKeysActivity;
import com.obtatra.quicklyc.tools.Encrypt;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;
import com.obtatra.quicklyc.tools.UpdateManager;
import com.obtatra.quicklyc.tools.WhewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in SysApp's user info, mainly keying, the index of the key in view, which the
 * pager, the play button, the delayed playback and the match callback all read.
 */
public class KeyFragment extends Fragment {
	/**
	 * Must match the action sent by whichever screen updates the key list, or the pages are never
	 * rebuilt.
	 */
	private final String ACTION_NAME = "update_key";
	private TextView keyname;
	private Context context;
	private ViewPager viewpager;// 发声器
	private List<View> views;
	private PagerAdapter mPagerAdapter;
	private LayoutInflater mInflater;
	private boolean mIssubmithz = false;
	/**
	 * True while a code is being played and the wave animation runs; ButtonClick on the play image
	 * flips between play and stop from this flag.
	 */
	private boolean mIsplay = false;
	/**
	 * Set only when the user stops playback and never cleared in this class, so after the first
	 * manual stop, page changes no longer start playback on their own.
	 */
	private boolean mIsskip = false;
	private List<ImageView> mImages;
	// 滑动条
	private LinearLayout mLinearLayout;
	// 发声事件
	private WhewView whewview;
	private PopupWindow menuPop;
	// 接口
	private NetInterface mNetObj;
	// 更新服务器检测
	private UpdateManager updatemanager;
	private AudioManager mAudioManager;
	/**
	 * Tracks which frequency label is shown: false means the first label and frequency 0, true
	 * means the second label and frequency 1.
	 */
	private boolean istransition = false;
	private TextView gallery_one_str;
	private TextView gallery_two_str;
	private ImageView control_play;
	private ImageView change_imgview;
	private ImageView voice_img;
	private LinearLayout alter_hz;
	private boolean isResume = true;
	private String deviceid = "";
	private int maxVolume = 0;
	private int currentVolume = 0;
	/**
	 * Set just before showActivety is posted, which starts the activity it holds.
	 */
	Intent mStarti;

	/**
	 * Paired with the unregister call in onDestroyView, so a receiver is registered once for each
	 * time the view is built.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(R.layout.activity_key,
				container, false);

		return contactsLayout;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		mNetObj = new NetInterface(mHandler);
		updatemanager = new UpdateManager(mHandler, context);
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		SysApp.getMe().getUserInfo().Account = SysApp.getMe().getConfig()
				.getData("Account");
		whewview = (WhewView) getView().findViewById(R.id.whewview);
		keyname = (TextView) getView().findViewById(R.id.keyname);
		viewpager = (ViewPager) getView().findViewById(R.id.main_viewpager);// 发声器
		mLinearLayout = (LinearLayout) getView().findViewById(R.id.spot_view);
		// 切换频率按钮
		alter_hz = (LinearLayout) getView().findViewById(R.id.alter_hz);
		alter_hz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});

		getView().findViewById(R.id.share_key).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});

		registerBoradcastReceiver();// 注册广播
		try {
			// Keys must be loaded before show_key, which builds one page per loaded KeyObj. A
			// JSONException is only logged, and any keys added before the failing element stay in
			// the list.
			SysApp.getMe().getUserInfo().mKeyJSONs = new JSONArray(SysApp
					.getMe().getConfig().getData("Keys"));
			SysApp.getMe().KeyObjempty();
			for (int ii = 0; ii < SysApp.getMe().getUserInfo().mKeyJSONs.length(); ii++) {
				SysApp.getMe().getKeyObjs()
						.add(new KeyObj((JSONObject) SysApp.getMe().getUserInfo().mKeyJSONs.get(ii)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// views must exist before the adapter is set, because getCount and instantiateItem read it
		// directly.
		show_key();
		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The modulo keeps the index within views. For example, with 3 pages, position 4
				// maps to page 1.
				if (views.get(position % views.size()) != null) {
					container.addView(views.get(position % views.size()));
				}
				return views.get(position % views.size());
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Finds the page by the "keyview" plus index tag set in show_key, so these tags
				// must stay in step with the page positions.
				container.removeView(container.findViewWithTag("keyview"
						+ position));
			}
		};
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag stops any sound that is playing and resets the play image for the key in
				// view.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 手势拖动中
					mIsplay = false;
					((ImageView) viewpager.findViewWithTag("tvRecord"
							+ SysApp.getMe().getUserInfo().keying)).setImageResource(R.drawable.main_img_outer);
					whewview.stop();
					whewview.setVisibility(View.GONE);
					try{
						if(mSndApiHelper != null){
							mSndApiHelper.pause();
						}
					} catch (java.lang.Exception ex) {
						Toast.makeText(context, R.string.permission_not_open,
								2000).show();
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With no keys there is nothing to play, so keying is left unchanged and no
				// playback is scheduled.
				if (SysApp.getMe().getKeyObjs().size() > 0) {
					SysApp.getMe().getUserInfo().keying = position;
					if (mIsskip == false) {
						// 切换后延迟发声
						mIsplay = false;
						// Removing the pending run first means fast swiping plays only the page
						// the user settles on, 500 ms after the last selection.
						mHandler.removeCallbacks(Playout_latency);
						mHandler.postDelayed(Playout_latency, 500);
					}
				}
				// Clears every dot and then highlights the one for the new page, so exactly one
				// dot stays focused.
				for (ImageView imageView : mImages) {
					imageView.setImageResource(R.drawable.page_indicator);
				}
				keyname.setText(SysApp.getMe().getKeyObjs()
						.get(position % views.size()).EstateName
						+ SysApp.getMe().getKeyObjs()
								.get(position % views.size()).BuildName);
				mImages.get(position % views.size()).setImageResource(
						R.drawable.page_indicator_focused);
			}
		});
		viewpager.setCurrentItem(0);// 设置显示的item
		gallery_one_str = (TextView) getView().findViewById(
				R.id.gallery_one_str);
		gallery_two_str = (TextView) getView().findViewById(
				R.id.gallery_two_str);
		change_imgview = (ImageView) getView().findViewById(R.id.change_imgview);
		voice_img = (ImageView) getView().findViewById(R.id.voice_img);
		voice_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});
		// An empty setting counts as sound on (1). A stored value is parsed as is, and only 0
		// switches the icon to the muted image.
		if (SysApp.getMe().getConfig().getData("isphonate").length()>0) {
			SysApp.getMe().getUserInfo().isphonate = Integer.parseInt(SysApp.getMe().getConfig().getData(
					"isphonate"));
			if (SysApp.getMe().getUserInfo().isphonate == 0) {
				voice_img.setImageResource(R.drawable.voice);
			}
		} else {
			SysApp.getMe().getUserInfo().isphonate = 1;
		}
		String frequen = SysApp.getMe().getConfig().getData("frequency");
		// Values "", "2" and "0" select frequency 0, and "1" selects 1. The switch stays visible
		// only for "" or "2", and for any other value, which also leaves frequency unchanged. A
		// saved choice of "0" or "1" hides it.
		if (frequen.equals("2") || frequen.equals("") || frequen.equals("0")) {
			SysApp.getMe().getUserInfo().frequency = 0;
			if(frequen.equals("0")){
				alter_hz.setVisibility(View.GONE);
			}
		}
		if (frequen.equals("1")) {
			SysApp.getMe().getUserInfo().frequency = 1;
			alter_hz.setVisibility(View.GONE);
		}
		// A failed start is reported as a permissions problem, and the delayed playback below is
		// still posted.
		try{
		mSndApiHelper.start();
		} catch (java.lang.Exception ex) {
			Toast.makeText(context, R.string.permission_not_open,
					2000).show();
		}
		// Plays the first key automatically half a second after the screen is set up.
		mHandler.postDelayed(Playout_latency, 500);

	}

	/**
	 * Rebuilds pages and dots from scratch, clearing the old dots first so a rebroadcast does not
	 * duplicate them.
	 */
	private void show_key() {
		views = new ArrayList<View>();
		mInflater = getActivity().getLayoutInflater();
		// 判断当前显示的是哪个view
		mImages = new ArrayList<ImageView>();
		mLinearLayout.removeAllViews();
		// With no keys, one placeholder page is shown, so views and mImages are never empty and
		// the focus on dot 0 below is always valid.
		if (SysApp.getMe().getKeyObjs().size() == 0) {
			keyname.setText(getResources().getString(R.string.no_key));
			View key = mInflater.inflate(R.layout.view_main_img, null);
			ImageView imgview = (ImageView) key
					.findViewById(R.id.control_play);
			// Only the placeholder's play image gets a click listener here. For real keys,
			// playback is started by Playout_latency calling ButtonClick directly.
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonClick(v);
				}
			});
			imgview.setTag("tvRecord0");
			key.setTag("keyview" + 0);
			views.add(key);
			add_dot(0);
		} else {
			keyname.setText(SysApp.getMe().getKeyObjs().get(0).EstateName
					+ SysApp.getMe().getKeyObjs().get(0).BuildName);
			for (int i = 0; i < SysApp.getMe().getKeyObjs().size(); i++) {
				View key = mInflater.inflate(R.layout.view_main_img, null);
				ImageView imgview = (ImageView) key
						.findViewById(R.id.control_play);
				// The "tvRecord" plus index tag is how the pager listener and Playout_latency find
				// the play image for the current key.
				imgview.setTag("tvRecord" + i);
				key.setTag("keyview" + i);
				views.add(key);
				add_dot(i);
			}
		}
		mImages.get(0).setImageResource(R.drawable.page_indicator_focused);
	}

	private void add_dot(int order) {
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The first dot has no margin and each later dot gets a 20 px left margin, so dots are
		// spaced without leading space.
		if (order == 0) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			layoutParams.setMargins(20, 0, 0, 0);// 分别是左，上，右，下
		}
		img.setLayoutParams(layoutParams);
		img.setImageResource(R.drawable.page_indicator);
		mImages.add(img);
		mLinearLayout.addView(img);
	}

	public void ButtonClick(View view) {
		switch (view.getId()) {
		case R.id.share_key:
			showMenuList(view);
			break;
		case R.id.voice_img:
			// Flips between 0, shown with the voice icon, and 1, shown with voice2, and saves the
			// new value at once.
			if (SysApp.getMe().getUserInfo().isphonate == 0) {
				voice_img.setImageResource(R.drawable.voice2);
				SysApp.getMe().getUserInfo().isphonate = 1;
			} else {
				voice_img.setImageResource(R.drawable.voice);
				SysApp.getMe().getUserInfo().isphonate = 0;
			}
			SysApp.getMe().getConfig().saveData("isphonate", SysApp.getMe().getUserInfo().isphonate);
			break;
		case R.id.alter_hz:
			// The switch only toggles between frequency 0 and 1 in memory. Saving happens after a
			// successful open and a server submit. The voice toggle is hidden while 1 is selected.
			if (istransition != true) {
				gallery_one_str.setVisibility(View.GONE);
				gallery_two_str.setVisibility(View.VISIBLE);
				istransition = true;
				SysApp.getMe().getUserInfo().frequency = 1;
				voice_img.setVisibility(View.GONE);
			} else {
				gallery_one_str.setVisibility(View.VISIBLE);
				gallery_two_str.setVisibility(View.GONE);
				istransition = false;
				SysApp.getMe().getUserInfo().frequency = 0;
				voice_img.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.control_play:
			if (SysApp.getMe().getKeyObjs().size() > 0) {
				// Playback clears any queued codes and queues "a" plus the key's keyval plus the
				// value from Encrypt.get4BTimeStamp(), so each play sends a code with fresh timing
				// data.
				if (mIsplay == false) {
					String wtmpStr = SysApp.getMe().getKeyObjs().get(SysApp.getMe().getUserInfo().keying).keyval;
					try{
						if(mSndApiHelper != null){
							mSndApiHelper.clearCodes();
							mSndApiHelper.playCode("a" + wtmpStr + Encrypt.get4BTimeStamp());
							mSndApiHelper.resume();
						}
					} catch (java.lang.Exception ex) {
						Toast.makeText(context, R.string.permission_not_open,
								2000).show();
					}
					mIsplay = true;
					whewview.setVisibility(View.VISIBLE);
					whewview.start();
				} else {
					// Stopping also sets mIsskip, which turns off the delayed auto-play on later
					// page changes.
					mIsskip = true;
					mIsplay = false;
					whewview.stop();
					whewview.setVisibility(View.GONE);
					try{
						if(mSndApiHelper != null){
							mSndApiHelper.pause();
						}
					} catch (java.lang.Exception ex) {
						Toast.makeText(context, R.string.permission_not_open,
								2000).show();
					}
				}
			} else {
				Toast.makeText(context, R.string.no_key, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void showMenuList(View v) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_pop_menuitem, null);
		TextView MenuItemtextView = (TextView) view
				.findViewById(R.id.MenuItemtextView);
		MenuItemtextView.setText(getResources().getString(R.string.shareing_key));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SysApp.getMe().getKeyObjs().size() <= 0) {
					Toast.makeText(context, R.string.no_key, Toast.LENGTH_SHORT)
							.show();
				} else {
					mStarti = new Intent(context, ShareKeysActivity.class);
					mHandler.post(showActivety);
				}
				menuPop.dismiss();
			}
		});
		// The popup is anchored to the top-right of the screen. It is offset five dp from the
		// right and drawn five dp below the bottom of the tapped view. For example, a view whose
		// top is at 100 and height is 48, with a five dp value of 10 px, gives a y of 158.
		int popW = (int) getResources().getDimension(
				R.dimen.one_hundred_twentydp);
		menuPop = new PopupWindow(view, popW, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ColorDrawable dw = new ColorDrawable(0xff333333);
		menuPop.setBackgroundDrawable(dw);
		menuPop.setOutsideTouchable(true);
		menuPop.update();
		menuPop.setFocusable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int nX = (int) (this.getResources().getDimension(R.dimen.fivedp));
		int nY = location[1] + v.getHeight() + nX;
		menuPop.showAtLocation(v, Gravity.TOP + Gravity.RIGHT, nX, nY);
	}
	
	/**
	 * The sound helper calls onMicResult with the lock's reply. Values of zero or below are
	 * ignored, 1 means the key opened the lock, and any other positive value reports a mismatch.
	 */
	SndApiHelper mSndApiHelper =new SndApiHelper(){
		protected void onMicResult(final int result) {
			if(result > 0) {
				synchronized (this) {
					if(result == 1){
						try {
							// Counts the successful open in the current key's "degree" field and
							// saves the whole key list back to the "Keys" setting.
							int degree = SysApp.getMe().getUserInfo().mKeyJSONs.getJSONObject(SysApp
									.getMe().getUserInfo().keying).getInt("degree");
							SysApp.getMe().getUserInfo().mKeyJSONs.getJSONObject(SysApp.getMe().getUserInfo().keying)
									.put("degree", degree + 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SysApp.getMe().getConfig().saveData("Keys", SysApp.getMe().getUserInfo().mKeyJSONs.toString());
						// While the frequency switch is still offered (none saved yet), the frequency
						// that opened the lock is submitted to the server first, and the app exits
						// when reply 501 arrives. Otherwise the app exits at once after a
						// successful open.
						if (alter_hz.getVisibility() == View.VISIBLE) {
							mHandler.post(Submit_hz);
						} else {
							ExitApplication.getInstance().exit();
						}
					}else {
						Toast.makeText(context,
								R.string.key_mismatching,
								2000).show();
					}
				}
			}
		}
	};

	/**
	 * Receives both network results from mNetObj and messages posted inside this fragment. Only a
	 * NumberFormatException is caught here, and it shows a data-format toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
				case NetInterface.ERROR_IO:
					Toast.makeText(context, R.string.str_error_net_io,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(context, R.string.str_error_net_url,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(context, R.string.str_error_net_submit,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_NETWORK:
					Toast.makeText(context, R.string.str_error_network,
							Toast.LENGTH_SHORT).show();
					break;
				// Message 182 only refreshes the pager and leaves the page list unchanged.
				case 182:
					mPagerAdapter.notifyDataSetChanged();
					break;
				case 501: {
					// 频率提交结果
					JSONObject recRoot = (JSONObject) msg.obj;
					int wResult = JsonGet.getInt(recRoot, "result");
					// The chosen frequency is saved only when the server reports success. In both
					// cases the app exits.
					if (wResult > 0) {
						SysApp.getMe().getConfig()
								.saveData("frequency", SysApp.getMe().getUserInfo().frequency);
						ExitApplication.getInstance().exit();
					} else {
						ExitApplication.getInstance().exit();
						String errStr = JsonGet.getUStr(recRoot, "error");
						Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
			}
		}
	};
	Runnable showActivety = new Runnable() {
		@Override
		public void run() {
			// Posted through mHandler, so the share screen is started from the handler's queue
			// after the popup click returns.
			KeyFragment.this.startActivity(mStarti);
		}
	};
	// 钥匙发声事件
	Runnable Playout_latency = new Runnable() {
		@Override
		public void run() {
			// Sets music volume to 80% of the maximum, truncated. For example, a maximum of 15
			// gives 12. If the current key's play image is not in the pager, nothing is played.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (maxVolume * 0.8), 0);
			ImageView imgview = (ImageView) viewpager.findViewWithTag("tvRecord"
					+ SysApp.getMe().getUserInfo().keying);
			if (imgview != null) {
				ButtonClick(imgview);
			}
		}
	};

	// 切换频率
	Runnable Submit_hz = new Runnable() {
		@Override
		public void run() {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("user_table_id", SysApp.getMe().getUserInfo().UID + "");
			// A frequency of 2 is sent to the server as 0.
			if (SysApp.getMe().getUserInfo().frequency == 2) {
				SysApp.getMe().getUserInfo().frequency = 0;
			}
			datas.put("Use_frequency", SysApp.getMe().getUserInfo().frequency + "");
			mIssubmithz = true;
			// The request id 501 matches the handler case that reads the server's reply, saves the
			// frequency and exits.
			mNetObj.Common(501, "", datas);
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On an "update_key" broadcast, the pages and dots are rebuilt from the key objects
			// SysApp already holds, and the saved "Keys" setting is not re-read.
			if (intent.getAction().equals(ACTION_NAME)) {
				show_key();
				mPagerAdapter.notifyDataSetChanged();
			}
		}
	};
}
