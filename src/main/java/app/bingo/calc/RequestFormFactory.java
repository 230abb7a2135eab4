/*
 * Builds a base request form stamped with the Android OS tag and a fixed version string.
 */
package app.bingo.calc;

import hk.braderix.m6.json.forum.req.BaseReqForm;

public class RequestFormFactory {
    public static BaseReqForm createBaseForm() {
    	BaseReqForm req = new BaseReqForm();
    	req.os = "android";
        req.version = "hkm6_jskc";
    	return req;
    }
}
