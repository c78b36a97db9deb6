/*
 * Runs the checkout screen for a course, mock or combat purchase: it loads the learner's cart from
 * the server, lets the learner apply a coupon or part of the wallet balance, and then charges the
 * remaining total through Razorpay Checkout. The cart rows live in list and are shown by
 * PayNowAdapter, and notifyRv recomputes subTotal and the payable text whenever the list or the
 * wallet amount changes. Paying runs startPayment or, for a zero total, success directly, and
 * combat purchases first pass through checkPoolSize. After payment, success, addPaymentComplite
 * and then updateBattlePaid or updateCourseIsPAid record it on the server and in the local learner
 * records, while a failed payment is reported by addFails.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the Razorpay result through PaymentResultListener, so onPaymentSuccess and
 * onPaymentError are the two ways back from co.open in startPayment.
 */
public class PayNowActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * isCourse, isMock and isBattale come from intent extras that default to false, and they
     * choose the coupon purpose, the pool-size check and which server update runs after payment.
     */
    boolean isCourse;
    boolean isMock;
    boolean isBattale;
    /**
     * courseId and battleId are never null after onCreate, since a missing extra becomes "", and
     * success depends on that when it checks courseId.equals("").
     */
    String courseId="";
    String battleId="";
    /**
     * "0" stands for no coupon; addCartItem sets it to the coupon item id, removeCartItem resets
     * it, and updateBattlePaid sends it.
     */
    String battleCouponId="0";
    /**
     * Holds the wallet amount the learner typed, as text, and is sent as usedWalletAmount or
     * wallet in the server updates.
     */
    String battleWalletBalanceUsed="0";
    /**
     * Filled with the string Razorpay passes to onPaymentSuccess; on the zero-total path success
     * runs without checkout, so addPaymentComplite sends it as "".
     */
    String private_key="";
    RecyclerView rv;
    LinearLayout ll,llLoader;
    TextView tvTotalPayable,tvAppliedPromoCode,tvApplyedWallet;
    PayNowAdapter adapter;
    UVModule uv;
    TextView title, msg;
    ImageView ivTitleImage, ivEditTextImage;
    /**
     * Static, so one PopupWindow is shared across instances of this activity; onDestroy only
     * clears it when it still wraps this instance's customView1.
     */
    static PopupWindow popupWindow1;
    Button btnPayNow,btnCancel,btnUseWalletBal,btnUseCoupenCode;
    View customView1;
    LayoutInflater inflater1;
    EditText etOtpPopup;
    TextView btnResendOtp, btnOk;
    ImageView ivBack,ivWallete;
    /**
     * subTotal is the adapter total before the wallet amount is subtracted, and applyCoupon uses
     * it both as minCartValue and as the base for percentage coupons.
     */
    float subTotal=0;
    /**
     * remainingWalletBalance is walletBalance minus the applied wallet amount, and it is what
     * success and the server updates store as the new wallet value.
     */
    float walletBalance=0,remainingWalletBalance=0;
    boolean isAppliedPromo=false,isUsedWallet=false;
    /**
     * Keeps the row of the coupon that was last applied, so the coupon button can remove it by
     * COUPON_ID and NAME.
     */
    JSONObject promoJson=new JSONObject();
    float promovalue=0;
    String promoName="";
    BO_LEARNER_MASTER boLearnerMaster;
    BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    String failCode,failResponse;
    private static final String TAG = "RPAY";
    /**
     * Set from the payable text when Pay Now is pressed and again in startPayment, and later sent
     * as paidAmount or total.
     */
    float total;
    List<JSONObject> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);
        // The learner record has to be loaded before any later step, because walletBalance, every
        // web call and the checkout prefill read from boLearnerMaster.
        uv=new UVModule(PayNowActivity.this);
        courseId=getIntent().getStringExtra("courseId");
        if(courseId==null){   courseId="";  }
        battleId=getIntent().getStringExtra("battleId");
        if(battleId==null){   battleId="";  }
        boLearnerMaster=new BO_LEARNER_MASTER(getBaseContext());
        boLearnerMaster=boLearnerMaster.getDetails();

        boLearenrCourseMapping=new BO_LEARENR_COURSE_MAPPING(getBaseContext());
        // Asks for a full-screen layout; any exception from the window calls is ignored, so the
        // screen still opens without it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){}
        inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The OTP popup layout is inflated only once; showWalletBalancePopup and useCouponPopup
        // both reuse it, relabel it and replace its button listeners each time they open.
        customView1 = inflater1.inflate(R.layout.popup_otp, null);
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,  false);
        if(Build.VERSION.SDK_INT>=21){
            popupWindow1.setElevation(5.0f);
        }
        isCourse= getIntent().getBooleanExtra("isCourse",false);
        isMock= getIntent().getBooleanExtra("isMock",false);
        isBattale= getIntent().getBooleanExtra("isBattale",false);
        walletBalance=boLearnerMaster.getMyWallet();


        rv=(RecyclerView) findViewById(R.id.rvCart);
        ll=(LinearLayout) findViewById(R.id.ll);
        tvTotalPayable=(TextView)findViewById(R.id.tvTotalAmt);
        btnPayNow=(Button)findViewById(R.id.btnBuyNow);
        btnCancel=(Button)findViewById(R.id.btnReferAndEarn);
        btnUseWalletBal=(Button)findViewById(R.id.btnWalletBalance);

        btnUseCoupenCode=(Button)findViewById(R.id.btnVoucher);
        ivBack=(ImageView)findViewById(R.id.ic_menu);
        ivWallete=(ImageView)findViewById(R.id.ivWAllet);
        llLoader=(LinearLayout)findViewById(R.id.llLoader);
        tvApplyedWallet=(TextView)findViewById(R.id.tvWalletBalance);

        // The adapter gets the same list instance that getMyCart, addCartItem and removeCartItem
        // clear and refill, so notifyRv only has to signal a change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(PayNowActivity.this));
        adapter = new PayNowAdapter(PayNowActivity.this,list);
        rv.setAdapter(adapter);

        // Shows a total from the current, still empty list before the server cart arrives;
        // getMyCart calls notifyRv again once the rows are loaded.
        notifyRv();
        getMyCart();


        ivWallete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayNowActivity.this,WalletBalanceActivity.class));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The coupon button toggles: with a coupon applied it removes that cart item, and
        // otherwise it opens the coupon entry popup.
        btnUseCoupenCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAppliedPromo){
                    try {
                        removeCartItem(""+promoJson.getInt("COUPON_ID"),promoJson.getString("NAME"));
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                }else{useCouponPopup();}

            }
        });
        btnUseWalletBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletBalancePopup();
            }
        });
        // The button is disabled and the loader shown before any network step, so a second tap
        // can't start a second payment; every failure branch sets both back.
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(uv.checkInternet(PayNowActivity.this)) {
                    btnPayNow.setClickable(false);
                    btnPayNow.setEnabled(false);
                    llLoader.setVisibility(View.VISIBLE);
                    // Reads the total back from the text notifyRv wrote, for example "380.0" for a
                    // 500 cart with 120 of wallet applied.
                    total = Float.parseFloat(tvTotalPayable.getText().toString());
                    // A zero total skips Razorpay, so success runs with private_key still empty;
                    // combat purchases still go through the pool check, with 0 meaning no
                    // checkout.
                    if (total == 0) {
                        if(isBattale){
                            checkPoolSize(0);
                        }else {
                            success();
                        }
                    } else if (total < 0) {
                        btnPayNow.setClickable(true);
                        btnPayNow.setEnabled(true);
                        llLoader.setVisibility(View.GONE);
                        uv.showToastLong("Cart Amount must be greater than 0");
                    } else {
                        if(isBattale){
                            checkPoolSize(1);
                        }else {
                            startPayment();
                        }
                    }
                }else{uv.showToast("No internet connection");}

            }
        });
    }
    /**
     * Asks the server whether the combat pool still has room before the learner is charged; amt 0
     * leads to success without checkout, and any other value opens the checkout.
     */
    public void checkPoolSize(final int amt){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"battaleId",battleId}
        };
        ws.getString("checkBattalePoolSize", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Replies are matched by prefix: "GO" proceeds, "FULL" ends the screen through the
                // dialog, and any other text is shown and the button enabled again.
                if(result.startsWith("GO")){
                    if(amt==0){
                        success();
                    }else {
                        startPayment();
                    }
                }else if(result.startsWith("FULL")){
                    // The dialog can't be cancelled, and its button is rebound after show() so
                    // that closing it finishes the activity while the loader stays visible.
                    AlertDialog dialog=new AlertDialog.Builder(PayNowActivity.this)
                            .setPositiveButton("CLose", null)
                            .setCancelable(false)
                            .setTitle("Opps!")
                            .setMessage("Early bird catches the worm...\n Combat Pool Size Is Full.")
                            .show();
                    Button uverify = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    uverify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PayNowActivity.this.finish();
                        }
                    });
                } else {
                    uv.showToast(result);
                    btnPayNow.setClickable(true);
                    btnPayNow.setEnabled(true);
                    llLoader.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Builds the Razorpay options from the learner details and the cart, then opens Checkout; the
     * outcome arrives later in onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.star);
        try {
            JSONObject options = new JSONObject();
            // The merchant key is read from a string resource.
            options.put("key", getResources().getString(R.string.r_pay));
            options.put("name", "Shikuyaa - Let's Lern");
            JSONObject preFill = new JSONObject();
            preFill.put("email", boLearnerMaster.getEmailId());
            preFill.put("contact", boLearnerMaster.getMobileNumber());
            preFill.put("name", boLearnerMaster.getName());
            options.put("prefill", preFill);
            String courses="";
            // Builds a text such as ",Course A,Course B" from the ITEM_NAME of each cart row, and
            // substring(1) then drops the leading comma; rows without ITEM_NAME are skipped.
            for(int i=0;i<list.size();i++){
                JSONObject ob=list.get(i);
                try {
                    courses=courses+","+ob.getString("ITEM_NAME");
                } catch (Exception e) {

                }
            }
            // With an empty cart, courses is "" and substring(1) throws, so the outer catch logs
            // the error and the checkout does not open.
            options.put("description", "Payment Against "+courses.substring(1));

            options.put("currency", "INR");

            total = Float.parseFloat(tvTotalPayable.getText().toString());
            // Razorpay takes the amount in the smallest currency unit, so 380.0 rupees becomes
            // 38000.0, and it is sent as the string "38000.0".
            float capt = total * 100;
            String amt = String.valueOf(capt);
            options.put("amount", amt);
            co.open(PayNowActivity.this, options);

        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String s) {
        // Keeps the payment id so that addPaymentComplite and updateBattlePaid can send it to the
        // server.
        private_key=s;
        success();

    }
    /**
     * Records a finished payment in a different way for each purchase type, and every branch ends
     * in addPaymentComplite.
     */
    public void success(){
        if(isCourse){
            // An empty courseId means the learner's current course is the one bought: it is marked
            // subscribed locally and the remaining wallet value is saved first. With a courseId,
            // uploadInServerTakenFreeTrial first stores that course's mappings and only then
            // performs the same local steps.
            if(courseId.equals("")){
                boLearenrCourseMapping=boLearenrCourseMapping.getCourseDetails(boLearnerMaster.getCurrentCourse());
                boLearnerMaster.setMyWallet(remainingWalletBalance);
                boLearnerMaster.add();
                boLearenrCourseMapping.setIsSubscribed("Y");
                boLearenrCourseMapping.add();
                addPaymentComplite();
            }else{uploadInServerTakenFreeTrial();}
        }else {
            addPaymentComplite();
        }
    }
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int i, String s) {
        failCode=String.valueOf(i);
        failResponse=s;
        btnPayNow.setClickable(true);
        btnPayNow.setEnabled(true);
        llLoader.setVisibility(View.GONE);
        addFails();
    }
    /**
     * Tells the server the payment finished, then runs the type-specific update once the reply
     * arrives; the reply text itself is not checked.
     */
    public void addPaymentComplite(){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"key",private_key}
        };
        ws.getString("addPaymentComplite", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(isBattale){
                    WebService ws=new WebService(getBaseContext());
                    // The combat update carries everything the server needs to settle the entry:
                    // remaining wallet, payment id, amount paid, coupon id and used wallet amount,
                    // plus the course id taken from DashboardActivity.coueseId.
                    ws.params=new String[][]{
                            {"learnerId",""+boLearnerMaster.getId()},
                            {"walletRemaining",""+remainingWalletBalance},
                            {"combatId",battleId},
                            {"paymentId",private_key},
                            {"paidAmount",""+total},
                            {"battleCouponId",battleCouponId},
                            {"usedWalletAmount",battleWalletBalanceUsed},
                            {"courseId",DashboardActivity.coueseId}
                    };
                    ws.getString("updateBattlePaid", new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // On "OK" or "FULL" a "Dashboard" broadcast goes out so listeners can
                            // refresh, and both dialogs finish the activity when closed; any other
                            // reply re-enables payment.
                            if(result.startsWith("OK")) {
                                Intent intent=new Intent();
                                intent.setAction("Dashboard");
                                sendBroadcast(intent);
                                AlertDialog dialog=new AlertDialog.Builder(PayNowActivity.this)
                                        .setPositiveButton("OK", null)
                                        .setCancelable(false)
                                        .setTitle("Payment Complete")
                                        .setMessage("Your Payment Is Completed.")
                                        .show();
                                Button uverify = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                uverify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PayNowActivity.this.finish();
                                    }
                                });
                            }else if(result.startsWith("FULL")){
                                Intent intent=new Intent();
                                intent.setAction("Dashboard");
                                sendBroadcast(intent);
                                AlertDialog dialog=new AlertDialog.Builder(PayNowActivity.this)
                                        .setPositiveButton("CLose", null)
                                        .setCancelable(false)
                                        .setTitle("Opps!")
                                        .setMessage("Combat pool size is full. Your paid amount will be refunded in your wallet after some time.")
                                        .show();
                                Button uverify = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                uverify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PayNowActivity.this.finish();
                                    }
                                });
                            } else {
                                btnPayNow.setEnabled(true);
                                btnPayNow.setClickable(true);
                                llLoader.setVisibility(View.GONE);
                                uv.showToast(result);
                            }
                        }
                    });
                }else {
                    updateCourseIsPAid();
                }

            }
        });
    }

    /**
     * Reports the failed payment to the server and ignores the reply, so nothing on screen depends
     * on it.
     */
    public void addFails(){
            WebService ws=new WebService(getBaseContext());
            ws.params=new String[][]{
                    {"learnerId",""+boLearnerMaster.getId()},
                    {"failCode",failCode},
                    {"failResponse",failResponse}
            };
            ws.getString("addPaymentFAil", new VolleyCallback() {
                @Override
                public void onSuccess(String result) {

                }
            });
    }
    /**
     * Tells the server the learner has taken the course named by courseId, stores the course
     * mappings it returns, makes that course current and then continues with the same subscription
     * steps success uses for the current course.
     */
    public void uploadInServerTakenFreeTrial(){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"courseId",""+courseId}
        };
        ws.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The topic subscription is attempted before the reply is checked, so it
                    // happens even when the server reports an error.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_"+courseId);
                } catch (Exception e) {

                }
                // A reply starting with "[{" is a JSON array of mapping rows, and each row is
                // saved locally with "N" as its last constructor value.
                if(result.startsWith("[{")){
                    try {
                        JSONArray array=new JSONArray(result);
                        for(int i=0;i<array.length();i++){
                            JSONObject ob=(JSONObject)array.get(i);
                            BO_LEARENR_COURSE_MAPPING   obNew=new BO_LEARENR_COURSE_MAPPING(
                                    getBaseContext(),
                                    ob.getInt("ID"),
                                    ob.getInt("LEARNER_ID"),
                                    ob.getInt("COURSE_ID"),
                                    ob.getString("IS_SUBSCRIBED"),
                                    ob.getInt("POINTS"),
                                    ob.getString("SUBSCRIPTION_DATE"),
                                    ob.getString("IS_FREE_TRIAL_TAKEN"),
                                    ob.getString("FREE_TRIAL_DATE"),
                                    ob.getInt("CLIENT_ID"),
                                    ob.getString("CREATED_MODIFIED_DATE"),
                                    ob.getString("ARCHIVE_FLAG"),
                                    ob.getString("READ_ONLY"),
                                    "N"

                            );
                            obNew.add();
                        }

                        // courseId must be numeric here; if parseInt throws, the catch shows the
                        // exception as a toast and addPaymentComplite is not called.
                        boLearnerMaster.setCurrentCourse(Integer.parseInt(courseId));
                        boLearnerMaster.add();
                        // getCourseDetails runs after the current course is saved, so it looks up
                        // the mapping for courseId rather than the previous course.
                        boLearenrCourseMapping=boLearenrCourseMapping.getCourseDetails(boLearnerMaster.getCurrentCourse());
                        boLearnerMaster.setMyWallet(remainingWalletBalance);
                        boLearnerMaster.add();
                        boLearenrCourseMapping.setIsSubscribed("Y");
                        boLearenrCourseMapping.add();
                        addPaymentComplite();
                    } catch (Exception e) {uv.showToast(e.toString());}
                }else if(result.contains("NoConnectionError")){
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                }else if(result.contains("TimeoutError")){
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                }else if(result.contains("ServerError")){
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else { uv.showToastLong(result);  }
            }
        });
    }

    /**
     * Sends the final course or mock purchase to the server with the amounts that make up the
     * total: amount paid, wallet amount used, coupon value and remaining wallet.
     */
    public void updateCourseIsPAid(){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"walletRemaining",""+remainingWalletBalance},
                {"courseId",courseId},
                {"total",""+total},
                {"wallet",""+battleWalletBalanceUsed},
                {"coupon",""+promovalue}
        };
        ws.getString("updateCourseIsPaidNew", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The restart dialog only appears for a course purchase when the reply starts with
                // "OK".
                if(result.startsWith("OK") && isCourse) {

                        AlertDialog dialog=new AlertDialog.Builder(PayNowActivity.this)
                                .setPositiveButton("Restart", null)
                                .setCancelable(false)
                                .setTitle("Payment Complete")
                                .setMessage("Please restart Your Application.")
                                .show();
                        Button uverify = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        uverify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Restarts by starting the app's launch intent with
                                // FLAG_ACTIVITY_CLEAR_TOP and finishing this screen.
                                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mStartActivity);
                                finish();
                            }
                        });
                }
                // The mock dialog is chosen by isMock alone and does not look at the reply text.
                if(isMock){
                    Intent intent=new Intent();
                    intent.setAction("Dashboard");
                    sendBroadcast(intent);
                    AlertDialog dialog=new AlertDialog.Builder(PayNowActivity.this)
                            .setPositiveButton("OK", null)
                            .setCancelable(false)
                            .setTitle("Payment Complete")
                            .setMessage("Your Payment Is Completed.")
                            .show();
                    Button uverify = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    uverify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mStartActivity);
                                finish();
                        }
                    });
                }
            }
        });
    }
    /**
     * Validates a coupon code on the server for this purchase type and cart value, and if it is
     * accepted works out the discount and adds it to the cart as a negative item.
     */
    public void applyCoupon(final String couponCode){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"couponCode",couponCode},
                {"forWhichPurpose",(isCourse?"COURSE_BUY":(isMock?"MOCK_BUY":"COMBAT_BUY"))},
                {"minCartValue", ""+subTotal}
        };
        ws.getString("appalyCoupon", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")){
                    try {
                        JSONArray array=new JSONArray(result);
                        JSONObject ob=(JSONObject)array.get(0);
                        promoJson=ob;
                        // Type "A" is a fixed amount. Any other type is a percentage capped at
                        // COUPON_MAX_VALUE: with subTotal 800, 10 percent and a cap of 50, 80
                        // exceeds 50, so promovalue becomes 50.
                        if(ob.getString("COUPON_VALUE_TYPE").equals("A")){
                            promovalue=(float)ob.getDouble("COUPON_VALUE");
                        }else{
                            float maxValue=(float)ob.getDouble("COUPON_MAX_VALUE");
                            float perccent=(float)ob.getDouble("COUPON_VALUE");
                            if(maxValue<(subTotal*(perccent/100))){
                                promovalue=maxValue;
                            }else{
                                promovalue=subTotal*(perccent/100);
                            }
                        }
                        promoName=ob.getString("NAME");
                        // The discount is added as a negative price, for example "-50.0", so the
                        // adapter total falls by it and notifyRv lowers the payable amount.
                        addCartItem(""+ob.getInt("COUPON_ID"),promoName, ""+(promovalue*-1),"PROMO_CODE","Y");
                    } catch (Exception e) {uv.showToast(e.toString());}
                }else if(result.contains("NoConnectionError")){
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                }else if(result.contains("TimeoutError")){
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                }else if(result.contains("ServerError")){
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else { uv.showToastLong(result);  }
            }
        });
    }
    /**
     * Recomputes the payable amount as the adapter total minus the wallet amount shown; the wallet
     * view must hold a parseable number, or parseFloat throws.
     */
    public void notifyRv(){
        adapter.notifyDataSetChanged();
        subTotal=adapter.getTotal();
        float wallet=Float.parseFloat(tvApplyedWallet.getText().toString());
        tvTotalPayable.setText(""+(subTotal-wallet));
    }
    public void getMyCart(){
        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()}
        };
        ws.getString("getMyCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The cart is replaced only when the reply is a JSON array, and a parse failure
                // leaves the list empty after clear().
                if(result.startsWith("[{")){
                    try {
                        list.clear();
                        JSONArray array=new JSONArray(result);
                        for(int i=0;i<array.length();i++){
                            JSONObject ob=(JSONObject)array.get(i);
                            list.add(ob);
                        }
                        notifyRv();
                    } catch (Exception e) {}
                }else if(result.contains("NoConnectionError")){
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                }else if(result.contains("TimeoutError")){
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                }else if(result.contains("ServerError")){
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else { uv.showToast(result);  }
            }
        });
    }
    /**
     * Adds an item to the server-side cart and replaces the local list with the cart the server
     * returns; it is used here to add coupons, and the coupon state is set only after a successful
     * reply.
     */
    public void addCartItem(final String itemId, final String itemName, String itemPrice, String itemType, String isDelete){

        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"itemId",itemId},
                {"itemName",itemName},
                {"itemPrice",itemPrice},
                {"itemType",itemType},
                {"isDelete",isDelete},


        };
        ws.getString("addCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    try {
                        list.clear();
                        // Skips the first three characters of the reply, the "OK" plus one more,
                        // and parses the rest as the updated cart array.
                        JSONArray array = new JSONArray(result.substring(3));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = (JSONObject) array.get(i);
                            list.add(ob);
                        }
                        Toast.makeText(getBaseContext(), "Added", Toast.LENGTH_SHORT).show();
                        isAppliedPromo=true;
                        btnUseCoupenCode.setText("Remove "+promoName);
                        btnUseCoupenCode.setBackgroundResource(R.drawable.button_new);
                        uv.showToast("Promocode Applied");
                        // Keeps the coupon id so updateBattlePaid can report which coupon this
                        // combat entry used.
                        battleCouponId=itemId;
                        notifyRv();
                    } catch (Exception e) {}
                }else{Toast.makeText(getBaseContext(), "fail to add", Toast.LENGTH_SHORT).show();}
            }
        });
    }
    /**
     * Removes an item from the server cart, reloads the list from the reply and clears all coupon
     * state, so the payable total goes back up.
     */
    public void removeCartItem(String itemId,String itemName){

        WebService ws=new WebService(getBaseContext());
        ws.params=new String[][]{
                {"learnerId",""+boLearnerMaster.getId()},
                {"itemId",itemId},
                {"itemName",itemName}

        };
        ws.getString("removeCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    try {
                        list.clear();
                        JSONArray array = new JSONArray(result.substring(3));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = (JSONObject) array.get(i);
                            list.add(ob);
                        }
                        isAppliedPromo=false;
                        promovalue=0;
                        battleCouponId="0";
                        btnUseCoupenCode.setText("Use Coupon Code");
                        // Colour 0 is fully transparent, which clears the background set when the
                        // coupon was applied.
                        btnUseCoupenCode.setBackgroundColor(0);
                        notifyRv();
                        Toast.makeText(getBaseContext(), "Removed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {}
                }else{Toast.makeText(getBaseContext(), "failed to remove", Toast.LENGTH_SHORT).show();}
            }
        });
    }
    /**
     * Turns the shared popup into a wallet-amount prompt; views are looked up again and listeners
     * replaced each time, because useCouponPopup uses the same view.
     */
    public void showWalletBalancePopup(){
        btnResendOtp = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView) customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView1.findViewById(R.id.ivImageEditText);

        //change all image
        ivTitleImage.setImageResource(R.drawable.wallet);
        ivEditTextImage.setImageResource(R.drawable.wallet_color);


        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter Amount");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Your Wallet Amount ₹ "+walletBalance+"/-");
        title.setText("Wallet Balance");
        btnResendOtp.setText("Cancel");
        btnOk.setText("Use");
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the toast and then also falls into the final else, which
                // puts "0" in the field; "." or text containing ".." gives "0" as well.
                if(etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter amount first");
                }if(!etOtpPopup.getText().toString().equals("") && !etOtpPopup.getText().toString().equals(".") && !etOtpPopup.getText().toString().contains("..")){
                    // Out-of-range values are clamped into the field instead of being applied, so
                    // the learner must press Use again: a balance of 200 and an entry of 250 leave
                    // "200.0" in the field.
                    if(Float.parseFloat(etOtpPopup.getText().toString())>walletBalance){
                        etOtpPopup.setText(""+walletBalance);
                    } else if(Float.parseFloat(etOtpPopup.getText().toString())<0){
                        etOtpPopup.setText("0");
                    }else if(Float.parseFloat(etOtpPopup.getText().toString())>10000){
                        etOtpPopup.setText("10000");
                    } else {
                        // Only an accepted amount is applied: it is shown as the wallet value and
                        // the total is recomputed, and remainingWalletBalance becomes
                        // walletBalance minus it, for example 200 minus 120 gives 80.
                        tvApplyedWallet.setText(etOtpPopup.getText().toString());
                        popupWindow1.dismiss();
                        notifyRv();
                        battleWalletBalanceUsed=etOtpPopup.getText().toString();
                        remainingWalletBalance=walletBalance-Float.parseFloat(etOtpPopup.getText().toString());
                        btnUseWalletBal.setText("Remove Wallet Balance");
                        isUsedWallet=true;
                        btnUseWalletBal.setBackgroundResource(R.drawable.button_new);
                    }
                } else{etOtpPopup.setText("0"); }
            }
        });
        // Opens full-screen over ll, focusable so the keyboard can type into the field, and a
        // touch outside doesn't close it.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }
    /**
     * Turns the shared popup into a coupon-code prompt; applyCoupon runs asynchronously, so the
     * popup closes before the server answers.
     */
    public void useCouponPopup(){
        btnResendOtp = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView) customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView1.findViewById(R.id.ivImageEditText);

        //change all image
        ivTitleImage.setImageResource(R.drawable.voucher);
        ivEditTextImage.setImageResource(R.drawable.voucher_color);


        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter Coupon Code");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_TEXT);
        msg.setText("");
        title.setText("Use Coupon");
        btnResendOtp.setText("Cancel");
        btnOk.setText("Use");
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter Code first");
                } else {
                        applyCoupon(etOtpPopup.getText().toString());
                        popupWindow1.dismiss();
                }
            }
        });
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }
    /**
     * Reloads the learner after returning, for example from WalletBalanceActivity, so the balance
     * is current, and recomputes the remaining wallet value against the amount already applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        boLearnerMaster=boLearnerMaster.getDetails();
        walletBalance=boLearnerMaster.getMyWallet();
        remainingWalletBalance=walletBalance-Float.parseFloat(tvApplyedWallet.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Because the popup is static, it is only dismissed and cleared when it still shows this
        // instance's view, so another instance's popup is left alone.
        if (popupWindow1 != null && popupWindow1.getContentView() == customView1) {
            popupWindow1.dismiss();
            popupWindow1 = null;
        }
        super.onDestroy();
    }

}
