/* Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner): OnItemClickListener, written for this project from its callers. */
package com.bigkoo.convenientbanner.listener;

/**
 * 点击某一页, position 是该页在数据中的位置
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
