/*
 * Renders mock-test rows, given as JSON objects, in a RecyclerView with a title and one action
 * button per row. The button's label and colour come from the row's IS_SOLVED, IS_PURCHASED and
 * SEL flags. Its click follows the same order, but only after UVModule reports a connection: a
 * solved test fetches its answered questions and opens ResultActivity, a purchased one opens
 * MockInstructionActivity, and any other calls purchase() on the host. The host must be a
 * MockTestActivity, because the adapter casts it and shows and hides that class's static llLoader
 * around the fetch.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class MockTestAdapter extends RecyclerView.Adapter<MockTestAdapter.MyViewHolderH> {
    private List<JSONObject> list;
    MockTestActivity activity;
    UVModule uv;

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvStart;

        public MyViewHolderH(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvStart = (TextView) view.findViewById(R.id.tvStart);
        }
    }


    public MockTestAdapter(Activity activity, List<JSONObject> list) {
        this.list = list;
        // The cast throws ClassCastException if the adapter is built with any other Activity, so
        // the failure shows at construction rather than on the first click.
        this.activity = (MockTestActivity) activity;
        uv = new UVModule(activity);
    }

    @Override
    public MockTestAdapter.MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mock, parent, false);

        return new MockTestAdapter.MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(MockTestAdapter.MyViewHolderH holder, final int position) {
        // Final so the click listener can read the same row object when it fires later.
        final JSONObject jo = list.get(position);
        try {
            holder.tvTitle.setText(jo.getString("TITLE"));
            // A solved row always reads "View Result", whatever its purchase flag. If IS_PURCHASED
            // is neither "Y" nor "N", none of the three branches runs and tvStart keeps the text
            // and colour it already had.
            if (jo.getString("IS_SOLVED").equals("Y")) {
                holder.tvStart.setBackgroundColor(Color.parseColor("#5f2511"));
                holder.tvStart.setText("View\nResult");
            } else {
                if (jo.getString("IS_PURCHASED").equals("Y")) {
                    holder.tvStart.setBackgroundColor(Color.parseColor("#5f2511"));
                    holder.tvStart.setText("Start\nTest");
                } else {
                    if (jo.getString("IS_PURCHASED").equals("N")) {
                        holder.tvStart.setBackgroundColor(Color.parseColor("#5f2511"));
                        holder.tvStart.setText("Buy\nNow");
                    }
                }
            }
            // This check runs after the branches above and overrides their label. For example,
            // IS_SOLVED "Y", IS_PURCHASED "N" and SEL "Y" ends as a blue "Selected", not "View
            // Result". A missing key makes getString throw here or above, and the outer catch then
            // skips the rest of the binding, including the click listener.
            if (!jo.getString("IS_PURCHASED").equals("Y") && jo.getString("SEL").equals("Y")) {
                holder.tvStart.setBackgroundColor(Color.parseColor("#1065BC"));
                holder.tvStart.setText("Selected");
            }
            holder.tvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The branch order matches the labelling above except for SEL, so a
                        // "Selected" row that is not solved still reaches purchase() when tapped.
                        if (uv.checkInternet(activity)) {
                            if (jo.getString("IS_SOLVED").equals("Y")) {
                                MockTestActivity.llLoader.setVisibility(View.VISIBLE);
                                // The loader made visible here is hidden again in
                                // getSolvedQuestion's callback on every outcome.
                                getSolvedQuestion(jo.getInt("ID"));
                            } else {
                                if (jo.getString("IS_PURCHASED").equals("Y")) {
                                    // The numeric ID is sent as a String extra under "mappingId",
                                    // together with the row title.
                                    activity.startActivity(new Intent(activity, MockInstructionActivity.class).
                                            putExtra("mappingId", jo.getInt("ID") + "").
                                            putExtra("title", jo.getString("TITLE")));
                                } else {
                                    activity.purchase();
                                }
                            }
                        } else
                            uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sends the test id, a fixed typeId and the learner id read from DashboardActivity's static
     * field. The reply arrives later in the callback, so this method returns before any screen
     * change.
     */
    public void getSolvedQuestion(int id) {
        WebService ws = new WebService(activity.getBaseContext());
        ws.params = new String[][]
                {
                        {"id", id + ""},
                        {"typeId", "5"},
                        {"learnerId", DashboardActivity.lernerId}
                };
        ws.getString("getSolvedQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply beginning with "[{" counts as a non-empty JSON array and is passed
                // unparsed to ResultActivity. Any other reply is matched by substring to pick a
                // toast, and unrecognised text is shown as it is.
                if (result.startsWith("[{")) {
                    Intent intent = new Intent(activity, ResultActivity.class);
                    intent.putExtra("queJsonArray", result);
                    intent.putExtra("type", "MOCK");
                    MockTestActivity.llLoader.setVisibility(View.GONE);
                    activity.startActivity(intent);
                } else {
                    if (result.contains("NoConnectionError"))
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    else if (result.contains("TimeoutError"))
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    else if (result.contains("ServerError"))
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    else
                        uv.showToast(result);
                }
                // Runs on both branches, so the loader is hidden even after an error reply. On
                // success it was already hidden before the activity started.
                MockTestActivity.llLoader.setVisibility(View.GONE);
            }
        });
    }

}
