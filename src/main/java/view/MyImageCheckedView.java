/*
 * Shows a full-screen image preview in which each picture grows out of its thumbnail's screen
 * spot, then has the full-size picture laid over it, with a row of dots when there are several.
 * The caller constructs it with the URLs and start page, then calls init with the thumbnail
 * coordinates. init sets up the window and pager, and initData builds one page per URL and starts
 * its animation. For each page, a worker thread posts timed messages to a Handler that enlarges
 * and moves the image and then starts the full-size load. Every tap dismisses, and dismiss
 * recycles every page's bitmaps.
 */
package view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.xuegengwang.xuegengwang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import utils.BitmapUtils;
import utils.MyLogUtils;

/**
 *定制化图片预览dialog
 */
public class MyImageCheckedView extends Dialog {
    private static final String TAG ="MyImageCheckedView";
    private Context context;
    private View view_2;
    //红点布局和viewPager
    private LinearLayout mNumLayout;
    private MyViewPager topic_dialog_viewPager;
    //红点
    private ImageView currentdoc;
    private PagerAdapter adapter;
    //原imageView的的x坐标，y坐标
    private int x;
    private int y;
    //图片url地址
    private List<String> urls;
    //第一次显示的图片
    private int currentPosition;

    //图片url原图地址
    private List<String>realList;
    /**
     * One page per URL, in URL order. The adapter, the page handlers and recycleBitmap all index
     * into it.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();

    /**
     * With this constructor and the three-argument one, urls is empty, so init builds no pages and
     * no dots.
     */
    public MyImageCheckedView(Context context) {
        super(context);
        this.context = context;
        urls=new ArrayList<>();
        realList =new ArrayList<>();
    }

    public MyImageCheckedView(Context context, int themeResId, List<String>urls, int currentPosition) {
        super(context, themeResId);
         this.context=context;
         this.urls=urls;
         this.currentPosition=currentPosition;
         realList =new ArrayList<>();
    }


    public MyImageCheckedView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
        urls=new ArrayList<>();
        realList =new ArrayList<>();
    }

    /**
     * Call once, before show, with the thumbnail's on-screen x and y. They are stored before
     * initData because every page's start margins and movement derive from them. context must be
     * an Activity for the WindowManager cast.
     */
    public void init(int x,int y){
        view_2 = LayoutInflater.from(context).inflate(R.layout.topic_dialog, null);
        realList=changeUrl(urls);
        setContentView(view_2);
        Window dialogWindow = getWindow();
        WindowManager  manager = ((Activity)context).getWindowManager();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // With LEFT|TOP gravity, params.x and params.y offset the window from the top-left corner,
        // while its size is the whole display.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        Display d = manager.getDefaultDisplay();
        params.width = d.getWidth();
        params.height = d.getHeight();
        this.x=x;
        this.y=y;
        //原imageView的坐标
        params.x = x;
        params.y = y;
        dialogWindow.setAttributes(params);
        mNumLayout = (LinearLayout) view_2.findViewById(R.id.topic_dialog_doc_layout);
        topic_dialog_viewPager = (MyViewPager) view_2.findViewById(R.id.topic_dialog_viewPager);
        // Pages are built up front in initData, so the adapter only attaches and detaches existing
        // views by position.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainter.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        };
        // Set before initData, which calls notifyDataSetChanged once all pages exist.
        topic_dialog_viewPager.setAdapter(adapter);
        initData();
        topic_dialog_viewPager.setOffscreenPageLimit(9);
        topic_dialog_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (currentdoc != null) {
                    currentdoc.setImageResource(R.mipmap.main_doc1);
                }
                ImageView imageView = (ImageView) mNumLayout.getChildAt(position);
                imageView.setImageResource(R.mipmap.main_doc);
                currentdoc = imageView;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });

        // Selecting page 0 on a fresh pager changes nothing, so onPageSelected does not fire. This
        // block highlights the first dot by hand in that case, and only when dots exist.
        topic_dialog_viewPager.setCurrentItem(currentPosition);
        if(urls.size()>1){
            if(currentPosition==0){
                if (currentdoc != null) {
                    currentdoc.setImageResource(R.mipmap.main_doc1);
                }
                ImageView imageView = (ImageView) mNumLayout.getChildAt(0);
                imageView.setImageResource(R.mipmap.main_doc);
                currentdoc = imageView;
            }
        }

    }


    //初始化viewPager中的控件
    private void initData() {
        Display  display = ((Activity)context).getWindowManager().getDefaultDisplay();
        // main_doc is decoded only for its size, which every dot is given. Each dot starts as
        // main_doc1, unselected.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.main_doc);
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.main_doc1);
        for (int i = 0; i < urls.size(); i++) {
            ImageView bt = new ImageView(context);

            bt.setLayoutParams(new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            bt.setImageBitmap(bitmap1);
            // A single URL shows no dots.
            if(urls.size()>1){
                mNumLayout.addView(bt);
            }
            View itemView = LayoutInflater.from(context).inflate(R.layout.topic_dialog_item, null);
            final RelativeLayout topic_dialog_item_layout=(RelativeLayout)itemView.findViewById(R.id.topic_dialog_item_layout);
            final PhotoView topic_dialog_item_photoView=(PhotoView)itemView.findViewById(R.id.topic_dialog_item_photoView);
            final RelativeLayout topic_dialog_item_layout2=(RelativeLayout)itemView.findViewById(R.id.topic_dialog_item_layout2);
            final PhotoView topic_dialog_item_photoView2=(PhotoView)itemView.findViewById(R.id.topic_dialog_item_photoView2);
            //设置布局填充方式
            topic_dialog_item_photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topic_dialog_item_photoView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page starts as a 180 by 180 square at the caller's x and y. The handler keeps
            // editing this same params object, so its changes accumulate from these values.
            final RelativeLayout.LayoutParams params  =(RelativeLayout.LayoutParams)topic_dialog_item_layout.getLayoutParams();
            //设置坐标和宽高，以获取动态效果
            params.leftMargin=x;
            params.topMargin=y;
            params.height=180;
            params.width=180;
            topic_dialog_item_layout.setLayoutParams(params);
            //加载图片
            MyImageLoader.showImage(urls.get(i), topic_dialog_item_photoView);
            final int finalI = i;
            // Handler() binds to the looper of the thread running init, so handleMessage changes
            // the layouts there, not on the worker thread.
            final Handler handler =new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 1:
                            // arg1 is 1 only on the twentieth tick. That tick loads the realList
                            // entry into the second PhotoView instead of growing the square, and
                            // makes its layout visible once loading completes.
                            if(msg.arg1==1){
                                if(realList.size()>0){
                                    if(realList.size()>finalI){
                                        MyImageLoader.showImage(realList.get(finalI), topic_dialog_item_photoView2, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                topic_dialog_item_layout2.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                }
                            }else{
                                    // max is the total growth: a quarter of the shorter screen
                                    // side minus 180. For a 1080 by 1920 display, max is 270 - 180
                                    // = 90, so each of the 20 growth ticks adds 90/20 = 4 pixels
                                    // and the square ends at 260. If the shorter side is under
                                    // 720, max is negative and the square shrinks.
                                    int max ;
                                    if(display.getWidth()<display.getHeight()){
                                         max =(int)(display.getWidth()/4.0f)-180;
                                    }else{
                                         max=(int)(display.getHeight()/4.0f)-180;
                                    }
                                //放大图片宽高
                                    params.height=params.height+max/20;
                                    params.width=params.width+max/20;
                                //判断图片移动方向
                                //左右
                                 params.leftMargin=params.leftMargin+ (display.getWidth()/2-90 -x)/20-max/2/20;
                                 //上下
                                params.topMargin=params.topMargin+ (display.getHeight()/2-90 -y)/20-max/2/20;
                                topic_dialog_item_layout.setLayoutParams(params);
                            }
                            break;
                    }
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends 21 messages 15 ms apart. Indices 0 to 18 and 20 grow the square, for
                    // 20 growth ticks in all, and index 19 carries arg1 = 1.
                    for (int i1 = 0; i1 < 21; i1++) {
                        Message message = new Message();
                        message.what = 1;
                        if (i1 == 19) {
                            message.arg1=1;
                        }
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            //添加监听事件
            topic_dialog_item_photoView2.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            topic_dialog_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            topic_dialog_item_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            //viewPager数据添加
            viewContainter.add(itemView);

        }
        // Index i of viewContainter, urls and the dot row all refer to the same picture. The
        // adapter is refreshed once, after every page exists.
        adapter.notifyDataSetChanged();
    }

    //回收bitmap
    private void recycleBitmap() {
        // urls.size() equals the page count because initData adds one page per URL. Both
        // PhotoViews of each page are handed to BitmapUtils.recycleBitmap.
        for(int i = 0; i< urls.size(); i++) {
            Drawable drawable = ((PhotoView) viewContainter.get(i).findViewById(R.id.topic_dialog_item_photoView)).getDrawable();
            BitmapUtils.recycleBitmap(drawable);
            Drawable drawable1 = ((PhotoView)viewContainter.get(i).findViewById(R.id.topic_dialog_item_photoView2)).getDrawable();
            BitmapUtils.recycleBitmap(drawable1);
        }
    }

    @Override
    public void dismiss() {
        // Every page is recycled, not only the visible one.
        super.dismiss();
        recycleBitmap();
    }


    /**
     * Builds the full-size URLs. A URL containing /thumb/ has that segment replaced by a slash, so
     * a/thumb/b.jpg becomes a/b.jpg. Other URLs are kept as they are, null entries are dropped,
     * and a null or empty list gives an empty list.
     */
    private List<String>changeUrl(List<String>urls){
        List<String>realList=new ArrayList<>();
        if(urls!=null){
            if(urls.size()>0){
                for(int i=0;i<urls.size();i++){
                    String url =urls.get(i);
                    if(url!=null){
                       if(url.contains("/thumb/")){
                           String[] split = url.split("/thumb/");
                           String realUrl=split[0]+"/"+split[1];
                           realList.add(realUrl);
                           MyLogUtils.e(TAG,realUrl);
                       }else{
                           realList.add(urls.get(i));
                       }
                    }
                }

            }
        }
        return realList;
    }
}
