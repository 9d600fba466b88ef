/*
 * Shows a feedback text box titled with the feedback string; both the return button and the submit
 * button close the screen. A Handler bound to the main thread takes any message, hides the
 * progress dialog, re-enables the submit button, and shows a toast for each of the four
 * NetInterface error codes. onCreate creates the dialog and looks up the button before any message
 * can be handled, and handleMessage dereferences both.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.tools.CustomProgressDialog;
import com.obtatra.quicklyc.tools.NetInterface;

public class FeedbackActivity extends Activity {
	private EditText				add_content;
	private Button					Submitbutton;
	private LinearLayout			Submit_win_interface;

	private CustomProgressDialog	progressDialog;
	private TextView				titlestr;
	private TextView				cardattribute;
	private NetInterface			mNetObj;

	/**
	 * A msg.what outside the four ERROR codes only resets the dialog and the button, with no
	 * toast.
	 */
	Handler							mHandler		= new Handler()
													{
														@Override
														public void handleMessage(Message msg)
														{
															if (progressDialog.isShowing())
																progressDialog.dismiss();
															Submitbutton.setEnabled(true);
															try {
																switch (msg.what) {
																	case NetInterface.ERROR_NETWORK: // 请检查您的网络连接
																		Toast.makeText(FeedbackActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
																		break;
																	case NetInterface.ERROR_IO: // 网络通信出错！
																		Toast.makeText(FeedbackActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
																		break;
																	case NetInterface.ERROR_URL: // 网络地址错误！
																		Toast.makeText(FeedbackActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
																		break;
																	case NetInterface.ERROR_SUBMIT: // 提交时错误！
																		Toast.makeText(FeedbackActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
																		break;

																}

															} catch (NumberFormatException e) {
																e.printStackTrace();
																Toast.makeText(FeedbackActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
															}
														}
													};

	/**
	 * Runnable that closes this activity whenever it is run.
	 */
	Runnable						quitActivety	= new Runnable()
													{
														@Override
														public void run()
														{

															finish();
														}
													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// The network helper is built around mHandler.
		mNetObj = new NetInterface(mHandler);

		titlestr = (TextView) findViewById(R.id.layout_name);
		titlestr.setText(getResources().getString(R.string.feedback_string));

		add_content = (EditText) findViewById(R.id.add_content);
		Submitbutton = (Button) findViewById(R.id.Submitbutton);
		Submit_win_interface = (LinearLayout) findViewById(R.id.Submit_win_interface);

		// Created up front so that handleMessage can call isShowing on it.
		progressDialog = CustomProgressDialog.createDialog(this);
	}

	/**
	 * return_bt and Submitbutton both end the screen by calling finish; any other id is ignored.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt: // 返回
			this.finish();
			break;
		case R.id.Submitbutton: // 提交
			this.finish();
			break;
		}
	}
}
