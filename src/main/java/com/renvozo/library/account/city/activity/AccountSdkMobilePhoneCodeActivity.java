/*
 * Shows a searchable list of phone area codes grouped under letter headers and returns the one the
 * user picks. onCreate binds the views, then fills a static letter-to-entries map from a JSON
 * stream (kept across instances), then builds the list through filterData, which runs again on
 * every search keystroke. filterData makes one MobilePhoneAdapter per non-empty group, each a
 * header row followed by its entries, joins them in a ConcatAdapter and gives the side bar each
 * header's position. Tapping an entry stores its code in a static field and finishes with
 * RESULT_OK and the bean as an extra.
 */
package com.renvozo.library.account.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountPinyinUtils;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeData;
import com.renvozo.library.account.city.util.AccountSdkPinyinComparator;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSideBar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 手机区号选择
 */
public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {

    /**
     * Intent extra key under which the chosen bean is returned to the caller.
     */
    public static final String MOBILE_CODE_BEAN = "MOBILE_CODE_BEAN";
    /**
     * Static cache of every entry grouped by sort letter, shared by all instances; the pinyin
     * comparator sets the group order, and each group keeps its entries in input order.
     */
    private static final TreeMap<String, ArrayList<AccountSdkMobileCodeBean>> mInitGroupBeans = new TreeMap<>(new AccountSdkPinyinComparator());
    /**
     * Static copy of the most recently chosen code, set in the entry click handler before the
     * activity finishes.
     */
    public static String userChooseAreaCode;
    private AccountSideBar accountSideBar;
    private EditText mEdtSearch;
    private RelativeLayout mRlEmptyView;
    private RecyclerView mIndexListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        // initView must run first, because initData uses the list, empty view and side bar it
        // binds.
        initView();
        initData();
    }

    private void initView() {
        accountSideBar = (AccountSideBar) findViewById(R.id.side_bar);
        mRlEmptyView = findViewById(R.id.rl_empty_search_result_view);
        mEdtSearch = findViewById(R.id.edt_search_mobile_code);
        mIndexListView = findViewById(R.id.recycler_view);

        AccountSdkNewTopBar accountSdkMobileCodeTopBar = findViewById(R.id.topBar);
        accountSdkMobileCodeTopBar.setTitle(R.string.accountsdk_area);

        // Returns early while isProcessing reports true, so the screen is not closed in that
        // state.
        accountSdkMobileCodeTopBar.setOnBackClickListener(v -> {
            //返回按钮，点击事件
            if (isProcessing()) {
                return;
            }
            finish();
        });


        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty string still matches every entry, because contains("") is true, so
                // clearing the box shows the full list again (as freshly built lists rather than
                // the cached ones).
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initData() {
        loadMobileCodeData();
        // A null filter shows every group and hands the cached lists straight to the adapters.
        filterData(null);

        mIndexListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, such as the start of a drag, hides the soft keyboard so
                // it does not cover the list.
                AccountSdkKeyboardManager.forceCloseKeyboard(AccountSdkMobilePhoneCodeActivity.this, mEdtSearch);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadMobileCodeData() {
        // The cache is reused only when the language recorded in AccountSdkMobileCodeData is
        // non-empty and equals the app's current language (case-insensitive); otherwise it is
        // cleared and rebuilt so names match the new language.
        if (!mInitGroupBeans.isEmpty()) {
            String language = AccountLanauageUtil.getAppContextLanguage();
            if (TextUtils.isEmpty(AccountSdkMobileCodeData.language) ||
                    !AccountSdkMobileCodeData.language.equalsIgnoreCase(language)) {
                mInitGroupBeans.clear();
            } else {
                return;
            }
        }

        final long start = SystemClock.elapsedRealtime();
        try {
            InputStream is = AccountSdkMobileCodeData.getMobileCodeData();
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            // Lenient mode lets JsonReader accept input that is not strict JSON.
            reader.setLenient(true);
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // Each object can hold several name-to-code pairs, and every pair becomes its
                    // own bean.
                    while (reader.hasNext()) {
                        AccountSdkMobileCodeBean bean = new AccountSdkMobileCodeBean();
                        String name = reader.nextName();
                        bean.setName(name);
                        bean.setCode(reader.nextString());

                        //获取拼音
                        String pinyin = AccountPinyinUtils.trans2PinYin(name);
                        String sortString = "";
                        // The group key is the first pinyin letter in upper case, so a name whose
                        // pinyin starts with "z" goes under "Z".
                        if (pinyin.length() > 0) {
                            sortString = pinyin.substring(0, 1).toUpperCase();
                        }

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            bean.setSortLetters(sortString.toUpperCase());
                        } else {
                            // Anything that is not a single A to Z letter, including empty pinyin,
                            // is filed under "#".
                            sortString = "#";
                            bean.setSortLetters("#");
                        }

                        ArrayList<AccountSdkMobileCodeBean> list = mInitGroupBeans.get(sortString);
                        if (list == null) {
                            list = new ArrayList<>();
                            list.add(bean);
                            mInitGroupBeans.put(sortString, list);
                        } else {
                            list.add(bean);
                        }
                    }
                    reader.endObject();
                }
                reader.endArray();
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
                // A parse failure logs the error and closes the screen; entries read before the
                // failure stay in the static cache.
                finish();
            } finally {
                reader.close();
                is.close();
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            finish();
        } finally {
            final long end = SystemClock.elapsedRealtime();
            // The load time is logged only when debug logging is on.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("loadMobileCodeData time " + (end - start));
            }
        }
    }

    // 根据输入框输入值的改变来过滤搜索
    private void filterData(String filterStr) {
        List<MobilePhoneAdapter> adapterList = new ArrayList<>();
        Map<String, Integer> groupMap = new HashMap<>();
        ArrayList<String> sections = new ArrayList<>();
        // pos tracks the flat position in the combined adapter; each group takes one header row
        // plus its entries.
        int pos = 0;
        for (Map.Entry<String, ArrayList<AccountSdkMobileCodeBean>> entry : mInitGroupBeans.entrySet()) {
            String key = entry.getKey();
            ArrayList<AccountSdkMobileCodeBean> list = entry.getValue();
            ArrayList<AccountSdkMobileCodeBean> filterList;
            if (filterStr == null) {
                filterList = list;
            } else {
                filterList = new ArrayList<>();
                for (AccountSdkMobileCodeBean bean : list) {
                    String code = bean.getCode();
                    String name = bean.getName();
                    // An entry matches if its code contains the text, its name contains it
                    // ignoring case, or its pinyin starts with the lower-cased text.
                    if (code.contains(filterStr) || name.toLowerCase().contains(filterStr.toLowerCase())
                            || AccountPinyinUtils.trans2PinYin(name).startsWith(filterStr.toLowerCase())) {
                        filterList.add(bean);
                    }
                }
            }
            if (!filterList.isEmpty()) {
                sections.add(key);
                groupMap.put(key, pos);
                pos += filterList.size();
                // The extra increment counts the header row. Example: A with 2 entries puts A at 0
                // and B at 3; B with 3 entries puts the next header at 7.
                pos++;
                adapterList.add(new MobilePhoneAdapter(key, filterList));
            }
        }
        // Each keystroke builds a new ConcatAdapter, so positions in groupMap always fit the
        // adapter that is set below.
        ConcatAdapter concatAdapter = new ConcatAdapter(adapterList);

        if (!adapterList.isEmpty()) {
            mRlEmptyView.setVisibility(View.GONE);
            adapterList.get(adapterList.size() - 1).lastChild = true;
        } else {
            // With no matching group, the empty-result view is shown and the list is empty.
            mRlEmptyView.setVisibility(View.VISIBLE);
        }
        accountSideBar.setSections(sections);
        // The listener is registered again on every filter pass so it uses this pass's groupMap; a
        // letter with no visible group does nothing.
        accountSideBar.setOnTouchingLetterChangedListener(letter -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mIndexListView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            Integer position = groupMap.get(letter);
            if (position != null) {
                // jump close to the target first so the final scroll stays short
                int nearPosition = position;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                if (firstVisible > position) {
                    // Example: first visible row 20 and header at 5 is more than 3 away, so the
                    // list first jumps to 8, then puts row 5 at the top.
                    if (firstVisible - position > 3) {
                        nearPosition = position + 3;
                    }
                } else {
                    if (position - firstVisible > 3) {
                        nearPosition = position - 3;
                    }
                }
                if (nearPosition != position) {
                    mIndexListView.scrollToPosition(nearPosition);
                }
                // An offset of 0 puts the group header at the top edge of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        mIndexListView.setAdapter(concatAdapter);
        mIndexListView.smoothScrollBy(0, 0);
    }

    /**
     * Serves one letter group: position 0 is the header and positions 1 to n are the group's
     * entries.
     */
    class MobilePhoneAdapter extends RecyclerView.Adapter<MobileCodeViewHolder> {
        private final String sortLetter;
        private final List<AccountSdkMobileCodeBean> list;
        private boolean lastChild = false;

        public MobilePhoneAdapter(String sortLetter, List<AccountSdkMobileCodeBean> adapterList) {
            this.sortLetter = sortLetter;
            this.list = adapterList;
        }

        @Override
        public MobileCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the group header layout and type 1 the entry layout, matching
            // getItemViewType.
            if (viewType == 0) {
                return new MobileCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false));
            } else {
                return new MobileCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_child_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(MobileCodeViewHolder holder, int position) {
            // A header is told apart from an entry by whether tvGroup was found in the inflated
            // view, not by the position.
            if (holder.tvGroup != null) {
                holder.tvGroup.setText(sortLetter);
            } else {
                // Subtracting 1 skips the header, so adapter position 1 maps to list index 0.
                AccountSdkMobileCodeBean bean = list.get(position - 1);
                holder.tvMobileName.setText(bean.getName());
                holder.tvMobileCode.setText(String.format("+%s", bean.getCode()));
                holder.itemView.setOnClickListener(v -> {
                    if (isProcessing()) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The static field is set before finish so other code can read the last
                    // choice.
                    userChooseAreaCode = bean.getCode();
                    intent.putExtra(AccountSdkMobilePhoneCodeActivity.MOBILE_CODE_BEAN, bean);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the group header.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row is the header; all later rows are entries.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Holds the views of both row layouts; fields whose id is not in the inflated layout are left
     * null, which onBindViewHolder uses to tell the two kinds apart.
     */
    static class MobileCodeViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroup, tvMobileName;
        TextView tvMobileCode;
        View viewDivide;

        public MobileCodeViewHolder(View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tv_mobile_code_group_name);
            tvMobileName = itemView.findViewById(R.id.tv_mobile_name);
            tvMobileCode = itemView.findViewById(R.id.tv_mobile_code);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }

}
