/*
 * Tests ResultActivity. Each test queues an XML reply for scan/codeInfo.php, starts the screen
 * with the scanned text in the "result" extra, and waits until the request is answered and
 * applied. It then reads views by id, or checks the intent or toast an action produced. The
 * reply's sections (security check, coupon, product info and the correction form) each fill their
 * own group of views, so the tests combine sections to cover each branch.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qr_codescand.activity.ResultActivity;
import com.eldetix.qr_codescand.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ResultTest extends AppTest {
	private static final String SCAN = "<section title=\"安全检测\"><info><key>安全提示</key><value>未加密</value></info>"
			+ "<info><key>扫描次数</key><value>3</value></info></section>";
	private static final String PRODUCT = "<section title=\"商品信息\"><info><key>名称</key><value>可乐</value></info>"
			+ "<info><key>价格</key><value>3</value></info></section>";
	private static final String FORM = "<infoSubmit title=\"纠错\" footer=\"说明\"/><defaultName>可乐</defaultName>"
			+ "<defaultPrice>3</defaultPrice>";

	/**
	 * The reply is wrapped in <body> as the app's parser expects. Phone.settle lets the request
	 * thread finish and runs what it posted to the main thread; without it the views would still
	 * hold their layout defaults when the assertions read them.
	 */
	private ResultActivity open(String code, String reply) throws Exception {
		api.replies.put("scan/codeInfo.php", "<body>" + reply + "</body>");
		ResultActivity result = Phone.start(ResultActivity.class, new Intent().putExtra("result", code));
		Phone.settle();
		return result;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scanAndProductSectionsFillTheScreen() throws Exception {
		ResultActivity result = open("http://a.com", SCAN + PRODUCT + FORM);
		assertEquals("http://a.com", api.last("scan/codeInfo.php").get("code"));
		assertEquals("http://a.com", text(result, R.id.tv_result_redirect));
		// Several fields are joined with spaces into one assertion, so a failure shows every value
		// at once.
		assertEquals("安全检测 未加密 3 商品信息", text(result, R.id.tv_result_scan_safe) + " "
				+ text(result, R.id.tv_result_safe_value) + " " + text(result, R.id.tv_result_scan_num_value) + " "
				+ text(result, R.id.tv_result_product));
		assertEquals(2, ((ListView) result.findViewById(R.id.lv_result)).getAdapter().getCount());
		// The form's title and footer attributes land in the two correction labels, and
		// defaultName/defaultPrice prefill the edit fields.
		assertEquals("纠错 说明 可乐 3", text(result, R.id.correction) + " " + text(result, R.id.recorrection) + " "
				+ text(result, R.id.et_result_name) + " " + text(result, R.id.et_result_price));
	}

	@Test
	public void couponReplyKeepsTheFormDefaultsAndOpensItsPage() throws Exception {
		String coupon = "<section title=\"优惠券\"><info><key>满50减10</key><value>到店使用</value>"
				+ "<url>http://shop.example/c</url></info></section>";
		// A coupon section sits between the scan and product sections here, so this checks that it
		// fills its own views without disturbing the product section or the form defaults.
		ResultActivity result = open("6901234567892", SCAN + coupon + PRODUCT + FORM);
		assertEquals("优惠券 满50减10 商品信息", text(result, R.id.tv_result_scan_gift) + " "
				+ text(result, R.id.tv_result_scan_gift_key) + " " + text(result, R.id.tv_result_product));
		assertEquals("纠错 可乐 3", text(result, R.id.correction) + " " + text(result, R.id.et_result_name) + " "
				+ text(result, R.id.et_result_price));
		// The coupon row opens a page, and the info entry's url is expected as the "url" extra of
		// the started intent.
		click(result, R.id.ll_result_scan_sale);
		assertEquals("http://shop.example/c", started(result).getStringExtra("url"));
	}

	@Test
	public void correctionNeedsNameAndPriceThenSubmits() throws Exception {
		// With the price emptied, confirming must not post anything. Settling before assertNull
		// gives a stray request time to arrive, so the check cannot pass early.
		ResultActivity result = open("6901234567892", SCAN + FORM);
		((EditText) result.findViewById(R.id.et_result_price)).setText("");
		click(result, R.id.bt_result_confirm);
		Phone.settle();
		assertNull(api.last("scan/codeInfoSubmit.php"));
		((EditText) result.findViewById(R.id.et_result_price)).setText("4.5");
		click(result, R.id.bt_result_confirm);
		Phone.settle();
		// The name still comes from the form default ("可乐"), the price from the edit ("4.5") and
		// the code from the scanned text.
		Map<String, String> post = api.last("scan/codeInfoSubmit.php");
		assertEquals("可乐 4.5 6901234567892", post.get("name") + " " + post.get("price") + " " + post.get("code"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copySearchAndSms() throws Exception {
		// The scanned text contains a space and non-ASCII characters, so the search URL shows the
		// Uri.encode escaping (the space becomes %20).
		ResultActivity result = open("可乐 3元", SCAN);
		click(result, R.id.tv_result_copy);
		assertEquals("可乐 3元",
				((ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(result, R.id.tv_result_search);
		Intent search = started(result);
		assertEquals(WebActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("http://www.baidu.com/s?wd=" + Uri.encode("可乐 3元"), search.getStringExtra("url"));
		click(result, R.id.tv_result_sms);
		// Robolectric's phone lists no telephony feature, so the first SMS tap only shows a toast.
		// After the feature is added, the same tap starts an intent with "smsto:" data and the
		// text as its body.
		assertEquals("本设备不支持短信", ShadowToast.getTextOfLatestToast());
		FeatureInfo telephony = new FeatureInfo();
		telephony.name = "android.hardware.telephony";
		shadowOf(result.getPackageManager()).addSystemAvailableFeature(telephony);
		click(result, R.id.tv_result_sms);
		Intent sms = started(result);
		assertEquals("smsto: 可乐 3元", sms.getData() + " " + sms.getStringExtra("sms_body"));
	}

	@Test
	public void mailNeedsAnAddress() throws Exception {
		ResultActivity result = open("hello", SCAN);
		Map<String, String> mail = mail(result, R.id.tv_result_email, "a @b.com");
		assertEquals("a@b.com hello 二维码", mail.get("to") + " " + mail.get("msg") + " " + mail.get("subject"));
	}

	@Test
	public void tappingTheTextOpensTheAddressOrTheDialer() throws Exception {
		ResultActivity result = open("https://a.com/x", SCAN);
		click(result, R.id.ll_result);
		Intent web = started(result);
		assertEquals("https://a.com/x 扫描结果", web.getStringExtra("url") + " " + web.getCharSequenceExtra("title"));
		result = open("tel:10086", SCAN);
		click(result, R.id.ll_result);
		Intent dial = started(result);
		assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
		// "hotel" contains "tel" but does not begin with "tel:", and no activity is expected, so
		// matching only part of the text is not enough to open the dialer.
		result = open("hotel", SCAN);
		click(result, R.id.ll_result);
		assertNull(started(result));
	}
}
