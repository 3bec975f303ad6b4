/*
 * Compares dates given as "yyyy-MM-dd" strings, using the default time zone. A string that fails
 * to parse makes either check return false.
 */
package com.solverex.crystalpos;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ValidateFuction {
    Context mCtx;
    public ValidateFuction(Context ActivityCtx){
        this.mCtx=ActivityCtx;
    }

    /**
     * A difference of zero counts as before, so the same day on both sides returns true.
     */
    public boolean date1BeforDate2(String date1, String date2){

        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        Date d1; Date d2;
        try {
            d1 = dates.parse(date1);
            d2 = dates.parse(date2);

            if (d1.getTime() - d2.getTime() <=0 ) {

                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The parsed date is midnight starting that day, so today's date is already past and returns
     * false; only later days return true.
     */
    public boolean date1AfterDatenow(String date1){

        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        Date d1; Date now;
        try {
            d1 = dates.parse(date1);
            now = Calendar.getInstance().getTime();

            if (d1.getTime() - now.getTime() >0 ) {

                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }
}
