/*
 * Shows nominees with a name, title, address, description, photo and one radio button each, and
 * keeps at most one row selected. The selection is stored as an adapter position, shared between
 * the view holders' click handler and onBindViewHolder, and getRadioPosition reports it. The
 * Context is taken from the parent in onCreateViewHolder, so it is set before any row is bound.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.EmployeeAwardModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SecondRoundVoteAdapter extends RecyclerView.Adapter<SecondRoundVoteAdapter.SecondRoundViewHolder> {

    private ArrayList<EmployeeAwardModel> employeeAwardModelArrayList;
    private Context mContext;
    /**
     * The button last checked by a click.
     */
    private RadioButton radioButton = null;
    /**
     * Adapter position of the selected row. It is -1 until the first click.
     */
    private int position = -1;

    public SecondRoundVoteAdapter(ArrayList<EmployeeAwardModel> employeeAwardModelArrayList) {
        this.employeeAwardModelArrayList = employeeAwardModelArrayList;

    }



    @Override
    public SecondRoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because the constructor takes none, and binding needs it
        // for Picasso.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_rv_vote_second, parent, false);

        return new SecondRoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SecondRoundViewHolder holder, int position) {
        holder.txtName.setText(employeeAwardModelArrayList.get(position).getEmp_name());
        holder.txtTitle.setText(employeeAwardModelArrayList.get(position).getTitle());
        holder.txtAddress.setText(employeeAwardModelArrayList.get(position).getAddress());
        holder.txtDescription.setText(employeeAwardModelArrayList.get(position).getDescription());

        // A row shows checked only when it is the selected one, so a recycled view keeps no old check.
        holder.rb_select.setChecked(position == this.position);
        // Null or an empty string falls back to the default image.
        if (!TextUtils.isEmpty(employeeAwardModelArrayList.get(position).getImage_url()))
            Picasso.with(mContext).load(employeeAwardModelArrayList.get(position).getImage_url()).placeholder(R.drawable.profile_small).into(holder.imageView);
        else
            holder.imageView.setImageResource(R.drawable.profile_small);

    }

    @Override
    public int getItemCount() {
        return employeeAwardModelArrayList.size();
    }


    public class SecondRoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton rb_select;
        private ImageView imageView;
        private MyTextView txtName, txtTitle, txtAddress, txtDescription;

        public SecondRoundViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.userProfile);
            txtName = (MyTextView) itemView.findViewById(R.id.tv_name);
            txtTitle = (MyTextView) itemView.findViewById(R.id.txt_title_desc);
            txtAddress = (MyTextView) itemView.findViewById(R.id.txt_address_desc);
            txtDescription = (MyTextView) itemView.findViewById(R.id.txt_desc);
            rb_select = (RadioButton) itemView.findViewById(R.id.rb_select);
            rb_select.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // After the first click, a later click unchecks the remembered button, makes this
            // row's button the remembered one, stores its position and checks it. For example,
            // clicking row 2 and then row 5 leaves position 5 with only row 5 checked.
            if (position != -1) {
                if (radioButton != null) {
                    radioButton.setChecked(false);

                    radioButton = rb_select;
                    position = getAdapterPosition();
                    radioButton.setChecked(true);

                }
            } else {
                position = getAdapterPosition();
                radioButton = rb_select;
                radioButton.setChecked(true);
            }


        }
    }


    /**
     * Returns -1 when nothing has been picked. Otherwise it returns the adapter position recorded
     * at the last click.
     */
    public int getRadioPosition() {
        return position;
    }
}
