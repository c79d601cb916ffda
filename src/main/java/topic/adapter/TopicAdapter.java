/*
 * Binds a list of blog posts to list rows, filling each recycled row through a cached holder with
 * the author, text, time, praise count, comment count and image grid. When a post carries a
 * college or a topic, its name is put in front of the text as a clickable "#name#" span that opens
 * that college or topic page. Each bind creates a Handler that the praise and delete requests
 * report back to; it flips the praise icon, color and count, or removes the post from the shared
 * list and refreshes. Row, text and blank-grid clicks pass the row position to the
 * OnTopicDetailListener.
 */
package topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;

import mainFragment.activity.CollegeIndex;
import mainFragment.adapter.MyGridViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import personalPage.activity.PersonalPage;

import topic.activity.SingleTopic;
import topic.bean.TopicGroupBean;

import utils.ShowImageUtils;

import view.MyConfirmDialog;
import view.MyGridView;
import view.MyImageLoader;

/**
 * Works on the list passed in rather than a copy of it, so a delete reply that removes an entry
 * changes the caller's list as well.
 */
public class TopicAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colors and drawables, and start the college, topic and profile
     * pages.
     */
    private Context context;
    /**
     * Entries may be null; such a row gets no binding at all.
     */
    private ArrayList<TopicGroupBean.BlogListBean> arrayList;
    /**
     * Receives the row position whenever a row, its text or a blank part of its image grid is
     * clicked.
     */
    private OnTopicDetailListener onTopicDetailListener;

    public TopicAdapter(Context context, ArrayList<TopicGroupBean.BlogListBean> arrayList, OnTopicDetailListener onTopicDetailListener) {
        this.context=context;
        this.arrayList=arrayList;
        this.onTopicDetailListener=onTopicDetailListener;
    }

    @Override
    public int getCount() {
        // Null entries are counted too, so they still take a row.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Nothing is returned here; every row reads its data straight from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyHolder myHolder;
        // Inflates and looks up the child views only when there is no recycled view, so each row
        // view runs findViewById once and later binds reuse the holder from its tag.
        if (convertView==null)
        {
            myHolder=new MyHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.college_topic_item, null);
            myHolder.college_topic_item_headLayout= (RelativeLayout) convertView.findViewById(R.id.college_topic_item_headLayout);
            myHolder.college_topic_item_headIma= (RoundedImageView) convertView.findViewById(R.id.college_topic_item_headIma);
            myHolder.college_topic_item_name= (TextView) convertView.findViewById(R.id.college_topic_item_name);
            myHolder.college_topic_item_addr= (TextView) convertView.findViewById(R.id.college_topic_item_addr);
            myHolder.college_topic_item_content= (TextView) convertView.findViewById(R.id.college_topic_item_content);
            myHolder.college_topic_item_time= (TextView) convertView.findViewById(R.id.college_topic_item_time);
            myHolder.college_topic_item_zan= (TextView) convertView.findViewById(R.id.college_topic_item_zan);
            myHolder.college_topic_item_comment= (TextView) convertView.findViewById(R.id.college_topic_item_comment);
            myHolder.college_topic_item_gridView= (MyGridView) convertView.findViewById(R.id.college_topic_item_gridView);
            myHolder.college_topic_item_delete= (TextView) convertView.findViewById(R.id.college_topic_item_delete);

            convertView.setTag(myHolder);
        }else {
            myHolder= (MyHolder) convertView.getTag();
        }
        // A null entry skips all binding, and the view is returned as it is.
        if (arrayList.get(position)!=null)
        {
            MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(),myHolder.college_topic_item_headIma);

            myHolder.college_topic_item_name.setText(arrayList.get(position).getNickname());
            myHolder.college_topic_item_addr.setText(arrayList.get(position).getCity());

            if (!TextUtils.isEmpty(arrayList.get(position).getContent()))
            {
                myHolder.college_topic_item_content.setVisibility(View.VISIBLE);

                // The college takes precedence: the topic is checked only when there is no college
                // bean, and plain text is shown only when neither is present.
                if (arrayList.get(position).getCollegeBean()!=null)
                {

                    if (!TextUtils.isEmpty(arrayList.get(position).getCollegeBean().getId()))
                    {
                        // Clicking the span opens CollegeIndex with the college id under "id"; the
                        // draw state paints it in common_color without an underline.
                        ClickableSpan clickableSpan=new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent=new Intent(context,CollegeIndex.class);
                                intent.putExtra("id",arrayList.get(position).getCollegeBean().getId());
                                context.startActivity(intent);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                int color=context.getResources().getColor(R.color.common_color);
                                ds.setColor(color);
                                //设置超链接文本无下划线
                                ds.setUnderlineText(false);
                            }
                        };
                        // The span covers the name plus both '#' marks, hence length + 2; for name
                        // "Art" and content "hi" the text is "#Art#hi" and the span covers 0 to 5,
                        // "#Art#".
                        SpannableString content=new SpannableString("#"+arrayList.get(position).getCollegeBean().getName()+"#"+arrayList.get(position).getContent());
                        content.setSpan(clickableSpan,0,arrayList.get(position).getCollegeBean().getName().length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        myHolder.college_topic_item_content.setText(content);
                    }
                }else if (arrayList.get(position).getTopic()!=null)
                {
                    if (!TextUtils.isEmpty(arrayList.get(position).getTopic().getId()))
                    {
                        // Same scheme as the college span, but it opens SingleTopic with the topic
                        // id under "topicid" and takes its name from the topic title.
                        ClickableSpan clickableSpan=new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent=new Intent(context,SingleTopic.class);
                                intent.putExtra("topicid",arrayList.get(position).getTopic().getId());
                                context.startActivity(intent);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                int color=context.getResources().getColor(R.color.common_color);
                                ds.setColor(color);
                                //设置超链接文本无下划线
                                ds.setUnderlineText(false);
                            }
                        };
                        String name=arrayList.get(position).getTopic().getTitle();
                        SpannableString content=new SpannableString("#"+name+"#"+arrayList.get(position).getContent());
                        content.setSpan(clickableSpan,0,name.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        myHolder.college_topic_item_content.setText(content);
                    }

                }else {
                    myHolder.college_topic_item_content.setText(arrayList.get(position).getContent());
                }
                // LinkMovementMethod passes touches on to the ClickableSpans; without it a tap on
                // a span would not open the page.
                myHolder.college_topic_item_content.setMovementMethod(LinkMovementMethod.getInstance());

            }else {
                // Empty content hides the text view instead of leaving it blank.
                myHolder.college_topic_item_content.setVisibility(View.GONE);
            }

            myHolder.college_topic_item_time.setText(arrayList.get(position).getTime());
            // The praise count is shown as a plain number string; the handler later parses this
            // text back with Integer.parseInt, so it has to stay an integer.
            myHolder.college_topic_item_zan.setText(arrayList.get(position).getPrise()+"");

            // The praised state uses common_color with zan_ima1, and the not-praised state uses
            // text_color1 with zan_ima.
            final int color = context.getResources().getColor(R.color.common_color);
            final int colors = context.getResources().getColor(R.color.text_color1);
            final Drawable drawable = context.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
            final Drawable drawables = context.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
            // setCompoundDrawables draws by the bounds set here, so without them the icons would
            // not appear; both take the first icon's minimum size and so show at the same size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawables.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Any non-zero prised value counts as praised.
            if (arrayList.get(position).getPrised()!=0)
            {
                myHolder.college_topic_item_zan.setTextColor(color);
                myHolder.college_topic_item_zan.setCompoundDrawables(drawables,null,null,null);
            }else {
                myHolder.college_topic_item_zan.setTextColor(colors);
                myHolder.college_topic_item_zan.setCompoundDrawables(drawable,null,null,null);
            }
            final MyHolder holder = myHolder;
            final TopicGroupBean.BlogListBean blog = arrayList.get(position);
            // A new Handler is created per getView call and captures this row's holder, blog
            // and drawables, so a reply updates whichever item the holder shows when the reply
            // arrives, which may differ after scrolling; the blog itself keeps the new state for
            // the next bind.
            final Handler handler=new Handler()
            {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only messages with what 999 are acted on; any other is ignored.
                    switch (msg.what)
                    {
                        case 999:
                            // arg1 equal to 1 is taken as the delete reply; anything else is read
                            // as a praise reply whose obj is a JSON string.
                            if (msg.arg1==1) {
                                // Removes the blog the request was sent for, wherever the list has
                                // moved it since.
                                arrayList.remove(blog);
                                notifyDataSetChanged();
                            }else {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                                    if (jsonObject != null) {
                                        // A missing err_code makes getString throw; the catch
                                        // below then leaves the view and the blog unchanged.
                                        String error_code = jsonObject.getString("err_code");
                                        // err_code "0" counts as a new praise, and anything else
                                        // as a withdrawn one; for example, with a count of "5",
                                        // "0" makes the text and getPrise "6" with prised 1, while
                                        // any other code makes both "4" with prised 0.
                                        if ("0".equals(error_code))//赞
                                        {
                                            holder.college_topic_item_zan.setCompoundDrawables(drawables, null, null, null);
                                            holder.college_topic_item_zan.setText((Integer.parseInt((String) holder.college_topic_item_zan.getText()) + 1) + "");
                                            holder.college_topic_item_zan.setTextColor(color);
                                            blog.setPrised(1);
                                            blog.setPrise(String.valueOf(Integer.parseInt(blog.getPrise()) + 1));
                                        } else//取消赞了
                                        {

                                        holder.college_topic_item_zan.setCompoundDrawables(drawable, null, null, null);
                                        holder.college_topic_item_zan.setText((Integer.parseInt((String) holder.college_topic_item_zan.getText()) - 1) + "");
                                        holder.college_topic_item_zan.setTextColor(colors);
                                        blog.setPrised(0);
                                        blog.setPrise(String.valueOf(Integer.parseInt(blog.getPrise()) - 1));

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;


                    }
                }
            };
            // The delete button shows only when showdelete is non-zero, and the request is sent
            // only after the dialog's confirm callback runs.
            if (arrayList.get(position).getShowdelete()==0)
            {
                myHolder.college_topic_item_delete.setVisibility(View.GONE);
            }else
            {
                myHolder.college_topic_item_delete.setVisibility(View.VISIBLE);
                myHolder.college_topic_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyConfirmDialog myConfirmDialog=new MyConfirmDialog(context,R.style.confirmDialog,"确认删除?");
                        myConfirmDialog.show();
                        myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                // Sends this bind's handler, so the reply removes this exact blog
                                // object.
                                deleteBlog(blog.getBlogid(),handler,position);
                            }
                        });
                    }
                });
            }
            // Each click sends one request; whether the count goes up or down is decided by the
            // reply's err_code, not by the state shown here.
            myHolder.college_topic_item_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praise(arrayList.get(position).getBlogid(),handler);
                }
            });

            myHolder.college_topic_item_comment.setText(arrayList.get(position).getComment());

            myHolder.college_topic_item_gridView.setVisibility(View.VISIBLE);
            // Each bind builds a new grid adapter from this post's images.
            myHolder.college_topic_item_gridView.setAdapter(new MyGridViewAdapter(context,arrayList.get(position).getImages()));
            myHolder.college_topic_item_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    ShowImageUtils showImageUtils=new ShowImageUtils();
                    // Hands over the whole list, the row position and the index of the tapped
                    // image.
                    showImageUtils.showImageUtils(context,view,arrayList,position,position1);
                }
            });

            myHolder.college_topic_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicDetailListener.onTopicDetailListener(position);
                }
            });
            // A touch on a blank part of the grid opens the detail, as a row click does.
            myHolder.college_topic_item_gridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    onTopicDetailListener.onTopicDetailListener(position);
                }
            });
            myHolder.college_topic_item_headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile page is opened with the author's userId and type "app".
                    Intent intent=new Intent(context,PersonalPage.class);
                    intent.putExtra("userId",arrayList.get(position).getUserid());
                    intent.putExtra("type","app");
                    context.startActivity(intent);
                }
            });
            myHolder.college_topic_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicDetailListener.onTopicDetailListener(position);
                }
            });
            // A click anywhere else on the row also opens the detail for this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicDetailListener.onTopicDetailListener(position);
                }
            });

        }
        return convertView;
    }

    /**
     * Posts the blog id to the praise endpoint; the reply goes to the handler of the row that was
     * clicked.
     */
    private void praise(String blogId, Handler handler) {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("blogid",blogId);
        new InterNetController(context, "https://app.example/api/app_api/page/priseblog",handler,hashMap,0,false);
    }

    /**
     * Sends the delete request with type 1 and the row position; the handler removes the blog it
     * was made for.
     */
    private void deleteBlog(String blogId, Handler handler,int position) {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("blogid",blogId);
        new InterNetController(context,"https://app.example/api/app_api/page/deleteblog",handler,hashMap,1,position);
    }

    /**
     * Holds the row's child views so that a recycled row is bound without looking them up again.
     */
    class MyHolder
    {
        RelativeLayout college_topic_item_headLayout;
        RoundedImageView college_topic_item_headIma;
        TextView college_topic_item_name;
        TextView college_topic_item_addr;
        TextView college_topic_item_content;
        TextView college_topic_item_time;
        TextView college_topic_item_zan;
        TextView college_topic_item_comment;
        MyGridView college_topic_item_gridView;
        TextView college_topic_item_delete;
    }
    public interface OnTopicDetailListener
    {
        /**
         * Called with the adapter position of the row whose detail should open.
         */
        void onTopicDetailListener(int position);
    }
}
