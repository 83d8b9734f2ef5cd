// Stand-in for the MobileCore ad SDK's native-ads adapter: it serves no ads, so it shows the
// wrapped adapter's rows as they are.
package com.ironsource.mobilcore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class NativeAdsAdapter extends BaseAdapter {

    private final ListAdapter adapter;

    NativeAdsAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * This stub has an empty body, so the positions are ignored and no ads are placed, unlike the
     * SDK.
     */
    public void setAdsPositions(int... positions) {
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
