/*
 * Builds the help menu from entries parsed from the raw XML resource help_listitems, filtered by
 * the channel ids from UIUtility, plus three fixed entries for alarm box, door and FAQ. Tapping an
 * entry joins a per-language asset folder with the entry's HTML file name and opens the result in
 * WebViewActivity. The right title image opens a feedback page in CommonWebViewActivity. When the
 * OEM module needs no cloud account, entries with ids -2, -3 and -4 are dropped, and the entries
 * at positions 2 and 9 switch to alternative pages. The list helpItems is shared by the click
 * handler and MyAdapter, which reads it directly for both the row count and the row contents.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpListActivity extends BaseActivity {

    /**
     * Base folders for help pages inside the app's assets. Each ends with a slash because the HTML
     * file name is appended directly.
     */
    private String enHelpBaseUrl = "file:///android_asset/help/html-en/";
    private String spHelpBaseUrl = "file:///android_asset/help/html-sp/";
    private String zhHelpBaseUrl = "file:///android_asset/help/html-zh/";
    private String plHelpBaseUrl = "file:///android_asset/help/html-pl/";
    private String viHelpBaseUrl = "file:///android_asset/help/html-vi/";
    private String jaHelpBaseUrl = "file:///android_asset/help/html-ja/";
    private String huHelpBaseUrl = "file:///android_asset/help/html-hu/";

    private MyAdapter adapter;
    private List<HelpItem> helpItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listtree_fragment);
        if ("EasyViewerLite".equals("DMSS") || "EasyViewerPlus".equals("DMSS") ||
                ProviderManager.getAppConfigProvider().isEasyViewerApp()) {
            // Only the English and Chinese folders are swapped for the EasyViewer variant. Every
            // other language keeps its default folder.
            this.enHelpBaseUrl = "file:///android_asset/help_easyview/html-en/";
            this.zhHelpBaseUrl = "file:///android_asset/help_easyview/html-zh/";
        }
        View headerView = UIUtility.getContentView(this);
        TextView centerTv = (TextView) headerView.findViewById(com.mm.android.playmodule.R.id.title_center);
        centerTv.setText(com.mm.logic.R.string.fun_help);
        ImageView backImg = (ImageView) headerView.findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HelpListActivity.this.overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
            }
        });
        ImageView rightImg = (ImageView) this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImg.setBackgroundResource(com.mm.logic.R.drawable.common_nav_feedback);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Only the language code is checked, so a Chinese locale with any region gets the
                // lang=cn feedback page.
                String cur_language = Locale.getDefault().getLanguage();
                if (cur_language.equals("zh")) {
                    url = "https://mobile.help-portal.example/feedback/feedback.jsp?lang=cn";
                } else {
                    url = "https://mobile.help-portal.example/feedback/feedback.jsp";
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("URL", url);
                mIntent.putExtra("title_center", com.mm.logic.R.string.fun_feedback);
                mIntent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
                // Opened for a result with request code 1, the same code that openHelpPage uses.
                startActivityForResult(mIntent, 1);
            }
        });

        ListView lv = (ListView) headerView.findViewById(R.id.list);
        lv.setBackgroundResource(com.mm.logic.R.color.color_common_all_page_bg);
        // Parsed entries come first. The fixed entries are appended after them in the order alarm
        // box, door, FAQ, which is not id order.
        this.helpItems = this.loadHelpItems();
        HelpItem item1 = new HelpItem();
        item1.id = "8";
        item1.titleResId = com.mm.logic.R.string.mian_menu_door;
        item1.htmlFile = "help_Door.html";

        HelpItem item2 = new HelpItem();
        item2.id = "9";
        item2.titleResId = com.mm.logic.R.string.fun_alarm_box;
        item2.htmlFile = "help_Alarm.html";

        HelpItem item3 = new HelpItem();
        item3.id = "10";
        item3.titleResId = com.mm.logic.R.string.faq_text;
        item3.htmlFile = "help_FAQ.html";

        helpItems.add(item2);
        helpItems.add(item1);
        helpItems.add(item3);

        // These entries are removed before the adapter is built, so positions in the click handler
        // count the shortened list.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            List<HelpItem> removeItems = new ArrayList<HelpItem>();
            for (HelpItem helpitem : helpItems) {
                // Matches are collected first and then removed with removeAll, because removing
                // inside the for-each loop would throw ConcurrentModificationException.
                if (helpitem.id.equals("-2") || helpitem.id.equals("-3") || helpitem.id.equals("-4")) {
                    removeItems.add(helpitem);
                }
            }
            helpItems.removeAll(removeItems);
        }

        adapter = new MyAdapter(this, R.layout.device_item, this.helpItems);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Without a cloud account some entries point to alternative pages
                if (!OEMMoudle.instance().isNeedCloudAccount()) {
                    // This overwrites htmlFile on the shared item, so the new page sticks for
                    // every later tap on that row. Position 2 is the third row of the current
                    // list.
                    if (position == 2) {
                        helpItems.get(position).htmlFile = "help_Device_us.html";
                    } else if (position == 9) {
                        helpItems.get(position).htmlFile = "help_FAQ_us.html";
                    }
                }

                int titleId = helpItems.get(position).titleResId;
                String cur_language = Locale.getDefault().getLanguage();
                // English is the fallback. Any language other than zh, es, pl, vi, hu or ja, for
                // example fr, opens enHelpBaseUrl plus the file name.
                String helpBaseUrl = enHelpBaseUrl;
                LogHelper.i("info", "country=" + cur_language, null);
                if (!cur_language.equals("zh")) {
                    if (cur_language.equals("es")) {
                        helpBaseUrl = spHelpBaseUrl;
                    } else if (cur_language.equals("pl")) {
                        helpBaseUrl = plHelpBaseUrl;
                    } else if (cur_language.equals("vi")) {
                        helpBaseUrl = viHelpBaseUrl;
                    } else if (cur_language.equals("hu")) {
                        helpBaseUrl = huHelpBaseUrl;
                    } else if (cur_language.equals("ja")) {
                        helpBaseUrl = jaHelpBaseUrl;
                    }
                } else {
                    helpBaseUrl = zhHelpBaseUrl;
                }
                // Example: for language es and htmlFile help_FAQ.html, this gives the html-sp
                // asset folder followed by help_FAQ.html.
                String url = helpBaseUrl + helpItems.get(position).htmlFile;
                openHelpPage(url, titleId, WebViewActivity.class);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so that the activity finishes with the same back-slide animation as the
        // title back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Passes the page under the "URL" extra and the title resource id under "title_center", the
     * same keys the feedback page uses, then applies the forward slide animation.
     */
    private void openHelpPage(String url, int title, Class<?> className) {
        Intent mIntent = new Intent();
        mIntent.putExtra("URL", url);
        mIntent.putExtra("title_center", title);
        mIntent.setClass(this, className);
        startActivityForResult(mIntent, 1);
        this.overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    private List<HelpItem> loadHelpItems() {
        final List<HelpItem> items = new ArrayList<HelpItem>();

        // One mutable item is shared by all the SAX callbacks. The child text listeners fill its
        // fields as each child element ends, and the item end listener stores a copy. Fields are
        // not cleared between items, so a child missing from one item keeps the previous item's
        // value.
        final HelpItem item = new HelpItem();
        // When this is null no filtering is done, and every parsed item is kept.
        final String[] channelIds = UIUtility.getChannelIds(this);
        final RootElement root = new RootElement("items");
        Element itemElement = root.getChild("item");
        itemElement.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // Items with ids -1..-4 are always kept; others only if listed in channelIds
                if (channelIds != null) {
                    boolean isValidId = false;
                    if (item.id.equals("-1")) {
                        isValidId = true;
                    }
                    if (!isValidId) {
                        if (item.id.equals("-2"))
                            isValidId = true;
                    }

                    if (!isValidId) {
                        if (item.id.equals("-3"))
                            isValidId = true;
                    }

                    if (!isValidId) {
                        if (item.id.equals("-4"))
                            isValidId = true;
                    }
                    if (!isValidId) {
                        for (String channelId : channelIds) {
                            if (channelId.equals(item.id)) {
                                isValidId = true;
                                break;
                            }
                        }
                    }

                    if (!isValidId) {
                        // A non-matching item is dropped, and the shared item is reused for the
                        // next element.
                        return;
                    }
                }

                // A copy is needed because the next item element overwrites the shared item.
                // Adding it directly would fill the list with the same object, and every row would
                // show the last entry.
                items.add(item.copy());
            }
        });

        itemElement.getChild("title").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // With no default type and this package as the default package, body must hold
                // type and entry, as in "string/name". An unknown name yields 0, and getString(0)
                // in MyAdapter then throws.
                int id = getResources().getIdentifier(body, null, getPackageName());
                item.titleResId = id;
            }
        });

        itemElement.getChild("id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                item.id = body;
            }
        });

        itemElement.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                item.htmlFile = body;
            }
        });

        try {
            // Parsing runs synchronously on the calling thread. Any failure, including a malformed
            // file, is rethrown unchecked and ends onCreate with a crash.
            Xml.parse(getResources().openRawResource(R.raw.help_listitems), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;

    }

    /**
     * Holder for one help entry. id stays a string because it is compared with the channel ids and
     * with XML text.
     */
    class HelpItem {
        public int titleResId;
        public String id;
        public String htmlFile;

        /**
         * The fields are an int and two strings, so the copy shares nothing that can change.
         */
        public HelpItem copy() {
            HelpItem cpItem = new HelpItem();
            cpItem.id = id;
            cpItem.titleResId = titleResId;
            cpItem.htmlFile = htmlFile;
            return cpItem;
        }
    }

    private class MyAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutResId;

        /**
         * The layout id serves both as ArrayAdapter's resource and as the row layout inflated in
         * getView. Because getView is overridden, ArrayAdapter's own row creation is never used.
         */
        public MyAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = textViewResourceId;

        }

        @Override
        public int getCount() {
            // Reads the activity's helpItems directly, the same list handed to the constructor.
            return helpItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with no parent, so the layout attributes on the row's root view are not
                // applied.
                rowView = this.inflater.inflate(layoutResId, null);
                viewHolder.idView = (TextView) rowView.findViewById(com.mm.android.devicemodule.R.id.device_item_id);
                viewHolder.descView = (TextView) rowView.findViewById(R.id.device_item_desc);
                viewHolder.iconView = (ImageView) rowView.findViewById(R.id.device_icon);
                viewHolder.arrowView = (ImageView) rowView.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
                viewHolder.dividerView = rowView.findViewById(com.mm.logic.R.id.line);
                rowView.setBackgroundResource(com.mm.logic.R.color.color_common_all_page_bg);
                viewHolder.descView.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            // A recycled row keeps its old divider state, so the divider is set on every call. It
            // is hidden only on the last row, for example row index 4 when there are 5 items.
            if(position == (getCount() - 1)){
                viewHolder.dividerView.setVisibility(View.GONE);
            }else{
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            // Row text comes from helpItems at the same index that getCount counts, so both must
            // describe one list.
            String id = HelpListActivity.this.helpItems.get(position).id;
            int titleResId = HelpListActivity.this.helpItems.get(position).titleResId;
            String title = HelpListActivity.this.getString(titleResId);
            viewHolder.idView.setText(id);
            viewHolder.descView.setText(title);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            return rowView;
        }

        /**
         * Holds the row's child views as the row's tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            TextView idView;
            TextView descView;
            ImageView iconView;
            ImageView arrowView;
            View dividerView;
        }
    }
}
