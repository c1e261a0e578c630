/*
 * Presenter for the main menu fragment: it checks the manager password and passes two kinds of bus
 * event on to the view. The base hooks log, then forward to the view's helper-message and title
 * setup. Bus events reach the view only after initSub has been called.
 */
package com.pririrex.tailbox.mvp.persenter;

import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.helper.PinCountHelper;
import com.pririrex.tailbox.mvp.persenter.base.ManBasePersenter;
import com.pririrex.tailbox.ui.fragment.MainMenuFragment;
import com.draratra.aland_public_module.web_entity.ResultNumalOpenEntity;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvplibrary.mvp.IModle;

import io.reactivex.functions.Consumer;

public class MainMenuPersenter<M extends IModle> extends ManBasePersenter<MainMenuFragment, M> {

    @Override
    protected void prepareSetHelper() {
        Logger.e("prepareSetHelper");
        try {
            getV().setHelperMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareSetTitel() {
        Logger.e("prepareSetTitel");
        try {
            getV().changeTopBranch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exact, case-sensitive match with the stored manager password calls onPasswordSuccess;
     * anything else first adds one to the PinCountHelper failure count and then calls
     * onPasswordFailed. Unlike the other methods here, exceptions from the view, and the one from
     * a null password, reach the caller.
     */
    public void checkPassword(String password) throws Exception {
        if (password.equals(AppConfig.getManagerPassword())) {
            getV().onPasswordSuccess();
        } else {
            PinCountHelper.getInstance().onFailedCount();
            getV().onPasswordFailed();
        }
    }

    public void initSub() {


        addSubRxBus(ResultNumalOpenEntity.class, new Consumer<ResultNumalOpenEntity>() {
            @Override
            public void accept(ResultNumalOpenEntity resultNumalOpenEntity) throws Exception {
                Logger.e(" resultNumalOpenEntity " + resultNumalOpenEntity);
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().onNumalOpen(resultNumalOpenEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        // UI-change events go straight to the view on the thread that delivers them, with no
        // runOnUI and no catch, unlike the ResultNumalOpenEntity handler above.
        addSubRxBus(ResultUiEntity.class, new Consumer<ResultUiEntity>() {
            @Override
            public void accept(ResultUiEntity resultUiEntity) throws Exception {
                getV().onUiChange();
            }
        });


    }
}
