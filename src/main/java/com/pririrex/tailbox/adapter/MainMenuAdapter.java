/*
 * Feeds an array of MenuInfo entries to an AdapterView, one inflated item per entry showing its
 * hint text and icon. The constructor subscribes to ResultUiEntity events on the UI thread through
 * RxBus. It also applies any cached ResultUiEntity at once, so a stored text colour shows before
 * the next event arrives. Each accepted colour is kept in itemTextColor and triggers
 * notifyDataSetChanged, which rebuilds the rows with it. destory has to be called to drop the
 * subscription registered against this adapter.
 */
package com.pririrex.tailbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.bean.MenuInfo;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.utilslib.ui.ViewUtil;

import io.reactivex.functions.Consumer;

public class MainMenuAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty so getCount returns 0 until setMenus supplies entries.
     */
    MenuInfo[] menuInfos = new MenuInfo[0];
    /**
     * 0 means no override, and rows keep the colour from the layout.
     */
    int itemTextColor = 0;
    public MainMenuAdapter(Context context){
        this.context = context;
        RxBus.getBus().registerBusOnUi(this, ResultUiEntity.class, new Consumer<ResultUiEntity>() {
            @Override
            public void accept(ResultUiEntity resultUiEntity) throws Exception {
                changUiText(resultUiEntity);
            }
        });
        ResultUiEntity cacheUiInfo = CacheConfig.getCacheUiInfo();
        if (cacheUiInfo != null) changUiText(cacheUiInfo);
    }

    @Override
    public int getCount() {
        return menuInfos.length;
    }
    @Override
    public MenuInfo getItem(int position) {
        return menuInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call; convertView is not reused.
        Holder holder = new Holder(R.layout.item_main_menu_grid,menuInfos[position]);
        return holder.getView();
    }


    public void setMenus(MenuInfo[] menuInfos){
        this.menuInfos = menuInfos;
        notifyDataSetChanged();
    }

    class Holder{
        View view;
        MenuInfo menuInfo ;
        public Holder(int resId,MenuInfo menuInfo){
            this.menuInfo = menuInfo;
            view = View.inflate(context,resId,null);
            initView();
        }

        private void initView() {
            ViewUtil viewUtil = new ViewUtil(view);
            TextView tv_v_ = viewUtil.viewFromId(R.id.tv_v_);
            ImageView iv_item_icon = viewUtil.viewFromId(R.id.iv_item_icon);
            tv_v_.setText(menuInfo.getHintText());
            if(itemTextColor != 0){
                tv_v_.setTextColor(itemTextColor);
            }
            iv_item_icon.setImageResource(menuInfo.getIconId());
        }

        public View getView(){
            return view;
        }
    }

    public void destory(){
        RxBus.getBus().unSubscribe(this);
    }

    private void changUiText(ResultUiEntity resultUiEntity) {
        int menMenuItemTextColor = resultUiEntity.getMenMenuItemTextColor();
        // A zero colour is ignored, so an event cannot clear an earlier override.
        if(menMenuItemTextColor == 0) return;
        itemTextColor = menMenuItemTextColor;
        this.notifyDataSetChanged();
    }
}
