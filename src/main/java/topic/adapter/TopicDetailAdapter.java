/*
 * Binds a list of top-level comments on a topic into rows showing author, time, text, avatar, an
 * optional delete button and a nested list of replies. Each bind builds a new inner adapter for
 * that comment's replies and gives the nested ListView a fixed height equal to all its measured
 * rows. Clicks on a row send the user to a profile, the reply thread screen or the reply composer,
 * and the login-gated paths cast the context to BaseActivity. Deletion is handed back to the
 * owning screen through DeleteCommentListener with the row position.
 */
package topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import personalPage.activity.PersonalPage;

import topic.activity.DeliverComment;
import topic.activity.SecondComment;
import topic.bean.TopicDetailBean;

import utils.SPUtils;
import utils.ToastUtils;

import view.MyClickableSpan;
import view.MyImageLoader;
import view.MyVariousLineTextView;

/**
 * The comment list is the caller's own list reference, so later changes to it show up when the
 * owner refreshes the adapter.
 */
public class TopicDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TopicDetailBean.CommentListBean> arrayList;
    private String blogId;
    /**
     * Called with the outer row position when a visible delete button is tapped; the owner does
     * the actual removal.
     */
    private DeleteCommentListener deleteComment;
    public TopicDetailAdapter(Context context, ArrayList<TopicDetailBean.CommentListBean> arrayList, String blogId, DeleteCommentListener deleteComment) {
        this.context = context;
        this.arrayList = arrayList;
        this.blogId = blogId;
        this.deleteComment=deleteComment;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Ids are just the row position, so they are stable only while the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so every view state and click listener set below is reassigned on each
     * bind to stop a reused row from showing the previous comment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_detail_item, null);
            myHolder.topic_detail_item_headLayout=(RelativeLayout)convertView.findViewById(R.id.topic_detail_item_headLayout);
            myHolder.topic_detail_item_time = (TextView) convertView.findViewById(R.id.topic_detail_item_time);
            myHolder.topic_detail_item_content = (TextView) convertView.findViewById(R.id.topic_detail_item_content);
            myHolder.topic_detail_item_head_ima = (RoundedImageView) convertView.findViewById(R.id.topic_detail_item_head_ima);
            myHolder.topic_detail_item_name = (TextView) convertView.findViewById(R.id.topic_detail_item_name);
            myHolder.topic_detail_item_parent_layout = (LinearLayout) convertView.findViewById(R.id.topic_detail_item_parent_layout);
            myHolder.topic_detail_item_second_comment_lv = (ListView) convertView.findViewById(R.id.topic_detail_item_second_comment_lv);
            myHolder.topic_detail_recomment_list_footer = (LinearLayout) convertView.findViewById(R.id.topic_detail_recomment_list_footer);
            myHolder.topic_detail_recomment_list_footer_tv = (TextView) convertView.findViewById(R.id.topic_detail_recomment_list_footer_tv);
            myHolder.topic_detail_item_delete = (TextView) convertView.findViewById(R.id.topic_detail_item_delete);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.topic_detail_item_name.setText(arrayList.get(position).getNickname());
        myHolder.topic_detail_item_time.setText(arrayList.get(position).getCreate_time());
        myHolder.topic_detail_item_content.setText(arrayList.get(position).getContent());
        MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(), myHolder.topic_detail_item_head_ima);
        // A showdelete value of 0 hides the button; any other value shows it and attaches a
        // listener that reports this row's position.
        if (arrayList.get(position).getShowdelete()==0) {
            myHolder.topic_detail_item_delete.setVisibility(View.GONE);
        }else {
            myHolder.topic_detail_item_delete.setVisibility(View.VISIBLE);
            myHolder.topic_detail_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailAdapter.this.deleteComment.deleteCommentListener(position);
                }
            });
        }
        // Tapping the avatar and name area opens the author's personal page, passing the user id
        // and the type "app".
        myHolder.topic_detail_item_headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,PersonalPage.class);
                i.putExtra("userId",arrayList.get(position).getUser_id());
                i.putExtra("type","app");
                context.startActivity(i);
            }
        });
        myHolder.topic_detail_item_parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the thread needs a logged-in user; otherwise the BaseActivity login flow
                // starts instead. The row position is used as the request code, so the activity's
                // result handler can tell which comment the returned result belongs to.
                if (((BaseActivity)context).hasLoad()){
                    Intent i = new Intent(context, SecondComment.class);
                    i.putExtra("blogid", blogId);
                    i.putExtra("CommentListBean", arrayList.get(position));
                    ((BaseActivity) context).startActivityForResult(i, position);
                }else {
                    ((BaseActivity)context).login(context);
                }
            }
        });

        // getRecommentList must not be null, because the inner adapter calls size() on it in
        // getCount.
        myHolder.myAdapter = new MyAdapter(arrayList.get(position).getRecommentList());
        // The footer with the total reply count appears only when the comment has at least three
        // replies; below that it is hidden. It is set on every bind, as a recycled row still shows
        // the previous comment's footer.
        if (arrayList.get(position).getCom_count() >= 3) {
            myHolder.topic_detail_recomment_list_footer.setVisibility(View.VISIBLE);
            myHolder.topic_detail_recomment_list_footer_tv.setText("共" + arrayList.get(position).getCom_count() + "条回复");
            myHolder.topic_detail_recomment_list_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(context, SecondComment.class);
                    i.putExtra("blogid", blogId);
                    i.putExtra("CommentListBean", arrayList.get(position));
                    context.startActivity(i);
                }
            });
        } else {
            myHolder.topic_detail_recomment_list_footer.setVisibility(View.GONE);
        }
        // The adapter must be set before the height pass, since setPullLvHeight reads the list's
        // own item count for the divider term.
        myHolder.topic_detail_item_second_comment_lv.setAdapter(myHolder.myAdapter);
        // The nested list gets an explicit height covering all replies, so every reply is shown
        // inside the outer row rather than in a small scrolling area. No footer is passed, so only
        // rows and dividers are counted.
        setPullLvHeight(myHolder.topic_detail_item_second_comment_lv, myHolder.myAdapter, null);
        // position1 indexes this comment's replies, while the captured position still selects the
        // comment itself.
        myHolder.topic_detail_item_second_comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (((BaseActivity) context).hasLoad()) {
                    // Replying to your own reply is blocked by comparing the stored USER_ID with
                    // the reply's author. A missing preference yields "", which never equals a
                    // real user id.
                    if (!SPUtils.getSharedPreferences().getString("USER_ID", "").equals(arrayList.get(position).getRecommentList().get(position1).getUser_id())) {
                        Intent i = new Intent();
                        i.setClass(context, DeliverComment.class);
                        i.putExtra("blogid", blogId);
                        // The composer receives the parent comment id plus the reply author's id
                        // and nickname, so the new reply is addressed to that person.
                        i.putExtra("commentid", arrayList.get(position).getComment_id());
                        i.putExtra("commenterid", arrayList.get(position).getRecommentList().get(position1).getUser_id());
                        i.putExtra("nickname", arrayList.get(position).getRecommentList().get(position1).getNickname());
                        ((BaseActivity) context).startActivityForResult(i, position);
                    }else {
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
     * Both measure specs are 0, which is MeasureSpec UNSPECIFIED, so each row reports its natural
     * height. Example: three rows of 40px with a 2px divider give 120 + 2 × (3 − 1) = 124. With no
     * replies the sum is 0 and the divider term is minus one divider height.
     */
    private void setPullLvHeight(ListView pull, Adapter adapter, View footerView) {
        int totalHeight = 0;
        int len = adapter.getCount();// adapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {// adapter.getCount()返回数据项的数目
            // Each row is inflated fresh with no recycled view, so the cost grows with the number
            // of replies on every bind.
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight
                + (pull.getDividerHeight() * (pull.getCount() - 1));
        // Lets a caller add a footer's natural height on top of the rows and dividers.
        if (footerView != null) {
            footerView.measure(0, 0);
            params.height += footerView.getMeasuredHeight();
        }
        pull.setLayoutParams(params);
    }


    /**
     * Implemented by the owning screen, which receives the outer row position of the comment to
     * delete.
     */
    public interface DeleteCommentListener{
     void deleteCommentListener(int i);
    }
    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated. It also holds the inner adapter built for the current bind.
     */
    class MyHolder {
        MyAdapter myAdapter;
        RelativeLayout topic_detail_item_headLayout;
        TextView topic_detail_item_time;
        TextView topic_detail_item_content;
        RoundedImageView topic_detail_item_head_ima;
        TextView topic_detail_item_name;
        LinearLayout topic_detail_item_parent_layout;
        ListView topic_detail_item_second_comment_lv;
        LinearLayout topic_detail_recomment_list_footer;
        TextView topic_detail_recomment_list_footer_tv;
        TextView topic_detail_item_delete;
    }

    /**
     * Renders the replies of one comment as single styled lines, with each nickname wrapped in a
     * MyClickableSpan.
     */
    class MyAdapter extends BaseAdapter {
        private List<TopicDetailBean.CommentListBean.RecommentListBean> recommentListBeanList;

        public MyAdapter(List<TopicDetailBean.CommentListBean.RecommentListBean> recommentListBeanList) {
            this.recommentListBeanList = recommentListBeanList;
        }

        @Override
        public int getCount() {
            // Assumes a non-null reply list; an empty list produces no rows.
            return recommentListBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicDetailAdapter.MyAdapter.MyHolder myHolder;
            if (convertView == null) {
                myHolder = new MyHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.topic_detail_adapter_item, null);
                myHolder.topic_detail_adapter_item_tv = (MyVariousLineTextView) convertView.findViewById(R.id.topic_detail_adapter_item_tv);
                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }
            // The flag is read on every bind, also for a recycled row, and the text below is built
            // from it; a value of "empty" selects the plain "nickname:content" form, anything
            // else the reply form.
            myHolder.flag = recommentListBeanList.get(position).getCommentedid();

            // Plain form, for example nickname "Ann" and content "hi" give "Ann:hi" with the span
            // over characters [0, 3). The span uses SPAN_INCLUSIVE_EXCLUSIVE, so it covers exactly
            // the nickname.
            if (TextUtils.isEmpty(myHolder.flag)) {

                MyClickableSpan myClickableSpan = new MyClickableSpan(recommentListBeanList.get(position).getNickname(), context);
                SpannableString spannableString = new SpannableString(recommentListBeanList.get(position).getNickname() + ":" + recommentListBeanList.get(position).getContent());
                spannableString.setSpan(myClickableSpan, 0, recommentListBeanList.get(position).getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                myHolder.topic_detail_adapter_item_tv.setText(spannableString);

            } else {
                // Reply form "Ann 回复@ Bob : hi": the first span covers [0, 3). The separator " 回复@
                // " is 5 characters long, so the second span runs from 3 + 5 = 8 to 8 + 3 = 11,
                // which is exactly "Bob".
                MyClickableSpan myClickableSpan = new MyClickableSpan(recommentListBeanList.get(position).getNickname(), context);
                MyClickableSpan myClickableSpan2 = new MyClickableSpan(recommentListBeanList.get(position).getCommentednickname(), context);
                SpannableString spannableString = new SpannableString(recommentListBeanList.get(position).getNickname() + " 回复@ " + recommentListBeanList.get(position).getCommentednickname() + " : " + recommentListBeanList.get(position).getContent());
                spannableString.setSpan(myClickableSpan, 0, recommentListBeanList.get(position).getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(myClickableSpan2, recommentListBeanList.get(position).getNickname().length() + " 回复@ ".length(), recommentListBeanList.get(position).getNickname().length() + " 回复@ ".length() + recommentListBeanList.get(position).getCommentednickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                myHolder.topic_detail_adapter_item_tv.setText(spannableString);
            }
            return convertView;
        }

        /**
         * The inner holder keeps the reply's text view and the last commented-id flag read during
         * a bind.
         */
        class MyHolder {
            MyVariousLineTextView topic_detail_adapter_item_tv;
            String flag;
        }
    }
}
