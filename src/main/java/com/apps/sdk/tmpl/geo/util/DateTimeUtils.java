/*
 * Lazily created singleton that formats message times, showing hour and minute for times today and
 * day plus short month otherwise.
 */
package com.apps.sdk.tmpl.geo.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeUtils extends com.apps.sdk.util.DateTimeUtils{

    private static DateTimeUtils instance;

    public static DateTimeUtils getInstance(){
        if(instance == null){
            instance = new DateTimeUtils();
        }
        return instance;
    }

    /**
     * For a time on the fifth of March this gives "5 Mar".
     */
    protected static DateFormat D_MMM_FORMATTER = new SimpleDateFormat("d MMM");

    @Override
    public String getTimeDiffString(long time) {
        // isToday and HH_MM_FORMATTER are inherited from the base utility.
        if(isToday(time)){
            return HH_MM_FORMATTER.format(time);
        }else{
            return D_MMM_FORMATTER.format(time);
        }
    }
}
