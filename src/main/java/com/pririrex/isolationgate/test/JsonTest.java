/*
 * Prints sample JSON for each request and result body wrapped in a BaseEntity envelope, then
 * checks that typed results survive a round trip and that a hand-written door rule parses. test()
 * serializes each envelope with a fresh Gson and writes it to stderr under a Chinese label, with
 * lines of = between groups. It then re-serializes the result envelopes that were given a number
 * and passes each to perpareData, which reads msgType from a raw parse and parses again into the
 * matching typed body. Last, it parses a literal rule document and runs TimeCheckHelper.checkRuls
 * against it for the values 2 to 6.
 */
package com.pririrex.isolationgate.test;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.draratra.aland_public_module.helper.TimeCheckHelper;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.BaseRequestEntity;
import com.draratra.aland_public_module.web_entity.RequestCallEntity;
import com.draratra.aland_public_module.web_entity.RequestCancelAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestCheckAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestDoorOpenRule;
import com.draratra.aland_public_module.web_entity.RequestFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.RequestPasswordEntity;
import com.draratra.aland_public_module.web_entity.RequestQueryDoorStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultCallEntity;
import com.draratra.aland_public_module.web_entity.ResultCancelAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultCheckAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultHeartBeatEntity;
import com.draratra.aland_public_module.web_entity.ResultOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;

public class JsonTest {

  /**
   * Calls test() directly, with no test runner involved.
   */
  public static void main(String[] args) {
    JsonTest jsonTest = new JsonTest();
    jsonTest.test();
  }

  public void test(){
    ResultUiEntity uiEntity = new ResultUiEntity();
    ResultUiEntity.Skin skin = new ResultUiEntity.Skin();
    // One default Skin is added so the skins array in the output has an element whose fields can
    // be seen.
    uiEntity.getSkins().add(skin);
    BaseEntity baseEntity = new BaseEntity(2,uiEntity);
    // A default Gson leaves out fields that are null, so any field the entity constructors leave
    // null is absent from each printed string rather than shown as null.
    String json = new Gson().toJson(baseEntity);
    System.err.println("界面数据返回"+json);
    System.err.println("============");
    // Request envelopes like this one are built without a number and are only printed; the round
    // trip further down uses just the result envelopes that were given one.
    BaseEntity baseRequestEntity=new BaseEntity();
    baseRequestEntity.setBody(new BaseRequestEntity());
    json = new Gson().toJson(baseRequestEntity);
    System.err.println("基本请求"+json);
    System.err.println("============");
    BaseEntity registerResult=new BaseEntity(1,new ResultRegisterEntity());
    json = new Gson().toJson(registerResult);
    System.err.println("注册结果"+json);
    System.err.println("============");
    BaseEntity heatBeatResult= new BaseEntity();
    heatBeatResult.setBody(new ResultHeartBeatEntity());
    json = new Gson().toJson(heatBeatResult);
    System.err.println("心跳结果"+json);
    System.err.println("============");
    BaseEntity requsetCallEntity= new BaseEntity();
    requsetCallEntity.setBody(new RequestCallEntity());
    json = new Gson().toJson(requsetCallEntity);
    System.err.println("请求通话"+json);
    BaseEntity resultCallEntity= new BaseEntity();
    resultCallEntity.setBody(new ResultCallEntity());
    json = new Gson().toJson(resultCallEntity);
    System.err.println("请求通话结果"+json);
    System.err.println("============");
    BaseEntity requestFace= new BaseEntity();
    requestFace.setBody(new RequestFaceAuthEntity());
    json = new Gson().toJson(requestFace);
    System.err.println("请求人脸验证"+json);
    ResultFaceAuthEntity resultFaceAuthEntity=new ResultFaceAuthEntity();
    ResultAuthEntity.AuthEntity authEntity=new ResultAuthEntity.AuthEntity();
    // Adding one AuthEntity and setting the pass count to 1 gives the results list an element, so
    // its fields appear in the output.
    resultFaceAuthEntity.getResults().add(authEntity);
    resultFaceAuthEntity.setPassCount(1);
    resultFaceAuthEntity.setUserPic("");
    // The 5 matches the branch in perpareData that parses the body as ResultFaceAuthEntity; the
    // numbered result envelopes below pair with perpareData's branches 6 to 10 in the same way.
    BaseEntity faceEntity= new BaseEntity(5,resultFaceAuthEntity);
    json = new Gson().toJson(faceEntity);
    System.err.println("人脸验证结果"+json);
    System.err.println("============");
    BaseEntity requestFinger= new BaseEntity();
    requestFinger.setBody(new RequestFingerAuthEntity());
    json = new Gson().toJson(requestFinger);
    System.err.println("指纹请求"+json);
    // Here the number and the body are given in two steps, with the body set through setBody after
    // construction.
    BaseEntity fingerEntity= new BaseEntity(6);
    ResultFingerAuthEntity resultFingerAuthEntity=new ResultFingerAuthEntity();
    resultFingerAuthEntity.setPassCount(1);
    resultFingerAuthEntity.setUserPic("");
    resultFingerAuthEntity.getResults().add(new ResultAuthEntity.AuthEntity());
    fingerEntity.setBody(resultFingerAuthEntity);
    json = new Gson().toJson(fingerEntity);
    System.err.println("指纹验证返回"+json);
    System.err.println("============");
    BaseEntity requestOpen= new BaseEntity();
    requestOpen.setBody(new RequestOpenDoorEntity());
    json = new Gson().toJson(requestOpen);
    System.err.println("请求开门"+json);
    BaseEntity openEntity= new BaseEntity(7);
    openEntity.setBody(new ResultOpenDoorEntity());
    json = new Gson().toJson(openEntity);
    System.err.println("请求开门结果"+json);
    System.err.println("============");
    BaseEntity requestOpenRule= new BaseEntity();
    requestOpenRule.setBody(new RequestDoorOpenRule());
    json = new Gson().toJson(requestOpenRule);
    System.err.println("拉取开门规则"+json);
    BaseEntity openRuleEntity= new BaseEntity(10);
    openRuleEntity.setBody(new ResultDoorOpenRule());
    json = new Gson().toJson(openRuleEntity);
    System.err.println("拉取开门规则返回"+json);
    System.err.println("============");
    BaseEntity cancelAuth= new BaseEntity();
    cancelAuth.setBody(new RequestCancelAuthEntity());
    json = new Gson().toJson(cancelAuth);
    System.err.println("取消身份验证"+json);
    BaseEntity cancelOpenEntity= new BaseEntity(8);
    cancelOpenEntity.setBody(new ResultCancelAuthEntity());
    json = new Gson().toJson(cancelOpenEntity);
    System.err.println("取消身份验证返回"+json);
    System.err.println("============");
    BaseEntity doorStatus= new BaseEntity();
    doorStatus.setBody(new RequestQueryDoorStatusEntity());
    json = new Gson().toJson(doorStatus);
    System.err.println("查询门状态"+json);
    BaseEntity doorStatusEntity= new BaseEntity(9);
    doorStatusEntity.setBody(new ResultDoorOpenStatusEntity());
    json = new Gson().toJson(doorStatusEntity);
    System.err.println("查询门状态返回"+json);
    System.err.println("============");
    // The rule request and result are printed a second time; this copy fills the result with two
    // default OpenRule entries, and it is this envelope that is round-tripped further down.
    BaseEntity doorOpenRule= new BaseEntity();
    doorOpenRule.setBody(new RequestDoorOpenRule());
    json = new Gson().toJson(doorOpenRule);
    System.err.println("查询门开启规则"+json);
    BaseEntity doorOpenRuleEntity= new BaseEntity(10);
    ResultDoorOpenRule ruleResult=new ResultDoorOpenRule();
    ruleResult.getDoorOpenRule().add(new ResultDoorOpenRule.OpenRule());
    ruleResult.getDoorOpenRule().add(new ResultDoorOpenRule.OpenRule());
    doorOpenRuleEntity.setBody(ruleResult);
    json = new Gson().toJson(doorOpenRuleEntity);
    System.err.println("门开启规则返回"+json);
    System.err.println("============");
    RequestPasswordEntity requestPasswordEntity=new RequestPasswordEntity();
    requestPasswordEntity.setPassword("password");
    requestPasswordEntity.setNumber("number");
    // perpareData has branches only up to 10, so the envelopes numbered 11 and 12 below are
    // printed but never passed to it.
    BaseEntity sendPswEntity=new BaseEntity(11,requestPasswordEntity);
    // Only this envelope has its time set explicitly, to the current epoch milliseconds, so the
    // printed value changes on every run.
    sendPswEntity.setTime(System.currentTimeMillis());
    json = new Gson().toJson(sendPswEntity);
    System.err.println("发送验证密码"+json);
    ResultPasswordAuthEntity passwordAuthEntity=new ResultPasswordAuthEntity();
    BaseEntity psEntity=new BaseEntity(11,passwordAuthEntity);
    passwordAuthEntity.getResults().add(new ResultAuthEntity.AuthEntity());
    json = new Gson().toJson(psEntity);
    System.err.println("密码验证返回"+json);
    System.err.println("============");

    RequestCheckAuthEntity checkEntity=new RequestCheckAuthEntity();
    BaseEntity checkRequest=new BaseEntity(12,checkEntity);
    json = new Gson().toJson(checkRequest);
    System.err.println("校验认证请求 "+json);
    ResultCheckAuthEntity checkResult=new ResultCheckAuthEntity();
    BaseEntity checkResultEntity=new BaseEntity(12,checkResult);
    json = new Gson().toJson(checkResultEntity);
    System.err.println("校验认证请求返回 "+json);
    System.err.println("============");
    // Each numbered result envelope is serialized again and handed to perpareData, whose toString
    // output shows whether the body came back as the typed class; number 2 comes from the uiEntity
    // envelope built first, and 3 and 4 have no envelope here.
    json = new Gson().toJson(registerResult);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(baseEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(faceEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(fingerEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(openEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(cancelOpenEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(doorStatusEntity);
    System.err.println( perpareData(json).toString());
    json = new Gson().toJson(doorOpenRuleEntity);
    System.err.println( perpareData(json).toString());
    // This Gson only reads the rule document below; Gson's fromJson reads leniently, which is what
    // lets the unquoted key 1 inside TimeFrameOfDayDic parse.
    Gson gson=new GsonBuilder().enableComplexMapKeySerialization().create();
    // The sample holds one rule whose TimeFrameOfDayDic maps key 0 to one window, 08:00 to 09:00,
    // and key 1 to two windows, 08:00 to 09:00 and 16:00 to 17:00.
    String rules="{\n"
      + "    \"body\":{\n"
      + "        \"doorOpenRule\":[\n"
      + "            {\n"
      + "                \"start\":0,\n"
      + "                \"end\":0,\n"
      + "                \"openMode\":0,\n"
      + "                \"openModeStr\":null,\n"
      + "                \"groupMode\":2,\n"
      + "                \"num\":2,\n"
      + "                \"strategyId\":\"50\",\n"
      + "                \"TimeFrameOfDayDic\":{\n"
      + "                    \"0\":[\n"
      + "                        {\n"
      + "                            \"startTime\":\"08:00\",\n"
      + "                            \"endTime\":\"09:00\",\n"
      + "                            \"numerical\":\"0\"\n"
      + "                        }\n"
      + "                    ],\n"
      + "1:[\n"
      + "                        {\n"
      + "                            \"startTime\":\"08:00\",\n"
      + "                            \"endTime\":\"09:00\",\n"
      + "                            \"numerical\":\"0\"\n"
      + "                        },\n"
      + "                        {\n"
      + "                            \"startTime\":\"16:00\",\n"
      + "                            \"endTime\":\"17:00\",\n"
      + "                            \"numerical\":\"1\"\n"
      + "                        }\n"
      + "                    ]\n"
      + "                }\n"
      + "            }\n"
      + "        ]\n"
      + "    },\n"
      + "    \"code\":200,\n"
      + "    \"deviceCode\":null,\n"
      + "    \"msg\":\"获取成功\",\n"
      + "    \"msgType\":0,\n"
      + "    \"time\":1606262009889\n"
      + "}";
    // The anonymous TypeToken subclass keeps the full generic type, so body is built as
    // ResultDoorOpenRule with typed OpenRule entries; a raw class gives Gson no type for body,
    // which then comes back in its generic map form.
    BaseEntity<ResultDoorOpenRule> entity=gson.fromJson(rules,new TypeToken<BaseEntity<ResultDoorOpenRule>>(){}.getType());
    System.err.println(entity.toString());
    // The loop asks for 2 through 6 with the time fixed at 8:50; none of these values is a key in
    // the sample dictionary, which holds only 0 and 1, and 8:50 lies inside the 08:00 to 09:00
    // window that both keys list.
    for (int i = 2; i < 7 ; i++) {
    ResultDoorOpenRule.OpenRule rule=null;
    try {
      // If checkRuls throws, the trace is printed and rule stays null, so that day prints
      // "null".
      rule = TimeCheckHelper.checkRuls(entity.getBody(),i,"8:50");
    } catch (Exception e) {
      e.printStackTrace();
    }
      System.err.println(i +"  "+(rule==null?"null":rule.toString()));
    }
  }

  /**
   * Parses the envelope twice: first as a raw BaseEntity only to read msgType, then through
   * GsonUtils with a TypeToken naming the body class for that msgType, so the body comes back
   * typed instead of as a generic map. It returns null for any msgType outside 1 to 10 and, after
   * printing the trace, when either parse throws. Example: registerResult's JSON reads msgType 1
   * and comes back as BaseEntity<ResultRegisterEntity>.
   */
  private Object perpareData(String json) {
    try{
      Gson gson = new Gson();
      BaseEntity entity = gson.fromJson(json,BaseEntity.class);
      int msgType= entity.getMsgType();
      // The msgType is printed before the caller prints the typed result, so each round trip shows
      // its number on the line above.
      System.err.println(msgType);
      if (msgType == 1) {
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultRegisterEntity>>() {
        }.getType());
      }else if(msgType == 2){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultUiEntity>>() {
        }.getType());
      }else if(msgType == 3){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultHeartBeatEntity>>() {}.getType());
      }else if(msgType == 4){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultCallEntity>>() {
        }.getType());
      }else if(msgType == 5){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultFaceAuthEntity>>() {
        }.getType());
      }else if(msgType == 6){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultFingerAuthEntity>>() {
        }.getType());
      }else if(msgType == 7){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultOpenDoorEntity>>() {
        }.getType());
      }else if(msgType == 8){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultCancelAuthEntity>>() {
        }.getType());
      }else if(msgType == 9){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultDoorOpenStatusEntity>>() {
        }.getType());
      }else if(msgType == 10){
        return GsonUtils.fromJson(json, new TypeToken<BaseEntity<ResultDoorOpenRule>>() {
        }.getType());
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }
}
