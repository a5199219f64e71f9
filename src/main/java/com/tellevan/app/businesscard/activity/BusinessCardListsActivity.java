/*
 * Lists the cards stored for the user whose phone GlobalInfo returns, showing them in a ListView
 * through BusinessCardListAdapter over the shared mLists. Swipe gestures and the search dialog all
 * end in getInitData, either directly or through MyHandler messages: 1000 reloads page one, 1001
 * loads the next page, and 1002 and 1003 show and hide the progress dialog. mCurrentPage and
 * mSearchName are shared state read by every query, so a reload resets the page and a pull-down
 * clears the name. Tapping a row opens BusinessCardItemDetailActivity with that row's object id.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.adapter.BusinessCardListAdapter;
import com.tellevan.app.businesscard.bmobObject.BusinessCardInfo;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.model.BusinessCarInfoModel;
import com.tellevan.app.businesscard.tools.LoadProgress;
import com.tellevan.app.businesscard.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the current user's cards, 20 per page, most recently updated first. Pull-down
 * reloads page one, pull-up appends the next page, and the search dialog filters by exact card
 * name until the next pull-down.
 */
public class BusinessCardListsActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private final static String TAG = "BusinessCardLists";
    // 查询
    private TextView mSearchTextView = null;
    /**
     * Card name to match exactly; empty means no filter. Set by the search dialog and cleared by
     * onRefresh.
     */
    private String mSearchName = "";
    /**
     * Placeholder image, made visible only when a page-one query returns no records.
     */
    private ImageView mHasDataImageView = null;
    // 可下拉刷新的页面
    private SwipeRefreshView mSwipeRefreshView = null;
    // 数据列表
    private ListView mListView = null;
    private BusinessCardListAdapter mBusinessCardListAdapter = null;
    /**
     * Passed to the adapter in initData and never reassigned; each change is made in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<BusinessCarInfoModel> mLists = null;
    // 页码
    private int mCurrentPage = 1;
    // 加载进度条控件
    private Dialog mLoadProgressDialog = null;
    // handler
    private MyHandler mMyHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_businesscard_lists);
        initView();
        initData();
    }

    private void initView() {
        // 查询
        mSearchTextView = findViewById(R.id.search_tv);
        mSearchTextView.setOnClickListener(this);
        mHasDataImageView = findViewById(R.id.has_data_iv);
        // 可下拉刷新的页面
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        //设置进度条的颜色主题
        mSwipeRefreshView.setColorSchemeResources(
                R.color.color_theme,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 初始化SwipeRefreshLayout的长度
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setOnRefreshListener(this);
        //- 设置自动加载监听
        mSwipeRefreshView.setOnLoadMoreListener(this);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        mLoadProgressDialog = LoadProgress.createDialog(BusinessCardListsActivity.this, getString(R.string.harding_loading));
        mMyHandler = new MyHandler();
        // 初始化数据
        mLists = new ArrayList<>();
        // 设置数据适配器
        mBusinessCardListAdapter = new BusinessCardListAdapter(BusinessCardListsActivity.this, mLists);
        mListView.setAdapter(mBusinessCardListAdapter);
        // 获取云端数据并绑定到页面
        getInitData(false);
    }

    /**
     * 根据bmob云查询数据
     * <p>
     * desc 查询数据并页面展示
     */
    private void getInitData(boolean isPullUp) {
        // 发送开始加载数据的handler.message
        Message msg = new Message();
        // 1002 shows the loading dialog; the callback sends 1003 to hide it whatever the outcome.
        msg.arg1 = 1002;
        mMyHandler.sendMessage(msg);
        // A page-one load resets the counter before the query runs, even if that query later
        // fails.
        if (!isPullUp) {
            // 置为第一页
            mCurrentPage = 1;
        }
        BmobQuery<BusinessCardInfo> cardBmobQuery = new BmobQuery<BusinessCardInfo>();
        // Every query is restricted to records whose user_id equals the current user's stored
        // phone.
        cardBmobQuery.addWhereEqualTo("user_id", GlobalInfo.getUserPhone(BusinessCardListsActivity.this));
        // 按更新时间降序
        cardBmobQuery.order("-updatedAt");
        // 根据卡片姓名查询
        if (!TextUtils.isEmpty(mSearchName)) {
            cardBmobQuery.addWhereEqualTo("CardName", mSearchName);
        }
        // 限制数据
        cardBmobQuery.setLimit(20);
        // Example: after the first load mCurrentPage is 1, so a pull-up skips 20 and asks for
        // records 20 to 39; if any arrive the page becomes 2 and the next pull-up skips 40. A
        // page-one query sets no skip.
        if (isPullUp) {
            // 根据页码跳过数据
            cardBmobQuery.setSkip(mCurrentPage * 20);
        }
        cardBmobQuery.findObjects(new FindListener<BusinessCardInfo>() {
            @Override
            public void done(List<BusinessCardInfo> object, BmobException e) {
                // 发送结束加载数据的handler.message
                Message msg = new Message();
                msg.arg1 = 1003;
                mMyHandler.sendMessage(msg);
                // 加载完成
                mSwipeRefreshView.setLoading(false);
                // setLoading(false) above runs before this check, so the load-more flag is
                // released on success and on failure alike.
                if (e == null) {
                    // 查询到数据
                    if (object.size() > 0) {
                        // A pull-up appends and advances the page; a reload clears the old rows
                        // only once new ones have arrived, so a failed reload leaves the previous
                        // rows on screen.
                        if (isPullUp) {
                            mCurrentPage = mCurrentPage + 1;
                        } else {
                            mLists.clear();
                        }
                        // Each result is copied field by field into a BusinessCarInfoModel; its
                        // created time is copied, while the updated time used for ordering is not.
                        for (int i = 0; i < object.size(); i++) {
                            BusinessCarInfoModel businessCarInfoModel = new BusinessCarInfoModel();
                            businessCarInfoModel.setObjectid(object.get(i).getObjectId());
                            businessCarInfoModel.setCardImage(object.get(i).getCardImage());
                            businessCarInfoModel.setCardName(object.get(i).getCardName());
                            businessCarInfoModel.setPhoneNumber(object.get(i).getPhoneNumber());
                            businessCarInfoModel.setTel(object.get(i).getTel());
                            businessCarInfoModel.setTitle(object.get(i).getTitle());
                            businessCarInfoModel.setCompany(object.get(i).getCompany());
                            businessCarInfoModel.setAddress(object.get(i).getAddress());
                            businessCarInfoModel.setEmail(object.get(i).getEmail());
                            businessCarInfoModel.setRemarks(object.get(i).getRemarks());
                            businessCarInfoModel.setCreatetime(object.get(i).getCreatedAt());
                            // 新增到ＬＩＳＴ
                            mLists.add(businessCarInfoModel);
                        }
                        // 更新界面
                        mBusinessCardListAdapter.notifyDataSetChanged();
                        // 隐藏没有数据的imageView
                        mHasDataImageView.setVisibility(View.GONE);
                    } else {
                        // 是否是上拉加载，首次加载为空显示默认页面，加载更多为空提示
                        if (!isPullUp) {
                            // An empty page-one answer clears the list and shows the placeholder;
                            // an empty pull-up changes nothing and leaves mCurrentPage as it was,
                            // so the next pull-up repeats the same skip.
                            mLists.clear();
                            // 更新界面
                            mBusinessCardListAdapter.notifyDataSetChanged();
                            // 显示没有数据
                            mHasDataImageView.setVisibility(View.VISIBLE);
                            Toast.makeText(BusinessCardListsActivity.this, "还没有云端记录哦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Errors leave mLists and mCurrentPage unchanged and only inform the user.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                    Toast.makeText(BusinessCardListsActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down lists all cards again, so the name filter is cleared here.
        mSearchName = "";
        // 发送消息更新数据
        Message msg = new Message();
        // The reload itself runs when MyHandler processes 1000; the swipe spinner is stopped at
        // once rather than when the query answers, and the progress dialog shows the wait instead.
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // 发送消息更新数据
        Message msg = new Message();
        msg.arg1 = 1001;
        // getInitData(true) runs when the handler processes 1001. The loading flag stays set until
        // its query answers, so a second pull-up can't fetch the same page again.
        mMyHandler.sendMessage(msg);
    }

    // itemclick
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with one header view, tapping position 1 gives loc 0, the first card; the
        // header gives -1 and positions past the list end fail the size check, so both are
        // ignored.
        int loc = position - mListView.getHeaderViewsCount(); //head数
        if (!mLists.isEmpty() && mLists.size() > loc && loc > -1) {
            // 获取到某个item
            BusinessCarInfoModel businessCarInfoModel = mLists.get(loc);
            // 前往详细页面
            Intent intent = new Intent(BusinessCardListsActivity.this, BusinessCardItemDetailActivity.class);
            // 获取到记录id，跳转到该条记录的详细界面
            intent.putExtra("ITEM_DETAIL_ID", businessCarInfoModel.getObjectid());
            // The detail screen reads this id under the same "ITEM_DETAIL_ID" key.
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_tv) {
            // The search box is built in code; its text is read only when the positive button is
            // pressed.
            final EditText inputInfo = new EditText(BusinessCardListsActivity.this);
            inputInfo.setTextColor(getResources().getColor(R.color.color_white));
            inputInfo.setMaxLines(1);
            inputInfo.setHint("请输入姓名");
            inputInfo.setHintTextColor(getResources().getColor(R.color.color_light_grey));
            inputInfo.setBackground(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(BusinessCardListsActivity.this);
            builder.setTitle("查询")
                    .setIcon(R.mipmap.logo_64)
                    .setView(inputInfo)
                    .setNegativeButton("取消", null);
            builder.setPositiveButton("查询", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String inputContent = inputInfo.getText().toString();
                    // Empty input is refused with a toast and keeps the current filter; otherwise
                    // the search calls getInitData(false) directly, so results replace the list
                    // from page one.
                    if (!TextUtils.isEmpty(inputContent)) {
                        // 按姓名查询
                        mSearchName = inputContent;
                        getInitData(false);
                    } else {
                        Toast.makeText(BusinessCardListsActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued refresh or load-more messages would show the dialog on a closed screen.
        mMyHandler.removeCallbacksAndMessages(null);
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        System.gc();
    }

    /**
     * Dispatches on arg1: 1000 and 1001 start a page-one reload or a next-page load, 1002 and 1003
     * show and hide the progress dialog, other values are ignored. Since sendMessage only queues,
     * the swipe callbacks return before any query starts.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000: {
                    // 刷新数据
                    getInitData(false);
                }
                break;
                case 1001: {
                    // 加载更多数据
                    getInitData(true);
                }
                break;
                // 开始加载数据
                case 1002: {
                    if (null != mLoadProgressDialog) {
                        mLoadProgressDialog.show();
                    }
                }
                break;
                // 结束加载数据
                case 1003: {
                    if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
