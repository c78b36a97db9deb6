/*
 * Shows the learner's wallet balance and transaction history, and lets the learner top up the
 * wallet through Razorpay Checkout. onCreate reads the cached learner record, shows its balance
 * and loads transactions asynchronously into a list that the adapter renders by reference. A
 * top-up runs from the popup to startPayment and then to the PaymentResultListener callbacks. On
 * success, addWalletBalance posts the top-up, updates the cached balance and reloads the list. The
 * amount field carries the entered value from the popup to the server call, so it must stay
 * unchanged between those steps.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletBalanceActivity extends AppCompatActivity implements PaymentResultListener {

    ImageView ivBack;
    RecyclerView rv;
    TextView tvMyBal;
    Button btnAdd,btnWithdrow;
    /**
     * Shared by reference with WalletBalanceAdapter. getMyTransaction refills it in place and
     * notifies the adapter, so it must not be replaced by a new list.
     */
    List<JSONObject> list=new ArrayList<>();
    WalletBalanceAdapter adapter;

    UVModule uv;
    BO_LEARNER_MASTER boLearnerMaster;
    LinearLayout ll;

    LayoutInflater inflater;
    /**
     * Whole rupees from the last accepted popup entry. startPayment reads it again, and so does
     * addWalletBalance after payment.
     */
    public int amount=0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_balance);

        uv = new UVModule(WalletBalanceActivity.this);


        // Both branches hide the status bar, and from Lollipop on the content is also laid out
        // behind the system bars. Any failure here is ignored and the screen keeps its default
        // window.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) { }

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup is built once per activity and reused by every showWalletBalancePopup call,
        // which relabels and rebinds it each time.
        customView1 = inflater.inflate(R.layout.popup_otp, null);
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        if(Build.VERSION.SDK_INT>=21){ popupWindow1.setElevation(5.0f); }

        ivBack=(ImageView)findViewById(R.id.ic_menu);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv=(RecyclerView) findViewById(R.id.rvTrasaction);

        tvMyBal=(TextView) findViewById(R.id.tvMyBal);
        btnAdd=(Button) findViewById(R.id.btnAdd);
        btnWithdrow=(Button) findViewById(R.id.btnWidrow);
        ll = (LinearLayout) findViewById(R.id.ll);


         boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
         // The instance returned by getDetails replaces the one used to make the call. The id,
         // balance and contact details used below are all read from it.
         boLearnerMaster = boLearnerMaster.getDetails();

        tvMyBal.setText(""+boLearnerMaster.getMyWallet());
        // Volley delivers the response on the main thread after onCreate returns, so the adapter
        // set below already exists when the callback calls notifyDataSetChanged.
        getMyTransaction();

        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(WalletBalanceActivity.this);
        rv.setLayoutManager(llm);


        adapter = new WalletBalanceAdapter(WalletBalanceActivity.this, list);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletBalancePopup();
            }
        });

        btnWithdrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uv.showToast("Coming soon..");
            }
        });
    }

    /**
     * Replaces the list contents only when the text looks like a non-empty JSON array of objects.
     * WebService delivers failures as text through onSuccess, so the branches below sort them by
     * the Volley error names they contain. Anything else, including an empty array "[]", is shown
     * as a toast.
     */
    public void getMyTransaction() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"learnerId",boLearnerMaster.getId()+""}};
        webService.getString("getMyWalletTransaction", new VolleyCallback() {
            @Override
            public void onSuccess(String returnValue) {

                if (returnValue.startsWith("[{")) {
                    list.clear();
                    try {
                        JSONArray jsnArry = new JSONArray(returnValue);
                        for (int i = 0; i < jsnArry.length(); i++) {
                            JSONObject json_data = (JSONObject) jsnArry.get(i);
                            list.add(json_data);
                        }

                        // After a successful load the adapter is refreshed, and a broadcast with
                        // the action Dashboard is sent to any receiver registered for it.
                        if (list.size() > 0) {
                            adapter.notifyDataSetChanged();
                            Intent  intent = new Intent();
                            intent.setAction("Dashboard");
                            sendBroadcast(intent);
                        }

                    } catch (Exception ex) {
                        uv.showToast(ex.toString());
                    }

                } else if (returnValue.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (returnValue.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (returnValue.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(returnValue);
                }

            }
        });
    }

    /**
     * Static, so onDestroy checks that it still holds this activity's content view before clearing
     * it.
     */
    static PopupWindow popupWindow1;
    View customView1;
    TextView  btnResendOtp,btnOk,msg,title;
    EditText etOtpPopup;
    ImageView ivTitleImage,ivEditTextImage;

    /**
     * Reuses the popup_otp layout for amount entry. The texts, hint, icons and input type are
     * rewritten and the listeners replaced on every call, so nothing from an earlier opening
     * carries over.
     */
    public void showWalletBalancePopup() {

        btnResendOtp = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);

        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView)customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView)customView1.findViewById(R.id.ivImageEditText);
        ivTitleImage.setImageResource(R.drawable.wallet);
        ivEditTextImage.setImageResource(R.drawable.wallet_color);

        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter Amount");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Enter Amount To Add In Wallet");
        title.setText("Enter Amount");
        btnResendOtp.setText("Cancel");
        btnOk.setText("Add");

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter amount first");
                } else {

                    if (uv.checkInternet(WalletBalanceActivity.this)) {

                        try {
                          // Digit strings too long for an int fail here and get the over-limit
                          // message; for example, 99999999999 ends in the catch.
                          amount=Integer.parseInt(etOtpPopup.getText().toString());
                        } catch (NumberFormatException e) {
                            uv.showToast("Your amount not greater than 10000");
                            return;
                        }
                        // The accepted range is 0 to 10000 inclusive: 10000 goes on to payment,
                        // while 10001 is refused.
                        if (amount> 10000) {
                            uv.showToast("Your amount not greater than 10000");
                        }else if (amount< 0) {
                            uv.showToast("Your amount not less than 0");
                        } else {
                             // Checkout opens before the popup is dismissed, and amount keeps the
                             // value that addWalletBalance later sends.
                             startPayment();
                             popupWindow1.dismiss();
                        }
                    } else {
                        uv.showToast("No Internet Connection");
                    }
                }
            }
        });

        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        // ll supplies the window token the popup attaches to.
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);

    }

    /**
     * Opens Razorpay Checkout with the key from the r_pay string resource and the learner's email,
     * phone and name prefilled. The result arrives through onPaymentSuccess or onPaymentError. An
     * error while building the options is only logged, so no callback follows and the wallet stays
     * unchanged.
     */
    public void startPayment() {

        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setImage(R.drawable.star);
        try {
            JSONObject options = new JSONObject();
            options.put("key",getResources().getString(R.string.r_pay));
            options.put("name", "Shikuyaa - Let's Lern");
            JSONObject preFill = new JSONObject();
            preFill.put("email",  boLearnerMaster.getEmailId());
            preFill.put("contact", boLearnerMaster.getMobileNumber());
            preFill.put("name", boLearnerMaster.getName());
            options.put("prefill", preFill);
            options.put("description", "Wallet Balance Add");
            options.put("currency", "INR");
            // Razorpay takes INR amounts in paise, so rupees are multiplied by 100: an entry of
            // 250 is sent as "25000".
            options.put("amount", String.valueOf(amount*100));
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("error", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        // The Razorpay payment id is passed on and sent with the top-up as rpayKey.
        addWalletBalance(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        uv.showToast("Failed To Add wallet Balance.");
    }

    @Override
    protected void onDestroy() {
        // Another instance's onCreate may have replaced the static popup. The content-view check
        // makes this activity dismiss and clear only the popup it created.
        if (popupWindow1 != null && popupWindow1.getContentView() == customView1) {
            popupWindow1.dismiss();
            popupWindow1 = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the learner id, amount and payment id to addWalletBalance. The callback raises the
     * cached balance by amount, saves it with add(), shows the sum and reloads the transactions;
     * for example, a balance of 150.0 plus 250 shows 400.0.
     */
    public void addWalletBalance(String  id) {

        WebService webservice = new WebService(getBaseContext());
        webservice.params = new String[][]{{"learnerId", "" + boLearnerMaster.getId()},
                {"amt", ""+amount}, {"rpayKey",id}};
        webservice.getString("addWalletBalance", new VolleyCallback() {
            @Override
            public void onSuccess(String returnValue) {
                    float currentBalance= boLearnerMaster.getMyWallet();
                boLearnerMaster.setMyWallet(currentBalance+amount);
                boLearnerMaster.add();
                tvMyBal.setText(""+(currentBalance+amount));
                getMyTransaction();
            }
        });
    }

}
