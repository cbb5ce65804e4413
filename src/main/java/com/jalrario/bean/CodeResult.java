/*
 * Public fields mirror the commented sample below, plus invitedCode, which the sample lacks.
 */
package com.jalrario.bean;

public class CodeResult {

    // "IDSID": "7",
    // "FNAME": "7284",
    // "flag": 1,
    // "message": "邀請碼有效正確~"

    public String IDSID;

    public String FNAME;

    public String invitedCode;

    public int flag;

    public String message;

}
