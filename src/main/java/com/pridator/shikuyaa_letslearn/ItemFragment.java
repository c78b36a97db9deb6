/*
 * Builds one carousel card for `DashboardActivity` from a single JSON object describing a part.
 * `newInstance` packs the position, scale, JSON text, height and width into the fragment
 * arguments. `onCreateView` parses the JSON back and sizes the card to the given height and half
 * the width. It then fills in the name, initials and progress counts, and wires a tap to open
 * `SectionActivity`. Finally the scale is applied to the root container.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragment extends Fragment {
    DashboardActivity context;
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE = "resource";
    /**
     * Parsed in `onCreateView`; it stays null if parsing fails, and the later reads then throw and
     * are caught, leaving the card empty with no tap handler.
     */
    JSONObject jo = null;

    /**
     * The JSON is stored as text because a Bundle cannot hold a `JSONObject`. `context` is used
     * only as the `Context` for instantiation.
     */
    public static Fragment newInstance(DashboardActivity context, int pos, float scale, JSONObject js, int height, int width) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putString("JS", js.toString());
        b.putInt("H", height);
        b.putInt("W", width);
        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container no view is built and null is returned.
        if (container == null) {
            return null;
        }
        final int position = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);

        final String jsonText = getArguments().getString("JS");
        try {
            // Wraps the text in brackets and takes element 0 to turn it back into an object; parse
            // errors are ignored.
            JSONArray ja = new JSONArray("[" + jsonText + "]");
            jo = (JSONObject) ja.get(0);
        } catch (Exception ex) {
        }


        int height = getArguments().getInt("H");
        // Cards are half the passed width, e.g. a width of 1080 gives 540.
        int width = (int) (getArguments().getInt("W")) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        LinearLayout linearLayout = (LinearLayout)
                inflater.inflate(R.layout.fragment_part, container, false);
        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        LinearLayout llBase = (LinearLayout) linearLayout.findViewById(R.id.llBase);
        llBase.setLayoutParams(params);

        TextView tvHeader = (TextView) linearLayout.findViewById(R.id.tvHeader);
        TextView partName1 = (TextView) linearLayout.findViewById(R.id.partName1);
        TextView partName2 = (TextView) linearLayout.findViewById(R.id.partName2);
        TextView llLastUpdate = (TextView) linearLayout.findViewById(R.id.llLastUpdate);
        TextView tvSectins = (TextView) linearLayout.findViewById(R.id.tvSectins);
        TextView tvVideos = (TextView) linearLayout.findViewById(R.id.tvVideos);
        TextView tvPractice = (TextView) linearLayout.findViewById(R.id.tvPractice);
        TextView tvAccurecy = (TextView) linearLayout.findViewById(R.id.tvAccurecy);
        TextView tvPerformance = (TextView) linearLayout.findViewById(R.id.tvPerformance);
        TextView tvRank = (TextView) linearLayout.findViewById(R.id.tvRank);
        CircleProgressBar pbSection = (CircleProgressBar) linearLayout.findViewById(R.id.pbSection);
        CircleProgressBar pbVideos = (CircleProgressBar) linearLayout.findViewById(R.id.pbVideos);
        CircleProgressBar pbPractice = (CircleProgressBar) linearLayout.findViewById(R.id.pbPractice);
        CircleProgressBar pbAccuracy = (CircleProgressBar) linearLayout.findViewById(R.id.pbAccuracy);
        CircleProgressBar pbPerformance = (CircleProgressBar) linearLayout.findViewById(R.id.pbPerformance);
        CircleProgressBar pbRank = (CircleProgressBar) linearLayout.findViewById(R.id.pbRank);
        CardView ivSelect = (CardView) linearLayout.findViewById(R.id.cv_select);

        try {
            String name = jo.getString("NAME");
            int pos = name.indexOf(" ");
            try {

                // Splits at the first space: "Asha Rao" gives "Asha" and "Rao", and the header
                // "AR". A name without a space is kept whole as the first name, with an empty
                // second name.
                String firstName = pos < 0 ? name : name.substring(0, pos);
                pos = name.indexOf(" ");
                String secondName = pos < 0 ? "" : name.substring(pos + 1);
                String subString = firstName.substring(0, 1) + (secondName.isEmpty() ? "" : secondName.substring(0, 1));
                partName1.setText(firstName);
                partName2.setText(secondName);
                tvHeader.setText(subString);
                UVModule uvModule = new UVModule(getActivity().getBaseContext());
                String updatedDate = uvModule.getD(jo.getString("CREATED_MODIFIED_DATE"));

                llLastUpdate.setText("last Updated On " + updatedDate);
                tvSectins.setText(jo.getInt("NO_OF_SECTIONS") + "\nSections");
                pbSection.setProgress(0);
                tvVideos.setText(jo.getInt("NO_OF_WATCHED_VIDEOS") + "/" + jo.getInt("NO_OF_VIDEOS") + "\nVideos");
                try {
                    // Integer percentage, e.g. 3 watched of 8 gives 300/8 = 37. When there are
                    // zero videos the division throws and is caught, so the circle is left
                    // unchanged while the text still shows 0/0.
                    pbVideos.setProgress((jo.getInt("NO_OF_WATCHED_VIDEOS") * 100) / jo.getInt("NO_OF_VIDEOS"));
                } catch (Exception ex) {
                }
                tvPractice.setText(jo.getInt("SLOVED_QUESTION") + "/" + jo.getInt("PRACTISE_QUESTION") + "\nPractice");
                try {
                    // Same calculation for solved versus total practice questions, with a zero
                    // total handled the same way.
                    pbPractice.setProgress((jo.getInt("SLOVED_QUESTION") * 100) / jo.getInt("PRACTISE_QUESTION"));
                } catch (Exception ex) {
                }
                tvAccurecy.setText(jo.getDouble("ACCURANCY_PERCENTAGE") + "\nAccuracy");
                // Accuracy and performance already arrive as percentages and are passed to the
                // circles directly as floats.
                pbAccuracy.setProgress((float) jo.getDouble("ACCURANCY_PERCENTAGE"));
                tvPerformance.setText(jo.getDouble("PERFORMANCE_PERCENTAGE") + "\nPerformance");
                pbPerformance.setProgress((float) jo.getDouble("PERFORMANCE_PERCENTAGE"));
                tvRank.setText(jo.getInt("RANK") + "\nRank");
            } catch (Exception ex) {

            }
        } catch (Exception ex) {
        }


        try {
            // Captured as final so the click handler can pass it as the section title.
            final String name=jo.getString("NAME");
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent=new Intent(getActivity(),SectionActivity.class);
                        // `PART_ID` is read when tapped; a failure there just skips opening the
                        // screen.
                        intent.putExtra("partId",""+jo.getInt("PART_ID"));
                        intent.putExtra("title",name);
                        // Passes the same part data on, wrapped again as a one-element array.
                        intent.putExtra("json","[" + jsonText + "]");
                        startActivity(intent);
                    }
                    catch(Exception ex){}
                }
            });
        }
        catch(Exception ex){}
        // Applies the carousel scale received in the arguments to the card's root container.
        root.setScaleBoth(scale);

        return linearLayout;
    }
}
