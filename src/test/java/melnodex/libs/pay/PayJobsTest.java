/*
 * Exercises the pay screens reached from the Myself tab, with a server started and a new user
 * logged in before each test. payWithAlipay picks the 6-month package, priced 0.01 here, and
 * Alipay, then returns the result screen the choose screen started. An order only turns paid when
 * the test calls markPaid on the server. WeChat answers are built with the open SDK's own message
 * classes and delivered to WXPayEntryActivity as a newly built activity.
 */
package melnodex.libs.pay;

import static melnodex.libs.team.TeamSupport.child;
import static melnodex.libs.team.TeamSupport.idle;
import static melnodex.libs.team.TeamSupport.text;
import static melnodex.libs.team.TeamSupport.toast;
import static melnodex.libs.team.TeamSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.app.wxapi.WXPayEntryActivity;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.server.MelnodexServer;
import melnodex.thridpart.utils.SharedUtils;

/**
 * Pay jobs from the Myself tab's pay row against the replacement backend. Billing stays
 * unpaid: the Alipay stand-in answers "not paid" and checkcharge answers unpaid unless the test
 * itself marks the order paid on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	private MelnodexServer mServer;
	private HomeTabActivity mHome;

	@Before
	public void setUp() {
		// The server handle is kept because one test marks its order paid directly on it.
		mServer = TestBackend.start();
		mHome = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		mHome.findViewById(R.id.htv_hometab_myself).performClick();
		idle();
	}

	/** A package and Alipay: an order is made, Alipay does not pay, the result screen says unpaid, refresh keeps it so. */
	@Test
	public void alipayOrderStaysUnpaid() {
		PayResultActivity result = payWithAlipay();
		assertEquals("支付失败，订单未支付", text(result, R.id.pay_tv_result));

		result.findViewById(R.id.pay_btn_fresh).performClick();
		// The wait is expected to time out: the unpaid text must stay unchanged for the whole 2
		// seconds after refresh.
		assertFalse(TestBackend.waitFor(() -> !"支付失败，订单未支付".equals(text(result, R.id.pay_tv_result)), 2000));
	}

	/** The order marked paid on the server (the test's own call): refresh asks checkcharge and shows it paid. */
	@Test
	public void paidOrderShowsPaidOnRefresh() {
		PayResultActivity result = payWithAlipay();
		// The order number comes from the result screen's own intent, so the order marked paid is
		// the one this screen checks.
		assertTrue(mServer.markPaid(result.getIntent().getStringExtra("order_no")));

		result.findViewById(R.id.pay_btn_fresh).performClick();
		assertTrue(waitFor(() -> "支付成功".equals(text(result, R.id.pay_tv_result))));
	}

	/**
	 * WeChat Pay: the order number is kept for the WeChat answer, WeChat is missing here; the pay
	 * entry screen shows a failed answer, and a success answer only after checkcharge (unpaid).
	 */
	@Test
	public void wechatPayAnswerIsShown() {
		mHome.findViewById(R.id.uiv_user_pay).performClick();
		PayChooseTypeActivity choose = child(mHome);
		choose.findViewById(R.id.pay_activity_rl_wepay).performClick();
		assertTrue(waitFor(() -> "未安装微信，请选择其他支付方式".equals(toast())));
		// The order number is saved under order_no before the missing-WeChat toast appears; the
		// WeChat answer screen reads it later.
		String orderNo = SharedUtils.getInstance().getString("order_no", "");
		assertTrue(orderNo, orderNo.startsWith("MN"));

		// errCode -1 is shown as failed at once. errCode 0 only triggers checkcharge, which
		// reports the order unpaid and leaves refresh visible.
		WXPayEntryActivity failed = fromWechat(choose, -1);
		assertEquals("支付失败，订单未支付", text(failed, R.id.pay_tv_result));

		WXPayEntryActivity paid = fromWechat(choose, 0);
		assertTrue(waitFor(() -> "订单未支付".equals(text(paid, R.id.pay_tv_result))));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.pay_btn_fresh).getVisibility());
	}

	/** Pay row → the 6-month package → Alipay → the result screen that the choose screen starts. */
	private PayResultActivity payWithAlipay() {
		mHome.findViewById(R.id.uiv_user_pay).performClick();
		PayChooseTypeActivity choose = child(mHome);
		choose.findViewById(R.id.pay_activity_rb_choose_6).performClick();
		assertEquals("0.01", text(choose, R.id.pay_activity_tv_price));
		choose.findViewById(R.id.pay_activity_rl_alipay).performClick();
		PayResultActivity result = child(choose);
		// The choose screen finishes as soon as it has started the result screen.
		assertTrue(choose.isFinishing());
		assertEquals(View.VISIBLE, result.findViewById(R.id.pay_btn_fresh).getVisibility());
		return result;
	}

	/**
	 * The pay answer as WeChat sends it back to the app: the open SDK's message (its channel builds
	 * the checksum) carrying WeChat's token.
	 */
	private static WXPayEntryActivity fromWechat(Activity from, int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		// The response is serialized into a bundle the same way WeChat would send it.
		resp.toBundle(bundle);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.bundle = bundle;
		// send starts the target activity. Its intent is taken back from the shadow so the test
		// can deliver it itself.
		assertTrue(MMessageActV2.send(from, args));
		Intent answer = shadowOf(from).getNextStartedActivity();
		answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		// setup runs the create, start and resume steps, so the answer is handled before the
		// screen is returned.
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
	}
}
