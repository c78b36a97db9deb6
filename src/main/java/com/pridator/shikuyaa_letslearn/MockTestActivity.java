/*
 * Shows a learner's mock-test statistics and mock list, lets them select individual mocks, prices
 * the selection and adds it to the server cart before opening the payment screen. The statistics
 * are read once from the "json" intent extra. The list is fetched on every onResume through load
 * and getMock into the shared list that backs mockTestAdapter. selectMock and removeMock edit
 * selectedList and rerun calculatePrice, which fills the payment bar. The pay button then joins
 * the selected IDs and passes them, with the displayed total, to addtocart. load clears
 * selectedList, so coming back to the screen resets any selection.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockTestActivity extends AppCompatActivity {

    Button btnCancel, payNow;
    CircleProgressBar pbOverallVideo;
    TextView tvOvePractice, tvOveAccurecy, tvOvePerformance, tvOvrRank, tvAllVideo,tvnoOfMock,tvDiscount,tvTotalPrice;
    RecyclerView rv;
    MockTestAdapter mockTestAdapter;
    List<JSONObject> list = new ArrayList<>();
    ImageView ivBack;
    UVModule uv;
    /**
     * Static, so it holds the loader view of whichever instance of this activity ran onCreate most
     * recently.
     */
    public static LinearLayout llLoader;
    LinearLayout ll,llPayMent;
    AlertDialog alertDialog;
    /**
     * Entries are JSON objects with ID and NAME. selectMock does not check for an existing entry,
     * so the same mock can appear twice.
     */
    List<JSONObject> selectedList = new ArrayList<>();

    LayoutInflater inflater1;
    View customView1;
    PopupWindow popupWindow1;
    /**
     * Views inside the reusable popup; they are looked up again and their listeners replaced on
     * every viewBuyNowPopup call.
     */
    TextView btnCancle,btnOk,title,msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test);
        uv = new UVModule(this);
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }

        ivBack = (ImageView) findViewById(R.id.ic_menu);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MockTestActivity.this.finish();
            }
        });

        tvnoOfMock=(TextView)findViewById(R.id.tvNoOfMock);
        tvDiscount=(TextView)findViewById(R.id.tvDiscount);
        tvTotalPrice=(TextView)findViewById(R.id.totalAmt);
        llPayMent=(LinearLayout)findViewById(R.id.llabove);

        btnCancel = (Button) findViewById(R.id.btnReferAndEarn);
        payNow = (Button) findViewById(R.id.btnBuyNow);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        ll = (LinearLayout) findViewById(R.id.ll);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MockTestActivity.this.finish();
            }
        });

        pbOverallVideo = (CircleProgressBar) findViewById(R.id.pbTotalVideo);
        tvOvePractice = (TextView) findViewById(R.id.tvPractice);
        tvOveAccurecy = (TextView) findViewById(R.id.tvAccurecy);
        tvOvePerformance = (TextView) findViewById(R.id.tvPerformance);
        tvOvrRank = (TextView) findViewById(R.id.tvRank);
        tvAllVideo = (TextView) findViewById(R.id.tvAllVideo);

        rv = (RecyclerView) findViewById(R.id.rvMock);
        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        // The adapter wraps the same list instance that getMock clears and refills, so
        // notifyDataSetChanged is enough to show new rows.
        mockTestAdapter = new MockTestAdapter(MockTestActivity.this, list);

        rv.setAdapter(mockTestAdapter);
        mockTestAdapter.notifyDataSetChanged();

        inflater1 = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused by every popup shown from this activity; inflated with a null
        // parent, so it sizes itself from its own layout.
        customView1 = inflater1.inflate(R.layout.popup_text_otp, null);
        popupWindow1 = new PopupWindow(
                customView1,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                false
        );
        if(Build.VERSION.SDK_INT >= 21){
            popupWindow1.setElevation(5.0f);
        }

        // Only the first element of the array is read. If the extra is missing or is not a JSON
        // array, the parse throws and is swallowed, and every summary text keeps its layout value.
        String mocksStatuses=getIntent().getStringExtra("json");
        try {
            JSONArray temp = new JSONArray(mocksStatuses);
            JSONObject json = (JSONObject) temp.get(0);

            tvOvePractice.setText(json.getInt("NO_OF_SOLVED_MOCK_QUESTION") + "/" + json.getInt("NO_OF_MOCK_QUESTION")+"\nPractice");
            tvOveAccurecy.setText(json.getInt("MOCK_PERCENTAGE") + "%\nAccuracy");
            tvOvePerformance.setText(json.getInt("MOCK_PERFORMANCE") + "%\nPerformance");
            tvOvrRank.setText(json.getInt("MOCK_RANK") + "\nRank");
            tvAllVideo.setText(json.getInt("SOLVED_MOCKS") + "/" + json.getInt("NO_OF_MOCKS"));

            // Integer percentage, e.g. 3 solved of 12 gives 300/12 = 25. If NO_OF_MOCKS is 0 the
            // division throws inside the try, so the bar stays unset while the texts above are
            // already filled.
            pbOverallVideo.setProgress((json.getInt("SOLVED_MOCKS") * 100) / json.getInt("NO_OF_MOCKS"));

        } catch (Exception e) {

        }

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ID gets a leading underscore, so IDs 4 and 7 become "_4_7"; an empty
                // selection sends "". The price sent is the displayed total text, such as "127.5".
                String mockId = "";
                for (int i = 0; i < selectedList.size(); i++) {
                    try {
                        mockId += "_" + selectedList.get(i).getString("ID");
                    } catch (Exception e) {

                    }
                }
                addtocart(mockId,""+selectedList.size(),tvTotalPrice.getText().toString());
            }
        });
    }

    /**
     * Shows the payment bar, appends the mock and reprices; a failing put leaves the list and the
     * price untouched.
     */
    public void selectMock(String mockId, String Mockname) {
        llPayMent.setVisibility(View.VISIBLE);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ID", mockId);
            obj.put("NAME", Mockname);
            selectedList.add(obj);
            calculatePrice();
        } catch (Exception e) {

        }
    }

    /**
     * Opens the buy-course popup with a fixed message and title.
     */
    public void purchase() {
        viewBuyNowPopup("These Mocks are not free, Please buy the course. All Mock will be available after course buy.","Buy Course");
    }

    /**
     * Listeners are replaced on each call, so only the latest popup's buttons are active. OK calls
     * the static DashboardActivity.buyNow before dismissing. The popup is focusable, does not
     * close on outside touches, and is anchored to ll.
     */
    public void viewBuyNowPopup(String meddageee,String titleee) {



        btnCancle = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);

        msg.setText(meddageee);
        title.setText(titleee);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardActivity.buyNow();
                popupWindow1.dismiss();
            }
        });

        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * An entry is removed only when both ID and NAME match. The price is recomputed afterwards
     * even if nothing matched.
     */
    public void removeMock(String mockId, String Mockname) {
        for (int i = 0; i < selectedList.size(); i++) {
            try {
                JSONObject json = selectedList.get(i);
                if (json.getString("ID").equals(mockId) && json.getString("NAME").equals(Mockname)) {
                    selectedList.remove(i);
                }
            } catch (Exception e) {

            }
        }
        calculatePrice();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reloads on every return to the screen, which also clears the current selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * Clears the selection and hides the payment bar before fetching, so a stale total is never
     * shown. The loader stays visible until getMock's callback hides it. When offline, the loader
     * stays hidden and the Reload dialog is shown instead.
     */
    public void load() {
        try {
            if (uv.checkInternet(this)) {
                selectedList.clear();
                llPayMent.setVisibility(View.GONE);
                llLoader.setVisibility(View.VISIBLE);
                getMock();
            } else {
                showMYDialog("No Internet", "Cannot connect to Internet...Please check your connection!");
            }
        } catch (Exception e) {

        }
    }

    /**
     * The click listener is attached after show(), replacing the button's default auto-dismiss.
     * The dialog closes only through this handler, which retries load; setCancelable(false) means
     * back cannot dismiss it.
     */
    public void showMYDialog(String title, String msg) {
        alertDialog = new AlertDialog.Builder(this).setPositiveButton("Reload", null).setCancelable(false).setTitle(title).setMessage(msg).show();
        final AlertDialog dialog = alertDialog;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        });
    }

    public void getMock() {
        WebService api = new WebService(this.getBaseContext());
        // Parameter names and values come from static fields on DashboardActivity, and "lernerId"
        // is the key sent as written.
        api.params = new String[][]{{"lernerId", DashboardActivity.lernerId}, {"courseId", DashboardActivity.coueseId}};
        api.getString("getMockList", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply starting with "[{" counts as data. An empty array "[]" falls to the
                // last branch: it is shown as a toast and the previous list is left in place.
                if (result.startsWith("[{")) {
                    // success
                    list.clear();
                    try {
                        JSONArray temp = new JSONArray(result);
                        for (int i = 0; i < temp.length(); i++) {
                            JSONObject json = (JSONObject) temp.get(i);
                            // Every row starts with SEL "N", marking it as not selected.
                            json.put("SEL", "N");
                            list.add(json);
                        }
                        if (list.size() > 0) {
                            mockTestAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToastLong(result);
                    }
                }
                // Runs for every reply, success or error, so the loader never stays up after a
                // response.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each mock costs 50, and the discount is 5 percent per mock. For example, 3 mocks give a
     * percent of 85 and a price of 150*85/100f = 127.5, shown as "127.5"; 20 mocks give 0.0.
     */
    public void calculatePrice(){
        if(selectedList.size()>0){
            int noOfMock=selectedList.size();
            int percent=(100-(noOfMock*5));
            float price=(noOfMock*50)*percent/100f;

            tvnoOfMock.setText(""+noOfMock);
            tvDiscount.setText(""+(noOfMock*5));
            tvTotalPrice.setText(""+price);

        }else {
            // An empty selection hides the bar and zeroes all three texts; this is reached when
            // removeMock drops the last entry.
            llPayMent.setVisibility(View.GONE);
            tvnoOfMock.setText("0");
            tvDiscount.setText("0");
            tvTotalPrice.setText("0");
        }
    }

    /**
     * Item type "MOCK" and name like "3 mock test". On an "OK" reply, PayNowActivity opens with
     * isMock set and no course id; otherwise a "fail to add" toast appears and the screen stays.
     */
    public void addtocart(String mockId,String noOfMock,String price){
            WebService api = new WebService(this);
            api.params = new String[][]{
                    {"learnerId", DashboardActivity.lernerId},
                    {"itemId", mockId},
                    {"itemName", noOfMock+" mock test"},
                    {"itemPrice", price},
                    {"itemType", "MOCK"},
                    {"isDelete", "Y"}

            };
            api.getString("addCartItem", new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    if (result.startsWith("OK")) {
                        Intent i=new Intent(MockTestActivity.this,PayNowActivity.class);
                        i.putExtra("isMock",true);
                        startActivity(i);
                    } else {
                        Toast.makeText(MockTestActivity.this.getBaseContext(), "fail to add", Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }
}
