/*
 * Renders NotificationModel rows with a profile image loaded through Universal Image Loader, the
 * content text and the registration time. Unread rows get a light grey background and read rows a
 * white one. The caller supplies the list and may swap it with setItemList, then call
 * notifyDataSetChanged to redraw. Item ids are simply positions.
 */
package com.belvirio.swing_module.fragment.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.control.imageview.RoundedImageView;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<NotificationModel> itemList;
    private Activity activity;

    private ImageLoader imageLoader;

    /**
     * Sets up the shared ImageLoader singleton with a default configuration built from the
     * activity. This step is skipped when the activity is null.
     */
    public NotificationAdapter(Activity activity, List<NotificationModel> itemList) {
        this.activity = activity;
        this.itemList = itemList;

        new DisplayImageOptions.Builder().build();
        imageLoader = ImageLoader.getInstance();
        if (activity != null) imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    /**
     * Only swaps the reference. The list does not redraw until the caller calls
     * notifyDataSetChanged.
     */
    public void setItemList(List<NotificationModel> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay meaningful only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        // A row layout is inflated only when there is no recycled view. Its holder is stored in
        // the tag and read back for every row below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notification_listview_row, null);

            viewHolder.userProfileImageView = (RoundedImageView) convertView.findViewById(R.id.notification_adapter_profile_imageview);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.notification_adapter_content_textview);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.notification_adapter_date_textview);

            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        NotificationModel model = itemList.get(position);
        // Both branches set a color explicitly, so a recycled row never keeps the previous item's
        // background.
        if(!model.isRead())
            convertView.setBackgroundColor(Color.parseColor("#ededed"));
        else
            convertView.setBackgroundColor(Color.WHITE);

        // The image is fetched asynchronously from the sender's image URL into the rounded view.
        imageLoader.displayImage(model.getNotifyFromUserImageURL(), viewHolder.userProfileImageView);
        viewHolder.contentTextView.setText(model.getContent());
        viewHolder.dateTextView.setText(model.getRegistrationDateTime());

        return convertView;
    }

    private class ViewHolder {
        RoundedImageView userProfileImageView;
        TextView contentTextView;
        TextView dateTextView;
    }
}
