/*
 * Collects helpers: network checks, reformatting of date strings by fixed character positions,
 * simple input validators, top-placed toasts and window tweaks. The toasts need mContext, and
 * changeStatusBarColor needs mActivity, which only the Activity constructor sets. Each date
 * formatter catches its own exceptions and returns a fallback ("xx", "" or a partial string)
 * instead of throwing.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UVModule {
    public UVModule(Activity activity) {
        mContext = activity.getBaseContext();
        mActivity = activity;
    }

    /**
     * Leaves mActivity null, so only the Activity constructor supports changeStatusBarColor.
     */
    public UVModule(Context mContext) {
        this.mContext = mContext;
    }

    TableRow tr;

    RelativeLayout tableWrapper;

    Context mContext;

    Activity mActivity;

    /**
     * With no focused view, a throwaway View stands in so there is still a view to take a window
     * token from.
     */
    protected void hideKeyboard(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            view = new View(mActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Resolves a host name on a separate single-thread executor and waits at most timeout
     * milliseconds, so a slow DNS lookup cannot block the caller beyond that limit. An unknown
     * host gives a null address and so false. A timeout, interruption or lookup error also returns
     * false. shutdown() lets the submitted lookup finish but accepts no further tasks.
     */
    public boolean internetConnectionAvailable(final int timeout, final String urll) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future future = executor.submit(new Callable() {
                @Override
                public InetAddress call() throws Exception {
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(urll);
                    } catch (UnknownHostException e) {
                        address = null;
                    }
                    return address;
                }
            });
            executor.shutdown();
            InetAddress inetAddress = (InetAddress) future.get(timeout, TimeUnit.MILLISECONDS);
            future.cancel(true);
            return inetAddress != null;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return false;
        }
    }

    /**
     * Looser than checkInternet2: a mobile or wifi network that is only CONNECTING already counts,
     * so true here does not mean traffic can flow yet.
     */
    public boolean checkInternet(Activity activity) {
        Context context = activity.getBaseContext();
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or wifi radio return null here
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTING) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTING) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Counts only networks in the CONNECTED state. TestResultSubmeetPageActivity uses this check
     * before uploading.
     */
    public boolean checkInternet2(Activity activity) {
        Context context = activity.getBaseContext();
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or wifi radio return null here
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the digits between a 6-character prefix and a 2-character suffix, such as "/Date(0)/"
     * giving "0". It reads them as epoch milliseconds and formats them as yyyyMMddHHmmss in the
     * device time zone. Any malformed input returns "xx".
     */
    public String getDate(String date) {
        String doj = "xx";
        try {
            date = date.substring(6, date.length() - 2);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            doj = formatter.format(new Date(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Same extraction as getDate, formatted as 12-hour time with an AM/PM marker.
     */
    public String getTime(String date) {
        String doj = "xx";
        try {
            date = date.substring(6, date.length() - 2);
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            doj = formatter.format(new Time(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Reads a string laid out as year at 0-3, month at 5-6, day at 8-9 and hour:minute at 11-15
     * (YYYY-MM-DD hh:mm) and gives MM/DD/YYYY hh:mm. A 10-character date-only string fails only on
     * the time step, so the date part is still returned. Anything shorter returns "".
     */
    public String getD(String date) {
        String doj = "";
        try {
            doj = "" + date.substring(5, 7) + "/" + date.substring(8, 10) + "/" + date.substring(0, 4);
            doj = doj + " " + date.substring(11, 16);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Gives day, month name and year, with the time on a new line. An unrecognised month code
     * leaves the name empty, as in DD//YYYY.
     */
    public String getD3(String date) {
        String doj = "";
        try {
            doj = "" + date.substring(8, 10) + "/" + getmonth(date.substring(5, 7)) + "/" + date.substring(0, 4);
            doj = doj + "\n" + date.substring(11, 16);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Same as getD3 but with a space before the time.
     */
    public String getD4(String date) {
        String doj = "";
        try {
            doj = "" + date.substring(8, 10) + "/" + getmonth(date.substring(5, 7)) + "/" + date.substring(0, 4);
            doj = doj + " " + date.substring(11, 16);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Only the hh:mm part at positions 11-15. Shorter input returns "".
     */
    public String getD5(String date) {
        String doj = "";
        try {
            doj = date.substring(11, 16);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Date-only form of getD. Input shorter than 10 characters returns "".
     */
    public String getD1(String date) {
        String doj = "";
        try {
            doj = "" + date.substring(5, 7) + "/" + date.substring(8, 10) + "/" + date.substring(0, 4);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Date-only form of getD3.
     */
    public String getD2(String date) {
        String doj = "";
        try {
            doj = "" + date.substring(8, 10) + "/" + getmonth(date.substring(5, 7)) + "/" + date.substring(0, 4);
        } catch (Exception e) {
        }
        return doj;
    }

    /**
     * Needs the two-digit, zero-padded form: "1" or "13" fall to default and give "". A null
     * argument throws, since a switch on a String calls hashCode.
     */
    public String getmonth(String mon) {
        String x = "";
        switch (mon) {
            case "01":
                x = "JAN";
                break;
            case "02":
                x = "FEB";
                break;
            case "03":
                x = "MAR";
                break;
            case "04":
                x = "APR";
                break;
            case "05":
                x = "MAY";
                break;
            case "06":
                x = "JUN";
                break;
            case "07":
                x = "JUL";
                break;
            case "08":
                x = "AUG";
                break;
            case "09":
                x = "SEP";
                break;
            case "10":
                x = "OCT";
                break;
            case "11":
                x = "NOV";
                break;
            case "12":
                x = "DEC";
                break;
            default:
                x = "";
                break;
        }
        return x;
    }

    /**
     * Keeps the first 8 characters as yyyyMMdd and rearranges them to DD/MM/YYYY, so it accepts
     * getDate's yyyyMMddHHmmss output directly. Shorter input returns "".
     */
    public String getDateFromTimestamp(String x) {
        String xx = "";
        try {
            x = x.substring(0, 8);
            xx = x.substring(6, 8) + "/" + x.substring(4, 6) + "/" + x.substring(0, 4);
        } catch (Exception e) {
        }
        return xx;
    }

    /**
     * On API 21 and later makes the status bar transparent. The added flag lets the window draw
     * the bar background so the colour takes effect. Earlier versions are left untouched.
     */
    public void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only two rules apply: a length of exactly 10 and a leading 7, 8 or 9.
     */
    public boolean isValidMobile(String Mobile1) {
        if (Mobile1.length() == 10) {
            if (Mobile1.startsWith("7") || Mobile1.startsWith("8") || Mobile1.startsWith("9")) {
                return true;
            } else return false;
        } else {
            return false;
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms like "1e3" or "NaN". A null or
     * unparsable string returns false.
     */
    public boolean isValidDouble(String x) {
        try {
            double y = Double.parseDouble(x);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Length is the only rule, as in isValidOTP, which needs 6 characters.
     */
    public boolean isValidMPin(String pin) {
        if (pin.length() == 4) {
            return true;
        } else return false;
    }

    /**
     * The whole string must match the platform EMAIL_ADDRESS pattern, not just contain an address.
     */
    public boolean isValidEmail(String emailText) {
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailText.toString()).matches()) {
            return true;
        } else return false;
    }

    public boolean isValidOTP(String otp) {
        if (otp.length() == 6) {
            return true;
        } else return false;
    }

    /**
     * Shown at the top centre, 110 pixels down, using the context given to the constructor.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 110);
        toast.show();
    }

    public void showToastLong(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 110);
        toast.show();
    }

    /**
     * The argument is a SimpleDateFormat pattern, not a date. The current device time is formatted
     * with it, and an invalid pattern returns "".
     */
    public String getSystemDate(String currentDate) {
        String date = "";
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat(currentDate);
            date = formatter.format(c.getTime());
        } catch (Exception e) {
        }
        return date;
    }
}
