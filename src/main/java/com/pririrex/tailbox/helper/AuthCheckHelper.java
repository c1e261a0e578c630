/*
 * Holds face, fingerprint and password auth result fields. The constructor takes an open rule but
 * neither stores it nor sets the fields, so all three stay null.
 */
package com.pririrex.tailbox.helper;

import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;

public class AuthCheckHelper {
    ResultFaceAuthEntity faceAuthEntity;
    ResultFingerAuthEntity fingerAuthEntity;
    ResultPasswordAuthEntity passwordAuthEntity;
    public AuthCheckHelper(ResultDoorOpenRule.OpenRule rule) {
    }
}
