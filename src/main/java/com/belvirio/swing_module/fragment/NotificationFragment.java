/*
 * Shows notifications in a sliding drawer, loads them page by page through NotificationClient, and
 * reacts when a row is tapped. onCreateView wires the views, and onViewCreated opens the drawer
 * and fetches the first page from offset 0. The footer "more" button fetches the next page, using
 * the current list size as the offset. Results go into notificationList, the same list object that
 * NotificationAdapter renders. Tapping a row marks it read on the server and opens a message
 * screen or a URL, depending on the item type; closing the drawer pops this fragment off the back
 * stack.
 */
package com.belvirio.swing_module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.main.SwingMainActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.fragment.adapter.NotificationAdapter;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.belvirio.swing_module.system.utils.SwingUtils;

import java.util.List;

public class NotificationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SlidingDrawer.OnDrawerCloseListener {
    private SlidingDrawer notificationSlidingDrawer;
    private ImageButton handlerButton;
    private ListView notificationListView;
    private View listViewMoreView;

    private NotificationAdapter adapter;
    /**
     * The adapter receives this list on first load. Paging appends to it in place, while a reload
     * from offset 0 replaces it and passes the new list to the adapter with setItemList.
     */
    private List<NotificationModel> notificationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_layout, container, false);

        this.setLayoutItems(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The drawer starts open. Closing it later, by the user or by animateClose in onItemClick,
        // removes the fragment through onDrawerClosed.
        this.notificationSlidingDrawer.open();

        this.getNotificationList();
    }

    @Override
    public void onClick(View view) {
        // Both the drawer handler button and the footer button send clicks here, but only the
        // footer button id triggers any action.
        int id = view.getId();
        switch (id) {
            case R.id.listview_more_button: {
                // The next page starts after the rows already loaded. For example, after two full
                // pages of 10 the request uses offset 20. The footer exists only after a page has
                // arrived, so notificationList is set by the time this runs.
                this.getNotificationPagingList(this.notificationList.size());
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotificationModel model = this.notificationList.get(position);
        // The mark-read request goes out for every type. Its callback updates the row later,
        // independently of the navigation below.
        this.updateNotificationStatOperation(model.getNotifyId(), position);

        String boardTypeString = model.getNotifyObjectType();
        String linkUrl = model.getNotifyLinkUrl();
        String message = model.getContent();

        // "MSG" opens MessageActivity with the content text, and "IMG" shows the link URL. Any
        // other type is only marked read.
        if (boardTypeString.equals("MSG")) {
            Intent intent = new Intent(this.getActivity(), MessageActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
        } else if (boardTypeString.equals("IMG")) {
            // Inside SwingMainActivity the URL loads in place and the drawer closes, which also
            // pops this fragment. Any other host starts MainCkActivity with the URL in the "url"
            // extra.
            if (this.getActivity() instanceof SwingMainActivity) {
                ((SwingMainActivity) this.getActivity()).loadUrl(linkUrl);
                this.notificationSlidingDrawer.animateClose();
            } else {
                Intent intent = new Intent(this.getActivity(), MainCkActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onDrawerClosed() {
        // Runs on every drawer close, so this fragment leaves the back stack as soon as the drawer
        // shuts.
        this.getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The footer view is inflated here but not attached. The load callbacks attach it only when a
     * full page arrives.
     */
    private void setLayoutItems(View baseView) {
        this.notificationSlidingDrawer = (SlidingDrawer) baseView.findViewById(R.id.notification_sliding_drawer);
        this.handlerButton = (ImageButton) baseView.findViewById(R.id.notification_sliding_drawer_handler_button);
        this.handlerButton.setOnClickListener(this);

        this.notificationSlidingDrawer.setOnDrawerCloseListener(this);

        this.notificationListView = (ListView) baseView.findViewById(R.id.notification_listview);
        this.notificationListView.setOnItemClickListener(this);
        this.listViewMoreView = LayoutInflater.from(this.getActivity()).inflate(R.layout.listview_more_footer_layout, null);
        Button listViewMoreButton = (Button) this.listViewMoreView.findViewById(R.id.listview_more_button);
        listViewMoreButton.setTextColor(SwingUtils.getBodyColor());
        listViewMoreButton.setOnClickListener(this);
    }

    private void getNotificationList() {
        NotificationClient.getNotificationListOperation(0, this.getActivity(), new NotificationClientResponseHandler() {
            @Override
            public void onSuccess(int statusCode, List<?> list) {
                List<NotificationModel> resultModelList = (List<NotificationModel>) list;

                // A page holds at most 10 items, so fewer than 10 means there is nothing more to
                // load and the footer is dropped. A full page adds the footer only if none is
                // attached, which keeps it from being added twice.
                if (resultModelList.size() < 10) {
                    notificationListView.removeFooterView(listViewMoreView);
                } else {
                    if (notificationListView.getFooterViewsCount() == 0)
                        notificationListView.addFooterView(listViewMoreView);
                }

                // The first load creates the adapter. Later loads from offset 0 replace the whole
                // list rather than appending to it.
                if (adapter == null) {
                    notificationList = resultModelList;
                    setListViewAdapter();
                } else {
                    notificationList = resultModelList;
                    adapter.setItemList(notificationList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getNotificationPagingList(int lastIndex) {
        NotificationClient.getNotificationListOperation(lastIndex, this.getActivity(), new NotificationClientResponseHandler() {
            @Override
            public void onSuccess(int status, List<?> responseList) {
                // Stops if the fragment is detached, because getResources and getActivity below
                // require an attached fragment.
                if (!isAdded()) return;

                List<NotificationModel> resultModelList = (List<NotificationModel>) responseList;

                // An empty page tells the user there is no more content and removes the footer.
                if (resultModelList.size() == 0) {
                    SwingAndroidUtils.showSwingDialog(
                            getResources().getString(R.string.exist_not_more_content),
                            getActivity());

                    notificationListView.removeFooterView(listViewMoreView);
                } else {
                    if (resultModelList.size() < 10) {
                        notificationListView.removeFooterView(listViewMoreView);
                    } else {
                        if (notificationListView.getFooterViewsCount() == 0)
                            notificationListView.addFooterView(listViewMoreView);
                    }

                    if (adapter == null) {
                        notificationList = resultModelList;
                        setListViewAdapter();
                    } else {
                        // Appends in place. For example, 10 loaded rows plus 7 new ones give 17
                        // rows, and the footer is removed because 7 is less than 10.
                        notificationList.addAll(resultModelList);
                        adapter.setItemList(notificationList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setListViewAdapter() {
        // If the fragment is detached, adapter stays null, and the next successful load tries to
        // create it again.
        if (!isAdded()) return;

        adapter = new NotificationAdapter(this.getActivity(), this.notificationList);
        notificationListView.setAdapter(adapter);

        // A cache color hint of 0 (transparent) lets the list background show through while
        // scrolling.
        notificationListView.setCacheColorHint(0);
        notificationListView.setDivider(this.getResources().getDrawable(R.drawable.bg_list_line));

        notificationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        notificationListView.setOnItemClickListener(this);
    }

    /**
     * The position is captured for the callback. After the server confirms, that row is flagged
     * read and redrawn with a white background, and then the unread count is refreshed.
     */
    private void updateNotificationStatOperation(String notifyId, final int position) {
        NotificationClient.updateNotificationStatOperation(notifyId, this.getActivity(), new CommonClientResponseHandler() {
            @Override
            public void onSuccess() {
                super.onSuccess();

                notificationList.get(position).setRead(true);
                adapter.notifyDataSetChanged();
                getNotificationCount();
            }
        });
    }

    private void getNotificationCount() {
        // Only a SwingMainActivity host is asked to refresh its count; any other host is skipped.
        if (NotificationFragment.this.getActivity() instanceof SwingMainActivity) {
            SwingMainActivity activity = (SwingMainActivity) NotificationFragment.this.getActivity();
            activity.getNotificationCount();
        }
    }
}
