/*
 * Lets the user change their head image, nickname and exam year, then saves the changes to the
 * server. The starting values come from the launching intent, and the fields exam_year, nick_name,
 * head_url and imageUri stay empty or null until the user edits something here. A new head image
 * goes through three steps: the photo picker, the system crop into a local cache file, and an
 * upload. The upload response arrives on myHandler, which stores the returned url in head_url and
 * then calls completeInfo. completeInfo posts the shown values and closes the screen once the
 * server answers.
 */
package fourFragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.bean.Userbean;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;
import https.UpLoadFileController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.adapter.DeliverCommentGridViewAdapter;

import utils.BitmapUtils;
import utils.DateUtils;
import utils.PickerUtils;

import view.MyConfirmDialog;
import view.MyImageLoader;
import view.MyOptionPicker;

/**
 * Description:个人信息
 */
@ContentView(R.layout.personal_info)
public class PersonalInfo extends BaseActivity implements View.OnClickListener {
    private static final String TAG="PersonalInfo";
    @ViewInject(R.id.personal_info_nickname)
    private TextView personal_info_nickname;
    @ViewInject(R.id.personal_info_info)
    private TextView personal_info_info;
    @ViewInject(R.id.personal_info_headima)
    private RoundedImageView personal_info_headima;
    @ViewInject(R.id.personal_info_back)
    private ImageView personal_info_back;
    @ViewInject(R.id.personal_info_save)
    private TextView personal_info_save;
    @ViewInject(R.id.personal_info_item1)
    private RelativeLayout personal_info_item1;
    @ViewInject(R.id.personal_info_item2)
    private RelativeLayout personal_info_item2;
    @ViewInject(R.id.personal_info_item3)
    private RelativeLayout personal_info_item3;
    @ViewInject(R.id.personal_info_item4)
    private RelativeLayout personal_info_item4;

    /**
     * Used only in the capture result branch of onActivityResult; it is not assigned anywhere in
     * this class.
     */
    private ImageCaptureManager captureManager; // 相机拍照处理类
    private final int REQUEST_CAMERA_CODE = 0;
    private final int REQUEST_PREVIEW_CODE = 2;
    private final int CROP_PICTURE = 3;
    private final int MODIFY_NICK_NAME = 4;
    /**
     * Paths passed to the picker as its preselection; the capture branch keeps this list to at
     * most one entry.
     */
    private ArrayList<String> photoPaths1 = new ArrayList<>(); // 所选择的照片的存放路径
    private ArrayList<String> examYearList;
    /**
     * Pending edits: an empty value, or a null imageUri, means nothing was changed on this screen.
     */
    private String exam_year="";
    private String nick_name="";
    private String head_url="";
    private Uri imageUri;
    /**
     * Base name of the cropped head image file, set by cropImage; upLoadIma reads it and the
     * UPLOAD_IMA handler deletes it.
     */
    private String tempHeadImaPath;
    /**
     * Tags matched against msg.arg1 in myHandler; the same constants are passed as the last
     * argument to the network controllers.
     */
    private final int COMPLETEINFO = 1;
    private final int GETDATA = 0;
    private final int UPLOAD_IMA=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();

    }

    /**
     * Fills the views from the intent extras "headIma", "name" and "year" without touching the
     * pending-edit fields, so the shown values count as unchanged.
     */
    private void initView() {
        //初始化数据
        Bitmap bitmap = (Bitmap)getIntent().getParcelableExtra("headIma");
        String name = getIntent().getStringExtra("name");
        String year = getIntent().getStringExtra("year");
        personal_info_nickname.setText(name);
        personal_info_info.setText(year);
        personal_info_headima.setImageBitmap(bitmap);
        personal_info_item1.setOnClickListener(this);
        personal_info_item2.setOnClickListener(this);
        personal_info_item3.setOnClickListener(this);
        personal_info_item4.setOnClickListener(this);
        personal_info_save.setOnClickListener(this);
        personal_info_back.setOnClickListener(this);
    }

    /**
     * Builds the exam-year choices as three consecutive years starting from DateUtils.getYear();
     * for a current year Y the list is Y, Y+1, Y+2.
     */
    private void initData() {
        //初始化年份数据
        examYearList = new ArrayList<>();
        String year = DateUtils.getYear();
        examYearList.add(year);
        int yearNumber = Integer.parseInt(year);
        ++yearNumber;
        String nextYear = String.valueOf(yearNumber);
        examYearList.add(nextYear);
        // Prefix increment changes yearNumber before valueOf runs, so this entry is Y+2, not Y+1.
        String yearAfterNext = String.valueOf(++yearNumber);
        examYearList.add(yearAfterNext);
    }

    @Override
    public void onClick(View v) {
        final Intent intent=new Intent();
        switch (v.getId()){
            case R.id.personal_info_back:
                //判断数据是否修改，如果有修改则询问是否保存
                if(!TextUtils.isEmpty(exam_year)||!TextUtils.isEmpty(nick_name)||!TextUtils.isEmpty(head_url) || imageUri!=null){
                    MyConfirmDialog myConfirmDialog=new MyConfirmDialog(this,"是否保存修改的信息？",
                            "保存","不保存");
                    myConfirmDialog.setCancelListener(new MyConfirmDialog.CancelListener() {
                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                    myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            // The image must be uploaded first so that head_url is set. The
                            // UPLOAD_IMA handler then calls completeInfo itself, so both paths end
                            // in one completeInfo request.
                            if(imageUri!=null){
                                upLoadIma();
                            }else {
                                completeInfo();
                            }
                        }
                    });
                    myConfirmDialog.show();
                    return;
                }else {
                    finish();
                }
                break;
            case R.id.personal_info_save:
                if(imageUri!=null){
                    upLoadIma();
                }else {
                    completeInfo();
                }
                break;
            case R.id.personal_info_item1:
                choseImage();
                break;
            case R.id.personal_info_item2:
                // Sends nick_name, which is empty unless the name was already changed here; the
                // new name returns through the MODIFY_NICK_NAME branch of onActivityResult.
                intent.setClass(PersonalInfo.this,ModifyNickName.class);
                intent.putExtra("nickName",nick_name);
                startActivityForResult(intent,MODIFY_NICK_NAME);
                break;
            case R.id.personal_info_item3:
                // The picker offers the three years from initData; choosing one sets exam_year, so
                // leaving the screen then triggers the save prompt.
                MyOptionPicker myOptionPicker = PickerUtils.showSelector(PersonalInfo.this, examYearList);
                myOptionPicker.setOnOptionPickListener(new MyOptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        exam_year=option;
                        personal_info_info.setText(option);
                    }
                });
                break;
            case R.id.personal_info_item4:
                intent.setClass(this,ModifyPwd.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 上传头像
     */
    private void upLoadIma() {
        // With an empty path nothing is uploaded and completeInfo is not reached, so a save
        // through this path sends no request.
        if(TextUtils.isEmpty( imageUri.getPath()))return;
        // BitmapUtils writes the image under tempHeadImaPath and hands back the file. Only a
        // non-null file starts the upload, whose reply arrives on myHandler tagged UPLOAD_IMA.
        BitmapUtils.saveBitmapFile(imageUri.getPath(), new DeliverCommentGridViewAdapter.LocalImgComplete() {
            @Override
            public void localImgComplete(File file) {
                if (file !=null){
                    new UpLoadFileController(PersonalInfo.this, "http://api.example/api/app_api/page/uploadimage", myHandler, null, file,UPLOAD_IMA);
                }
            }
        },tempHeadImaPath);
    }

    /**
     * 完善信息
     */
    private void completeInfo() {
        // Reads from the TextViews rather than from the pending fields, so values first shown from
        // the intent are sent again even if unchanged; empty ones are left out, and headimgurl is
        // sent only once an upload has set head_url.
        HashMap<String,String> hashMap=new HashMap<>();
        if(!TextUtils.isEmpty(personal_info_info.getText().toString())){
            hashMap.put("exam_year",personal_info_info.getText().toString());
        }
        if(!TextUtils.isEmpty(personal_info_nickname.getText().toString())){
            hashMap.put("name",personal_info_nickname.getText().toString());
        }
        if(!TextUtils.isEmpty(head_url)){
            hashMap.put("headimgurl",head_url);
        }
        new InterNetController(PersonalInfo.this,"https://api.example/api/app_api/page/completeInfo",myHandler,hashMap,COMPLETEINFO);
    }

    /**
     * Created as a field while the activity is constructed, so it uses the main looper and
     * handleMessage may update views directly. Only messages whose what is 999 are acted on, and
     * arg1 selects the request.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    switch (msg.arg1){
                        case GETDATA:
                            Gson gson=new Gson();
                            // The response string is mapped onto Userbean, and each level is
                            // null-checked before the views are filled.
                            Userbean userbean=gson.fromJson((String) msg.obj,Userbean.class);
                            if(userbean!=null){
                                Userbean.UserBean user=userbean.getUser();
                                if(user!=null){
                                    personal_info_nickname.setText(user.getName());
                                    personal_info_info.setText(user.getExam_year());
                                    MyImageLoader.showImage(user.getHeadimgurl(),personal_info_headima);
                                }
                            }
                            break;
                        case COMPLETEINFO:
                            // Result code 2 reports a completed save to the launching activity.
                            setResult(2);
                            finish();
                            break;
                        case UPLOAD_IMA:
                            try {
                                // The image url is read from the "url" key. A missing key throws
                                // JSONException, which skips deleting the temp file, but
                                // completeInfo below still runs with head_url unchanged.
                                JSONObject jsonObject=new JSONObject((String) msg.obj);
                                String url=jsonObject.getString("url");
                                if(!TextUtils.isEmpty(url)){
                                    head_url=url;
                                }
                                //删除上传的头像图片
                                BitmapUtils.deleteBitmapFile(tempHeadImaPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            completeInfo();
                            break;
                    }
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picker returns its chosen paths under "select_result"; cropImage uses only
                // the first.
                case REQUEST_CAMERA_CODE:
                    cropImage(data.getStringArrayListExtra("select_result"));
                    break;
                case 1:
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        // Adds the captured path only while the list is empty, so the preselection
                        // never exceeds one photo.
                        if (photoPaths1.size() < 1) {
                            String imagePath = captureManager.getCurrentPhotoPath();
                            photoPaths1.add(imagePath);
                        }
                    }
                    break;
                case REQUEST_PREVIEW_CODE:
                    cropImage(data.getStringArrayListExtra("preview_result"));
                    break;
                case CROP_PICTURE:
                    // The crop wrote its output into imageUri, not into the result intent, so the
                    // image is decoded from that file; a null decode clears the head image view.
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    personal_info_headima.setImageBitmap(bitmap);
                    break;
                case MODIFY_NICK_NAME:
                    nick_name=data.getStringExtra("nickName");
                    personal_info_nickname.setText(nick_name);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // A cancelled crop reopens the picker so the user can choose again.
                case CROP_PICTURE:
                    choseImage();
                    break;
            }
        }
    }

    /**
     * 根据所选图片启动系统裁剪，裁剪结果保存到临时头像文件
     */
    private void cropImage(ArrayList<String> paths) {

        // An empty selection does nothing and leaves imageUri and tempHeadImaPath as they were.
        if (paths.size() > 0) {
            // The value from getImageRemoteUrl becomes the file name, so the crop output lands at
            // <external storage>/xuegengwang/picture/Cache/<name>.jpg.
            tempHeadImaPath = UpLoadFileController.getImageRemoteUrl();
            String tempPath = "/" + tempHeadImaPath + ".jpg";
            File dir = new File(Environment.getExternalStorageDirectory() + "/xuegengwang/picture/Cache/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir.getPath() + tempPath);
            // imageUri is set before the crop starts; the CROP_PICTURE branch and upLoadIma both
            // read the file through it.
            imageUri = Uri.fromFile(file);
            Uri originalImageUri = Uri.fromFile(new File(paths.get(0)));
            Intent intent= new Intent();
            if (originalImageUri != null) {
                //设置intent（让启动器启动系统裁剪对应的Activity）
                intent.setAction("com.android.camera.action.CROP");
                intent.setDataAndType(originalImageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", "true");
                //outputX,outputY 是裁剪图片的宽高
                intent.putExtra("outputX", 800);
                intent.putExtra("outputY", 800);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("return-data", false);
                //设置系统裁剪完毕之后接收处理的界面（这里设置成本界面）
                startActivityForResult(intent, CROP_PICTURE);
            }
        }
    }

    /**
     * 捕获返回键按钮点击事件
     */
    @Override
    public void onBackPressed() {
        //判断数据是否修改，如果有修改则询问是否保存
        if(TextUtils.isEmpty(exam_year)&& TextUtils.isEmpty(nick_name)&& TextUtils.isEmpty(head_url) && imageUri==null){
            // This test is the opposite of the one on the back button, so both exits behave alike;
            // super is never called, so the default back behavior never runs.
            finish();
            return;
        }
        MyConfirmDialog myConfirmDialog=new MyConfirmDialog(this,"是否保存修改的信息？",
                "保存","不保存");
        myConfirmDialog.setCancelListener(new MyConfirmDialog.CancelListener() {
            @Override
            public void cancel() {
                finish();
            }
        });
        myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if(imageUri!=null){
                    upLoadIma();
                }else {
                    completeInfo();
                }
            }
        });
        myConfirmDialog.show();
    }

    /**
     * Returns null when the file cannot be opened, which happens if the crop wrote no output.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 选择图片
     */
    private void choseImage() {
        // Multi-select mode with a maximum of one works as a single pick that still takes the
        // preselected paths and shows the camera option; results come back under
        // REQUEST_CAMERA_CODE.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true);
        intent.setMaxTotal(1);
        intent.setSelectedPaths(photoPaths1);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

}
