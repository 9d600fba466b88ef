/*
 * An ImageView that shows an image given by URL and caches it as a file under the app's external
 * cache directory, or the internal one when that is unavailable. setImageUrl maps the URL path to
 * a file path under that root. A file that already exists is decoded at once; otherwise a thread
 * downloads it to a ".dl" file, and mHandler renames and shows it when the download completes. A
 * handler set through setHandler receives message 10086 each time an image is shown.
 */
package com.obtatra.quicklyc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class NetImage extends ImageView {

	private Context mContext;	
	private String SDRoot = "";	
	
	private String mImgPath;	
	private String mImgName;
	private String ImgUrl = "";
	
	private static final String TAG="NetImage";
	public static final String ServerUrl = "http://images.example/B-port/Public/";
	/**
	 * Any non-zero value stops a finished download from being displayed, though the file is still
	 * renamed into the cache.
	 */
	private int download = 0;

	public NetImage(Context context) {		
		super(context);
		mContext =context;
		init();	
	}
	public NetImage(Context context, AttributeSet attrs ) {		
		super(context,attrs);	
		mContext =context;
		init();	
	}
	public NetImage(Context context, AttributeSet attrs,int defStyle ) {		
		super(context,attrs,defStyle);
		mContext =context;
		init();
	}

	private void init(){
		File tempFile=mContext.getExternalCacheDir();
		if(tempFile==null) tempFile=mContext.getCacheDir();
		SDRoot = tempFile.getAbsolutePath();	
	}
	
	private Handler _handler = null;
	public void setHandler(Handler pHandler){
		_handler = pHandler;
	}

	public void setDownload(int download) {
		this.download = download;
	}
	public void setImageUrl(String url){
		if(url.startsWith("Upload/")){
			ImgUrl = ServerUrl+url;
		}else{
			ImgUrl = url;
		}
		if(ImgUrl.startsWith("http://")){	
			// The directory part runs from the first "/" after the host up to the last "/", and
			// the name is what follows it. A URL whose path is /x/y.png gives tmpPath "/x/" and
			// name "y.png", stored at SDRoot + "/x/y.png". A URL ending in "/" has an empty name
			// and is skipped.
			String tmpPath=ImgUrl.substring(ImgUrl.indexOf("/", "http://".length()),ImgUrl.lastIndexOf("/")+1);			
			mImgName = ImgUrl.substring(ImgUrl.lastIndexOf("/")+1);				
			if(!ComUtils.StrIsEmpty(mImgName)){
				if (!isInsideRoot(SDRoot+tmpPath + mImgName)) return;
				if (!ComUtils.StrIsEmpty(tmpPath)) {				
					File p=new File(SDRoot+tmpPath);
					if(!p.exists()) p.mkdirs();	
				}
				mImgPath = SDRoot+tmpPath + mImgName;				
				File f = new File(mImgPath);
				if(f.exists()){
					LoadImage();
				}else{
					// this download's own URL and path, as a later call may change the fields
					final String dlUrl=ImgUrl, path=mImgPath;
					new Thread(new Runnable() {
						public void run() {	
							HttpClient.DownFile(dlUrl,path +".dl",mHandler);
						}
					}).start();
				}
			}
		}
	} 
	
	private boolean isInsideRoot(String path){
		try {
			String root = new File(SDRoot).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Both paths are made canonical so ".." parts are resolved. The root gets a trailing
			// separator so that a sibling folder whose name merely begins with the root's name
			// does not pass.
			return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void LoadImage(){
		BitmapFactory.Options options = new BitmapFactory.Options();   
		// Decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap bm = BitmapFactory.decodeFile(mImgPath, options);  		
		setImageBitmap(bm);
		if(_handler!=null){
			Message msg=new Message();
			msg.what=10086;
			_handler.sendMessage(msg);			
		}		
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// download finished: move the temporary ".dl" file into its own place, and show it
			// if it is still this view's image
			case 20094:					
				String nName=(String)msg.obj;
				File file=new File(nName);
				// Strips the three-character ".dl" suffix to get the final cache path.
				String done=nName.substring(0,nName.length()-".dl".length());
				file.renameTo(new File(done));
				if(download==0 && done.equals(mImgPath)) LoadImage();
				break;
			}
		}
	};
}
