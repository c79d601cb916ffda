/*
 * Holds one row of the "My" page list: a display name, an icon drawable, side text and an unread
 * count, with the item flag telling real rows from separator rows.
 */
package com.example.xuegengwang.xuegengwang.bean;

import android.graphics.drawable.Drawable;

/**
 * “我的”页列表的一行：图标、名称、右侧说明文字、未读数；item 为 false 的是分隔行
 */
public class FourPageListItemBean {
    private String name;
    private Drawable ima;
    private boolean item;
    private String more;
    private int count;

    /**
     * count is not a constructor argument, so it starts at 0 until setCount is called; more can be
     * replaced later through setMore.
     */
    public FourPageListItemBean(String name, Drawable ima, boolean item, String more) {
        this.name = name;
        this.ima = ima;
        this.item = item;
        this.more = more;
    }

    public String getName() {
        return name;
    }

    public Drawable getIma() {
        return ima;
    }

    public boolean isItem() {
        return item;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
