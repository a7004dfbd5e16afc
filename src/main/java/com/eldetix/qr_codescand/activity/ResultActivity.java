/*
 * Shows one scanned code, asks a server about it and offers actions on it. onCreate reads the code
 * text from the "result" intent extra, styles the header by what that text looks like and wires
 * the buttons. Each onResume starts a background request through Protocol with the code and the
 * saved user id. The handler then fills the safety, scan-count, coupon, product and correction
 * panels from the shared DRApp.sections list and DRApp strings, and clears them after use. The
 * other actions copy, search, text, e-mail or submit a corrected name and price, and every network
 * call runs off the main thread.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.ResultAdapter;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Info;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.net.Protocol;
import com.eldetix.qr_codescand.net.UploadCode;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 扫描结果
 * 
 */
public class ResultActivity extends Activity implements View.OnClickListener {
	/**
	 * Scanned text from the "result" extra, set once in onCreate. Every action and background
	 * request reads it, and onCreate always runs before onResume starts the first request.
	 */
	private String content;
	private static final String TAG = "ResultActivity";

	/**
	 * Static handle to the most recently created instance. It is passed to Protocol and used as
	 * the context for toasts, dialogs and the clipboard action.
	 */
	public static ResultActivity act;
	private TextView tv_back;// 返回
	private TextView tv_result_redirect; // 跳转页面
	private TextView tv_result_search;//百度搜索
	private TextView tv_result_email;//邮件传递
	private TextView tv_result_scan_safe;//安全提示
	private TextView tv_result_safe_key;//安全提示内容
	private TextView tv_result_safe_value;//安全提示内容
	private TextView tv_result_scan_num_key;//扫描信息内容
	private TextView tv_result_scan_num_value;//扫描信息内容
	private TextView tv_result_scan_gift;//优惠券内容
	private TextView tv_result_scan_gift_key;//优惠券内容
	private TextView tv_result_scan_gift_value;//优惠券内容
	private TextView correction;//矫正提示
	private TextView recorrection;//矫正结果
	private EditText et_result_name;//商品名称修改
	private EditText et_result_price;//商品价格修改
	private Button bt_result_confirm;//确认修改
	private TextView tv_result_copy;//复制
	private TextView tv_result_sms;//短信分享
	private TextView tv_result_product;//商品信息内容
	private LinearLayout ll_result_product;//商品信息
	private AlertDialog.Builder dialog;
	private ListView lv_result;//结果列表
	private RelativeLayout ll_result;//条形码半透明布局
	private ImageView imageView1;
	private ImageView imageView2;
	private RelativeLayout ll_result_scan_sale;//优惠券布局
	private RelativeLayout ll_result_scan_safe;//安全提示布局
	private RelativeLayout ll_result_scan_num;//扫描信息
	private LinearLayout ll_result_safe;//安全提示头部
	private LinearLayout ll_result_gift;//优惠券头部
	private LinearLayout ll_result_correction;//矫正布局
	/**
	 * Coupon link from the first info of the second section when a three-section response arrives.
	 * It stays null until such a response fills it.
	 */
	private String url;//优惠券连接
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on that thread and
	 * may touch views. Only STATUS_SUCCESS fills the screen, but every message empties
	 * DRApp.sections at the end.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==Meta.STATUS_SUCCESS){
				List<Section>sections=DRApp.sections;
				int num=sections.size();
				// Assumes at least one section; the first one always feeds the safety and
				// scan-count rows.
				Section section1=sections.get(0);
				List<Info>infos=section1.getInfos();
				// With one info (for example only a scan count), the safety title is hidden and
				// info 0 goes to the scan-count row. With two or more, info 0 is the safety line
				// and info 1 the scan count.
				if(infos.size()<2){
					ll_result_safe.setVisibility(View.VISIBLE);
					ll_result_scan_num.setVisibility(View.VISIBLE);
					tv_result_scan_safe.setVisibility(View.GONE);
					Info info2=infos.get(0);
					tv_result_scan_num_key.setText(info2.getKey());
					tv_result_scan_num_value.setText(info2.getValue());
				}else{
					ll_result_safe.setVisibility(View.VISIBLE);
					Info info1=infos.get(0);
					tv_result_scan_safe.setVisibility(View.VISIBLE);
					ll_result_scan_safe.setVisibility(View.VISIBLE);
					tv_result_scan_safe.setText(section1.getTitle());
					tv_result_safe_key.setText(info1.getKey());
					tv_result_safe_value.setText(info1.getValue());
					ll_result_scan_num.setVisibility(View.VISIBLE);
					Info info2=infos.get(1);
					tv_result_scan_num_key.setText(info2.getKey());
					tv_result_scan_num_value.setText(info2.getValue());
				}
				// Two sections: the second is a product list rendered through ResultAdapter, and
				// UtilityTools then sizes the list height from its children.
				if(num==2){
					Section section2=sections.get(1);
					List<Info>infos2=section2.getInfos();
					ll_result_product.setVisibility(View.VISIBLE);
					tv_result_product.setText(section2.getTitle());
					lv_result.setVisibility(View.VISIBLE);
					ResultAdapter adapter=new ResultAdapter(ResultActivity.this, infos2);
					lv_result.setAdapter(adapter);
					UtilityTools.setListViewHeightBasedOnChildren(lv_result);
				}
				
				// The correction panel is shown for every successful response. The DRApp strings
				// are nulled after being copied, so a later response without them does not show
				// stale defaults.
				ll_result_correction.setVisibility(View.VISIBLE);
				correction.setText(DRApp.title);
				recorrection.setText(DRApp.footer);
				et_result_name.setText(DRApp.defaultName);
				et_result_price.setText(DRApp.defaultPrice);
				DRApp.defaultName=null;
				DRApp.defaultPrice=null;
				DRApp.title=null;
				DRApp.footer=null;
				// Three sections: the second is a coupon whose title, key, value and link come
				// from its first info, and only when that section has any infos. The third feeds
				// the product list.
				if(num==3){
					Section section2=sections.get(1);
					List<Info>infos2=section2.getInfos();
					if(infos2.size()>0){
						Info info=infos2.get(0);
						ll_result_gift.setVisibility(View.VISIBLE);
						ll_result_scan_sale.setVisibility(View.VISIBLE);
						tv_result_scan_gift.setText(section2.getTitle());
						url=info.getUrl();
						tv_result_scan_gift_key.setText(info.getKey());
						tv_result_scan_gift_value.setText(info.getValue());
					}
					
					if(sections.size()>2){//有商品信息
						// The third section fills the same product list and adapter as the
						// two-section case.
						Section section3=sections.get(2);
						List<Info>infos3=section3.getInfos();
						Info info=infos3.get(0);
						ll_result_product.setVisibility(View.VISIBLE);
						tv_result_product.setText(section3.getTitle());
						lv_result.setVisibility(View.VISIBLE);
						ResultAdapter adapter=new ResultAdapter(ResultActivity.this, infos3);
						lv_result.setAdapter(adapter);
						UtilityTools.setListViewHeightBasedOnChildren(lv_result);
						ll_result_correction.setVisibility(View.VISIBLE);
					}else{
						ll_result_correction.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			// Runs whatever msg.what is, so each response's sections are consumed only once.
			DRApp.sections.clear();
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		bt_result_confirm = (Button) findViewById(R.id.bt_result_confirm);
		bt_result_confirm.setOnClickListener(this);
		
		tv_result_email = (TextView) findViewById(R.id.tv_result_email);
		tv_result_email.setOnClickListener(this);
		
		tv_result_search = (TextView) findViewById(R.id.tv_result_search);
		tv_result_search.setOnClickListener(this);
		
		tv_result_sms = (TextView) findViewById(R.id.tv_result_sms);
		tv_result_sms.setOnClickListener(this);
		
		tv_result_scan_safe = (TextView) findViewById(R.id.tv_result_scan_safe);
		tv_result_safe_key = (TextView) findViewById(R.id.tv_result_safe_key);
		tv_result_safe_value = (TextView) findViewById(R.id.tv_result_safe_value);
		tv_result_scan_num_key = (TextView) findViewById(R.id.tv_result_scan_num_key);
		tv_result_scan_num_value = (TextView) findViewById(R.id.tv_result_scan_num_value);
		tv_result_scan_gift = (TextView) findViewById(R.id.tv_result_scan_gift);
		tv_result_scan_gift_key = (TextView) findViewById(R.id.tv_result_scan_gift_key);
		tv_result_scan_gift_value = (TextView) findViewById(R.id.tv_result_scan_gift_value);
		
		tv_result_copy = (TextView) findViewById(R.id.tv_result_copy);
		tv_result_copy.setOnClickListener(this);
		ll_result_product = (LinearLayout) findViewById(R.id.ll_result_product);
		tv_result_product = (TextView) findViewById(R.id.tv_result_product);
		et_result_name = (EditText) findViewById(R.id.et_result_name);
		et_result_price = (EditText) findViewById(R.id.et_result_price);
		
		act = this;
		// Without a connection, a dialog offers the wireless settings screen. The rest of onCreate
		// still runs, so the request in onResume still starts.
		if(!UtilityTools.isNetworkConnected(act)){
			dialog=new AlertDialog.Builder(act);
			dialog.setMessage(getText(R.string.net));
			dialog.setPositiveButton(getText(R.string.confirm), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivityForResult(intent, 0);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		lv_result = (ListView) findViewById(R.id.lv_result);
		ll_result_safe = (LinearLayout) findViewById(R.id.ll_result_safe);
		ll_result_scan_safe = (RelativeLayout) findViewById(R.id.ll_result_scan_safe);
		ll_result_scan_num = (RelativeLayout) findViewById(R.id.ll_result_scan_num);
		ll_result_correction = (LinearLayout) findViewById(R.id.ll_result_correction);
		ll_result_gift = (LinearLayout) findViewById(R.id.ll_result_gift);
		correction = (TextView) findViewById(R.id.correction);
		recorrection = (TextView) findViewById(R.id.recorrection);
		ll_result_scan_sale = (RelativeLayout) findViewById(R.id.ll_result_scan_sale);
		// Opens the stored coupon link in WebActivity.
		ll_result_scan_sale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ResultActivity.this, WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		ll_result = (RelativeLayout) findViewById(R.id.ll_result);
		// Must be non-null, because length() and contains() are called on it directly below.
		content = getIntent().getStringExtra("result");
		tv_result_redirect = (TextView) findViewById(R.id.tv_result_redirect);
		tv_result_redirect.setText(content);
		
		// Text of exactly 13 characters containing any letter, or any text without "http" or
		// "www", gets the plain white header with both images hidden, 18sp text and a left padding
		// of 10. For example, "ABCDEFGHIJ123" takes the first branch and "1234567890123" takes the
		// last. Text with "http" or "www" keeps the default look only when it is not a
		// 13-character string containing a letter.
		if(content.length()==13&&Pattern.compile("(?i)[a-z]").matcher(content).find()){
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			tv_result_redirect.setTextSize(18f);
			ll_result.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			tv_result_redirect.setPadding(10, 0, 0, 0);
		}else if(content.contains("http")||content.contains("www")){
			
		}else{
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			tv_result_redirect.setTextSize(18f);
			ll_result.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			tv_result_redirect.setPadding(10, 0, 0, 0);
		}
		// Tapping the header opens network URLs, as judged by URLUtil, in WebActivity. It opens
		// tel: URIs in the dialer without placing the call, and any other text does nothing.
		ll_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(URLUtil.isNetworkUrl(content)){//网址
					Intent intent=new Intent();
					intent.setClass(ResultActivity.this, WebActivity.class);
					intent.putExtra("title", getText(R.string.result));
					intent.putExtra("url", content);
					startActivity(intent);
				}else if(content.startsWith("tel:")){
					Intent intent=new Intent(Intent.ACTION_DIAL,
							Uri.parse(content));
					Log.i(TAG, "ResultActivity");
					startActivity(intent);
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including returns from WebActivity or the dialer, so the server is
		// queried again each time. The user id falls back to "0" when none is saved.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("code", content);
				String value = getSharedPreferences("eldetix", MODE_PRIVATE).getString("sys_user_pid", "0");
				map.put("sys_user_pid", value);
				try {
					// The Protocol constructor performs the request with act as its context; any
					// exception is only logged.
					new Protocol(act, map, "scan/codeInfo.php");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(Meta.TAG, e.getMessage() + "--++--ResultActivity");
				}
			}
		}).start();
		super.onResume();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_result_redirect:
			if (content.equals("http")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("url", content);
						try {
							new Protocol(act, map, "page/urlRedirect.php");
						} catch (Exception e) {
							Log.i(Meta.TAG, e.getCause()+"----ResultActivity");
						}
					}
				}).start();
			}
			break;
		case R.id.bt_result_confirm:
			// Both fields are trimmed, and nothing is sent unless both are still non-empty. For
			// example, a price of "  " silently skips the upload.
			final String name=et_result_name.getText().toString().trim();
			final String price=et_result_price.getText().toString().trim();
			Log.i(Meta.TAG, "price="+price+"name="+name);
			if(!TextUtils.isEmpty(price)&&!TextUtils.isEmpty(name)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
						String pidd=getSharedPreferences("eldetix", MODE_PRIVATE).getString("sys_user_pid", "0");
						map.put("sys_user_pid", pidd);
						map.put("name", name);
						map.put("price", price);
						map.put("code", content);
						try {
							// The success toast is posted to the UI thread only if the UploadCode
							// constructor returns without throwing.
							new UploadCode(map, "scan/codeInfoSubmit.php");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(act, R.string.succeed, Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							Log.i(Meta.TAG, String.valueOf(e.getMessage()));
						}
					}
				}).start();
			}
			break;
		case R.id.tv_result_copy:
			// Uses the older text-only clipboard API, which replaces the clipboard contents with
			// the code text.
			ClipboardManager manager=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			manager.setText(content);
			Toast.makeText(act, R.string.copyS, Toast.LENGTH_SHORT).show();
			break;
		//百度搜索
		case R.id.tv_result_search:
			Intent intent=new Intent(act, WebActivity.class);
			// The code is URI-encoded before being appended as the search query, so spaces and
			// symbols survive. The results open inside WebActivity.
			String urls="http://www.baidu.com/s?wd="+Uri.encode(content);
			intent.putExtra("url", urls);
			intent.putExtra("title", getText(R.string.result));
			startActivity(intent);
			break;
		case R.id.tv_result_sms:
			// sign stays true unless the device lists the telephony feature. With that feature,
			// the SMS composer opens with the code as its body; without it, a toast reports that
			// SMS is unavailable.
			boolean sign=true;
			PackageManager pm=getPackageManager();
			FeatureInfo[]featureInfos=pm.getSystemAvailableFeatures();
			for (FeatureInfo info3 : featureInfos) {
				if("android.hardware.telephony".equals(info3.name)){
					sign=false;
					Uri smsToUri=Uri.parse("smsto:");  
					Intent intent3=new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);  
					intent3.putExtra("sms_body",content);  
					startActivity(intent3); 
				}
			}
			if(sign){
				Toast.makeText(this, getResources().getText(R.string.nosms), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_result_email:
			final EditText edt=new EditText(act);
			edt.setSingleLine();
			new AlertDialog.Builder(act).setTitle(R.string.sendemail).setMessage(R.string.to).setView(edt).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
							String pid=getSharedPreferences("eldetix", MODE_PRIVATE).getString("sys_user_pid", "0");
							map.put("sys_user_pid", pid);
							if(TextUtils.isEmpty(edt.getText().toString())){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(act, R.string.not_Null, Toast.LENGTH_SHORT).show();
									}
								});
							}else{
								map.put("to", edt.getText().toString().replace(" ", ""));
								Log.i(Meta.TAG, edt.getText().toString().replace(" ", ""));
								map.put("msg", content);
								map.put("subject", getResources().getString(R.string.code));
								try {
									new UploadCode(map, "system/mail.php");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					
					
				}
			}).setNegativeButton(R.string.cancel, null).create().show();
			// Shows the keyboard for the dialog's field after 300 ms, once the dialog is on
			// screen. The timer cancels itself after this single run.
			final Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(edt, 0);
					timer.cancel();
				}
			}, 300);
			break;

		default:
			break;
		}
	}

	// 返回键
	@Override
	public void onBackPressed() {
		// Closes this screen; the back label also routes here.
		this.finish();
		super.onBackPressed();
	}


}
