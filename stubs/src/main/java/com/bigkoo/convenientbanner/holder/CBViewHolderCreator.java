/* Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner): CBViewHolderCreator, written for this project from its callers. */
package com.bigkoo.convenientbanner.holder;

/**
 * 为每一页创建一个 Holder
 */
public interface CBViewHolderCreator<VH extends Holder<?>> {

    VH createHolder();
}
