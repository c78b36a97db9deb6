/*
 * Builds one carousel page for a chapter from a JSON object passed as a string argument, showing
 * the chapter's name, progress counts and percentage rings, and opening the chapter when the card
 * is tapped. newInstance packs the JSON, position, scale and page size into the argument bundle,
 * and onCreateView rebuilds the object, fills the views and wires the card click. A tap checks the
 * connection and access first. It then opens ChapterVideoListActivity, asks the server for
 * pre-assessment questions, or shows a buy prompt. The two popup methods share one PopupWindow and
 * content view made in onCreate, and read chapterId set by the click handler and ll set by
 * onCreateView.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragmentChapter extends Fragment {
    private static final java.lang.String POSITON = "position";
    private static final java.lang.String SCALE = "scale";
    private static final java.lang.String DRAWABLE_RESOURE = "resource";
    DashboardActivity context;
    /**
     * Chapter data parsed in onCreateView; it stays null if the argument string fails to parse,
     * and the fill and click code then stop at their first use of it.
     */
    JSONObject jo = null;
    LayoutInflater inflater;
    /**
     * One popup shared by viewBuyNowPopup and viewPracticeQuestionPopup; each call rebinds its
     * buttons, replacing the listeners set by the call before.
     */
    PopupWindow popupWindow;
    View customView;
    TextView btnOk;
    TextView btnCancle;
    TextView msg, title;
    /**
     * The JSON object goes into the bundle in its string form, since a Bundle cannot hold a
     * JSONObject; h and w are the page height and width used to size the card.
     */
    public static Fragment newInstance(ChapterActivity context, int pos,float scale, JSONObject jo, int h,int w)
    {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putString("JS",jo.toString());
        b.putInt("H",h);
        b.putInt("W",w);
        // Fragment.instantiate builds the fragment through its no-argument constructor and sets b
        // as its arguments, so these values are available again when the fragment is re-created.
        return Fragment.instantiate(context, ItemFragmentChapter.class.getName(), b);
    }

   UVModule uv;
    public void onCreate(Bundle b) {
        super.onCreate(b);
        uv = new UVModule(getActivity());
        inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent so the same view can be given to the PopupWindow; both
        // popup methods look up their buttons and texts in it.
        customView = inflater.inflate(R.layout.popup_text_otp,null);
        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        );

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if(Build.VERSION.SDK_INT>=21){
            popupWindow.setElevation(5.0f);
        };
    }

    LinearLayout ll;
    /**
     * Set on each card tap and read later by the server callback and the pre-assessment button, so
     * both use the chapter last tapped on this page.
     */
    int chapterId;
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
            // Wrapping the string in brackets and taking element 0 turns it back into a
            // JSONObject; a parse failure is swallowed and leaves jo null.
            String str2 = "[" + strjo + "]";
            JSONArray jsonArray2 = new JSONArray(str2);
            jo = (JSONObject) jsonArray2.get(0);
        }catch (Exception e){}

        int h = this.getArguments().getInt("H");
        int w = this.getArguments().getInt("W");

        // The card is half the given width by the full height, e.g. w=1080, h=900 gives a 540 by
        // 900 card.
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((w/2),h);
        LinearLayout linearLayout;
         linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_section, container, false);

        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        ll = (LinearLayout) linearLayout.findViewById(R.id.llBase);
        ll.setLayoutParams(param);
        // Captured by the click listener and sent on as a one-element JSON array of the raw
        // chapter data.
        String s = strjo;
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
        LinearLayout llChapterVisibility =  (LinearLayout) linearLayout.findViewById(R.id.llChapterVisibility);
        // A missing key or a null jo throws, which stops the filling at that step and leaves the
        // remaining views with their layout defaults.
        try {

            String name = jo.getString("NAME");
            // Names shorter than two characters are used whole.
            String shortName = name.substring(0, Math.min(2, name.length()));
            partName1.setText(name);
            tvHeader.setText(shortName.toUpperCase());
            // The chapter-count area is hidden on chapter cards.
            llChapterVisibility.setVisibility(View.GONE);
            llLastUpdate.setText("last Updated On " + new UVModule(getActivity().getBaseContext()).getD(jo.getString("CREATED_MODIFIED_DATE")));
            tvVideos.setText(jo.getInt("NO_OF_WATCHED_VIDEOS") + "/" + jo.getInt("NO_OF_VIDEOS") +"\nVideos");
            try {
                // Integer division truncates, e.g. 3 of 8 videos gives 300/8 = 37; a zero video
                // count throws ArithmeticException, which the inner catch absorbs so the later
                // fields are still filled.
                int per = (jo.getInt("NO_OF_WATCHED_VIDEOS") * 100) / jo.getInt("NO_OF_VIDEOS");
                pbVideos.setProgress(per);
            }catch (Exception e){}
            tvPractice.setText(jo.getInt("SOLVED_QUESTIONS") + "/" + jo.getInt("PRACTISE_QUESTIONS") + "\nPractice");
            try {
                // Same truncation as for videos, e.g. 5 of 12 questions gives 500/12 = 41.
                int perPrac = (jo.getInt("SOLVED_QUESTIONS") * 100) / jo.getInt("PRACTISE_QUESTIONS");
                pbPractice.setProgress(perPrac);
            }catch (Exception e){}
            tvAccurecy.setText(jo.getDouble("ACCURANCY_PERCENTAGE") + "\nAccuracy");
            pbAccuracy.setProgress((float) jo.getDouble("ACCURANCY_PERCENTAGE"));
            tvPerformance.setText(jo.getDouble("PERFORMANCE_PERCENTAGE") + "\nPerformance");
            pbPerformance.setProgress((float) jo.getDouble("PERFORMANCE_PERCENTAGE"));
            tvRank.setText(jo.getInt("RANK") +  "\nRank" );
        } catch (Exception e){}

        try{
            cv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // With no connection the tap only shows a toast; if the check itself
                        // throws, the tap is ignored.
                        if(!uv.checkInternet(getActivity())){uv.showToast("No Internet Connection"); return;}
                    } catch (Exception e) {
                        return;
                    }

                    try {
                        chapterId = jo.getInt("CHAPTER_ID");
                        chapterName = jo.getString("NAME");
                        // The chapter opens when the course is paid for or this chapter is marked
                        // free; otherwise the buy prompt is shown.
                        if((DashboardActivity.isCoursePaid || jo.getString("IS_FREE").equals("Y")))
                        {

                            if(jo.getString("IS_PREASSESSMENT_COMPLETED").equals("Y")) {
                                Intent sii = new Intent(getActivity(), ChapterVideoListActivity.class);
                                // chapterId is sent as a string, and json re-wraps the chapter
                                // data as a one-element array.
                                sii.putExtra("chapterId", "" + chapterId);
                                sii.putExtra("title", chapterName);
                                sii.putExtra("json", "[" + s + "]");
                                startActivity(sii);
                            }else {
                                // Fetch the pre-assessment questions; open the chapter directly if there are none
                                WebService ws = new WebService(getActivity()); ws.params = new String[][] {{"id" ,""+chapterId},{"typeId" ,"1"},{"learnerId" ,DashboardActivity.lernerId},{"noOfQue","0"}};

                                // The reply arrives later through the callback, and chapterId and
                                // chapterName are read from the fields at that point.
                                ws.getString("getQuestions", new VolleyCallback()
                                {
                                    @Override
                                    public void onSuccess(String result){
                                        // A reply that comes after the fragment has left its
                                        // activity starts nothing.
                                        if (!isAdded()) return;
                                        // A reply starting with an array of objects is taken as
                                        // the question list and handed whole to the pre-assessment
                                        // popup.
                                        if(result.startsWith("[{"))
                                        viewPracticeQuestionPopup(result, "please solve this pre-Assessment test before start the chapter.","Pre-Assessment Test");
                                        else
                                        {
                                            // Error replies are recognised by the error name in
                                            // the text; any other reply that is not a list is
                                            // treated as no questions, and the chapter opens.
                                            if (result.contains("NoConnectionError")){uv.showToastLong("Cannot connect to Internet...Please check your connection!");}
                                            else if (result.contains("TimeoutError")){uv.showToastLong("Connection TimeOut! Please check your internet connection.");}
                                            else if (result.contains("ServerError")){uv.showToastLong("The server could not be found. Please try again after some time!!");}else {
                                                Intent si = new Intent(getActivity(), ChapterVideoListActivity.class);
                                                si.putExtra("chapterId", "" + chapterId);
                                                si.putExtra("title", chapterName);
                                                si.putExtra("json", "[" + s + "]");
                                                startActivity(si);
                                            }
                                        }
                                    }
                                });
                            }


                        }else
                        viewBuyNowPopup("This Chapter Is Not free, Please buy the course.","Buy Course");


                    } catch (Exception e) {
                        // The exception text is shown as a toast, and the nested try keeps a
                        // failure there inside the click handler.
                        try {
                            uv.showToast(e.toString());
                        } catch (Exception e2) {}
                    }
                }
            });
        }catch (Exception e){}
        // Applies the carousel scale passed in for this page.
        root.setScaleBoth(scale);
        return linearLayout;
    }

    /**
     * Filled together with chapterId on each card tap.
     */
    String chapterName = "";

    /**
     * onCreateView must have run first, because the popup is shown over ll.
     */
    public void viewBuyNowPopup(String message, String title )
    {
        btnCancle = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView.findViewById(R.id.btn_checkOtp);
        this.title = (TextView) customView.findViewById(R.id.my_textview);
        msg = (TextView) customView.findViewById(R.id.tv_message);
        msg.setText(message);
        this.title.setText(title);


        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the purchase to DashboardActivity's static buyNow before closing the
                // popup.
                DashboardActivity.buyNow();
                popupWindow.dismiss();
            }
        });



        // Outside touches do not dismiss the popup, and focus lets it take key input; it is placed
        // by Gravity.FILL in the window that holds ll.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * result is the raw question list from getQuestions, made final so the OK button can pass it
     * on.
     */
    public void viewPracticeQuestionPopup(final String result, String message, String title )
    {
        btnCancle = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView.findViewById(R.id.btn_checkOtp);
        this.title = (TextView) customView.findViewById(R.id.my_textview);
        msg = (TextView) customView.findViewById(R.id.tv_message);
        msg.setText(message);
        this.title.setText(title);


        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the test with the question JSON and the chapterId of the last tapped card,
                // with partSectionChapterMock sent empty.
                Intent i = new Intent(getActivity(), TestActivity.class);
                i.putExtra("queJsonArray", result);
                i.putExtra("type","Pre-Assessment");
                i.putExtra("chapterId", ""+chapterId);
                i.putExtra("partSectionChapterMock","");
                startActivity(i);
                popupWindow.dismiss();
            }
        });



        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

}
