/*
 * Binds each Section to a label in the section strip of a TestQuestionActivity test and styles it
 * as the current, finished or open section. Click behaviour is set at bind time from three inputs.
 * sufflable decides whether sections can be changed at all, and submitable "Y" makes a change ask
 * for confirmation and submit. A section flagged completed or blocked can never be entered. An
 * allowed change calls mActivity.jumpSection(position, submit), and while
 * DashboardActivityMatpo.isDashboardActivityMatpoRunning is set most clicks are also logged
 * through DashboardActivityMatpo.addLog.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SectionNumberingAdapter extends RecyclerView.Adapter<SectionNumberingAdapter.MyViewHolder> {
    List<Section> dataList;
    Context ctx;
    /**
     * Boxed, but the constructor only accepts a primitive boolean, so it is never null when
     * unboxed in onBindViewHolder.
     */
    Boolean sufflable;
    /**
     * Compared against Section.getId(), not against the list position.
     */
    int currentSection;
    TestQuestionActivity mActivity;
    String submitable;

    TestQuestion testQuestion;
    String aResponse5;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNumber1;

        public MyViewHolder(View view) {
            super(view);

            tvNumber1 = (TextView) view.findViewById(R.id.tv_number1);
        }
    }

    /**
     * mActivity must be a TestQuestionActivity; passing any other Activity makes the cast below
     * throw ClassCastException.
     */
    public SectionNumberingAdapter(Context ctx, Activity mActivity, List<Section> dataList, int currentSection, boolean sufflable, String submitable) {
        this.dataList = dataList;
        this.ctx = ctx;
        this.mActivity = (TestQuestionActivity) mActivity;
        this.currentSection = currentSection;
        this.sufflable = sufflable;
        this.submitable = submitable;
    }

    @Override
    public SectionNumberingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_section_numbering, parent, false);

        return new SectionNumberingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both catches below drop exceptions: a null getIsCompleted or getIsBlocked makes equals
        // throw NullPointerException, and the row then keeps whatever text, colour and listener it
        // had before the throw, possibly from a recycled holder.
        final Section section = dataList.get(position);
        try {
            // The current section is checked first, so it is shown as enabled even if it is also
            // flagged completed or blocked.
            if (section.getId() == currentSection) {
                holder.tvNumber1.setText(section.getName());
                holder.tvNumber1.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                holder.tvNumber1.setBackgroundResource(R.drawable.section_enabled);
            } else if (section.getIsCompleted().equals("Y") || section.getIsBlocked().equals("Y")) {
                holder.tvNumber1.setText(section.getName());
                holder.tvNumber1.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack));
                holder.tvNumber1.setBackgroundResource(R.drawable.section_disabled);

            } else {
                holder.tvNumber1.setText(section.getName());
                holder.tvNumber1.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                // Open, non-current sections share the disabled background but keep white text,
                // which is what sets them apart from finished or blocked ones shown in black.
                holder.tvNumber1.setBackgroundResource(R.drawable.section_disabled);
            }

            try {
                // Every path that completes without an exception assigns a click listener,
                // replacing the one a recycled holder kept from its previous row.
                if (sufflable == true) {
                    if (submitable.equals("Y")) {
                        if (!(section.getIsCompleted().equals("Y") || section.getIsBlocked().equals("Y"))) {
                            holder.tvNumber1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirmation is asked because this path calls jumpSection
                                    // with submit set to true; on Yes the label is restyled as
                                    // current before the jump.
                                    new AlertDialog.Builder(mActivity)
                                            .setMessage("Are you sure you want to submit this section now, You can't open this section again?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                                        String message = "Jump Section {" + section.getName() + "} submit this section Popup YES Clicked";
                                                        DashboardActivityMatpo.addLog(message);
                                                    }
                                                    holder.tvNumber1.setText(section.getName());
                                                    holder.tvNumber1.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                                                    holder.tvNumber1.setBackgroundResource(R.drawable.section_enabled);
                                                    mActivity.jumpSection(position, true);

                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                                        String message = "Jump Section {" + section.getName() + "} submit this section Popup NO Clicked";
                                                        DashboardActivityMatpo.addLog(message);
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            });
                        } else {
                            holder.tvNumber1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                        String message = "Jump Section {" + section.getName() + "} - Cant Navigate";
                                        DashboardActivityMatpo.addLog(message);
                                    }
                                    Toast.makeText(ctx, "Can't Navigate To This Section", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {
                        // When submitable is not "Y", an open section is entered directly and
                        // jumpSection receives false.
                        if (!(section.getIsCompleted().equals("Y") || section.getIsBlocked().equals("Y"))) {
                            holder.tvNumber1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                        String message = "Jump Section {" + section.getName() + "} Clicked";
                                        DashboardActivityMatpo.addLog(message);
                                    }
                                    holder.tvNumber1.setText(section.getName());
                                    holder.tvNumber1.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                                    holder.tvNumber1.setBackgroundResource(R.drawable.section_enabled);
                                    mActivity.jumpSection(position, false);


                                }
                            });
                        } else {
                            holder.tvNumber1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                        String message = "Jump Section {" + section.getName() + "} - Cant Navigate ";
                                        DashboardActivityMatpo.addLog(message);
                                    }
                                    Toast.makeText(ctx, "Can't Navigate To This Section", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                } else {
                    // With sufflable false, no section can be chosen, including open ones.
                    holder.tvNumber1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(ctx, "Can't Change Section", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                String exc = e.toString();
                exc.toString();
            }
        } catch (Exception e) {
            String exc = e.toString();
            exc.toString();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
