/*
 * Shows a fixed list of third-party components with their license labels. onCreate sets the
 * layout, finds the views, sets up the title, builds the RecyclerView and its adapter, and then
 * fills the list. That order matters: initTitle needs the title found in initViews, and loadData
 * hands its list to the adapter created in initRecyclerView. The data is built entirely in code,
 * with no loading from storage or the network. Each entry is turned into a row by
 * OpenSourceAdapter.
 */
package com.mm.android.phone.opensource;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.opensource.adapter.OpenSourceAdapter;
import com.mm.android.phone.opensource.bean.OpenSourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 开源说明
 */
public class OpenSourceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonTitle title;

    private OpenSourceAdapter adapter;
    /**
     * Created with the field so loadData can add to it at once; the list is never cleared, so a
     * second call to loadData would repeat every entry.
     */
    private List<OpenSourceBean> sourceBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_info);
        initViews();
        initTitle();
        initRecyclerView();
        // Must come after initRecyclerView, because loadData calls the adapter that method
        // creates.
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_open_source);
        // The title id comes from the logic module's R, while the list id comes from the app's R.
        title = (CommonTitle) findViewById(com.mm.logic.R.id.title);
    }

    private void initTitle() {
        title.initView(com.mm.logic.R.drawable.mobile_common_title_back, 0, 0);
        title.setTitleTextCenter(getString(com.mm.logic.R.string.open_source_info));
        // The title reports which of its parts was tapped as an int, and onTitleClick reacts only
        // to position 0.
        title.setOnTitleClickListener((position) -> onTitleClick( position));
    }

    private void onTitleClick( int position) {
        // 0: left (back) button
        if (position == 0) {
            finish();
            // Called right after finish so this pair of animations replaces the default exit
            // transition.
            overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
        }
    }
    /**
     * Builds 24 entries and passes them to the adapter in one call. Each entry gets a name, a
     * license label and two address strings. An empty string is passed where an entry has no
     * second address. The adapter ignores taps on an empty address.
     */
    private void loadData() {

        // Several entries share the same license label and address, so editing one label does not
        // change the others.
        OpenSourceBean opensslBean = new OpenSourceBean("openssl",
                "openssl",
                "https://www.openssl.org/source/license.html",
                "https://www.openssl.org/");
        OpenSourceBean curlBean = new OpenSourceBean("curl",
                "MIT",
                "https://opensource.org/licenses/MIT",
                "https://curl.haxx.se/");
        OpenSourceBean freetypeBean = new OpenSourceBean("freetype",
                "BSD",
                "http://www.linfo.org/bsdlicense.html",
                "https://www.freetype.org/");
        OpenSourceBean libpngBean = new OpenSourceBean("libpng",
                "libpng",
                "http://libpng.org/pub/png/src/libpng-LICENSE.txt",
                "http://www.libpng.org/pub/png/");
        OpenSourceBean libvorbisBean = new OpenSourceBean("libvorbis",
                "BSD",
                "http://www.linfo.org/bsdlicense.html",
                "https://xiph.org/vorbis/");
        OpenSourceBean expatBean = new OpenSourceBean("expat",
                "MIT",
                "https://opensource.org/licenses/MIT",
                "https://libexpat.github.io/");
        OpenSourceBean zlibBean = new OpenSourceBean("zlib",
                "zlib",
                "http://zlib.net/zlib_license.html",
                "https://zlib.net/");
        // This entry, like three others, leaves its last address empty.
        OpenSourceBean boringsslBean = new OpenSourceBean("boringssl",
                "openssl",
                "https://www.openssl.org/source/license.html",
                "");
        OpenSourceBean libjpegBean = new OpenSourceBean("libjpeg",
                "libjpeg",
                "http://en.wikipedia.org/wiki/Libjpeg",
                "https://www.ijg.org/");
        OpenSourceBean libwebpBean = new OpenSourceBean("libwebp",
                "BSD",
                "http://www.linfo.org/bsdlicense.html",
                "https://developers.google.com/speed/webp/");
        OpenSourceBean okhttpBean = new OpenSourceBean("okhttp",
                "Apache",
                "https://www.apache.org/licenses/",
                "https://squareup.com/us/en");
        OpenSourceBean skiaBean = new OpenSourceBean("skia",
                "BSD",
                "http://www.linfo.org/bsdlicense.html",
                "");
        OpenSourceBean actionbarsherlockBean = new OpenSourceBean("actionbarsherlock",
                "Apache",
                "https://www.apache.org/licenses/",
                "http://actionbarsherlock.com/");
        OpenSourceBean androidsupportBean = new OpenSourceBean("android-support",
                "Apache",
                "https://www.apache.org/licenses/",
                "http://google.com/");
        OpenSourceBean commonslangBean = new OpenSourceBean("commons-lang",
                "Apache",
                "https://www.apache.org/licenses/",
                "http://commons.apache.org/proper/commons-lang/");

        // The declarations stop at zxing, and the add calls below repeat them one by one; a new
        // entry needs both a declaration and an add.
        OpenSourceBean cryptoppBean = new OpenSourceBean("cryptopp",
                "Boost",
                "https://www.boost.org/users/license.html",
                "https://www.cryptopp.com/");

        OpenSourceBean designBean = new OpenSourceBean("design",
                "Apache",
                "https://www.apache.org/licenses/",
                "");

        OpenSourceBean gsonBean = new OpenSourceBean("gson",
                "Apache",
                "https://www.apache.org/licenses/",
                "http://code.google.com/");

        OpenSourceBean jsoncppBean = new OpenSourceBean("jsoncpp",
                "MIT",
                "https://opensource.org/licenses/MIT",
                "https://github.com/open-source-parsers/jsoncpp");

        OpenSourceBean messagecommonBean = new OpenSourceBean("message-common",
                "Apache",
                "https://www.apache.org/licenses/",
                "");

        OpenSourceBean ormliteBean = new OpenSourceBean("ormlite",
                "ISC",
                "https://www.isc.org/licenses/",
                "http://ormlite.sourceforge.net/");
        OpenSourceBean tinyxmlBean = new OpenSourceBean("tinyxml",
                "zlib",
                "https://zlib.net/zlib_license.html",
                "http://www.grinninglizard.com/tinyxml/");
        OpenSourceBean universalimageloaderBean = new OpenSourceBean("universal-image-loader",
                "Apache",
                "https://www.apache.org/licenses/",
                "https://github.com/nostra13/Android-Universal-Image-Loader");
        OpenSourceBean zxingBean = new OpenSourceBean("zxing",
                "Apache",
                "https://www.apache.org/licenses/",
                "https://github.com/zxing/zxing");


        // The order of these adds is the display order. The first entry gets the header row in the
        // adapter, and row shading alternates by index.
        sourceBeans.add(opensslBean);
        sourceBeans.add(curlBean);
        sourceBeans.add(freetypeBean);
        sourceBeans.add(libpngBean);
        sourceBeans.add(libvorbisBean);
        sourceBeans.add(expatBean);
        sourceBeans.add(zlibBean);
        sourceBeans.add(boringsslBean);
        sourceBeans.add(libjpegBean);
        sourceBeans.add(libwebpBean);
        sourceBeans.add(okhttpBean);
        sourceBeans.add(skiaBean);
        sourceBeans.add(actionbarsherlockBean);
        sourceBeans.add(androidsupportBean);
        sourceBeans.add(commonslangBean);
        sourceBeans.add(cryptoppBean);
        sourceBeans.add(designBean);
        sourceBeans.add(gsonBean);
        sourceBeans.add(jsoncppBean);
        sourceBeans.add(messagecommonBean);
        sourceBeans.add(ormliteBean);
        sourceBeans.add(tinyxmlBean);
        sourceBeans.add(universalimageloaderBean);
        sourceBeans.add(zxingBean);


        // Runs once per onCreate with the full list; the adapter is expected to take the data only
        // from this call.
        adapter.refreshDatas(sourceBeans);

    }

    private void initRecyclerView() {
        // A LinearLayoutManager built with only a context lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The row layout id comes from the app's R and is passed to the base adapter, which
        // inflates it for each row.
        adapter = new OpenSourceAdapter(R.layout.adapter_open_source_item);
        recyclerView.setAdapter(adapter);
    }
}
