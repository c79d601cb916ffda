/*
 * Robolectric tests of paying for a question's answer, for an expert evaluation and for a paid
 * question, plus the Alipay path and the refusal of an unknown invite code. A feature screen opens
 * Pay, and payByWeChat chooses WeChat and checks that the order the server created is still
 * unpaid. It then sends WeChat results through weChatAnswers into WXPayEntryActivity, pays the
 * order on the server with markPaid, and expects Pay to finish with result 2.
 * AppDriver.returnResult then hands Pay's result back to the screen that opened it, whose next
 * step is checked; lastOrder reads orders from the server's data.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import nornelor.activity.ExpertEvaluate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.activity.Pay;

import question.activity.Ask;
import question.activity.QuestionDetail;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a question's answer and for the expert evaluation; only a test's markPaid ever pays an order. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    /** The user's newest order, as the server holds it now. */
    private static JsonObject lastOrder(String user) {
        // Keeps the last matching entry in the server's order and returns null when the user has
        // no orders.
        JsonObject last = null;
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=orders")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, as its SDK sends it from com.tencent.mm. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the openapi token key that marks the message as coming from WeChat.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Only the package name is overridden, so the message looks as if com.tencent.mm sent it;
        // every other call goes to the application.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send starts the entry activity; Robolectric records the intent, which is then built by
        // hand below.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The entry activity handles the result during setup and finishes itself.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    /** Chooses WeChat and confirms; with no WeChat app here the user is told so, the order stays unpaid. */
    private static JsonObject payByWeChat(Pay pay, String user) {
        pay.findViewById(R.id.college_evaluate_weixin_layout).performClick();
        pay.findViewById(R.id.college_evaluate_confirm_btn).performClick();
        // With no WeChat app installed the user gets a toast, but the server has already created
        // the order.
        assertTrue(AppDriver.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject order = lastOrder(user);
        assertFalse(order.get("paid").getAsBoolean());
        // WeChat reports success, but the server has no payment: the query answers unpaid and Pay stays
        weChatAnswers(0);
        // A success result on its own does not pay the order: Pay checks with the server and stays
        // open while the order is unpaid.
        assertTrue(AppDriver.waitFor(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        // once the order is paid the same result finishes Pay with result 2
        AppDriver.server("markPaid?orderid=" + order.get("id").getAsString());
        weChatAnswers(0);
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(2, shadowOf(pay).getResultCode());
        return order;
    }

    @Test
    public void boughtAnswerOpensOncePaid() {
        SPUtils.putString("USER_ID", "5");
        // The answer in dialog 10 is paid content: the pay button shows and the answer text is
        // hidden.
        QuestionDetail detail = Robolectric.buildActivity(QuestionDetail.class, new Intent().putExtra("dialogId", "10")).setup().get();
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.question_detail_header_answer_content_pay).isShown(), 5000));
        assertFalse(AppDriver.screenText(detail.getWindow().getDecorView()).contains("银行、证券、基金"));

        detail.findViewById(R.id.question_detail_header_answer_content_pay).performClick();
        Pay pay = (Pay) AppDriver.next(detail, 1000);
        JsonObject order = payByWeChat(pay, "5");
        assertEquals("questionwatch", order.get("type").getAsString());
        assertEquals("10", order.get("dialog_id").getAsString());
        assertEquals("50", order.get("price").getAsString());

        // Delivers Pay's result to the detail screen, which must then show the answer text.
        AppDriver.returnResult(detail, pay);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(detail.getWindow().getDecorView()).contains("银行、证券、基金"), 5000));
        // Checks through AppDriver.plain that neither the watchAnswer nor the queryOrder call is
        // reported.
        assertFalse(AppDriver.plain("watchAnswer") || AppDriver.plain("queryOrder"));
    }

    @Test
    public void expertEvaluationWithInviteCodeGoesOnToTheInfoFormOncePaid() {
        SPUtils.putString("USER_ID", "5");
        ExpertEvaluate evaluate = Robolectric.buildActivity(ExpertEvaluate.class).setup().get();
        evaluate.findViewById(R.id.expert_evaluate_pay_item1).performClick();
        Pay pay = (Pay) AppDriver.next(evaluate, 1000);
        ((EditText) pay.findViewById(R.id.college_evaluate_invite_code_edt)).setText("JZ2027");
        // The invite code typed before paying is sent with the order and stored on it.
        JsonObject order = payByWeChat(pay, "5");
        assertEquals("submit", order.get("type").getAsString());
        assertEquals("342000", order.get("price").getAsString());
        assertEquals("JZ2027", order.get("invite_code").getAsString());
        // Pay's result intent carries the order id back to the screen that opened it.
        assertEquals(order.get("id").getAsString(), shadowOf(pay).getResultIntent().getStringExtra("orderid"));

        AppDriver.returnResult(evaluate, pay);
        // Once the result arrives, the evaluation screen moves on to the personal-information
        // form.
        assertTrue(AppDriver.screenText(evaluate.getWindow().getDecorView()).contains("填写个人信息"));
        assertFalse(AppDriver.plain("submitPay"));
    }

    @Test
    public void paidQuestionToAConsultantIsPostedOncePaid() {
        SPUtils.putString("USER_ID", "5");
        Ask ask = Robolectric.buildActivity(Ask.class, new Intent().putExtra("id", "8")).setup().get();
        ((EditText) ask.findViewById(R.id.ask_content)).setText("湖大金融学可以辅修计算机吗？");
        ((RadioButton) ask.findViewById(R.id.ask_price_public)).setChecked(true);
        // Commit opens Pay before the question is posted.
        ask.findViewById(R.id.ask_commit).performClick();
        Pay pay = (Pay) AppDriver.next(ask, 1000);
        JsonObject order = payByWeChat(pay, "5");
        assertEquals("ask", order.get("type").getAsString());
        assertEquals("1000", order.get("price").getAsString());

        AppDriver.returnResult(ask, pay);
        // Receiving the paid result finishes Ask and posts the question.
        assertTrue(ask.isFinishing());
        // Finds the posted question by its exact text; if there is no match, posted stays null and
        // the next line throws.
        JsonObject posted = null;
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=questions")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("question").getAsString().equals("湖大金融学可以辅修计算机吗？")) {
                posted = e.getAsJsonObject();
            }
        }
        assertEquals("5", posted.get("questioner_id").getAsString());
        assertEquals("8", posted.get("answerer_id").getAsString());
        // The question is stored as public because the public price option was chosen.
        assertTrue(posted.get("public").getAsBoolean());
        assertFalse(AppDriver.plain("commitWxOrder"));
    }

    @Test
    public void alipayStaysUnpaidAndAnUnknownInviteCodeIsRefused() {
        SPUtils.putString("USER_ID", "5");
        // A string snapshot of the newest order, "null" when there is none, so a new order shows
        // up as a change.
        String before = String.valueOf(lastOrder("5"));
        Pay pay = Robolectric.buildActivity(Pay.class, new Intent().putExtra("dialog_id", "10").putExtra("price", 50)
                .putExtra("payType", "questionwatch")).setup().get();
        pay.findViewById(R.id.college_evaluate_zhifubao_layout).performClick();
        pay.findViewById(R.id.college_evaluate_confirm_btn).performClick();
        // Waits until the newest order differs, meaning the Alipay attempt created a new order.
        assertTrue(AppDriver.waitFor(() -> !before.equals(String.valueOf(lastOrder("5"))), 5000));
        JsonObject order = lastOrder("5");
        assertEquals("ali", order.get("way").getAsString());
        AppDriver.idle(500);
        // After idling, the Alipay order is still unpaid and Pay is still open.
        assertFalse(lastOrder("5").get("paid").getAsBoolean());
        assertFalse(pay.isFinishing());

        // A fresh snapshot, so the next check can tell whether any order was added.
        String last = String.valueOf(lastOrder("5"));
        Pay evaluation = Robolectric.buildActivity(Pay.class, new Intent().putExtra("price", 580000)
                .putExtra("expertEvaluatePay", true).putExtra("payType", "submit")).setup().get();
        ((EditText) evaluation.findViewById(R.id.college_evaluate_invite_code_edt)).setText("NOSUCH");
        evaluation.findViewById(R.id.college_evaluate_zhifubao_layout).performClick();
        evaluation.findViewById(R.id.college_evaluate_confirm_btn).performClick();
        // The unknown code is refused with a toast, no order is created and Pay stays open.
        assertTrue(AppDriver.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(last, String.valueOf(lastOrder("5")));
        assertFalse(evaluation.isFinishing());
        // Checks through AppDriver.plain that the watchaliAnswer call is not reported.
        assertFalse(AppDriver.plain("watchaliAnswer"));
    }
}
