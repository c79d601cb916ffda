/*
 * Runs the account flows end to end under Robolectric: each test opens real activities, drives
 * them with clicks and typed text, then checks the screen and the rows the local server stored,
 * read back as JSON through AppDriver.server. The USER_ID key in shared preferences decides which
 * user the app treats as logged in, so most tests set it first, either directly or through
 * personalCentre. Network answers arrive only while AppDriver.idle or waitFor pumps the main
 * looper, so every check on an asynchronous result polls through waitFor with a timeout. The
 * helpers at the end type into fields, read views, turn picker wheels and read the SMS code the
 * server wrote to a properties file.
 */
package account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppDriver;
import cn.qqtheme.framework.widget.WheelView;
import common.Constant;
import common.Variable;
import fourFragment.activity.ModifyPwd;
import guidePage.LoginPage;
import pay.activity.EnCash;
import utils.SPUtils;
import view.QiandaoSuccessDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (issue 4) through the real screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void server() {
        // Runs before every test; startServer returns at once when something already answers on
        // port 80, so the server process starts only once per run.
        AppDriver.startServer();
    }

    @Test
    public void startStoresTheServersTokenAndLatestVersion() {
        AppDriver.launch();
        // The token is written asynchronously after launch, so it is polled for rather than read
        // right away.
        assertTrue(AppDriver.waitFor(() -> !sp("token").isEmpty(), 5000));
        assertEquals("v1.3.0", sp("last_version"));
        assertFalse(Variable.IS_NEW_VERSION);
        // The stored token must appear in the server's devices data, tying the preference to what
        // the server registered.
        assertTrue(AppDriver.server("data?name=devices").contains(sp("token")));
    }

    @Test
    public void loginFromThePersonalCentreShowsTheUserAndAWrongPasswordIsRefused() {
        // An empty USER_ID opens the personal centre logged out, so tapping the header leads to
        // the login screen.
        Activity main = personalCentre("");
        main.findViewById(R.id.four_fragment_header_layout).performClick();
        Activity login = AppDriver.next(main, 1000);
        type(login, R.id.login_phone_edt, "13800000001");
        type(login, R.id.login_pwd_edt, "000000");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused password must leave USER_ID unset; sp reads a missing key as an empty string.
        assertEquals("", sp("USER_ID"));

        type(login, R.id.login_pwd_edt, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        assertEquals("1", sp("USER_ID"));
        // Robolectric does not deliver activity results by itself, so the login's result is handed
        // back to main before its header can refresh.
        AppDriver.returnResult(main, login);
        assertTrue(AppDriver.waitFor(() -> header(main).equals(user("1").get("name").getAsString()), 5000));
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() throws IOException {
        // The register screen is opened and left once first, checking that its back link finishes
        // it, before the real registration begins.
        Activity login = Robolectric.buildActivity(LoginPage.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Activity back = AppDriver.next(login, 1000);
        back.findViewById(R.id.register_back_login).performClick();
        assertTrue(back.isFinishing());
        login.findViewById(R.id.login_register).performClick();
        Activity register = AppDriver.next(login, 1000);
        // 139 followed by the last eight digits of the current milliseconds, zero padded; for
        // example 1712345678901 ms gives 13945678901, so each run very likely uses a number not
        // yet registered.
        String tel = String.format("139%08d", System.currentTimeMillis() % 100000000);
        type(register, R.id.register_phone_edt, tel);
        register.findViewById(R.id.register_verify_code_btn).performClick();
        // Gives the code request time to reach the server before its code is read back from the
        // file.
        AppDriver.idle(200);
        String code = smsCode(tel);
        type(register, R.id.register_pwd_edt, "abc123");
        // A code that is certainly wrong: 1111 when the real one is 0000, otherwise 0000.
        type(register, R.id.register_verify_code_edt, code.equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.register_login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", sp("USER_ID"));

        type(register, R.id.register_verify_code_edt, code);
        register.findViewById(R.id.register_login_btn).performClick();
        Activity complete = AppDriver.next(register, 5000);
        String id = sp("USER_ID");
        // plain is true only if reg was called over plain HTTP, so this requires registration to
        // have gone over TLS.
        assertFalse(AppDriver.plain("reg"));
        TextView year = complete.findViewById(R.id.complete_personal_message_year2);
        // Tapping this year option selects it; its text is read back later as the expected
        // exam_year.
        year.performClick();
        complete.findViewById(R.id.complete_personal_message_area_layout).performClick();
        // Wheels are turned in order, so the three names fill province, city and district.
        pick("湖南省", "长沙市", "岳麓区");
        complete.findViewById(R.id.complete_personal_message_type_layout).performClick();
        pick("理科");
        complete.findViewById(R.id.complete_personal_message_count_layout).performClick();
        enterScore("612");
        complete.findViewById(R.id.complete_personal_message_save).performClick();
        assertTrue(AppDriver.waitFor(complete::isFinishing, 5000));

        JsonObject user = user(id);
        assertEquals(tel, user.get("tel").getAsString());
        // fields returns values in the order of the names passed, so each position here lines up
        // with one column of the user row.
        assertEquals(Arrays.asList(year.getText().toString(), "湖南省", "长沙市", "岳麓区", "理科", "612", "1"),
                fields(user, "exam_year", "school_prov", "school_city", "school_dist", "type", "count", "identity"));
    }

    @Test
    public void weChatLoginWithoutWeChatTellsTheUserAndStoresNothing() {
        Activity login = Robolectric.buildActivity(LoginPage.class).setup().get();
        login.findViewById(R.id.login_weichat_btn).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The tap is expected to have shown a dialog that is already dismissed; getLatestDialog is
        // null if none was ever shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", sp("USER_ID"));
    }

    @Test
    public void personalCentreShowsTheUserAndItsPickersSave() {
        JsonObject user = user("4");
        Activity main = personalCentre("4");
        assertTrue(AppDriver.waitFor(() -> header(main).equals(user.get("name").getAsString()), 5000));
        // Whole days from today to June 7 of exam_year, negative once that day has passed; 30 days
        // before it gives 30.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(user.get("exam_year").getAsInt(), 6, 7));
        assertEquals("距离高考 " + days + " 天", text(main, R.id.four_fragment_header_date));
        assertEquals(user.get("score").getAsString() + "分", text(main, R.id.four_fragment_header_jifen_tv));

        ListView list = main.findViewById(R.id.four_fragment_lv);
        // Picks the opposite of the stored type so the save is a real change: 文科 becomes 理科,
        // anything else becomes 文科.
        String type = user.get("type").getAsString().equals("文科") ? "理科" : "文科";
        // Positions 2, 3 and 4 open the type, area and score pickers, each confirmed before the
        // server row is polled.
        list.performItemClick(null, 2, 2);
        pick(type);
        assertTrue(AppDriver.waitFor(() -> user("4").get("type").getAsString().equals(type), 5000));
        list.performItemClick(null, 3, 3);
        pick("广东省", "深圳市", "南山区");
        assertTrue(AppDriver.waitFor(() -> user("4").get("school_dist").getAsString().equals("南山区"), 5000));
        list.performItemClick(null, 4, 4);
        enterScore("598");
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(list).contains("598"), 5000));
        // screenText ends each text with a newline, so this requires the type to be a whole line
        // and not part of a longer text.
        assertTrue(AppDriver.screenText(list).contains(type + "\n"));
        assertTrue(AppDriver.screenText(list).contains("广东省-深圳市-南山区"));
        assertEquals("598", user("4").get("count").getAsString());
        // Editing the profile must not have raised the sign-in dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QiandaoSuccessDialog);
        assertFalse(AppDriver.plain("personalinfo"));
        assertFalse(AppDriver.plain("completeInfo"));
    }

    @Test
    public void balanceRowOpensTheBalanceBeforeAndAfterTheProfileArrives() {
        SPUtils.putString("USER_ID", "5");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_page_bottom_item4).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        ListView list = main.findViewById(R.id.four_fragment_lv);
        // Position 6 is tapped before the profile has loaded; the balance screen must open even
        // then.
        list.performItemClick(null, 6, 6);
        assertEquals(EnCash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 立即登录 is the logged-out header, so waiting for it to change waits for the profile to
        // arrive.
        assertTrue(AppDriver.waitFor(() -> !header(main).equals("立即登录"), 5000));
        list.performItemClick(null, 6, 6);
        // getNextStartedActivity removes the intent it returns, so this reads only the second
        // start and its money extra.
        assertEquals(user("5").get("money").getAsString(), shadowOf(main).getNextStartedActivity().getStringExtra("money"));
    }

    @Test
    public void signInOnceADayRaisesTheScoreByTheDaysPoints() {
        // Snapshot taken before signing in, so the points earned are the score difference.
        JsonObject before = user("4");
        Activity main = personalCentre("4");
        assertTrue(AppDriver.waitFor(() -> !header(main).equals("立即登录"), 5000));
        main.findViewById(R.id.four_fragment_header_qiandao_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        int score = user("4").get("score").getAsInt();
        // For example a score of 120 before and 125 after gives 5 points, which the dialog must
        // show.
        int points = score - before.get("score").getAsInt();
        String streak = user("4").get("already_day").getAsString();
        assertTrue(points > 0);
        String dialog = AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("您已经连续登陆" + streak + "天") && dialog.contains("今日获得" + points + "积分"));
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.four_fragment_header_qiandao_tv).equals("已连续签到" + streak + "天"), 5000));

        // A second sign-in on the same day must be refused and leave the score unchanged.
        main.findViewById(R.id.four_fragment_header_qiandao_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(score, user("4").get("score").getAsInt());
        assertFalse(AppDriver.plain("signIn"));
    }

    @Test
    public void editProfileSavesNicknameExamYearAndUploadedAvatar() throws IOException {
        Activity main = personalCentre("4");
        assertTrue(AppDriver.waitFor(() -> !header(main).equals("立即登录"), 5000));
        main.findViewById(R.id.four_fragment_header_layout).performClick();
        Activity info = AppDriver.next(main, 1000);

        // Item 2 opens the nickname screen; its result is handed back by hand before the next row
        // is used.
        info.findViewById(R.id.personal_info_item2).performClick();
        Activity nick = AppDriver.next(info, 1000);
        type(nick, R.id.modify_nick_name_edt, "小赵同学");
        nick.findViewById(R.id.modify_nick_name_save).performClick();
        AppDriver.returnResult(info, nick);
        info.findViewById(R.id.personal_info_item3).performClick();
        // Two years ahead; pick searches the wheel until it matches, so the year must be one the
        // picker lists.
        String year = String.valueOf(LocalDate.now().getYear() + 2);
        pick(year);

        // 用户在图库里选一张图，再在系统裁剪里确定
        info.findViewById(R.id.personal_info_item1).performClick();
        // A 900 by 900 JPEG goes in through the gallery picker; the crop request that follows
        // names its output file in EXTRA_OUTPUT, and an 800 by 800 JPEG written there serves as
        // the cropped image before RESULT_OK is delivered.
        ByteArrayOutputStream picked = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        AppDriver.pickPictures(info, picked.toByteArray());
        Intent crop = shadowOf(info).getNextStartedActivity();
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        info.findViewById(R.id.personal_info_save).performClick();
        assertTrue(AppDriver.waitFor(info::isFinishing, 5000));
        assertFalse(AppDriver.plain("completeInfo"));
        JsonObject user = user("4");
        assertEquals(Arrays.asList("小赵同学", year), fields(user, "name", "exam_year"));
        String url = user.get("headimgurl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // The avatar URL must serve a JPEG: its first two bytes are the FF D8 start-of-image
            // marker.
            assertTrue(url, head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
        }
        AppDriver.returnResult(main, info);
        assertTrue(AppDriver.waitFor(() -> header(main).equals("小赵同学"), 5000));
    }

    @Test
    public void changePasswordWithTheSmsCodeThenOnlyTheNewOneLogsIn() throws IOException {
        // Logs in user 3 and reads its phone and current password from the server before they
        // change.
        SPUtils.putString("USER_ID", "3");
        String tel = user("3").get("tel").getAsString();
        String old = user("3").get("pwd").getAsString();
        Activity modify = Robolectric.buildActivity(ModifyPwd.class).setup().get();
        type(modify, R.id.modifypwd_phoneNum, tel);
        modify.findViewById(R.id.modifypwd_get_verify_code).performClick();
        AppDriver.idle(200);
        type(modify, R.id.modifypwd_verifycode, smsCode(tel));
        type(modify, R.id.modifypwd_new_pwd, "new333");
        type(modify, R.id.modifypwd_renew_pwd, "new333");
        modify.findViewById(R.id.modifypwd_save).performClick();
        assertTrue(AppDriver.waitFor(modify::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A fresh login screen proves the old password is now refused and only the new one logs
        // user 3 in.
        Activity login = Robolectric.buildActivity(LoginPage.class).setup().get();
        type(login, R.id.login_phone_edt, tel);
        type(login, R.id.login_pwd_edt, old);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(login, R.id.login_pwd_edt, "new333");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "3".equals(sp("USER_ID")), 5000));
    }

    @Test
    public void suggestionReachesTheServerAndAnEmptyOneIsNotSent() {
        SPUtils.putString("USER_ID", "1");
        Activity setting = Robolectric.buildActivity(fourFragment.activity.Setting.class).setup().get();
        setting.findViewById(R.id.setting_suggest).performClick();
        Activity suggestion = AppDriver.next(setting, 1000);
        // Snapshot of stored suggestions so the empty submit can be shown to add nothing.
        String before = AppDriver.server("data?name=suggestions");
        suggestion.findViewById(R.id.suggestion_confirm).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Waits in case a request went out anyway before comparing.
        AppDriver.idle(300);
        assertEquals(before, AppDriver.server("data?name=suggestions"));

        type(suggestion, R.id.suggestion_edt, "希望多一些湖南高校的录取数据");
        suggestion.findViewById(R.id.suggestion_confirm).performClick();
        assertTrue(AppDriver.waitFor(suggestion::isFinishing, 5000));
        assertTrue(AppDriver.server("data?name=suggestions").contains("希望多一些湖南高校的录取数据"));
    }

    @Test
    public void settingsAboutThenLogoutClearsTheUserAndCache() throws IOException {
        // Any unwatchcount other than 0 means the row's dot must be showing.
        boolean unwatched = !user("1").get("unwatchcount").getAsString().equals("0");
        Activity main = personalCentre("1");
        assertTrue(AppDriver.waitFor(() -> !header(main).equals("立即登录"), 5000));
        assertEquals(unwatched, questionsDot(main));
        // A file in the volunteers cache directory, so logout can be shown to delete the whole
        // directory.
        File cache = new File(Constant.VOLUNTEERS_DIR, "volunteers.txt");
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());
        ((ListView) main.findViewById(R.id.four_fragment_lv)).performItemClick(null, 10, 10);
        Activity setting = AppDriver.next(main, 1000);

        setting.findViewById(R.id.setting_about).performClick();
        Activity about = AppDriver.next(setting, 1000);
        assertEquals("版本 v1.3.0", text(about, R.id.about_version));

        setting.findViewById(R.id.setting_logout).performClick();
        assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
        assertEquals("", sp("USER_ID"));
        assertFalse(cache.getParentFile().exists());
        AppDriver.returnResult(main, setting);
        assertEquals("立即登录", header(main));
        // With no user, the countdown shows n in place of a number.
        assertEquals("距离高考 n 天", text(main, R.id.four_fragment_header_date));
        assertFalse(questionsDot(main));
    }

    // ---- helpers ----

    private static Activity personalCentre(String userId) {
        // Written before the activity is built, so the value is in place when the personal centre
        // loads; an empty id means logged out.
        SPUtils.putString("USER_ID", userId);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 4 of the bottom bar opens the personal centre; the short idle lets the switch
        // settle.
        main.findViewById(R.id.main_page_bottom_item4).performClick();
        AppDriver.idle(100);
        return main;
    }

    /** Whether the row "我的提问" shows its dot of unwatched answers. */
    private static boolean questionsDot(Activity main) {
        ListView list = main.findViewById(R.id.four_fragment_lv);
        // Builds row 7 from the adapter inside the header wrapper, so the index skips header
        // views, and reads the dot on that freshly built view.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(7, null, list);
        return row.findViewById(R.id.four_fragment_list_item_doc).getVisibility() == View.VISIBLE;
    }

    private static String header(Activity main) {
        return text(main, R.id.four_fragment_header_login_tv);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String sp(String key) {
        // Missing keys read as an empty string, which the tests take to mean not logged in.
        return SPUtils.getSharedPreferences().getString(key, "");
    }

    /** The user row the server holds now. */
    private static JsonObject user(String id) {
        // Fetches the whole users table on each call, so the row reflects the latest write.
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=users")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // Fails the test when no row carries the id.
        throw new AssertionError("no user " + id);
    }

    private static List<String> fields(JsonObject row, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // JsonObject.get returns null for a missing name, so getAsString would throw on a
            // column the row lacks.
            values.add(row.get(name).getAsString());
        }
        return values;
    }

    /** The code the Mob SMS stand-in "sent" to the phone, as the user reads it from the SMS. */
    private static String smsCode(String tel) throws IOException {
        Properties codes = new Properties();
        // The path comes from the sms.codes.file property, else a fixed file in the temp
        // directory; getProperty returns null when no code was written for tel.
        try (InputStream in = new FileInputStream(System.getProperty("sms.codes.file",
                System.getProperty("java.io.tmpdir") + "/xgw-sms-codes.properties"))) {
            codes.load(in);
        }
        return codes.getProperty(tel);
    }

    /** Turns the wheels of the picker now shown to the given items, then confirms. */
    private static void pick(String... items) {
        // Assumes the picker is the latest dialog; wheels are collected in view-tree order and
        // matched to items by position.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        find(root, WheelView.class, null, wheels);
        for (int i = 0; i < items.length; i++) {
            WheelView wheel = (WheelView) wheels.get(i);
            int index = 0;
            // Linear search over the wheel's items, so each requested item must be one the wheel
            // lists.
            while (!items[i].equals(wheel.getAdapter().getItem(index))) {
                index++;
            }
            wheel.performItemClick(null, index, index);
        }
        List<View> confirm = new ArrayList<>();
        // The first TextView reading 确定 is taken as the confirm button.
        find(root, TextView.class, "确定", confirm);
        confirm.get(0).performClick();
        AppDriver.idle(100);
    }

    /** Types the score into the score dialog now shown and confirms. */
    private static void enterScore(String score) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fourfragment_score_layout_edt)).setText(score);
        dialog.findViewById(R.id.fourfragment_score_layout_confirm).performClick();
        AppDriver.idle(100);
    }

    private static void find(View view, Class<?> cls, String text, List<View> found) {
        // The text check casts to TextView, so a non-null text may be passed only with TextView or
        // a subclass as cls.
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        // Depth-first over all descendants, so matches are added in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), cls, text, found);
            }
        }
    }
}
