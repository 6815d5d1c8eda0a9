// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.holder;

/** Makes one Holder per banner page. */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
