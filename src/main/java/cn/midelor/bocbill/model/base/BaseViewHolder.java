package cn.midelor.bocbill.model.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Base view holder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Caches views by id with an initial capacity of 6. A null lookup is stored but reads back as
     * a miss, so ids that are not in the view are searched again on every call.
     */
    private SparseArray<View> views = new SparseArray<>(6);
    private Context context;
    private Resources resources;

    /**
     * Instantiates a new Base view holder.
     *
     * @param itemView the item view
     */
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // Context and resources are captured once, from the item view at construction.
        context = itemView.getContext();
        resources = itemView.getResources();
    }

    /**
     * Find view t.
     *
     * @param <T>   the type parameter
     * @param resId the res id
     * @return the t
     */
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws at the caller's
        // assignment.
        return (T) view;
    }


    /**
     * Gets color.
     *
     * @param colorId the color id
     * @return the color
     */
    public int getColor(@ColorRes int colorId) {
        // The color is resolved without a theme.
        return resources.getColor(colorId);
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }


    /**
     * Set image resource base view holder.
     *
     * @param resId    the res id
     * @param drawable the drawable
     * @return the base view holder
     */
    public BaseViewHolder setImageResource(int resId, int drawable) {
        ImageView imageView = findView(resId);
        // Sets the background, not the image source.
        imageView.setBackgroundResource(drawable);
        return this;
    }

    /**
     * Set on item click listener.
     *
     * @param listener the listener
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }


    /**
     * Set text color res base view holder.
     *
     * @param resId              the res id
     * @param textColorForegroud the text colorId foregroud
     * @return the base view holder
     */
    public BaseViewHolder setTextColorRes(int resId, @ColorRes int textColorForegroud) {
        return setTextColorValue(resId, getColor(textColorForegroud));
    }

    /**
     * Set text color base view holder.
     *
     * @param resId the res id
     * @param color the color
     * @return the base view holder
     */
    public BaseViewHolder setTextColorValue(int resId, @ColorInt int color) {
        TextView textView = findView(resId);
        textView.setTextColor(color);
        return this;
    }

    /**
     * Set text base view holder.
     *
     * @param resId the res id
     * @param value the value
     * @return the base view holder
     */
    public BaseViewHolder setText(int resId, String value) {
        TextView textView = findView(resId);
        // A missing view is skipped here. setTextColorValue and setImageResource have no such
        // check.
        if (textView != null) {
            textView.setText(value);
        }
        return this;
    }

}
