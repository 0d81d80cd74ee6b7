/*
 * Shows a scrolling list of question and answer pairs built from two string-array resources,
 * opened at an entry chosen from intent extras. onCreate settles selectedPosition before building
 * the title bar, the entries and the list, because initListView reads both faqEntries and
 * selectedPosition. The left title image closes the screen. The right one is hidden but still
 * opens a feedback page in CommonWebViewActivity when clicked.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/MainModule/activity/ FagActivity")
public class FaqActvivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_faq);
        inflater = LayoutInflater.from(this);
        // -1 means the extra is absent, since it is the default passed to getIntExtra.
        int code = getIntent().getIntExtra("code", -1);
        LogHelper.i("info", "code=" + code, null);
        if (-1 != code) {
            selectedPosition = mapCodeToIndex(code);
            LogHelper.i("info", "postion=" + selectedPosition, null);
        } else {
            // With no code extra the list opens at index 2, the same index mapCodeToIndex returns
            // for unknown codes.
            selectedPosition = 2;
        }

        // This runs after the code mapping, so directP wins when both extras are present: a code
        // mapped to 0 with directP=5 opens at 5.
        int position = getIntent().getIntExtra("directP", -1);
        if (-1 != position) {
            selectedPosition = position;
        }

        // initListView must come after loadFaqEntries, because the adapter sizes itself from
        // faqEntries.
        initTitleBar();
        loadFaqEntries();
        initListView();
    }

    static class FaqEntity {
        String question;
        String answer;
    }

    static class ViewHolder {
        TextView question;
        TextView answer;
    }

    private List<FaqEntity> faqEntries;
    private ListView listView;
    private LayoutInflater inflater;
    private int selectedPosition;

    /**
     * Pairs questions[i] with answers[i] by index, and the question array's length sets how many
     * entries are built.
     */
    private void loadFaqEntries() {
        faqEntries = new ArrayList<FaqEntity>();
        String[] questions = getResources().getStringArray(R.array.question);
        String[] answers = getResources().getStringArray(R.array.answer);
        for (int i = 0; i < questions.length; i++) {
            FaqEntity entity = new FaqEntity();
            entity.question = questions[i];
            entity.answer = answers[i];
            faqEntries.add(entity);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
        FaqAdapter adapter = new FaqAdapter();
        listView.setAdapter(adapter);
        // Jumps straight to the chosen row, then asks for a smooth scroll to the same row.
        listView.setSelection(selectedPosition);
        listView.smoothScrollToPosition(selectedPosition);
    }

    private void initTitleBar() {
        ImageView left = (ImageView)findViewById(R.id.title_left_image);
        ImageView right = (ImageView)findViewById(R.id.title_right_image);
        TextView center = (TextView)findViewById(R.id.title_center);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        right.setBackgroundResource(R.drawable.common_nav_feedback);
        // INVISIBLE keeps the image's space in the title bar, and the click listener set next
        // stays attached.
        right.setVisibility(View.INVISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A default-locale language of "zh" selects the page variant with lang=cn. Every
                // other language gets the page without that query.
                String language = Locale.getDefault().getLanguage();
                String url = language.equals("zh") ? "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn" : "https://mobile.cloud.example/feedback/feedback.jsp";
                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("title_center", R.string.fun_feedback);
                intent.setClass(FaqActvivity.this, CommonWebViewActivity.class);
                // Started for a result with request code 1.
                FaqActvivity.this.goToActivityForResult(intent, 1);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        center.setText(R.string.faq_text);
    }

    /**
     * Serves one FaqEntity per row and uses the row position as the item id.
     */
    class FaqAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return faqEntries.size();
        }

        @Override
        public Object getItem(int i) {
            return faqEntries.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The row view is inflated only when ListView has none to recycle. Its ViewHolder is
            // kept as the view's tag, so later rebinds reuse the found TextViews instead of
            // calling findViewById again.
            ViewHolder holder = null;
            if (null == view) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.preview_faqitem, null);
                holder.question = (TextView) view.findViewById(R.id.question);
                holder.answer = (TextView) view.findViewById(R.id.answer);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.question.setText(faqEntries.get(i).question);
            holder.answer.setText(faqEntries.get(i).answer);
            return view;
        }
    }

    /**
     * Maps a status code to a list index. Several codes share an index, and any code not listed
     * falls back to 2; for example, -2147483538 gives 3 and -2147483543 gives 12.
     */
    private int mapCodeToIndex(int code) {
        switch (code) {
            case -2147483569:
            case -2147483531:
            case -2147483136:
            case -2147483624:
            case -2147483548:
            case -2147483547:
            case -2147483545:
                return 0;
            case -2147483538:
                return 3;
            case -2147483623:
                return 13;
            case -2147483544:
                return 1;
            case -2147483543:
            case -2147483269:
                return 12;
            case -2147483542:
                return 4;
            default: {
                return 2;
            }
        }
    }
}
