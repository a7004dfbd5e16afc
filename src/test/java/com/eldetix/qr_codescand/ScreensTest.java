/*
 * Tests the secondary screens: the user page, the charts and their code lists, the settings with
 * the update notice and prompt switch, the web page, and the offline dialog shared by the network
 * screens. Canned XML replies are queued by request path before a screen starts, and Phone.settle
 * lets the replies reach the views. DRApp.bean is static and shared between screens, so the
 * settings test sets it explicitly and clears it at the end.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qr_codescand.activity.ChartsActivity;
import com.eldetix.qr_codescand.activity.ListCodeActivity;
import com.eldetix.qr_codescand.activity.MEActivity;
import com.eldetix.qr_codescand.activity.ResultActivity;
import com.eldetix.qr_codescand.activity.SettingActivity;
import com.eldetix.qr_codescand.activity.WebActivity;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.UpdateBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {
	private static final String ME = "<body><section title=\"ID\"><info><key>ID</key><value>4711</value></info></section>"
			+ "<section title=\"我的统计\"><info><key>扫描次数</key><value>2</value></info>"
			+ "<info><key>生成次数</key><value>1</value></info></section><section title=\"我的二维码\">"
			+ "<info><key>http://a.com</key><value>扫描</value></info><info><key>hi</key><value>生成</value></info>"
			+ "</section></body>";
	private static final String RANKS = "<body>" + rank("扫描排行", "s") + rank("生成排行", "m") + "</body>";

	/**
	 * Builds one ranking section with three entries whose urls end in the list name plus the
	 * entry's index. For example, rank("生成排行", "m") gives the urls app/rankList.php?list=m0
	 * through m2.
	 */
	private static String rank(String title, String list) {
		StringBuilder sb = new StringBuilder("<section title=\"" + title + "\">");
		String[] kinds = { "网址", "条形码", "文本" };
		for (int i = 0; i < kinds.length; i++) {
			sb.append("<info><key>").append(kinds[i]).append("</key><url>app/rankList.php?list=").append(list).append(i)
					.append("</url></info>");
		}
		return sb.append("</section>").toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void meShowsTheUsersIdCountersAndCodes() throws Exception {
		// The pid saved in preferences is expected to be sent as sys_user_pid.
		prefs().edit().putString("sys_user_pid", "4711").commit();
		api.replies.put("app/userInfo.php", ME);
		MEActivity me = Phone.start(MEActivity.class, new Intent());
		Phone.settle();
		assertEquals("4711", api.last("app/userInfo.php").get("sys_user_pid"));
		assertEquals("ID 4711 我的统计 扫描次数 2 生成次数 1", text(me, R.id.tv_me_IDStr) + " " + text(me, R.id.tv_me_ID) + " "
				+ text(me, R.id.tv_me_title) + " " + text(me, R.id.tv_me_calculatorstr) + " "
				+ text(me, R.id.tv_me_calculator) + " " + text(me, R.id.tv_me_chartStr) + " " + text(me, R.id.tv_me_chart));
		// Row 1 of the code list is "hi", the second entry of the 我的二维码 section.
		assertEquals("hi", ((ListView) me.findViewById(R.id.lv_me)).getAdapter().getItem(1));
	}

	@Test
	public void chartsEntryListsItsCodesWhichOpenAsPageOrSearch() throws Exception {
		api.replies.put("app/rankList.php", RANKS);
		// This reply is queued under the path with its query, so it answers only the m0 list and
		// not the ranking overview.
		api.replies.put("app/rankList.php?list=m0", "<body><section><info><key>9787020000001</key><value>5</value>"
				+ "</info><info><key>see http://b.com</key><value>2</value></info></section></body>");
		ChartsActivity charts = Phone.start(ChartsActivity.class, new Intent());
		Phone.settle();
		ListView ranks = charts.findViewById(R.id.lv_charts);
		// Eight rows are expected: a title row for each of the two sections plus three entries
		// each. Row 4 is 生成排行, so row 5 is its first entry, 网址, whose url ends in list=m0.
		assertEquals(8, ranks.getAdapter().getCount());
		assertEquals("生成排行", ranks.getAdapter().getItem(4));
		tapRow(charts, R.id.lv_charts, 5, false);
		ListCodeActivity list = (ListCodeActivity) Phone.next(charts);
		Phone.settle();
		assertEquals("网址", text(list, R.id.tv_title));
		tapRow(list, R.id.lv_listcode, 1, false);
		Intent page = started(list);
		assertEquals(WebActivity.class.getName() + " http://b.com 网址", page.getComponent().getClassName() + " "
				+ page.getStringExtra("url") + " " + page.getStringExtra("title"));
		// A key without an address (9787020000001) is expected to open a Baidu search for it
		// instead.
		tapRow(list, R.id.lv_listcode, 0, false);
		assertEquals("http://www.baidu.com/s?wd=9787020000001", started(list).getStringExtra("url"));
	}

	@Test
	public void settingsShowVersionANewerOneWithItsLinkAndKeepThePrompt() {
		// The bean is cleared first so that a version check from another test cannot show an
		// update row here.
		DRApp.bean = null;
		SettingActivity setting = Phone.start(SettingActivity.class, new Intent());
		assertEquals("1.0", text(setting, R.id.re_tv_txt));
		assertEquals(View.GONE, setting.findViewById(R.id.ll_version).getVisibility());
		// The default of 2 is never written by the app, so reading 1 shows the screen stored the
		// checked state; unchecking then stores 0.
		assertEquals(1, prefs().getInt("prompt", 2));
		((CheckBox) setting.findViewById(R.id.checkbox)).setChecked(false);
		assertEquals(0, prefs().getInt("prompt", 2));

		DRApp.bean = new UpdateBean();
		DRApp.bean.setLatestVersion("1.0.1");
		DRApp.bean.setWhattsNew("修复问题");
		DRApp.bean.setUrl("http://dl.example/a.apk");
		setting = Phone.start(SettingActivity.class, new Intent());
		// The box restores as unchecked because prompt is now 0.
		assertFalse(((CheckBox) setting.findViewById(R.id.checkbox)).isChecked());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_version).getVisibility());
		assertEquals("1.0.1 修复问题", text(setting, R.id.re_tv_txt_new) + " " + text(setting, R.id.setting_edt));
		click(setting, R.id.re_tv_txt_down);
		Intent download = started(setting);
		assertEquals(Intent.ACTION_VIEW + " http://dl.example/a.apk", download.getAction() + " " + download.getData());
		// Here the installed version is 1.10 and the offered one is 1.9. The update row is
		// expected to stay hidden, so the parts must compare as numbers (10 > 9), not as text.
		DRApp.versionName = "1.10";
		DRApp.bean.setLatestVersion("1.9");
		setting = Phone.start(SettingActivity.class, new Intent());
		assertEquals(View.GONE, setting.findViewById(R.id.ll_version).getVisibility());
		DRApp.bean = null;
	}

	@Test
	public void webPageShowsTheAddressAndTitleAndBackCloses() {
		WebActivity web = Phone.start(WebActivity.class,
				new Intent().putExtra("url", "http://a.com/").putExtra("title", "标题"));
		assertEquals("标题", text(web, R.id.tv_title));
		assertEquals("http://a.com/", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
		click(web, R.id.bt_back);
		assertTrue(web.isFinishing());
	}

	@Test
	public void offlineScreensLeadToTheWirelessSettings() throws Exception {
		api.replies.put("app/userInfo.php", ME);
		api.replies.put("app/rankList.php", RANKS);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes every screen in the loop see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// One intent serves all four screens; the "result" extra is there for ResultActivity,
		// which reads it.
		Intent result = new Intent().putExtra("result", "x");
		for (Class<? extends Activity> screen : new Class[] { ResultActivity.class, MEActivity.class,
				ChartsActivity.class, SettingActivity.class }) {
			Activity activity = Phone.start(screen, result);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("网络未连接，是否设置网络？", shadowOf(dialog).getMessage().toString());
			confirm(null);
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(activity).getAction());
			// The reset clears the remembered dialog, so the next iteration's getLatestAlertDialog
			// cannot return this screen's dialog.
			ShadowAlertDialog.reset();
		}
	}
}
