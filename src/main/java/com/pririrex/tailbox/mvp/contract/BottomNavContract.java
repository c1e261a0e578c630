/*
 * Declares the view that the bottom navigation presenter drives: clock text, network and server
 * link state, door and lock status, arm and disarm prompts, error notices and the active door-open
 * rule.
 */
package com.pririrex.tailbox.mvp.contract;

import com.pririrex.tailbox.mvp.persenter.BottomNavPersenter;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.mvplibrary.mvp.IView;

/**
 * @title Bottom 底部
 */
public class BottomNavContract {

    public interface IBottomNavView extends IView<BottomNavPersenter> {

        void onTime(String timeString);

        void onNetUsed(boolean connected);

        void onPinError();

        void onFinglerMoreError();

        /**
         * 界面数据更新
         *
         * @param resultUiEntity
         */
        void uiDataChange(ResultUiEntity resultUiEntity);

        /**
         * The presenter passes 2 to ask for disarm authentication when already armed, and 1 for
         * arming otherwise.
         */
        void goAuthDefend(int type);

        void onDeploymentStatus(boolean isDefend);

        void showDefendTimeSelect();

        //显示等待布防
        void showWaitDefend(int howTimeShow);

        void cancelMessageDialog();

        /**
         * True only when the socket, heartbeat and registration checks all pass.
         */
        void onInOneConnect(boolean connected);

        void onDoorStatus(int controlStatus);

        void onLuckStatus(int luckStatus);

        void onRule(ResultDoorOpenRule.OpenRule openRule);

    }
}
