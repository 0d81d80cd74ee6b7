// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a view shown below the content while more is loaded.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
