/*
 * Shows the employees picked for nomination, each with an editable reason that is written straight
 * back into its EmployeeAwardModel as the user types. The close icon clears the row's reason and
 * gives the ResetSearchListStatus listener the employee id so the search list can unmark it. It
 * then drops the model from the shared list and redraws every row. Because holders are recycled,
 * the bind step restores each row's reason from its model.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.EmployeeAwardModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AwardEmployeeVoteAdapter extends RecyclerView.Adapter<AwardEmployeeVoteAdapter.EmployeeVoteViewHolder> {

    private ArrayList<EmployeeAwardModel> employeeVoteArrayList;
    private Context mContext;
    /**
     * Called with the removed employee's id as a decimal string. It must not be null, because the
     * close handler calls it without a check.
     */
    private ResetSearchListStatus resetSearchAddedStatus;

    public AwardEmployeeVoteAdapter(ArrayList<EmployeeAwardModel> employeeVoteArrayList, ResetSearchListStatus resetSearchAddedStatus) {
        this.employeeVoteArrayList = employeeVoteArrayList;
        this.resetSearchAddedStatus = resetSearchAddedStatus;
    }

    public interface ResetSearchListStatus {
        void onItemRemove(String empId);
    }

    @Override
    public EmployeeVoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Captured here so the bind step can pass it to Picasso.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rv_nominated, parent, false);

        return new EmployeeVoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmployeeVoteViewHolder holder, int position) {

        // A null or empty URL shows profile_big directly; any other string is loaded by Picasso
        // with profile_big as placeholder.
        if (!TextUtils.isEmpty(employeeVoteArrayList.get(position).getImage_url())) {
            Picasso.with(mContext).load(employeeVoteArrayList.get(position).getImage_url()).placeholder(R.drawable.profile_big).into(holder.userPic);
        } else {
            holder.userPic.setImageResource(R.drawable.profile_big);
        }

        holder.txtName.setText(employeeVoteArrayList.get(position).getEmp_name());
        holder.tvTitle.setText(employeeVoteArrayList.get(position).getTitle());
        holder.tvAddress.setText(employeeVoteArrayList.get(position).getAddress());
        // The box shows this row's own reason, not one typed into the holder for another row. It is
        // set only when it differs, so an untouched pick keeps its null reason.
        String reason = employeeVoteArrayList.get(position).getNomination_reason();
        if (!holder.txtDescription.getText().toString().equals(reason == null ? "" : reason))
            holder.txtDescription.setText(reason);

    }

    @Override
    public int getItemCount() {
        return employeeVoteArrayList.size();
    }

    public class EmployeeVoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EditText txtDescription;
        private ImageView userPic, imgClose;
        private MyTextView txtName, tvTitle, tvAddress;

        public EmployeeVoteViewHolder(View itemView) {
            super(itemView);
            userPic = (ImageView) itemView.findViewById(R.id.img_user_pic);
            txtName = (MyTextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (MyTextView) itemView.findViewById(R.id.txt_title_desc);
            tvAddress = (MyTextView) itemView.findViewById(R.id.txt_address_desc);
            txtDescription = (EditText) itemView.findViewById(R.id.et_description);
            imgClose = (ImageView) itemView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(this);

            // Every change to the box fires afterTextChanged, including setText during bind or
            // close. Each time, the box's text is stored into the model at the holder's current
            // position.
            txtDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    employeeVoteArrayList.get(getAdapterPosition()).setNomination_reason(txtDescription.getText().toString());
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_close:
                    // Clearing comes first so the watcher writes "" into this row's model while
                    // the position still points at it. After remove, the same position would name
                    // the next row.
                    txtDescription.setText("");
                    // The id is read before removal, because afterwards this position refers to a
                    // different model.
                    resetSearchAddedStatus.onItemRemove(Integer.toString(employeeVoteArrayList.get(getAdapterPosition()).getEmp_id()));
                    employeeVoteArrayList.remove(getAdapterPosition());
                    // A full refresh rebinds every row, so each holder's position and text match
                    // the shortened list.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
