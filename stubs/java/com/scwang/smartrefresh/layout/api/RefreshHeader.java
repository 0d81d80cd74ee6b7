// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a view shown above the content while it refreshes.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
