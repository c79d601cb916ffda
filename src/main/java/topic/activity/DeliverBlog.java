/*
 * Lets the user write a text post of up to 255 characters with up to nine pictures and publish it
 * to the server. The pictures live in two parallel lists: photoPaths holds beans that carry upload
 * state and the remote URL, and photoPaths1 holds plain local paths at the same indices. The
 * picker result rebuilds both lists in refreshAdapter, and the adapter callbacks mark a picture as
 * uploaded or failed; every new picture raises hasUploadCount and each callback lowers it. Tapping
 * finish publishes through commitContent only when that counter is zero and no publish is in
 * flight, and the handler clears the flag or closes the screen.
 */
package topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.adapter.DeliverCommentGridViewAdapter;
import topic.bean.DeliverCommentPictureBean;

import utils.BitmapUtils;
import utils.KeyBoard;
import utils.MyLogUtils;
import utils.ToastUtils;

import view.MyGridView;

@ContentView(R.layout.deliver_blog)
public class DeliverBlog extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "DeliverBlog";
    /**
     * Both ids come from the launching intent's extras "id" and "topicid" and are added to the
     * publish request only when non-empty.
     */
    private String collegeid;
    private String topicid;
    @ViewInject(R.id.deliver_comment_back)
    private ImageView deliver_comment_back;
    @ViewInject(R.id.deliver_comment_finish)
    private TextView deliver_comment_finish;
    // gridview显示图片
    @ViewInject(R.id.deliver_comment_gridView)
    private MyGridView deliver_comment_gridView;
    /**
     * Built over the photoPaths list object itself, so the lists are cleared and refilled in
     * place, never reassigned.
     */
    private DeliverCommentGridViewAdapter deliverCommentGridViewAdapter;

    @ViewInject(R.id.deliver_comment_picture)
    private ImageView deliver_comment_picture;

    private ImageCaptureManager captureManager; // 照相机拍照得到的图片
    // 返回的图片list
    private ArrayList<DeliverCommentPictureBean> photoPaths = new ArrayList<>();
    /**
     * Local paths at the same indices as photoPaths; it is also handed to the picker as the
     * current selection. Every add and remove touches both lists together.
     */
    private ArrayList<String> photoPaths1 = new ArrayList<>();

    @ViewInject(R.id.deliver_comment_content)
    private EditText deliver_comment_content;
    @ViewInject(R.id.deliver_comment_number)
    private TextView deliver_comment_number;
    /**
     * The last accepted text, at most 255 characters; the watcher restores it when an edit goes
     * over the limit.
     */
    private String content = "";

    private final int REQUEST_CAMERA_CODE = 0;
    private final int REQUEST_PREVIEW_CODE = 2;
    /**
     * Goes up by one in refreshAdapter for each newly picked picture and down by one in either
     * adapter callback, success or failure; finish and picture removal both need it at zero.
     */
    private int hasUploadCount;// 还有多少张图片未上传完成

    private boolean hasDeliver = false;

    /**
     * Reply 999 passes 999 back to the caller as the result code and closes the screen. A failed
     * request (998) clears hasDeliver, so finish can send it again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    setResult(999);
                    // Cleared before finishing as well, so the flag never stays set on this path.
                    hasDeliver = false;
                    finish();
                    break;
                case 998:
                    hasDeliver = false;
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collegeid = getIntent().getStringExtra("id");
        topicid = getIntent().getStringExtra("topicid");
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        deliver_comment_back.setOnClickListener(this);
        deliver_comment_picture.setOnClickListener(this);
        deliver_comment_finish.setOnClickListener(this);

        new Thread(() -> MyLogUtils.e(TAG)).start();

        // EditText输入文字监听
        deliver_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 10 characters into 250 gives 260, so the field is reset to the stored
                // 250-character text. That setText fires afterTextChanged again with length 250,
                // which takes the else branch and stores the same text.
                if (s.length() > 255) {
                    deliver_comment_content.setText(content);
                    deliver_comment_content.setSelection(content.length());// 设置光标位置在未尾
                    ToastUtils.shortToast("输入字数已达上限");
                } else {
                    content = s.toString();
                }
                // The counter shows the accepted length, so after a rejected edit it shows 250,
                // not 260.
                deliver_comment_number.setText("" + content.length());
            }
        });


        // ------------------初始化，将选择图片gridview显示到界面上------------------
        deliverCommentGridViewAdapter = new DeliverCommentGridViewAdapter(
                this,
                photoPaths,
                (position)->{
                    // Removing a picture shifts later indices, and the upload callback finds its
                    // bean through photoPaths.get(position), so removal is refused while any
                    // upload is pending.
                    if (hasUploadCount <= 0) {
                        photoPaths.remove(position);
                        photoPaths1.remove(position);
                        deliverCommentGridViewAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.shortToast("图片未上传完");
                    }
                },
                (position,hasUpload,url)-> {
                    // Marks the bean at the reported position as uploaded and stores the URL that
                    // commitContent later joins into "images".
                    photoPaths.get(position).setHasUpLoad(true);
                    photoPaths.get(position).setRemoteUrl(url);
                    hasUploadCount--;
                },
                ()->{
                    // A failed upload also decrements the counter, so one failure cannot block
                    // "finish" forever. That picture keeps no remote URL, and commitContent leaves
                    // it out.
                    hasUploadCount--;
                }
        );

        deliver_comment_gridView.setHorizontalSpacing(0); // 水平间距
        deliver_comment_gridView.setVerticalSpacing(5); // 垂直间距
        deliver_comment_gridView.setAdapter(deliverCommentGridViewAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deliver_comment_back: // 返回键
                finish();
                break;
            case R.id.deliver_comment_finish: // 完成
                MyLogUtils.e(TAG,"photoPaths.size = "+photoPaths.size()+"::::::::"
                        +"hasUploadCount = "+hasUploadCount);

                // Publishing needs all pending uploads settled (counter at 0). hasDeliver blocks a
                // second publish from repeated taps; the handler clears it on reply 999 or 998.
                if (hasUploadCount == 0) {
                    if (hasDeliver == false) {
                        // Sends the field's current text, which the watcher keeps to at most 255
                        // characters. The flag is set right after, so a second tap publishes
                        // nothing until the handler clears it.
                        commitContent(photoPaths,deliver_comment_content.getText().toString());
                        hasDeliver = true;
                    }
                } else {
                    ToastUtils.shortToast("图片未上传完成");
                }
                break;
            case R.id.deliver_comment_picture: // 选择图片
                PhotoPickerIntent intent = new PhotoPickerIntent(DeliverBlog.this);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCarema(true);
                intent.setMaxTotal(9);
                // Passing the current paths makes the picker open with them selected, and its
                // result is the full new selection, which refreshAdapter uses to replace both
                // lists.
                intent.setSelectedPaths(photoPaths1);
                // The picker's result is read under "select_result" in onActivityResult.
                startActivityForResult(intent, REQUEST_CAMERA_CODE);
                break;
        }
    }

    // 回调方法，从第二个页面回来的时候会执行这个方法
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        // A cancelled picker or camera returns another code and leaves both lists unchanged.
        if (result_code == RESULT_OK) {
            switch (request_code) {
                case REQUEST_CAMERA_CODE: // 选择图片返回
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    refreshAdapter(list);
                    break;
                case REQUEST_PREVIEW_CODE:  // 调用预览图
                    list = data.getStringArrayListExtra("preview_result");
                    refreshAdapter(list);
                    break;
                case 1: // 相机拍照返回
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        // A photo from the camera is added to both lists only while fewer than
                        // nine pictures are held.
                        if (photoPaths1.size() < 9) {
                            String imagePath = captureManager.getCurrentPhotoPath();
                            DeliverCommentPictureBean deliverCommentPictureBean = new DeliverCommentPictureBean();
                            deliverCommentPictureBean.setLocalUrl(imagePath);
                            photoPaths.add(deliverCommentPictureBean);
                            photoPaths1.add(imagePath);
                        }
                        deliverCommentGridViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds both lists from the picker's full selection and keeps upload results for paths that
     * were already there. Example: old a (uploaded as u1) and b, new b and c: b gets b's old
     * remote URL and name, c is counted as a new upload (hasUploadCount goes up by 1), and a is
     * dropped.
     */
    private void refreshAdapter(ArrayList<String> list) {
        // 判断图片是否已经上传完成
        // 旧数据
        ArrayList<String> photoPaths1_old = new ArrayList<>();
        ArrayList<DeliverCommentPictureBean> photoPaths_old = new ArrayList<>();
        // The old contents are copied out first because both lists are then cleared in place, and
        // the adapter keeps its reference to photoPaths.
        if (photoPaths1 != null) {
            for (int i=0;i< photoPaths1.size();i++) {
                photoPaths1_old.add(photoPaths1.get(i));
                photoPaths_old.add(photoPaths.get(i));
            }
            photoPaths1.clear();
            photoPaths.clear();
        }
        // 新数据
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Paths for which BitmapUtils.isBitmapExists returns false are skipped and appear
                // in neither list.
                if (BitmapUtils.isBitmapExists(list.get(i))) {
                    DeliverCommentPictureBean deliverCommentPictureBean = new DeliverCommentPictureBean();
                    // 新选择的图片需要上传，旧数据中的图片沿用已上传的结果
                    if (!photoPaths1_old.contains(list.get(i))) {
                        ++hasUploadCount;
                        deliverCommentPictureBean.setHasUpLoad(false);
                    } else {
                        deliverCommentPictureBean.setHasUpLoad(true);
                        deliverCommentPictureBean.setRemoteUrl(
                                photoPaths_old.get(photoPaths1_old.indexOf(list.get(i)))
                                        .getRemoteUrl());
                        deliverCommentPictureBean.setName(
                                photoPaths_old.get(photoPaths1_old.indexOf(list.get(i)))
                                        .getName());
                        deliverCommentPictureBean.setLocalUrl(
                                photoPaths_old.get(photoPaths1_old.indexOf(list.get(i)))
                                        .getLocalUrl());
                    }
                    // The local path is always taken from the new list and replaces any value
                    // copied from the old bean.
                    deliverCommentPictureBean.setLocalUrl(list.get(i));
                    photoPaths1.add(list.get(i));
                    photoPaths.add(deliverCommentPictureBean);
                    deliverCommentGridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collegeid = null;
        topicid = null;
    }

    // 将消息传到服务器上。
    public void commitContent(ArrayList<DeliverCommentPictureBean> photoPaths,String content) {
        // Content is always sent, even when empty. The two ids are added only when present.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("content",content);
        if (!TextUtils.isEmpty(collegeid)) {
            hashMap.put("collegeid",collegeid);
        }
        if (!TextUtils.isEmpty(topicid)) {
            hashMap.put("topicid",topicid);
        }

        // Joins remote URLs with commas and removes the trailing one. Example: u1, u2 gives
        // "u1,u2"; no pictures give "". A picture whose upload failed has no URL and is left out.
        String images = "";
        if (photoPaths != null) {
            if (photoPaths.size() > 0) {
                for (int i=0;i<photoPaths.size();i++) {
                    if (photoPaths.get(i).getRemoteUrl() != null) {
                        images +=photoPaths.get(i).getRemoteUrl()+",";
                    }
                }
            }
        }

        if (images.length() > 0) {
            images = images.substring(0, images.length() - 1);
        } else {
            images = "";
        }

        hashMap.put("images",images);

        // The reply goes to handler, which acts on codes 999 and 998.
        new InterNetController(this,
                "http://api.example/api/app_api/page/publish",
                handler, hashMap, 0);
    }
}
