// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
