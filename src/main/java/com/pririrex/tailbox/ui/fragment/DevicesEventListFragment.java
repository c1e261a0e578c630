/*
 * Loads every stored device event, turns each one into a text line of time, event name and
 * message, and lists the lines with the newest first. When there are no events, the list shows its
 * empty-view text instead.
 */
package com.pririrex.tailbox.ui.fragment;

import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.ormlib.BaseDao;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.mvp.persenter.DevicesEventListPersenter;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备事件列表: the device events stored locally, newest first.
 */
public class DevicesEventListFragment extends BaseMainFragment<DevicesEventListPersenter> {

    public static DevicesEventListFragment newInstance() {
        return new DevicesEventListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_devices_event_list;
    }

    @Override
    public void initData() {
        // queryAll's order is kept; the loop below walks it backwards so the last stored event
        // ends up on top.
        List<EventInfoEntity> events = BaseDao.getDaoInstance(EventLocalHelper.EventInfoDao.class).queryAll();
        List<String> lines = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            EventInfoEntity event = events.get(i);
            // The fields are joined by two spaces, and the time uses the 24-hour pattern. getTime
            // must be a value that DateFormat.format accepts.
            lines.add(DateFormat.format("yyyy-MM-dd HH:mm:ss", event.getTime()) + "  " + event.getEventName() + "  " + event.getMsg());
        }
        ListView listView = mContextView.findViewById(R.id.lv_event);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines));
        // The empty view appears when lines is empty, meaning no events are stored.
        listView.setEmptyView(mContextView.findViewById(R.id.tv_event_none));
    }

    @Override
    protected String getStepHintStr() {
        return getString(R.string.set_event_list);
    }

    @Override
    protected String getHelperMessage() {
        return getString(R.string.set_event_list_helper);
    }
}
