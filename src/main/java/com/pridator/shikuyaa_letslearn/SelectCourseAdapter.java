/*
 * Binds each stored course to a row card, choosing its icon, labels and button text from the
 * course id and the learner's stored mapping for that course, and sends a button tap to a screen
 * chosen by that text and id. The button label carries the row state: onBindViewHolder writes
 * "KNOW MORE", "REGISTER" or "GO TO COURSE", and the click listener branches on the lower-cased
 * label. Choosing "go to" stores the course as the learner's current one, reports it through
 * updateServerCourseChanged, finishes any open dashboard and opens the dashboard for that id.
 * Every branch that navigates also finishes the hosting activity.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectCourseAdapter  extends RecyclerView.Adapter<SelectCourseAdapter.MyViewHolderH> {
    /**
     * The caller's list reference is kept as it is, and binding and getItemCount read it directly,
     * so the caller and this adapter share the same rows.
     */
    private List<BO_COURSE_MASTER> boCourseMasterList;
    Activity activity;
    Intent i;
    UVModule uv;
    DBHandler db;
    /**
     * Assigned only in the "go to" click path and read afterwards by updateServerCourseChanged,
     * which depends on that assignment happening first.
     */
    BO_LEARNER_MASTER bo_learner_master;
    public class MyViewHolderH extends RecyclerView.ViewHolder{
        Button llSelect;
        TextView tvTitle,tvdescription, tvSubscribers,tvRating;
        LinearLayout ll_hireminds;
        ImageView ivIcon;
/**
 * Reassigned on every bind with the stored mapping of the bound course. It may be null, which the
 * bind checks before reading it.
 */
BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
        public MyViewHolderH(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvCourseName);
            tvdescription = (TextView) view.findViewById(R.id.tv_description);
            tvSubscribers = (TextView) view.findViewById(R.id.tvSubscribers);
            tvRating = (TextView) view.findViewById(R.id.tvRating);
            ll_hireminds = view.findViewById(R.id.ll_hireminds);
            ivIcon = view.findViewById(R.id.ivIcon);
            llSelect=view.findViewById(R.id.cv_select);

        }
    }


    public SelectCourseAdapter(Activity activity, List<BO_COURSE_MASTER> boCourseMasterList) {
        this.boCourseMasterList = boCourseMasterList;
        this.activity = activity;
        // The UVModule and DBHandler built here are shared by all rows for the internet check, the
        // toast and the STUDENT table insert.
        uv = new UVModule(activity);
        db = new DBHandler(activity.getBaseContext());

    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_course_selection, parent, false);
        return new MyViewHolderH(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, final int position) {
        final BO_COURSE_MASTER boCorseMaster = boCourseMasterList.get(position);
        // Label and visibility are reset first because holders are recycled. Without this, a row
        // reused from course 3 would keep "REGISTER" and a hidden ll_hireminds for whatever course
        // it shows next.
        holder.llSelect.setText("KNOW MORE");
        holder.ll_hireminds.setVisibility(View.VISIBLE);
        try {
            holder.tvTitle.setText(boCorseMaster.getName());
            holder.tvdescription.setText(boCorseMaster.getDescription());
            // Subscriber count and rating are the same fixed text for every course.
            holder.tvSubscribers.setText("3000+");
            holder.tvRating.setText("4.4");


            try {
                // The icon is picked from bundled drawables by course id. Ids 4, 5 or 6, 9 and
                // 1011 get their own drawable, and other ids get none here.
                if (boCorseMaster.getId() == 4) {
                            holder.ivIcon.setImageResource(R.drawable.matpo);
                }

                else if (boCorseMaster.getId() == 5 || boCorseMaster.getId() == 6) {
                            holder.ivIcon.setImageResource(R.drawable.logoo2);

                }

                else if (boCorseMaster.getId() == 9) {
                    try {
                        holder.ivIcon.setImageResource(R.drawable.tcs_new_logo);
                    } catch (Exception ex) {
                        ex.toString();
                    }

                }else if(boCorseMaster.getId() == 1011){
                    try {
                        holder.ivIcon.setImageResource(R.drawable.pp);
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            }catch (Exception ex){
                ex.toString();
            }
            // Ids 3, 4, 5 and 6 switch to the registration label and hide ll_hireminds. Ids 8 and
            // 9 only hide it.
            if(boCorseMaster.getId() == 3 || boCorseMaster.getId() == 4 || boCorseMaster.getId() == 5 || boCorseMaster.getId() == 6){
                holder.ll_hireminds.setVisibility(View.GONE);
                holder.llSelect.setText("REGISTER");
            }


            if(boCorseMaster.getId() == 8 || boCorseMaster.getId() == 9){
                holder.ll_hireminds.setVisibility(View.GONE);
            }

            holder.boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(activity);
            holder.boLearenrCourseMapping = holder.boLearenrCourseMapping.getCourseDetails(boCorseMaster.getId());
            // A subscription or a taken free trial overrides the earlier labels. For example,
            // course 4 starts as "REGISTER" but becomes "GO TO COURSE" when its mapping has
            // IS_SUBSCRIBED "Y".
            if(holder.boLearenrCourseMapping!=null) {
                if (holder.boLearenrCourseMapping.getIsSubscribed().equals("Y") || holder.boLearenrCourseMapping.getIsFreeTrialTaken().equals("Y")) {
                    holder.llSelect.setText("GO TO COURSE");
                }
            }
            try {
                // Picasso targets the same ImageView, so the drawable chosen above stays only
                // until the promo image arrives, and a failed load shows R.drawable.user_avtar.
                // skipMemoryCache keeps these images out of Picasso's memory cache.
                Picasso.with(activity).load(boCorseMaster.getPromoImgUrl()).error(R.drawable.user_avtar).skipMemoryCache().into(holder.ivIcon);
            }catch (Exception ex){}

            holder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(uv.checkInternet(activity)) {
                        // Branching is on the label text, so changing any label wording in
                        // onBindViewHolder also changes which branch a tap takes.
                        if(holder.llSelect.getText().toString().toLowerCase().contains("go to")){
                            bo_learner_master = new BO_LEARNER_MASTER(activity);
                            bo_learner_master = bo_learner_master.getDetails();
                                // The learner record is reread, given the new current course and
                                // saved with add() before the server is told. Local state
                                // therefore changes whatever the request's outcome.
                                bo_learner_master.setCurrentCourse(boCorseMaster.getId());
                                bo_learner_master.add();
                                //update server
                                updateServerCourseChanged(boCorseMaster.getId());

                                // Each dashboard is reached through a static reference. The try
                                // blocks let the tap continue when any of these finish calls
                                // throws, such as on a null reference.
                                try {
                                    DashboardActivity.dashboardActivity.finish();
                                } catch (Exception ex) {
                                }
                                try {
                                    DashboardActivity1.dashboardActivity1.finish();
                                } catch (Exception ex) {
                                }
                                try {
                                    DashboardActivityMatpo.dashboardActivityMatpo.finish();
                                } catch (Exception ex) {
                                }
                                    try {
                                    DashboardActivityPP.dashboardActivityPP.finish();
                                } catch (Exception ex) {
                                }
                                // For these ids a STUDENT row is inserted only when the table is
                                // empty. Its id is "9999" joined to the learner id as text, e.g.
                                // learner 12 gives 999912.
                                if (boCorseMaster.getId() == 3 || boCorseMaster.getId() == 4 || boCorseMaster.getId() == 1011 || boCorseMaster.getId() == 5 || boCorseMaster.getId() == 6 || boCorseMaster.getId() == 8) {
                                    SQLiteDatabase db1 = db.getWritableDatabase();
                                    Cursor cS = db1.rawQuery("select * from STUDENT", null);
                                    if (!cS.moveToFirst()) {
                                        // the e-mail is bound as an argument instead of being concatenated into the SQL
                                        String studentSql = "insert into STUDENT values (9999" + bo_learner_master.getId() + ",?,?,'S','')";
                                        db1.execSQL(studentSql, new Object[]{bo_learner_master.getName(), bo_learner_master.getEmailId()});
                                    }
                                    cS.close();
                                }
                                Intent intent;
                                // Ids 3, 5, 6 and 8 open DashboardActivity1, 4 opens
                                // DashboardActivityMatpo, 1011 opens DashboardActivityPP, and any
                                // other id opens DashboardActivity.
                                if (boCorseMaster.getId() == 3 || boCorseMaster.getId() == 8) {
                                    intent = new Intent(activity, DashboardActivity1.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else if (boCorseMaster.getId() == 4) {
                                    intent = new Intent(activity, DashboardActivityMatpo.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else if (boCorseMaster.getId() == 1011) {
                                    intent = new Intent(activity, DashboardActivityPP.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else if (boCorseMaster.getId() == 5 || boCorseMaster.getId() == 6) {
                                    intent = new Intent(activity, DashboardActivity1.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    intent = new Intent(activity, DashboardActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                        }
                        else
                        if(holder.llSelect.getText().toString().toLowerCase().contains("register")) {
                            Intent intent;
                            // Only ids 3 to 6 can carry the register label, so each has a passkey
                            // screen here. The id travels as a String extra under "courseId".
                            if (boCorseMaster.getId() == 3) {
                                intent = new Intent(activity, H_PasskeyActivity.class);
                                intent.putExtra("courseId",""+boCorseMaster.getId());
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            else if (boCorseMaster.getId() == 4) {
                                intent = new Intent(activity, M_PasskeyActivity.class);
                                intent.putExtra("courseId",""+boCorseMaster.getId());
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            else if (boCorseMaster.getId() == 5 || boCorseMaster.getId() == 6) {
                                intent = new Intent(activity, O2_PasskeyActivity.class);
                                intent.putExtra("courseId",""+boCorseMaster.getId());
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                        else{
                            // Course details get the id as an int extra, unlike the String
                            // "courseId" given to the passkey screens.
                            Intent i =new Intent(activity,CourseDetailsActivity.class);
                            i.putExtra("title",boCorseMaster.getName().toString());
                            i.putExtra("id", boCorseMaster.getId());
                            activity.startActivity(i);
                            activity.finish();
                        }
                    }else{
                        // Without a connection no branch runs, so the current course and local
                        // tables stay as they were.
                        uv.showToast("No Internet Connection.");
                    }


                }
            });
        }catch(Exception ex){
            ex.toString();
        }

    }

    public void updateServerCourseChanged(int courseId) {
        // The request is sent with an empty callback, so its reply is ignored and nothing waits
        // for it.
        WebService ws = new WebService(activity.getBaseContext());
        ws.params = new String[][]{
                {"learnerId",""+bo_learner_master.getId()},
                {"courseId",""+courseId}};
        ws.getString("updateServerCourseChanged", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on each call rather than stored.
        return boCourseMasterList.size();
    }


}
