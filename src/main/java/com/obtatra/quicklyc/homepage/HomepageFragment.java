/*
 * Builds the home screen: an auto-scrolling image banner with dot indicators, a paged gallery of
 * services and a grid of combos. Each of these is first filled from JSON cached in SysApp's config
 * and then refreshed from the network. Requests run as Runnables posted to mHandler, which
 * NetInterface is built with. mHandler handles replies by request code: it saves them to the
 * config and rebuilds the SysApp lists and views. ImageHandler drives the banner with delayed
 * messages, which the page listener pauses, restarts and keeps in step with the shown page. A
 * broadcast receiver reloads the lists when the branch changes and rebuilds the banner when the
 * image list changes.
 */
package com.obtatra.quicklyc.homepage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SelectActivity;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.ComboObj;
import com.obtatra.quicklyc.datatype.ServiceObj;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetImage;
import com.obtatra.quicklyc.tools.NetInterface;
import com.view.CustomViewPager;
import com.view.GridViewGallery;
import com.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageFragment extends Fragment 
{
	private Context context;
	/**
	 * Banner timer; its messages only move the ViewPager and track the current page number.
	 */
	private ImageHandler handler = new ImageHandler(); 
	private PagerAdapter mPagerAdapter;
	private CustomViewPager viewpager;
	private LinearLayout ll_gallery;
	private LinearLayout mLinearLayout;
	private LinearLayout home_clean;
	private LinearLayout home_clothing;
	private ScrollView scrollView;
	private TextView community;
	private ImageAdapter mImageAdapter;
	/**
	 * Banner images, rebuilt by addimg; its size is the modulus that maps any page index to an
	 * image and a dot.
	 */
	private ArrayList<NetImage> views ;
	private int width;
	/**
	 * Dot indicators, one per entry of views and in the same order.
	 */
	private List<ImageView> mImages;
	private MyGridView mGridView;
	private GridViewAdapter mGridViewAdapter;
	private ArrayList<View> serve_views;
	private GridViewGallery mGallery;
	/**
	 * Services shown in the gallery; addClick swaps in a new list, so showserve must run after it
	 * to pick up the change.
	 */
	private List<ServiceObj> listService = new ArrayList<ServiceObj>();
	private NetInterface mNetObj;
	/**
	 * While true, addimg hands mHandler to the last banner image; case 10086 in mHandler sets it
	 * false.
	 */
	private boolean load_data_ing = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contactsLayout = inflater.inflate(R.layout.activity_homepage,
				container, false);
		return contactsLayout;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);	
		context = this.getActivity();
		// mHandler is passed in so that replies can be matched there by the request codes the
		// Runnables send.
		mNetObj = new NetInterface(mHandler);
		scrollView = (ScrollView)getView().findViewById(R.id.gallery_scrollview); 
		community = (TextView)getView().findViewById(R.id.community); 
		viewpager = (CustomViewPager)getView().findViewById(R.id.main_viewpager);
		WindowManager wm = this.getActivity().getWindowManager(); 
		width = wm.getDefaultDisplay().getWidth();
		mLinearLayout = (LinearLayout) getView().findViewById(R.id.spot_view);
		
		home_clean = (LinearLayout)getView().findViewById(R.id.home_clean);
		home_clean.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				ButtonClick(v);
			}
		});
		home_clothing = (LinearLayout)getView().findViewById(R.id.home_clothing);
		home_clothing.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				ButtonClick(v);
			}
		});
		// An empty City is replaced by the default_address string, which is also written back to
		// the shared UserInfo.
		if(SysApp.getMe().getUserInfo().City.equals(""))
		{
			SysApp.getMe().getUserInfo().City = this.getResources().getString(R.string.default_address);
		}
		community.setText(SysApp.getMe().getUserInfo().City);
		// The cached service JSON is loaded first, so the gallery shows stored data before any
		// network reply. If it does not parse, addClick is skipped and the gallery starts from the
		// empty listService.
		SysApp.getMe().getUserInfo().Service_Date = SysApp.getMe().getConfig().getData("Service_Date");
		try {
			JSONArray Service_Array = new JSONArray(SysApp.getMe().getUserInfo().Service_Date);
			addClick(Service_Array); 
		} catch (JSONException e) {			
			e.printStackTrace();
		}	
		
		ll_gallery = (LinearLayout)getView().findViewById(R.id.ll_gallery);
		// showserve reads listService, so it must follow addClick. addimg must come before
		// ImageAdapter is built because addimg creates views.
		showserve();
		addimg();
		mImageAdapter = new ImageAdapter(views);
		viewpager.setAdapter(mImageAdapter);  
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override  
            public void onPageSelected(int position) 
            {  	
                
                for(ImageView img : mImages)
				{
                	img.setImageResource(R.drawable.page_indicator_short_white);
				}
				// The page index runs well past the number of images, so the modulus picks the
				// dot; with 3 images, page 7 lights dot 1. The index is then sent to ImageHandler
				// so the next automatic step continues from it.
				mImages.get(position % views.size()).setImageResource(R.drawable.page_indicator_white);
				handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
            }  
  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) 
            {  
            }  
  
            @Override
            /**
             * 状态改变的监听方法。 state有三个值：0是静止状态，1是拖拽状态，2是拖拽完毕状态。
             */  
            public void onPageScrollStateChanged(int state) 
            {  
                switch (state) 
                {  
                // When scrolling stops, auto-scroll resumes after MSG_DELAY, which is 5000 ms.
                case ViewPager.SCROLL_STATE_IDLE:  
                    // viewpager从其他状态拖拽到当前位置。	
                	handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;  
                // Dragging: MSG_KEEP_SILENT clears the pending tick, so the banner holds still.
                case ViewPager.SCROLL_STATE_DRAGGING:  
                    // viewpager拖拽中
                	 handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);  
                    break;  
                case ViewPager.SCROLL_STATE_SETTLING:  
                    // viewpager拖拽完毕。  
                    break;  
                }				
            }  
        });
		// Requests page Integer.MAX_VALUE/2 = 1073741823. Pages map to images by modulus, so with
		// 3 images this is image and dot 0, since 1073741823 % 3 = 0.
		viewpager.setCurrentItem(Integer.MAX_VALUE/2);
		// Queues the first auto-scroll tick.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		
		// 选择定位
		LinearLayout location = (LinearLayout)getView().findViewById(R.id.location);
		location.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				ButtonClick(v);
			}
		});
		// Cached combos fill SysApp's list before the grid adapter is attached, so the grid first
		// shows stored data. If the cache does not parse, the old list is kept; a failure part way
		// through the loop leaves the list partly filled.
		String mCombo_Date = SysApp.getMe().getConfig().getData("Combo_Date");
		
		try {
			JSONArray Combo_Date_Array = new JSONArray(mCombo_Date);
			SysApp.getMe().ComboObjempty();
			for (int i = 0; i < Combo_Date_Array.length(); i++) 
			{
				SysApp.getMe().getComboObjs().add(new ComboObj(Combo_Date_Array
						.getJSONObject(i)));
			}
		} catch (JSONException e) {			
			e.printStackTrace();
		}	
		
		
		// 商品列表
		
		mGridView = (MyGridView) getView().findViewById(R.id.mGridView);
		mGridView.setFocusable(false);
		mGridViewAdapter = new GridViewAdapter(context);
		mGridView.setAdapter(mGridViewAdapter);	
		
		// Both refreshes are queued on mHandler rather than run here, so they start only after
		// this method returns.
		mHandler.post(Get_City_Service);
		mHandler.post(Get_Combo);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtatra.quicklyc.branch");
		// The receiver is registered on the activity context for both actions, and onDestroyView
		// unregisters it.
		context.registerReceiver(mReceiver, intentFilter);
		IntentFilter intentimg = new IntentFilter();
		intentimg.addAction("com.obtatra.quicklyc.img");
		context.registerReceiver(mReceiver, intentimg);
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		context.unregisterReceiver(mReceiver);
		// stops the banner's auto-scroll, which onActivityCreated starts again with the view
		handler.removeCallbacksAndMessages(null);
	}

	// 自动滚动
	private class ImageHandler extends Handler 
	{  
	  
	  
	    /** 
	     * 请求更新显示的View。
	     */  
	    protected static final int MSG_UPDATE_IMAGE  = 1;  
	    /** 
	     * 请求暂停轮播。
	     */  
	    protected static final int MSG_KEEP_SILENT   = 2;  
	    /** 
	     * 请求恢复轮播。
	     */  
	    protected static final int MSG_BREAK_SILENT  = 3;  
	    /** 
	     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
	     * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末尾页，
	     * 再播放时就会出现错乱。
	     */  
	    protected static final int MSG_PAGE_CHANGED  = 4;  
	    
	    //轮播间隔时间  
	    protected static final long MSG_DELAY = 5000;      
	    /**
	     * Page the next tick moves on from. It starts at 0 and is overwritten by MSG_PAGE_CHANGED
	     * whenever a page is selected, so after the initial setCurrentItem it follows the real
	     * page.
	     */
	    private int currentItem = 0;  
	    @Override  
	    public void handleMessage(Message msg) 
	    {  
	        super.handleMessage(msg);  
	        switch (msg.what) 
	        {  
	            case MSG_UPDATE_IMAGE:  
	            	// Drops any other queued tick, such as one posted when the scroll state went
	            	// back to idle. Only the repost below then stays pending, which keeps the pace
	            	// at one step per MSG_DELAY.
	            	if (handler.hasMessages(MSG_UPDATE_IMAGE)) 
	                {
	            		handler.removeMessages(MSG_UPDATE_IMAGE);
	                }
	            	currentItem++;  
                    // Moving the page fires onPageSelected, which sends MSG_PAGE_CHANGED back with
                    // this same index.
                    viewpager.setCurrentItem(currentItem);//切换当前显示的图片
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY);//准备下次播放  
	                break;  
                case MSG_KEEP_SILENT:
                	handler.removeMessages(MSG_UPDATE_IMAGE);
                	break;
                case MSG_BREAK_SILENT:
                	// Resumes ticking after one full delay.
                	handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY); 
                	break;			
                case MSG_PAGE_CHANGED:  
                    //记录当前的页号，避免播放的时候页面显示不正确。  
                    currentItem = msg.arg1;  
                	break;
            default:
            	break;  
	        }    
	    }  
	      
	}  
	


	// 自动添加服务列表
	private void addClick(JSONArray mJSONArray) 
	{		
		// Rebuilds both the shared SysApp service list and listService from the array. Each
		// ServiceObj gets its index i, which its click callback passes to ServiceActivity as
		// "sort". Any exception stops the loop and keeps the items added so far.
		try {
			SysApp.getMe().ServiceObjempty();
			listService = new ArrayList<ServiceObj>();
			for (int i = 0; i < mJSONArray.length(); i++) 
			{
				final ServiceObj mServiceObj = new ServiceObj(mJSONArray.getJSONObject(i),i);
				SysApp.getMe().getServiceObjs().add(mServiceObj);
				listService.add(mServiceObj);	
				mServiceObj.setOnClickListener(new ServiceObj.onGridViewItemClickListener() 
				{
					
					@Override
					public void ongvItemClickListener(int position) 
					{
						Intent i = new Intent(context,ServiceActivity.class);
						i.putExtra("sort", position);
						context.startActivity(i);						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showserve()
	{ 	
		// A new GridViewGallery is built from the current listService and replaces whatever
		// ll_gallery held before.
		mGallery = new GridViewGallery(context, listService); 
		mGallery.getHeight();
		ll_gallery.removeAllViews();
        ll_gallery.addView(mGallery);
	}
	
	private void addimg()
	{
		// Rebuilds banner images and dots from UserInfo.mImgJSONs, one of each per entry. Every
		// image shows the home_img1 placeholder until its URL loads.
		views = new ArrayList<NetImage>() ;
		mImages = new ArrayList<ImageView>();
		mLinearLayout.removeAllViews();			
		for(int i = 0; i< SysApp.getMe().getUserInfo().mImgJSONs.length(); i++)
		{
			NetImage view = new NetImage(context);
			view.setImageResource(R.drawable.home_img1);
			// Only the last image, and only while load_data_ing is true, gets mHandler.
			if(load_data_ing && (SysApp.getMe().getUserInfo().mImgJSONs.length()-1 == i))
			{
				view.setHandler(mHandler);
			}
			try {
				// An entry without an "img" string is still added and shows only the placeholder.
				view.setImageUrl("http://images.example/B-port/Public/" + SysApp.getMe().getUserInfo().mImgJSONs.getJSONObject(i).getString("img"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			views.add(view);
			add_dot();
		}
		// The first dot starts highlighted; with no images there is no dot to mark.
		if (!mImages.isEmpty())
		{
			mImages.get(0).setImageResource(R.drawable.page_indicator_white);
		}
	}
	
	private void add_dot() 
	{
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 20 px left margin spaces the dots; each new dot starts unhighlighted.
		layoutParams.setMargins(20, 0, 0, 0);
		img.setLayoutParams(layoutParams);
		img.setImageResource(R.drawable.page_indicator_short_white);	
		mImages.add(img);		
		mLinearLayout.addView(img);
	}


	public void serve_adapter() {

		// Counts pages of eight services, rounding up: 17 services give 2 full pages plus 1 for
		// the remainder, so 3.
		int Fullpageitem = SysApp.getMe().getServiceObjs().size() / 8;
		int Tempitem = SysApp.getMe().getServiceObjs().size() % 8;
		if (Tempitem != 0)
			Fullpageitem++;
		for (int i = 0; i < Fullpageitem; i++) {
			GridView mView = new GridView(context);
		}
		// The count is views.size() and instantiateItem maps the position by modulus; destroyItem
		// leaves views in the container. Calling this method replaces the banner adapter and page
		// listener set in onActivityCreated, and its dots use page_indicator and
		// page_indicator_focused instead.
		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (views.get(position % views.size()) != null) {
					View v = views.get(position % views.size());
					container.addView(v);
				}

				return views.get(position % views.size());

			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}
		};

		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) 
			{
				
				for(ImageView img : mImages)
				{
					img.setImageResource(R.drawable.page_indicator);
				}
				mImages.get(arg0 % views.size()).setImageResource(R.drawable.page_indicator_focused);
			}
		});
	}
	
	public void ButtonClick(View v)
	{	
		// Only R.id.location has a case; it opens SelectActivity with request code 2.
		switch (v.getId()) 
		{		
			case R.id.location:
				Intent i = new Intent(context,SelectActivity.class);
				startActivityForResult(i,2);
				break;			
			
			
			default:
				break;
		}
	}
	
	private MyBroadcastReciver mReceiver = new MyBroadcastReciver();

	private class MyBroadcastReciver extends BroadcastReceiver
	{
		 @Override
		 public void onReceive(Context context, Intent intent) 
		 {
			 String action = intent.getAction();
	            // A branch change re-requests city services and combos, and shows the City already
	            // stored in UserInfo.
	            if(action.equals("com.obtatra.quicklyc.branch"))
	            {
	            	mHandler.post(Get_City_Service);
	            	mHandler.post(Get_Combo);
	            	TextView community = (TextView)getView().findViewById(R.id.community); 
	            	community.setText(SysApp.getMe().getUserInfo().City);
	            }
	            else if(action.equals("com.obtatra.quicklyc.img"))
	            {
	            	// the banner gets an adapter for the new image list, to match the new dots
	            	addimg();
	            	mImageAdapter = new ImageAdapter(views);
	            	viewpager.setAdapter(mImageAdapter);
	            	// As in the first setup, the banner starts again from page
	            	// Integer.MAX_VALUE/2.
	            	viewpager.setCurrentItem(Integer.MAX_VALUE/2);
	            }
	               
		 }
	}
	
	// UI处理
	Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				switch (msg.what) 
				{
					// Code 10086 ends the loading state and rebuilds the banner images through
					// Get_update_img.
					case 10086:
						load_data_ing = false;
						mHandler.post(Get_update_img);
					break;
					// 服务列表
					case 201:
						// This is the reply to Get_Service, code 201. Any statusCode other than
						// 200 shows an error toast and keeps the current list. Otherwise the
						// "date" array is cached as Service_Date and the gallery is rebuilt.
						JSONObject recRoot = (JSONObject) msg.obj;
						int statusCode = JsonGet.getInt(recRoot, "statusCode");
						if (statusCode != 200)
						{
							Toast.makeText(context,
									R.string.str_request_data_error,
									Toast.LENGTH_SHORT).show();
							break;
						}				
						try 
						{
							JSONArray recData = recRoot.getJSONArray("date");
							SysApp.getMe().getUserInfo().Service_Date = recData.toString();
							SysApp.getMe().getConfig().saveData("Service_Date", SysApp.getMe().getUserInfo().Service_Date);
							addClick(recData);
							showserve();
							
						} catch (JSONException e) {							
							e.printStackTrace();
						}					
						break;	
					// 同城服务列表
					case 209:
						// This is the reply to Get_City_Service, code 209. It is handled like 201,
						// except that the array is read from the "data" key.
						JSONObject recBranch = (JSONObject) msg.obj;
						int setatusCode = JsonGet.getInt(recBranch, "statusCode");
						if (setatusCode != 200)
						{
							Toast.makeText(context,
									R.string.str_request_data_error,
									Toast.LENGTH_SHORT).show();
							break;
						}				
						try 
						{
							JSONArray recData = recBranch.getJSONArray("data");
							SysApp.getMe().getUserInfo().Service_Date = recData.toString();
							SysApp.getMe().getConfig().saveData("Service_Date", SysApp.getMe().getUserInfo().Service_Date);
							addClick(recData);
							showserve();
							
						} catch (JSONException e) {							
							e.printStackTrace();
						}					
						break;	
						
						// 商品列表
	
					case 211:
						// This is the reply to Get_Combo, code 211. The array is kept in UserInfo,
						// cached as Combo_Date, and replaces SysApp's combo list.
						// notifyDataSetChanged is needed because GridViewAdapter reads that list
						// directly.
						JSONObject Combo = (JSONObject) msg.obj;
						int comboCode = JsonGet.getInt(Combo, "statusCode");
						if (comboCode != 200) 
						{
							Toast.makeText(context,
										R.string.str_request_data_error,
									Toast.LENGTH_SHORT).show();
								break;
						}
						try {
							JSONArray recData = Combo.getJSONArray("data");
							SysApp.getMe().getUserInfo().mcomboJSONs = recData;
							SysApp.getMe().getConfig().saveData("Combo_Date", recData.toString());
							SysApp.getMe().ComboObjempty();
							for (int i = 0; i < recData.length(); i++) 
							{
								SysApp.getMe().getComboObjs()
										.add(new ComboObj(recData.getJSONObject(i)));
							}
							mGridViewAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					break;
					
					// The NetInterface.ERROR_ codes each show one network error toast; other
					// codes are ignored.
					case NetInterface.ERROR_NETWORK:
						
						Toast.makeText(context, R.string.str_error_network,
								Toast.LENGTH_SHORT).show();
						break;
					case NetInterface.ERROR_SUBMIT:
							
						Toast.makeText(context, R.string.str_error_net_submit,
								Toast.LENGTH_SHORT).show();
							break;
					case NetInterface.ERROR_IO:
						Toast.makeText(context, R.string.str_error_net_io,
								Toast.LENGTH_SHORT).show();
						break;
					case NetInterface.ERROR_URL:
						Toast.makeText(context, R.string.str_error_net_url,
								Toast.LENGTH_SHORT).show();
						break;

				}
			} catch (NumberFormatException e) {
				// A NumberFormatException from any case ends handling with a data-format toast;
				// JSONExceptions are caught inside each case instead.
				e.printStackTrace();
				Toast.makeText(context, R.string.str_error_data_format,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Runnable Get_Combo = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Sends UserInfo's AppKey, city_id, branchid as area_id, and UID under request code
			// 211, the code mHandler handles for combos.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("AppKey",
					String.valueOf(SysApp.getMe().getUserInfo().AppKey));
			
			datas.put("city_id",
					String.valueOf(SysApp.getMe().getUserInfo().city_id));
			datas.put("area_id",
					String.valueOf(SysApp.getMe().getUserInfo().branchid));
			datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo()
					.UID));

			mNetObj.Common(211, "combo_server", datas);

		}
	};
	
	Runnable Get_Service = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Sends branchid as location_id; its request code 201 is matched in mHandler.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("AppKey",
					String.valueOf(SysApp.getMe().getUserInfo().AppKey));
			datas.put("location_id",
					String.valueOf(SysApp.getMe().getUserInfo().branchid));
			datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo()
					.UID));

			mNetObj.Common(201, "housesServe", datas);

		}
	};
	
	Runnable Get_City_Service = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Sends the same fields as Get_Combo to getCityAllServer; request code 209 is matched
			// in mHandler.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("AppKey",
					String.valueOf(SysApp.getMe().getUserInfo().AppKey));
			datas.put("area_id",
					String.valueOf(SysApp.getMe().getUserInfo().branchid));
			datas.put("city_id",
					String.valueOf(SysApp.getMe().getUserInfo().city_id));
			datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo()
					.UID));

			mNetObj.Common(209, "getCityAllServer", datas);

		}
	};
	
	Runnable Get_update_img = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Rebuilds the banner images and dots, then notifies mImageAdapter.
			addimg();
			mImageAdapter.notifyDataSetChanged();
		}
	};
}
