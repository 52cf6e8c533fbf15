/*
 * Binds attendee rows showing a photo, a formatted name, an address, a cohort and a number, with
 * two icons to call or message that number. Each holder listens to its own icons and reads its row
 * through getAdapterPosition, so the number is taken from the list at tap time. Calling goes
 * through the runtime CALL_PHONE permission and uses the dial screen until it is granted.
 * Messaging first checks that the com.whatsapp package is installed and enabled, and shows an
 * alert otherwise.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttendeesRecyclerAdapter extends
        RecyclerView.Adapter<AttendeesRecyclerAdapter.ViewHolder> {

    /**
     * Used for permission checks, starting activities and the package manager, so it must be an
     * Activity for the call icon to work.
     */
    Context context;
    ArrayList<AttendeesModel> attendeesModels;

    public AttendeesRecyclerAdapter(Context context,
                                    ArrayList<AttendeesModel> attendeesModels) {
        this.context = context;
        this.attendeesModels = attendeesModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final MyTextView mAttendeesProfileName;
        protected final MyTextView mAttendeesDescription;
        protected final CircularImageView mAttendeesImageView;
        protected final MyTextView mAttendeesGoToNo;
        protected final MyTextView mAttendeesNumber;
        private ImageView imgCall;
        private ImageView imgWhatsapp;

        /**
         * The holder finds its views once and registers itself on both icons. Bolding the name
         * here means every recycled row keeps that style.
         */
        ViewHolder(View v) {
            super(v);
            mAttendeesProfileName = (MyTextView) v
                    .findViewById(R.id.attendecsprofilename);
            mAttendeesProfileName.setTypeface(null, Typeface.BOLD);
            mAttendeesDescription = (MyTextView) v
                    .findViewById(R.id.attendeesdetail);
            mAttendeesImageView = (CircularImageView) v
                    .findViewById(R.id.attendesimageview);
            mAttendeesGoToNo = (MyTextView) v
                    .findViewById(R.id.attendeesgotono);
            mAttendeesNumber = (MyTextView) v
                    .findViewById(R.id.attendes_number);
            imgCall = (ImageView) v.findViewById(R.id.img_call);
            imgWhatsapp = (ImageView) v.findViewById(R.id.img_whatsapp);
            imgCall.setOnClickListener(this);
            imgWhatsapp.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder is registered only on the two icons, so these are the only ids that reach
            // this switch.
            switch (view.getId()){
                case R.id.img_call:
                    // Any failure in the call path is caught and only printed, so a tap may show
                    // nothing. That includes a context that is not an Activity or a missing
                    // dialer.
                    try {
                        if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            boolean showRationale =  ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE);
                            if (showRationale) {
                                // The permission result is delivered to the Activity with request
                                // code 1. Until it is granted, ACTION_CALL would throw, so the
                                // dialer opens with the number instead.
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + attendeesModels.get(getAdapterPosition()).getNumber()));
                                context.startActivity(callIntent);
                            } else {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + attendeesModels.get(getAdapterPosition()).getNumber()));
                                context.startActivity(callIntent);
                            }

                        } else {
                            // With CALL_PHONE granted, the call starts directly without the dial
                            // screen.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + attendeesModels.get(getAdapterPosition()).getNumber()));
                            context.startActivity(callIntent);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case R.id.img_whatsapp:
                    if (isAppInstalled("com.whatsapp")){
                        context.getPackageManager();
                        try {
                            // An smsto: URI with the row's number targets a conversation.
                            // setPackage limits the intent to com.whatsapp so no chooser appears,
                            // and a missing handler is caught below.
                            Uri uri = Uri.parse("smsto:"+attendeesModels.get(getAdapterPosition()).getNumber());
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.putExtra("sms_body", "");
                            i.setPackage("com.whatsapp");
                            context.startActivity(i);

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Utils.showAlertMessage(context,"Goa Outing","You have not installed Whatsapp!");
                    }
                    break;
            }
        }
    }

    /**
     * Returns true only when the package is installed and enabled. getPackageInfo throws
     * NameNotFoundException for an unknown package, which leaves installed false; otherwise the
     * ApplicationInfo enabled flag decides.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = pm.getApplicationInfo(packageName, 0).enabled;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendes_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null or empty photo URL loads the bundled profile_pic. Any other string is fetched by
        // Picasso, with profile_pic shown while it loads.
        String userPhoto = attendeesModels.get(position).getUserPic();
        if (TextUtils.isEmpty(userPhoto)) {
            Picasso.with(holder.mAttendeesImageView.getContext()).load(R.drawable.profile_pic)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.mAttendeesImageView);
        } else {
            Picasso.with(holder.mAttendeesImageView.getContext()).load(userPhoto)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.mAttendeesImageView);
        }

        // The name goes through Utils.transformUserName before display. Prefixing "" turns a null
        // result into the text "null".
        holder.mAttendeesProfileName.setText(""+ Utils.transformUserName(attendeesModels.get(position).getUserName()));
        // getAddress must not be null here, because equals is called on it. An empty address hides
        // the detail line.
        if(attendeesModels.get(position).getAddress().equals("")){
            holder.mAttendeesDescription.setVisibility(View.GONE);
        } else {
            // Recycled holders may have been hidden for an earlier item
            holder.mAttendeesDescription.setVisibility(View.VISIBLE);
        }
        holder.mAttendeesDescription.setText("" +attendeesModels.get(position).getAddress());
        holder.mAttendeesGoToNo.setText("" +attendeesModels.get(position).getCohort());
        holder.mAttendeesNumber.setText("" +attendeesModels.get(position).getNumber());
    }

    @Override
    public int getItemCount() {
        return attendeesModels.size();
    }
}
