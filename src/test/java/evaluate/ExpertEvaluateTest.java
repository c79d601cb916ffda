/*
 * Robolectric tests that drive the paid expert-evaluation flow against a local server, which is
 * started before each test with user id "2" saved. Each test either builds ExpertEvaluate directly
 * with a state intent or reaches it through the main page banner. It then clicks through the
 * payment, form, questionnaire, college and message screens, and checks toasts, screen texts and
 * the order rows the server holds. order() creates an order through the Pay screen and can mark it
 * paid, and send() posts forms straight through InterNetController so an order can be filled
 * without its screens. fromBanner() reopens an order the way a returning user does.
 */
package evaluate;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import https.InterNetController;

import java.net.URLEncoder;
import java.util.HashMap;

import nornelor.activity.ExpertEvaluate;
import nornelor.activity.ExpertEvaluateFinish;
import nornelor.activity.ExpertEvaluateResetOrder;
import nornelor.activity.Questionnaire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertEvaluateTest {

    /**
     * Runs before every test, so each test starts with the server up and USER_ID set to "2"; the
     * order rows read back later are made under this user.
     */
    @Before
    public void loggedIn() {
        AppDriver.startServer();
        SPUtils.putString("USER_ID", "2");
    }

    @Test
    public void withoutAPaidOrderItOffersPaymentAndRefusesUnknownCards() {
        // Built with no intent, so no order state is passed in; the pay layout must show for a
        // user who has not paid.
        ExpertEvaluate expert = Robolectric.buildActivity(ExpertEvaluate.class).setup().get();
        assertEquals(View.VISIBLE, expert.findViewById(R.id.expert_evaluate_pay_layout).getVisibility());
        click(expert, R.id.expert_evaluate_pay_item1);
        Intent pay = shadowOf(expert).getNextStartedActivity();
        // Joining the class name, price and payType into one string makes a single failure report
        // all three values; the first pay item must start pay.activity.Pay with price 380000 and
        // payType "submit".
        assertEquals("pay.activity.Pay 380000 submit", pay.getComponent().getClassName() + " "
                + pay.getIntExtra("price", 0) + " " + pay.getStringExtra("payType"));

        // The fourth pay item opens the coupon screen; an unknown card number and password must
        // give the error toast and leave that screen open.
        click(expert, R.id.expert_evaluate_pay_item4);
        Activity coupon = AppDriver.next(expert, 1000);
        type(coupon, R.id.coupon_count_edt, "JZ20170001");
        type(coupon, R.id.coupon_pwd_edt, "886521");
        click(coupon, R.id.coupon_commit);
        assertTrue(AppDriver.waitFor(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(coupon.isFinishing());
        assertFalse(AppDriver.plain("useCard"));

        // 未支付的订单不能填报
        String unpaid = order(expert, false);
        // The intent claims status "0" and a notice saying payment succeeded, but the order from
        // order(expert, false) was never marked paid; committing must still be refused.
        ExpertEvaluate form = Robolectric.buildActivity(ExpertEvaluate.class, state(unpaid, "0", "支付成功，请填写个人信息")).setup().get();
        ((View) form.findViewById(R.id.expert_evaluate_status_header_status).getParent()).performClick();
        click(form, R.id.expert_evaluate_commit);
        assertTrue(AppDriver.waitFor(() -> "请先购买专家填报服务".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The idle gives any late activity start time to happen, so the null check that follows
        // really shows that nothing was opened.
        AppDriver.idle(200);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void afterPaymentInfoQuestionnaireAndCollegesAreSubmitted() {
        ExpertEvaluate expert = Robolectric.buildActivity(ExpertEvaluate.class).setup().get();
        // After order(expert, true) the pay screen has finished and handed back its result, which
        // is when the form layout must be visible.
        String orderid = order(expert, true);
        assertEquals(View.VISIBLE, expert.findViewById(R.id.expert_evaluate_complete_layout).getVisibility());
        fillInfo(expert);
        click(expert, R.id.expert_evaluate_type_science);
        click(expert, R.id.expert_evaluate_commit);

        // Committing the filled form opens the questionnaire, where one fixed answer is ticked for
        // each of the five question items.
        Activity questionnaire = AppDriver.next(expert, 5000);
        for (int id : new int[]{R.id.questionnaire_item1_1, R.id.questionnaire_item2_2, R.id.questionnaire_item3_1,
                R.id.questionnaire_item4_3, R.id.questionnaire_item5_3}) {
            click(questionnaire, id);
        }
        // 省份：热门省份里选北京（本省默认已选）
        click(questionnaire, R.id.questionnaire_item6);
        Activity provs = AppDriver.next(questionnaire, 1000);
        ListView provList = provs.findViewById(R.id.questionnaireProv_lv);
        // The province list loads asynchronously; waiting for more than three rows ensures
        // position 3 exists before it is clicked. That row is expected to add Beijing after the
        // home province, which is selected by default.
        assertTrue(AppDriver.waitFor(() -> provList.getAdapter().getCount() > 3, 5000));
        provList.performItemClick(null, 3, 3);
        click(provs, R.id.questionnaireProv_confirm);
        // The province screen's result is handed back to the questionnaire before item6_1 is read,
        // since the choice reaches the questionnaire only through that result.
        AppDriver.returnResult(questionnaire, provs);
        assertEquals("本省(广东)/北京", text(questionnaire, R.id.questionnaire_item6_1));
        // 专业：工学下的第一个
        pickFirstMajor(questionnaire);
        assertEquals("计算机科学与技术", text(questionnaire, R.id.questionnaire_item8_1));
        type(questionnaire, R.id.questionnaire_item10, "数学竞赛省二等奖");
        // item15 moves on from the questionnaire to the colleges screen.
        click(questionnaire, R.id.questionnaire_item15);

        // 院校：添加一所和它的专业
        Activity colleges = AppDriver.next(questionnaire, 5000);
        ListView collegeList = colleges.findViewById(R.id.expert_evaluate_complete_info_lv);
        // Row 0's view is built from the adapter and clicked directly, which opens the detail
        // screen where one college and its two majors are entered.
        collegeList.getAdapter().getView(0, null, collegeList).performClick();
        Activity college = AppDriver.next(colleges, 1000);
        type(college, R.id.expert_evaluate_college_detail_school_name, "中山大学");
        type(college, R.id.expert_evaluate_college_detail_item1, "计算机科学与技术");
        type(college, R.id.expert_evaluate_college_detail_item2, "软件工程");
        click(college, R.id.expert_evaluate_college_detail_commit);
        AppDriver.returnResult(colleges, college);
        // Committing the colleges starts two screens; the finish page is taken first and the order
        // status page second, in the order they were started.
        click(colleges, R.id.expert_evaluate_complete_info_commit);

        // 结束页和它下面的订单状态页
        Activity finish = AppDriver.next(colleges, 5000);
        Activity status = AppDriver.next(colleges, 1000);
        assertTrue(finish instanceof ExpertEvaluateFinish && status instanceof ExpertEvaluate);
        assertTrue(text(finish, R.id.expert_evaluate_finish_tv).startsWith("你的信息已成功提交"));
        assertEquals("你的志愿信息已提交，专家将在两个工作日内与你联系", text(status, R.id.expert_evaluate_status_header_status));
        assertEquals("修改个人信息", text(status, R.id.expert_evaluate_reSetOrder));
        // The order is read from the server's own data, so these checks cover what was stored
        // rather than what the screens show; status "1" follows the submit.
        JsonObject order = orderRow(orderid);
        assertEquals("1 王小明 理科 本省(广东)/北京 就业", order.get("status").getAsString() + " " + info(order, "info", "name")
                + " " + info(order, "info", "type") + " " + info(order, "answers", "wantedcity") + " " + info(order, "answers", "is_plan"));
        // No advantaged subject was entered, so adv_subject is stored as an empty string.
        assertEquals("", info(order, "answers", "adv_subject"));
        // Colleges are stored as a JSON array of objects that each map a school name to its list
        // of majors.
        assertEquals("[{\"中山大学\":[\"计算机科学与技术\",\"软件工程\"]}]", order.get("colleges").toString());
        assertFalse(AppDriver.plain("submitInfo") || AppDriver.plain("question"));

        // 返回关掉填报的每一页；首页轮播图带着订单和它的状态回到订单页，不再要求支付
        click(finish, R.id.expert_evaluate_finish_back);
        // The finish page's back button must also close the status page opened beneath it.
        assertTrue(status.isFinishing());
        // Reopening through the banner must show the submitted notice, hide the pay layout and
        // carry the same orderid in the intent's params map.
        ExpertEvaluate back = fromBanner();
        assertEquals("你的志愿信息已提交，专家将在两个工作日内与你联系", text(back, R.id.expert_evaluate_status_header_status));
        assertEquals(View.GONE, back.findViewById(R.id.expert_evaluate_pay_layout).getVisibility());
        assertEquals(orderid, ((HashMap<?, ?>) back.getIntent().getSerializableExtra("params")).get("orderid"));
    }

    @Test
    public void messagesChangedAnswersAndARedoRequest() throws Exception {
        ExpertEvaluate payer = Robolectric.buildActivity(ExpertEvaluate.class).setup().get();
        String orderid = order(payer, true);
        // send() fills the order's info, questionnaire answers and colleges directly; each post
        // must return err_code 0 before the status screen is built.
        send(payer, "submitInfo", "name", "李同学", "exam_no", "2343010512", "count", "588", "rank", "12000", "type", "理科",
                "tel", "13800000002", "orderid", orderid);
        send(payer, "question", "is_plan", "考研", "wantedcity", "北京/上海", "st_special", "钢琴十级", "orderid", orderid);
        send(payer, "submitCollege", "orderid", orderid, "collegeList", "[{\"暨南大学\":[\"临床医学\",\"口腔医学\"]}]");
        // Status "1" opens the screen in its submitted state, where questions can be asked and the
        // order can be edited.
        ExpertEvaluate expert = Robolectric.buildActivity(ExpertEvaluate.class, state(orderid, "1", "已提交，专家评估中")).setup().get();

        // 提问：空的被拒，写了的出现在列表里
        click(expert, R.id.expert_evaluate_commit_message);
        Activity ask = AppDriver.next(expert, 1000);
        // An empty question is refused with the toast about the 255-character limit, and the ask
        // screen stays open.
        click(ask, R.id.ask_commit);
        assertTrue(AppDriver.waitFor(() -> "请输入255字以内的问题".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(ask, R.id.ask_content, "中山大学计算机专业有希望吗？");
        click(ask, R.id.ask_commit);
        assertTrue(AppDriver.waitFor(ask::isFinishing, 5000));
        AppDriver.returnResult(expert, ask);
        ListView messages = expert.findViewById(R.id.expert_evaluate_status_lv);
        // The message list fills asynchronously; once it holds the one question, its detail must
        // show the text and keep the answer layout hidden because nothing has been answered yet.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(messages) == 1, 5000));
        messages.performItemClick(null, 1, 1);
        Activity detail = AppDriver.next(expert, 1000);
        assertEquals("中山大学计算机专业有希望吗？", text(detail, R.id.expert_evaluate_question_detail_question));
        assertEquals(View.GONE, detail.findViewById(R.id.expert_evaluate_question_detail_answer_layout).getVisibility());

        // 修改：表单、问卷和院校都按已交的填好
        click(expert, R.id.expert_evaluate_reSetOrder);
        // The edit button reloads the submitted info, so the name field reads the name sent
        // earlier once loading is done.
        assertTrue(AppDriver.waitFor(() -> "李同学".equals(text(expert, R.id.expert_evaluate_name)), 5000));
        assertFalse(AppDriver.plain("modifyEvaluate"));
        click(expert, R.id.expert_evaluate_commit);
        Activity questionnaire = AppDriver.next(expert, 5000);
        // The questionnaire is prefilled from the submitted answers, so wantedcity and st_special
        // come back as they were sent.
        assertEquals("北京/上海 钢琴十级", text(questionnaire, R.id.questionnaire_item6_1) + " " + text(questionnaire, R.id.questionnaire_item10));
        click(questionnaire, R.id.questionnaire_item15);
        Activity colleges = AppDriver.next(questionnaire, 5000);
        ListView collegeList = colleges.findViewById(R.id.expert_evaluate_complete_info_lv);
        // The first row of the colleges list must show the college sent with submitCollege.
        assertTrue(AppDriver.screenText(collegeList.getAdapter().getView(0, null, collegeList)).contains("暨南大学"));

        // 专家回答了提问、把订单改为可申请修改志愿：从首页轮播图回到订单页都能看到
        assertEquals("answered", AppDriver.server("answerMsg?orderid=" + orderid + "&answer=" + URLEncoder.encode("有希望，建议放在第二志愿", "UTF-8")));
        assertEquals("set", AppDriver.server("setStatus?orderid=" + orderid + "&status=4&notice=" + URLEncoder.encode("专家已完成评估，请查收邮件", "UTF-8")));
        ExpertEvaluate done = fromBanner();
        ListView answered = done.findViewById(R.id.expert_evaluate_status_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(answered) == 1, 5000));
        answered.performItemClick(null, 1, 1);
        Activity answer = AppDriver.next(done, 1000);
        assertEquals("有希望，建议放在第二志愿", text(answer, R.id.expert_evaluate_question_detail_answer));
        // Under status 4 the header shows the new notice, and the edit button now reads as a
        // request to change the application instead of editing personal info.
        assertEquals("专家已完成评估，请查收邮件 申请修改志愿", text(done, R.id.expert_evaluate_status_header_status) + " " + text(done, R.id.expert_evaluate_reSetOrder));

        // 申请修改志愿：没有原因被拒，有原因则订单改为已申请
        click(done, R.id.expert_evaluate_reSetOrder);
        Activity reset = AppDriver.next(done, 1000);
        assertTrue(reset instanceof ExpertEvaluateResetOrder);
        // Committing without a chosen or typed reason is refused with a toast; after item12 is
        // ticked and a reason is typed, the screen must finish.
        click(reset, R.id.expert_evaluate_reset_order_commit);
        assertTrue(AppDriver.waitFor(() -> "请选择或填写修改原因".equals(ShadowToast.getTextOfLatestToast()), 5000));
        click(reset, R.id.expert_evaluate_reset_order_item12);
        type(reset, R.id.expert_evaluate_reset_order_other, "排名填错了");
        click(reset, R.id.expert_evaluate_reset_order_commit);
        assertTrue(AppDriver.waitFor(reset::isFinishing, 5000));
        JsonObject order = orderRow(orderid);
        // The stored row must now have status 5, with item12's reason text as feedback and the
        // typed text as content.
        assertEquals("5 排名有误 排名填错了", order.get("status").getAsString() + " " + info(order, "change", "feedback") + " " + info(order, "change", "content"));
    }

    @Test
    public void aNoticeWithoutACommaIsShownWhole() throws Exception {
        ExpertEvaluate payer = Robolectric.buildActivity(ExpertEvaluate.class).setup().get();
        String orderid = order(payer, true);
        // The order is set back to status 0 with a notice that has no comma; the header must show
        // that notice unchanged.
        assertEquals("set", AppDriver.server("setStatus?orderid=" + orderid + "&status=0&notice=" + URLEncoder.encode("支付成功", "UTF-8")));
        ExpertEvaluate expert = fromBanner();
        assertEquals("支付成功", text(expert, R.id.expert_evaluate_status_header_status));
    }

    @Test
    public void majorsKeepTheirPicksWhenTheServerListsMoreOfThem() throws Exception {
        // The questionnaire is built on its own with only subject and orderid, without the screens
        // that normally lead to it.
        Activity questionnaire = Robolectric.buildActivity(Questionnaire.class,
                new Intent().putExtra("subject", "理科").putExtra("orderid", "1")).setup().get();
        pickFirstMajor(questionnaire);

        // 服务器的工学下多了一个专业
        JsonArray groups = JsonParser.parseString(AppDriver.server("data?name=evaluate")).getAsJsonObject().getAsJsonArray("majors");
        groups.get(0).getAsJsonObject().getAsJsonArray("list").add("人工智能");
        JsonObject answer = JsonParser.parseString("{\"err_code\":0,\"alert\":\"N\",\"msg\":\"\"}").getAsJsonObject();
        answer.add("data", groups);
        AppDriver.server("answerNext?name=mutableSelectMajor&status=200&body=" + URLEncoder.encode(answer.toString(), "UTF-8"));
        click(questionnaire, R.id.questionnaire_item8);
        Activity again = AppDriver.next(questionnaire, 1000);
        ExpandableListView againList = again.findViewById(R.id.questionnaire_major_lv);
        assertTrue(AppDriver.waitFor(() -> againList.getExpandableListAdapter().getGroupCount() > 0, 5000));
        // The first group now has six children; after confirming, the major picked earlier must
        // still be shown.
        assertEquals(6, againList.getExpandableListAdapter().getChildrenCount(0));
        click(again, R.id.questionnaire_major_confirm);
        AppDriver.returnResult(questionnaire, again);
        assertEquals("计算机科学与技术", text(questionnaire, R.id.questionnaire_item8_1));
    }

    /** Opens the majors from the questionnaire, ticks the first one of 工学 and confirms. */
    private static void pickFirstMajor(Activity questionnaire) {
        // The majors list fills asynchronously, so the test waits for groups before expanding
        // group 0 and clicking flat position 2, the row the tests expect to be its first major.
        click(questionnaire, R.id.questionnaire_item8);
        Activity majors = AppDriver.next(questionnaire, 1000);
        ExpandableListView majorList = majors.findViewById(R.id.questionnaire_major_lv);
        assertTrue(AppDriver.waitFor(() -> majorList.getExpandableListAdapter().getGroupCount() > 0, 5000));
        majorList.expandGroup(0);
        majorList.performItemClick(null, 2, 0);
        click(majors, R.id.questionnaire_major_confirm);
        AppDriver.returnResult(questionnaire, majors);
    }

    /** Buys the evaluation on the Pay screen (WeChat); if paid, marks it paid and reports the pay result as WXPayEntryActivity would. */
    private static String order(ExpertEvaluate expert, boolean paid) {
        // Orders are counted first so the test can check that exactly one order was added, and
        // take the new order as the last element.
        int before = orders().size();
        click(expert, R.id.expert_evaluate_pay_item1);
        Activity pay = AppDriver.next(expert, 1000);
        click(pay, R.id.college_evaluate_weixin_layout);
        click(pay, R.id.college_evaluate_confirm_btn);
        // 下单后调起微信支付：这里没有微信，用户得到提示
        assertTrue(AppDriver.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before + 1, orders().size());
        String id = orders().get(orders().size() - 1).getAsJsonObject().get("id").getAsString();
        if (paid) {
            // The order is marked paid on the server before the pay-result broadcast with code 0
            // is sent; the Pay screen must finish on that broadcast, and its result is then handed
            // back to the caller.
            assertEquals("paid", AppDriver.server("markPaid?orderid=" + id));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("weixin_acition_haspay").putExtra("code", 0));
            assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
            AppDriver.returnResult(expert, pay);
        }
        return id;
    }

    /** Opens the main page and its banner's expert evaluation page, as a user who comes back to the order. */
    private static ExpertEvaluate fromBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.main_page_banner)).getChildAt(0);
        // The banner loads asynchronously; the test waits for four pages, then builds page 3's
        // view with instantiateItem and clicks it to open ExpertEvaluate.
        assertTrue(AppDriver.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4, 5000));
        ((View) pages.getAdapter().instantiateItem(pages, 3)).performClick();
        return (ExpertEvaluate) AppDriver.next(main, 1000);
    }

    /** Posts a form as the app's screens post it, and checks it was taken. */
    private static void send(Activity activity, String page, String... params) {
        // params holds alternating names and values; an odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // A one-element array lets the anonymous handler store the reply in a variable the method
        // can read afterwards.
        String[] answer = new String[1];
        new InterNetController(activity, "https://app.example/api/app_api/page/" + page, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 999 are recorded; if none arrives, the wait below times
                // out and the test fails.
                if (msg.what == 999) {
                    answer[0] = String.valueOf(msg.obj);
                }
            }
        }, map, 0, false);
        assertTrue(AppDriver.waitFor(() -> answer[0] != null, 5000));
        // The reply must parse as JSON with err_code 0, or the setup is treated as failed.
        assertEquals(0, JsonParser.parseString(answer[0]).getAsJsonObject().get("err_code").getAsInt());
    }

    /** The state a link to ExpertEvaluate carries. */
    private static Intent state(String orderid, String status, String notice) {
        // A HashMap is used because the screen reads params as a Serializable extra, and the tests
        // cast it back to HashMap.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("status", status);
        params.put("notice", notice);
        return new Intent().putExtra("params", params);
    }

    private static void fillInfo(Activity expert) {
        type(expert, R.id.expert_evaluate_name, "王小明");
        type(expert, R.id.expert_evaluate_no, "2344010203");
        type(expert, R.id.expert_evaluate_count, "602");
        type(expert, R.id.expert_evaluate_rank, "9800");
        type(expert, R.id.expert_evaluate_email, "xm@example.com");
        type(expert, R.id.expert_evaluate_tel, "13800000002");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String info(JsonObject order, String part, String field) {
        // getAsJsonObject returns null for a missing part, so an absent part fails with a
        // NullPointerException rather than an assertion.
        return order.getAsJsonObject(part).get(field).getAsString();
    }

    private static JsonArray orders() {
        return JsonParser.parseString(AppDriver.server("data?name=orders")).getAsJsonArray();
    }

    private static JsonObject orderRow(String id) {
        // Scans every order the server lists and compares ids as strings; an unknown id ends in an
        // AssertionError naming it.
        for (JsonElement e : orders()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }
}
