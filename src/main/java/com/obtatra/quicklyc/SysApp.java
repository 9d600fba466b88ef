/*
 * Application singleton that holds the app-wide config, the user info and four lists of data
 * objects. onCreate stores the instance for getMe, builds AppConfig and UserInfo, and
 * authenticates the SndApi library. getMe returns null until onCreate has run. Each empty method
 * clears its list and then installs a new one.
 */
package com.obtatra.quicklyc;

import android.app.Application;

import com.belnolio.sndapi.SndApi;
import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.datatype.AppConfig;
import com.obtatra.quicklyc.datatype.ComboObj;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.datatype.ServiceObj;
import com.obtatra.quicklyc.datatype.UserInfo;
import com.obtatra.quicklyc.tools.Encrypt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SysApp extends Application{
	@SuppressWarnings("unused")
	private static final String TAG = "SysApp";
	private static SysApp mMe;
	private AppConfig mConfig;
	private UserInfo mUser;
	private List<KeyObj> mKeyObjs = new ArrayList<KeyObj>();
	private List<ServiceObj> mServiceObjs = new ArrayList<ServiceObj>();
	private List<AddressObj> mAddressObjs = new ArrayList<AddressObj>();
	private List<ComboObj> mComboObjs = new ArrayList<ComboObj>();

	@Override
	public void onCreate() {
		// Assigned first, so getMe returns this instance from here on.
		mMe = this;
		mConfig = new AppConfig(mMe);
		mUser = new UserInfo();
		
		// authenticate the SndApi library with MD5(salt + auth key)
		byte[] s = SndApi.Salt();
		// The buffer is sized to exactly salt plus key, so array() holds the salt followed by the
		// key with no padding.
		ByteBuffer buf = ByteBuffer.allocate(s.length+SndApi.sndApiAuthKey.length);
		buf.put(s);
		buf.put(SndApi.sndApiAuthKey);
		SndApi.Auth(Encrypt.getMD5(buf.array()));
		
	    super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static SysApp getMe(){
		return mMe;
	}

	public AppConfig getConfig() {
		return mConfig;
	}

	public UserInfo getUserInfo() {
		return mUser;
	}

	public void setUser(UserInfo mUser) {
		this.mUser = mUser;
	}
	
	public List<KeyObj> getKeyObjs() {
		return mKeyObjs;
	}

	/**
	 * clear() also empties the list that earlier getKeyObjs callers still hold. Callers that come
	 * later receive the new empty list.
	 */
	public void KeyObjempty() {
		mKeyObjs.clear();
		mKeyObjs = new ArrayList<KeyObj>();
	}
	
	public List<ServiceObj> getServiceObjs() {
		return mServiceObjs;
	}

	public void ServiceObjempty() {
		mServiceObjs.clear();
		mServiceObjs = new ArrayList<ServiceObj>();
	}
	
	public List<AddressObj> getAddressObj() {
		return mAddressObjs;
	}

	public void AddressObjempty() {
		mAddressObjs.clear();
		mAddressObjs = new ArrayList<AddressObj>();
	}
	
	public List<ComboObj> getComboObjs() {
		return mComboObjs;
	}

	public void ComboObjempty() {
		mComboObjs.clear();
		mComboObjs = new ArrayList<ComboObj>();
	}
	
}
