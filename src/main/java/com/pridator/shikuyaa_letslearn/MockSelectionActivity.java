/*
 * Lets a learner pick one of four priced mock-test packs, or fall back to a single free test, then
 * either adds the chosen pack to the server cart or asks the server to remove a pack, and on an
 * "OK" reply opens PayNowActivity. The card click handlers behave like a radio group: each checks
 * at most its own box, writes count, discount and total into the summary views, records the pack
 * through setData and sets isPackAdded. The pay button reads isPackAdded and the pack fields left
 * by the last click. The course id from the launching intent is forwarded to the payment screen on
 * both paths.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MockSelectionActivity  extends AppCompatActivity {

    TextView tvnoOfMock,tvDiscount,tvTotalPrice;
    ImageView ivBack;
    Button btnCancel,payNow;
    CheckBox cbXl,cbL,cbM,cbS,cbFree;
    CardView cvXl,cvL,cvM,cvS,cvFree;
    /**
     * The pack currently chosen; written only by setData and read only by the pay button, so they
     * always describe the last card tapped (or the free default).
     */
    String packageId="",pachageName="",packagePrice="";
    BO_LEARNER_MASTER boLearnerMaster;
    String courseAmt="";
    /**
     * True only while one of the four paid cards is checked; the pay button uses it to choose
     * between addCartItem and removePack.
     */
    boolean isPackAdded=false;
    UVModule uv;
    /**
     * Never null after onCreate, because a missing extra is replaced with an empty string.
     */
    String courseId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_selection);
        uv=new UVModule(this);

        // Requests a fullscreen layout on every API level; any failure here is ignored so the
        // screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){}
        // getDetails returns the object whose getId() is later sent as learnerId in both server
        // calls.
        boLearnerMaster = new BO_LEARNER_MASTER(this.getBaseContext());
        boLearnerMaster = boLearnerMaster.getDetails();

        courseAmt=getIntent().getStringExtra("price");
        courseId=getIntent().getStringExtra("courseId");
        // Without this, the later ""+courseId would send the text "null" to PayNowActivity.
        if(courseId==null)
            courseId="";
        ivBack=(ImageView) findViewById(R.id.ic_menu);
        btnCancel=(Button)findViewById(R.id.btnReferAndEarn);
        payNow=(Button)findViewById(R.id.btnBuyNow);
        cvFree=(CardView) findViewById(R.id.cvFree);
        cvXl=(CardView) findViewById(R.id.cvXL);
        cvL=(CardView) findViewById(R.id.cvL);
        cvM=(CardView) findViewById(R.id.cvM);
        cvS=(CardView) findViewById(R.id.cvS);
        cbXl=(CheckBox) findViewById(R.id.cbXL);
        cbL=(CheckBox) findViewById(R.id.cbL);
        cbM=(CheckBox) findViewById(R.id.cbM);
        cbS=(CheckBox) findViewById(R.id.cbS);
        tvnoOfMock=(TextView) findViewById(R.id.tvNoOfMock);
        tvDiscount=(TextView) findViewById(R.id.tvDiscount);
        tvTotalPrice=(TextView) findViewById(R.id.totalAmt);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MockSelectionActivity.this.finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MockSelectionActivity.this.finish();
            }
        });

        // Default selection before any tap: the free pack, with isPackAdded still false, so paying
        // straight away takes the removePack path.
        setData("101","1 free test","00");

        // Tapping a checked card clears every box and reverts to the free pack; tapping an
        // unchecked one checks only it. For this card: 9 tests, discount text 50, total 225, pack
        // id 105.
        cvXl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbXl.isChecked()==true){
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("1");
                    tvDiscount.setText("100");
                    tvTotalPrice.setText("00");
                    setData("101","1 free test","00");
                    isPackAdded=false;
                }else {
                    cbXl.setChecked(true);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("9");
                    tvDiscount.setText("50");
                    tvTotalPrice.setText("225");
                    setData("105","9 mock test","225");
                    isPackAdded=true;
                }
            }
        });

        // Same toggle as the first card, with 7 tests, discount 40, total 210 and pack id 104.
        cvL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbL.isChecked()==true) {
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("1");
                    tvDiscount.setText("100");
                    tvTotalPrice.setText("00.00");
                    setData("101","1 free test","00");
                    isPackAdded=false;
                }else {
                    cbXl.setChecked(false);
                    cbL.setChecked(true);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("7");
                    tvDiscount.setText("40");
                    tvTotalPrice.setText("210");
                    setData("104","7 mock test","210");
                    isPackAdded=true;
                }
            }
        });

        // Same toggle, with 5 tests, discount 30, total 175 and pack id 103.
        cvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbM.isChecked()==true){
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("1");
                    tvDiscount.setText("100");
                    tvTotalPrice.setText("00.00");
                    setData("101","1 free test","00");
                    isPackAdded=false;
                }else {
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(true);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("5");
                    tvDiscount.setText("30");
                    tvTotalPrice.setText("175");
                    setData("103","5 mock test","175");
                    isPackAdded=true;
                }

            }
        });

        // Same toggle, with 3 tests, discount 20, total 120 and pack id 102.
        cvS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbS.isChecked()==true) {
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(false);
                    tvnoOfMock.setText("1");
                    tvDiscount.setText("100");
                    tvTotalPrice.setText("00.00");
                    setData("101","1 free test","00");
                    isPackAdded=false;
                }else {
                    cbXl.setChecked(false);
                    cbL.setChecked(false);
                    cbM.setChecked(false);
                    cbS.setChecked(true);
                    tvnoOfMock.setText("3");
                    tvDiscount.setText("20");
                    tvTotalPrice.setText("120");
                    setData("102","3 mock test","120");
                    isPackAdded=true;
                }
            }
        });

        // With a paid pack chosen, the pack is added as item type MOCK_PACKAGE with isDelete "Y";
        // otherwise the server is asked to remove the learner's pack. Both continue to
        // PayNowActivity only on an "OK" reply.
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackAdded==true){
                    addCartItem(packageId,pachageName,packagePrice,"MOCK_PACKAGE","Y");

                }else {
                    removePack();
                }
            }
        });
    }

    /**
     * Stores the pack id, name and price as strings exactly as given; no parsing or validation
     * happens here.
     */
    public void setData(String id,String name,String price){
        packageId=id;
        pachageName=name;
        packagePrice=price;
    }

    /**
     * Sends only the learner id. A reply starting with "OK" opens the payment screen for the
     * course; any other reply is matched by substring against the network error names to pick a
     * message, and is otherwise shown as is.
     */
    public void removePack(){
        WebService api = new WebService(this.getBaseContext());
        api.params = new String[][]{{"learnerId", "" + boLearnerMaster.getId()}};
        api.getString("removePack", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    Intent i=new Intent(MockSelectionActivity.this,PayNowActivity.class);
                    i.putExtra("isCourse",true);
                    i.putExtra("courseId",""+courseId);
                    startActivity(i);
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        Toast.makeText(MockSelectionActivity.this.getBaseContext(), result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the learner id plus every item field as a string. The reply is read in the callback:
     * "OK…" shows "Added" and opens PayNowActivity with isCourse and courseId; any other reply
     * only shows "fail to add", and the user stays on this screen.
     */
    public void addCartItem(String itemId,String itemName,String itemPrice,String itemType,String isDelete){
        WebService api = new WebService(this.getBaseContext());
        api.params = new String[][]{{"learnerId", "" + boLearnerMaster.getId()},{"itemId", itemId},{"itemName", itemName},{"itemPrice", itemPrice},{"itemType", itemType},{"isDelete", isDelete}};
        api.getString("addCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    Toast.makeText(MockSelectionActivity.this.getBaseContext(), "Added", Toast.LENGTH_SHORT).show();
                    Intent i=new Intent(MockSelectionActivity.this,PayNowActivity.class);
                    i.putExtra("isCourse",true);
                    i.putExtra("courseId",""+courseId);
                    startActivity(i);
                }else {
                    Toast.makeText(MockSelectionActivity.this.getBaseContext(), "fail to add", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
