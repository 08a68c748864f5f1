/*
 * Holds a SIP registration status code and its reason text.
 */
package com.garvitor.util;

public class RegState
{
    public RegState(int acc_code,String Str_reason)
    {
        code =  acc_code;
        Reason = Str_reason;
    }

    public int code;
    public String Reason;

}
