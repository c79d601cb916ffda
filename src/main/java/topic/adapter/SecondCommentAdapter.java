/*
 * Lists the replies under one comment of a blog post and lets the user open profiles, reply, or
 * delete a reply. getView fills each row from its bean: avatar, nickname and time, plus the
 * content with a clickable nickname prefix when the reply answers another user. Rows that allow
 * deletion show a delete button; after a confirm dialog, deleteComment sends the request with a
 * handler made for that row. When that handler gets a 999 message tagged DELETE, it removes the
 * bean from the shared list and refreshes. Tapping the content or the row opens DeliverComment for
 * a new reply, after checking login and that the author is not the current user.
 */
package topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;

import personalPage.activity.PersonalPage;

import topic.activity.DeliverComment;
import topic.bean.SecondCommentBean;

import utils.MyLogUtils;
import utils.ToastUtils;
import utils.VariousUtils;

import view.MyConfirmDialog;
import view.MyImageLoader;

public class SecondCommentAdapter extends BaseAdapter {
    /**
     * The caller's list object itself; deletions made here change the caller's list too.
     */
    private ArrayList<SecondCommentBean.CommentBean.RecommentListBean> arrayList;
    private Context context;
    /**
     * Forwarded unchanged as the "blogid" extra whenever a reply screen is opened.
     */
    private String blogid;
    private static final String TAG = "SecondCommentAdapter";

    /**
     * Request tag passed to InterNetController and compared with msg.arg1, so only delete replies
     * remove a row.
     */
    private final int DELETE = 1;

    public SecondCommentAdapter(Context context, String blogId, ArrayList<SecondCommentBean.CommentBean.RecommentListBean> recommentListBeenList) {
        this.context = context;
        this.arrayList = recommentListBeenList;
        this.blogid = blogId;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // Shrinks by one after each confirmed delete, since the handler removes from this list.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read arrayList directly.
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a reply above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.secondcomment_item, null);
            myHolder.second_comment_item_headLayout = convertView.findViewById(R.id.second_comment_item_headLayout);
            myHolder.roundedImageView = convertView.findViewById(R.id.second_comment_item_head_ima);
            myHolder.second_comment_item_name = convertView.findViewById(R.id.second_comment_item_name);
            myHolder.second_comment_item_time = convertView.findViewById(R.id.second_comment_item_time);
            myHolder.second_comment_item_content = convertView.findViewById(R.id.second_comment_item_content);
            myHolder.second_comment_delete = convertView.findViewById(R.id.second_comment_delete);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // A new handler per row view; its delete reply removes the comment this row showed when
        // the request was sent, wherever the list has moved it since.
        final SecondCommentBean.CommentBean.RecommentListBean recomment = arrayList.get(position);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 999:
                        // A 999 message with any other arg1 is ignored.
                        if (msg.arg1 == DELETE) {
                            MyLogUtils.e(TAG, "删除成功");
                            arrayList.remove(recomment);
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(), myHolder.roundedImageView);
        myHolder.second_comment_item_name.setText(arrayList.get(position).getNickname());
        myHolder.second_comment_item_time.setText(arrayList.get(position).getCreate_time());
        // A value of 0 hides the button; any other value shows it and sets a listener. A recycled
        // view that is hidden keeps its earlier listener, which cannot fire while the button is
        // GONE.
        if (arrayList.get(position).getShowdelete() == 0) {
            myHolder.second_comment_delete.setVisibility(View.GONE);
        } else {
            myHolder.second_comment_delete.setVisibility(View.VISIBLE);
            myHolder.second_comment_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, context.getResources().getString(R.string.delete_title));
                    myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            // Uses the bean captured at bind time, not arrayList.get(position), so
                            // the request deletes the reply this row showed.
                            deleteComment(recomment.getComment_id(), handler, position);
                        }
                    });
                    myConfirmDialog.show();
                }
            });
        }
        // An empty or null commented id means a plain reply, shown as its text alone.
        if (TextUtils.isEmpty(arrayList.get(position).getCommentedid())) {
            myHolder.second_comment_item_content.setText(arrayList.get(position).getContent());
        } else {
            SpannableString spannableString = new SpannableString("回复" + arrayList.get(position).getCommentednickname() + ":" + arrayList.get(position).getContent());
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(context, PersonalPage.class);
                    i.putExtra("userId", arrayList.get(position).getCommentedid());
                    i.putExtra("type", "app");
                    context.startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    int color = context.getResources().getColor(R.color.common_color);
                    ds.setColor(color);
                    ds.setUnderlineText(false); //下划线默认true,设置为false即可去掉下划线
                }
            };
            // The span starts after the two-character prefix and ends after the nickname. For a
            // nickname of length 3, it covers indices 2 to 5, leaving the colon and content
            // unclickable.
            spannableString.setSpan(myClickableSpan, 2, arrayList.get(position).getCommentednickname().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            myHolder.second_comment_item_content.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
            myHolder.second_comment_item_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Tapping the avatar area opens the reply author's profile, while the span opens the
        // profile of the user being answered.
        myHolder.second_comment_item_headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PersonalPage.class);
                i.putExtra("userId", arrayList.get(position).getUser_id());
                i.putExtra("type", "app");
                context.startActivity(i);
            }
        });
        myHolder.second_comment_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a BaseActivity; if hasLoad is false the user is sent to log
                // in instead.
                if (((BaseActivity) context).hasLoad()) {
                    if (!VariousUtils.isSamId(arrayList.get(position).getUser_id())) {
                        Intent i1 = new Intent(context, DeliverComment.class);
                        i1.putExtra("blogid", blogid);
                        // The reply targets the parent comment's id, with the tapped reply's
                        // author and nickname as the person answered.
                        i1.putExtra("commentid", arrayList.get(position).getTo_commentid());
                        i1.putExtra("commenterid", arrayList.get(position).getUser_id());
                        i1.putExtra("nickname", arrayList.get(position).getNickname());
                        context.startActivity(i1);
                    } else {
                        // Replying to one's own reply is refused with a short toast.
                        ToastUtils.shortToast("不能评论自己");
                    }
                } else {
                    ((BaseActivity) context).login(context);
                }
            }
        });
        // Same checks and extras as the content listener, so a tap anywhere on the row behaves
        // alike.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((BaseActivity) context).hasLoad()) {
                    if (!VariousUtils.isSamId(arrayList.get(position).getUser_id())) {
                        Intent i1 = new Intent(context, DeliverComment.class);
                        i1.putExtra("blogid", blogid);
                        i1.putExtra("commentid", arrayList.get(position).getTo_commentid());
                        i1.putExtra("commenterid", arrayList.get(position).getUser_id());
                        i1.putExtra("nickname", arrayList.get(position).getNickname());
                        context.startActivity(i1);
                    } else {
                        ToastUtils.shortToast("不能评论自己");
                    }
                } else {
                    ((BaseActivity) context).login(context);
                }
            }
        });
        return convertView;
    }

    /**
     * Only sends the request; the row is removed later, when the handler gets the tagged reply.
     */
    private void deleteComment(String comment_id, Handler handler, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("comment_id", comment_id);
        // The last three arguments pass DELETE as the request tag and the row position. The
        // handler checks arg1 when the reply comes.
        new InterNetController(context, "https://comments.example/api/app_api/page/deleteComment", handler, map, DELETE, position, false);
    }


    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    class MyHolder {
        TextView second_comment_item_name;
        TextView second_comment_item_time;
        TextView second_comment_item_content;
        RoundedImageView roundedImageView;
        RelativeLayout second_comment_item_headLayout;
        TextView second_comment_delete;
    }
}
