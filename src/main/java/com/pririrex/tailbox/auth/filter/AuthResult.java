/*
 * Enumerates the outcomes that an authentication step can report, and gives the user-facing text
 * for each.
 */
package com.pririrex.tailbox.auth.filter;

public enum AuthResult {
    NoneAuthentication,                     //未认证
    InvalidePersonAuthentication,           //无效的人员,不在认证本组人员里面
    RepeatedFingerAuthentication,           //重复指纹认证
    RepeatedFaceAuthentication,             //重复人脸认证
    RepeatedPersonAuthentication,           //重复人员认证,不能允许
    FailureAuthentication,                  //认证失败
    PartSuccessAuthenticationFinger,        //认证了指纹,部分成功
    PartSuccessAuthenticationFace,          //认证了人脸,部分成功
    NotSamePersonFaceAuthentication,        //认证了人脸后,指纹却不是同一人的
    NotSamePersonFingerAuthentication,      //认证了指纹后,人脸却不是同一人的
    PartSuccessAuthentication,              //完全认证成功,但是不是同一个单位
    SuccessAuthentication,                  //完全认证成功,同一单位

    ;

    /**
     * NoneAuthentication and InvalidePersonAuthentication have no case here and get an empty
     * string.
     */
    public static String GetMessage(AuthResult authResult){
        switch (authResult){
            // The repeated and part-success messages tell the person which credential to present
            // next.
            case RepeatedFingerAuthentication:
                return "当前用户指纹已认证,请继续认证人脸";
            case RepeatedFaceAuthentication:
                return "当前用户人脸已认证,请继续认证指纹";
            case RepeatedPersonAuthentication:
                return "该用户已认证,请更换下位人员";
            case FailureAuthentication:
                return "认证失败,当前用户验证规则不匹配";
            case PartSuccessAuthenticationFinger:
                return "指纹认证成功,请认证人脸";
            case PartSuccessAuthenticationFace:
                return "人脸认证成功,请认证指纹";
            // Both not-same-person messages ask for the current person's own credential, naming
            // the one still missing.
            case NotSamePersonFingerAuthentication:
                return "指纹与人脸不是同一人,请录入当前人员的指纹特征";
            case NotSamePersonFaceAuthentication:
                return "指纹与人脸不是同一人,请录入当前人员的人脸特征";
            // PartSuccessAuthentication asks for the next person, while SuccessAuthentication
            // simply reports success.
            case PartSuccessAuthentication:
                return "认证成功,请认证下位人员";
            case SuccessAuthentication:
                return "认证成功";
            default:
                return "";
        }
    }
}
