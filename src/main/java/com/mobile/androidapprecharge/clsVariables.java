package com.mobile.androidapprecharge;

public class clsVariables {
    // Base URL of the recharge web service; every call appends "<name>.aspx?...".
    // By default the stand-in service on this machine (see README); tests point it at their own port.
    public static String Url = "http://localhost:8080/";
}
