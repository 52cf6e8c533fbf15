/*
 * Shows employee search results and lets the user pick one for first-round voting through a
 * FirstRoundVoting callback supplied by the caller. A status of 0 marks an employee not yet
 * picked. Pressing that row's button forwards the model to the callback, while any other status
 * shows an "Already Added" toast. Rows display photo, name, title and address from the shared
 * list.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.EmployeeAwardModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AwardEmployeeSearchAdapter extends RecyclerView.Adapter<AwardEmployeeSearchAdapter.EmpSearchViewHolder> {

    private ArrayList<EmployeeAwardModel> employeeAwardModelArrayList;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind or click uses it
     * for Picasso or the toast.
     */
    private Context mContext;
    /**
     * May be null, in which case pressing the button on an unpicked row does nothing.
     */
    FirstRoundVoting firstRoundVoting;

    public AwardEmployeeSearchAdapter(ArrayList<EmployeeAwardModel> employeeAwardModelArrayList, FirstRoundVoting firstRoundVoting) {
        this.employeeAwardModelArrayList = employeeAwardModelArrayList;
        this.firstRoundVoting = firstRoundVoting;
    }


    @Override
    public EmpSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_rv_employee, parent, false);

        return new EmpSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmpSearchViewHolder holder, int position) {

        // Null or an empty string falls back to profile_small; any other string goes to Picasso.
        if (!TextUtils.isEmpty(employeeAwardModelArrayList.get(position).getImage_url())) {
            Picasso.with(mContext).load(employeeAwardModelArrayList.get(position).getImage_url()).placeholder(R.drawable.profile_small).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.profile_small);
        }

        // Name, title and address are set on every bind, so recycled holders never keep another
        // row's text.
        holder.txtName.setText(employeeAwardModelArrayList.get(position).getEmp_name());
        holder.txtTitleDesc.setText(employeeAwardModelArrayList.get(position).getTitle());
        holder.txtAddressDesc.setText(employeeAwardModelArrayList.get(position).getAddress());

        if (employeeAwardModelArrayList.get(position).getStatus() == 0) {
        }

    }

    @Override
    public int getItemCount() {
        return employeeAwardModelArrayList.size();
    }

    public class EmpSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private MyTextView txtName;
        private Button btnAddRemove;
        private MyTextView txtTitleDesc;
        private MyTextView txtAddressDesc;

        public EmpSearchViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.userProfile);
            txtName = (MyTextView) itemView.findViewById(R.id.tv_name);
            btnAddRemove = (Button) itemView.findViewById(R.id.add_remove);
            this.btnAddRemove.setOnClickListener(this);
            txtTitleDesc = (MyTextView) itemView.findViewById(R.id.txt_title_desc);
            txtAddressDesc = (MyTextView) itemView.findViewById(R.id.txt_address_desc);
        }

        @Override
        public void onClick(View v) {
            // The model is read from the list at click time through getAdapterPosition, and its
            // status decides between the callback and the toast.
            if (employeeAwardModelArrayList.get(getAdapterPosition()).getStatus() == 0) {
                if (firstRoundVoting != null) {
                    firstRoundVoting.onFirstRoundVoteClicked(employeeAwardModelArrayList.get(getAdapterPosition()));
                }
            } else {
                Toast.makeText(mContext,"Already Added",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The single callback is fired with the model of an unpicked row whose button was pressed.
     */
    public interface FirstRoundVoting {
        void onFirstRoundVoteClicked(EmployeeAwardModel employeeAwardModel);
    }

}
