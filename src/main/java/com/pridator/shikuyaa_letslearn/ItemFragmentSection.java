/*
 * Builds one carousel page for a section from a JSON object passed as a string argument, filling
 * the name, chapter count, video and practice progress, accuracy, performance and rank.
 * newInstance stores the JSON, position, scale and page size in the argument bundle. onCreateView
 * parses the JSON back, then sizes and fills the card. A tap on the card opens ChapterActivity for
 * that section directly, with no connection or access check.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragmentSection extends Fragment {
    private static final java.lang.String POSITON = "position";
    private static final java.lang.String SCALE = "scale";
    private static final java.lang.String DRAWABLE_RESOURE = "resource";
    DashboardActivity context;
    /**
     * Stays null if the argument fails to parse; the fill and click blocks then stop at their
     * first use of it.
     */
    JSONObject jo = null;
    /**
     * The JSON goes into the bundle as a string, and h and w set the card size.
     */
    public static Fragment newInstance(SectionActivity context, int pos,float scale, JSONObject jo, int h,int w)
    {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putString("JS",jo.toString());
        b.putInt("H",h);
        b.putInt("W",w);
        return Fragment.instantiate(context, ItemFragmentSection.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the page is not attached anywhere, so no view is built.
        if (container == null) {
            return null;
        }

        int pos = this.getArguments().getInt(POSITON);
        float scale = this.getArguments().getFloat(SCALE);
        String strjo = this.getArguments().getString("JS");

        try
        {
            // Bracket-wrapping and taking element 0 parses the string back into a JSONObject; a
            // failure is swallowed.
            String str2 = "[" + strjo + "]";
            JSONArray jsonArray2 = new JSONArray(str2);
            jo = (JSONObject) jsonArray2.get(0);
        }catch (Exception e){}
        int h = this.getArguments().getInt("H");
        int w = this.getArguments().getInt("W");
        // Half the width by the full height, e.g. w=720, h=600 gives a 360 by 600 card.
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((w/2),h);
        LinearLayout linearLayout;
         linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_section, container, false);

        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        LinearLayout ll = (LinearLayout) linearLayout.findViewById(R.id.llBase);
        ll.setLayoutParams(param);
        // Made final so the click listener can capture it and forward it as a one-element array.
        final String s = strjo;
        TextView tvHeader,partName1,llLastUpdate, tvSectins,tvVideos,tvPractice,tvAccurecy,tvPerformance, tvRank;
        CircleProgressBar pbSection,pbVideos,pbPractice,pbAccuracy,pbPerformance, pbRank;
        CardView cv_select;


        tvHeader = (TextView) linearLayout.findViewById(R.id.tvHeader);
        partName1 = (TextView) linearLayout.findViewById(R.id.partName1);
        llLastUpdate =  (TextView) linearLayout.findViewById(R.id.llLastUpdate);
        tvSectins  =  (TextView) linearLayout.findViewById(R.id.tvSectins);
        tvVideos  =  (TextView) linearLayout.findViewById(R.id.tvVideos);
        tvPractice  =  (TextView) linearLayout.findViewById(R.id.tvPractice);;
        tvAccurecy  =  (TextView) linearLayout.findViewById(R.id.tvAccurecy);
        tvPerformance  =  (TextView) linearLayout.findViewById(R.id.tvPerformance);
        tvRank  =  (TextView) linearLayout.findViewById(R.id.tvRank);
        pbSection  =  (CircleProgressBar) linearLayout.findViewById(R.id.pbSection);
        pbVideos  =  (CircleProgressBar) linearLayout.findViewById(R.id.pbVideos);
        pbPractice  =  (CircleProgressBar) linearLayout.findViewById(R.id.pbPractice);
        pbAccuracy  =  (CircleProgressBar) linearLayout.findViewById(R.id.pbAccuracy);
        pbPerformance =  (CircleProgressBar) linearLayout.findViewById(R.id.pbPerformance);
        pbRank = (CircleProgressBar) linearLayout.findViewById(R.id.pbRank);
        cv_select =  (CardView) linearLayout.findViewById(R.id.cv_select);
        try {

            String name = jo.getString("NAME");
            // Names shorter than two characters are used whole.
            String shortName = name.substring(0, Math.min(2, name.length()));
            partName1.setText(name);
            // The header shows the first letters upper-cased, e.g. "Physics" gives "PH".
            tvHeader.setText(shortName.toUpperCase());
            llLastUpdate.setText("last Updated On " + new UVModule(getActivity().getBaseContext()).getD(jo.getString("CREATED_MODIFIED_DATE")));
            tvSectins.setText(jo.getInt("NO_OF_CHAPTERS") + "\nChapters");
            // The section ring is set to 0 here; only the chapter-count text carries data.
            pbSection.setProgress(0);
            tvVideos.setText(jo.getInt("WATCHED_VIDEOS") +  "/" + jo.getInt("NO_OF_VIDEOS")+  "\nVideos");
            try {
                // Truncating integer percentage, e.g. 7 of 9 videos gives 700/9 = 77; a zero total
                // throws and is absorbed so the remaining fields still fill.
                int per = (jo.getInt("WATCHED_VIDEOS") *100)/jo.getInt("NO_OF_VIDEOS");
                pbVideos.setProgress(per);
            }catch (Exception e){}
            tvPractice.setText(jo.getInt("SOLVED_QUESTIONS") + "/" + jo.getInt("PRACTISE_QUESTIONS") + "\nPractice");
            try {
                // Same truncation for practice, e.g. 2 of 3 questions gives 66.
                int perPrac = (jo.getInt("SOLVED_QUESTIONS") *100)/jo.getInt("PRACTISE_QUESTIONS");
                pbPractice.setProgress(perPrac);
            }catch (Exception e){}
            tvAccurecy.setText(jo.getDouble("ACCURANCY_PERCENTAGE") + "\nAccuracy");
            pbAccuracy.setProgress((float) jo.getDouble("ACCURANCY_PERCENTAGE"));
            tvPerformance.setText(jo.getDouble("PERFORMANCE_PERCENTAGE") +"\nPerformance");
            pbPerformance.setProgress((float) jo.getDouble("PERFORMANCE_PERCENTAGE"));
            tvRank.setText(jo.getInt("RANK") + "\nRank");
        } catch (Exception e){}

        try{
        // Read once when the view is built; if NAME is missing or jo is null, no click listener is
        // set.
        final String name = jo.getString("NAME");
        cv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent i = new Intent(getActivity(), ChapterActivity.class);
                    // SECTION_ID is read at tap time, and if that throws, the tap does nothing.
                    i.putExtra("sectionId", ""+jo.getInt("SECTION_ID"));
                    i.putExtra("title", name);
                    i.putExtra("json", "[" + s+ "]");
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });
        }catch (Exception e){}
        // Applies the carousel scale passed in for this page.
        root.setScaleBoth(scale);
        return linearLayout;
    }


}
