/*
 * Shows a list of questions in a RecyclerView, one row per AttendeesModel, using only its question
 * text. The adapter keeps the caller's list reference as given, so rows change only when the
 * caller notifies it after editing that list.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;

import java.util.ArrayList;

public class AskQuestionListAdapter extends
        RecyclerView.Adapter<AskQuestionListAdapter.ViewHolder> {

    Context context;
    ArrayList<AttendeesModel> attendeesModels;

    public AskQuestionListAdapter(Context context,
                                  ArrayList<AttendeesModel> attendeesModels) {
        this.context = context;
        this.attendeesModels = attendeesModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected final MyTextView mQuestion;

        ViewHolder(View v) {
            super(v);
            mQuestion = (MyTextView) v.findViewById(R.id.questextview);
        }
    }

    @Override
    public AskQuestionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questionlist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AskQuestionListAdapter.ViewHolder holder, int position) {

        // Prefixing the empty string turns a null question into the text "null" instead of passing
        // null to setText.
        holder.mQuestion.setText("" +attendeesModels.get(position).getQuestion());
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return attendeesModels.size();
    }
}
