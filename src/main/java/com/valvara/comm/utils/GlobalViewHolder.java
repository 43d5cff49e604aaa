/*
 * Holds the inflated row view for an adapter item, together with a per-holder cache of its child
 * views keyed by id. get either inflates a fresh row and stores the new holder in that row's tag,
 * or returns the holder already stored in a recycled convertView's tag. So any convertView passed
 * in must have been made by this class. The getters and setters look a child up once through
 * findViewById, keep it in the SparseArray, and reuse it on later binds of the same recycled row.
 */
package com.valvara.comm.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 Holder，缓存子控件，优化 ListView 的控件加载
 */
public class GlobalViewHolder {
    /**
     * Filled lazily as ids are requested, and lives as long as the holder, which is as long as the
     * recycled row.
     */
    private SparseArray<View> mViews;//子view列表
    private View mConvertView;

    /**
     * 直接私有构造方法 holder的生成和赋值均由内部完成
     */
    private GlobalViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        // attachToRoot is false because the parent only supplies layout params. The adapter itself
        // hands the row back to the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // Storing the holder in the tag is what lets get find it again when this row comes back as
        // a convertView.
        mConvertView.setTag(this);
    }

    /**
     * 对外暴露获取holder对象的方法
     */
    public static GlobalViewHolder get(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new GlobalViewHolder(context, parent, layoutId, position);
        }
        // Assumes the recycled view was inflated from the same layoutId. A tag of any other type
        // makes this cast throw ClassCastException.
        return (GlobalViewHolder) convertView.getTag();
    }

    /**
     * &#x901A;&#x8FC7;viewId&#x83B7;&#x53D6;&#x63A7;&#x4EF6; &#xFF08;&#x6CDB;&#x578B;&#x8BD5;&#x63A2;&#xFF09;
     */
    public <T extends View> T getView(int viewId) {
        // The cast to T below is unchecked, so asking for the wrong view type fails with
        // ClassCastException at the caller's assignment, not here.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * &#x5BF9;&#x5916;&#x66B4;&#x9732;&#x83B7;&#x53D6;&#x751F;&#x6210;&#x7684;view&#x5BF9;&#x8C61;
     */
    public View getConvertView() {
        return mConvertView;
    }


    public TextView setText(int viewId, String value) {
        TextView view = (TextView) mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // A null value leaves the previous text in place, so on a recycled row the text of an
        // earlier item stays visible.
        if (value != null) {
            view.setText(value);
        }
        return view;
    }


    //&#x8BE5;&#x51FD;&#x6570;&#x4E3B;&#x8981;&#x7528;&#x6765;&#x8BBE;&#x7F6E;&#x7A33;&#x5B9A;&#x7684;&#x56FE;&#x7247;&#xFF0C;&#x7EC8;&#x7AEF;&#x672C;&#x5730;
    public ImageView setImageByResId(int viewId, int iconResId) {
        ImageView view = (ImageView) mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            view.setImageResource(iconResId);
            mViews.put(viewId, view);
        }
        // This runs on every call, so the image is set whether the view came from the cache or
        // from the lookup.
        view.setImageResource(iconResId);
        return view;
    }


    //&#x8BE5;&#x51FD;&#x6570;&#x4E3B;&#x8981;&#x7528;&#x6765;&#x4ECE;&#x672C;&#x5730;&#x52A0;&#x8F7D;&#x56FE;&#x7247;&#xFF0C;&#x5177;&#x6709;&#x52A0;&#x8F7D;&#x9ED8;&#x8BA4;&#x503C;&#x7684;&#x64CD;&#x4F5C;
    public ImageView setImageFromLocalAndSpecifyDefaultValues(int viewId,
                                                              int iconResId, String uri) {
        ImageView view = (ImageView) mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The default resource is applied only the first time this holder looks the view up.
            // On later binds of a recycled row, the previous item's image stays shown until the
            // loader replaces it.
            view.setImageResource(iconResId);
            mViews.put(viewId, view);
        }
        // Loading is handed to the ImageLoader singleton with the local uri and the target view.
        ImageLoader.getInstance().loadImageFromLocal(uri, view);
        return view;
    }

    //&#x8BE5;&#x51FD;&#x6570;&#x4E3B;&#x8981;&#x7528;&#x6765;&#x4ECE;&#x7F51;&#x7EDC;&#x52A0;&#x8F7D;&#x56FE;&#x7247;&#xFF0C;&#x5177;&#x6709;&#x52A0;&#x8F7D;&#x9ED8;&#x8BA4;&#x503C;&#x7684;&#x64CD;&#x4F5C;
    public ImageView setImageFromURLAndSpecifyDefaultValues(int viewId,
                                                            int iconResId, String url, boolean isSave, String withId) {
        ImageView view = (ImageView) mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            view.setImageResource(iconResId);
            mViews.put(viewId, view);
        }
        // isSave and withId are passed through unchanged to loadImageFromURL.
        ImageLoader.getInstance().loadImageFromURL(url, view, isSave, withId);
        return view;
    }

    /**
     * Same cache-then-lookup path as getView, but it returns a plain View without the generic
     * cast.
     */
    public View getViewForId(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

}
