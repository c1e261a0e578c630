/*
 * Logs a BaseEntity wrapping a ResultRegisterEntity, then posts an EventWebHostChange on the
 * default EventBus, which delivers it to onEvent only on instances registered with that bus.
 */
package com.pririrex.isolationgate.test;

import android.util.Log;

import com.pririrex.tailbox.bean.eventbean.EventWebHostChange;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventBusTest {

  public void test(){
    BaseEntity baseEntity = new BaseEntity(1,new ResultRegisterEntity());
    Log.e("TestRxBus", "test  send "+baseEntity);
    EventBus.getDefault().post(new EventWebHostChange());
  }

  /**
   * EventBus finds this method by its parameter type.
   */
  @Subscribe
  public void onEvent(EventWebHostChange change){
    Log.e("TestRxBus", "onEvent "+change);
  }

}
