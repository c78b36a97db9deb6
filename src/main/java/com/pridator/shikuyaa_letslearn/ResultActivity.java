/*
 * Lists the results passed in as a JSON array string in the "queJsonArray" extra, numbering each
 * entry and handing the list with the "type" extra to ResultAdapterNew in a vertical RecyclerView;
 * the window is fullscreen and marked secure.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    ImageView ivBack;
    /**
     * Holds the parsed entries in their original order, each carrying its added "NO" field.
     */
    List<JSONObject> dataList = new ArrayList<>();
    ResultAdapterNew resultAdapter;
    JSONArray jsonArray;
    String queJsonArray = "";
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Fullscreen on all versions; any failure is ignored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        } catch (Exception e) {
        }
        // block screenshots of the results
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        try {
            jsonArray = new JSONArray(getIntent().getStringExtra("queJsonArray"));

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Numbers entries from 1 as strings, so the third element gets "3"; the
                    // adapter sees these changed objects.
                    jsonObject.put("NO", "" + (i + 1));
                    dataList.add(jsonObject);
                }
            }
            // With an empty array no adapter is attached and the list stays blank.
            if (dataList.size() > 0) {
                initRecyclerView();
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, leaving the screen empty.
            e.printStackTrace();
        }
    }

    public void initRecyclerView() {
        RecyclerView rvResult = (RecyclerView) findViewById(R.id.rv_result);
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new ResultAdapterNew(ResultActivity.this, dataList, type);
        rvResult.setAdapter(resultAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back icon and just closes the screen.
        finish();
    }
}
