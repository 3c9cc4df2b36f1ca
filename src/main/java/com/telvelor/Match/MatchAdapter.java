/*
 * Binds each MatchModel to a list row that shows the matcher, the two matched people, the match
 * type and a status icon, and wires the row's taps. Tapping one of the three pictures opens that
 * person's profile. Tapping the status icon lets one of the two matched people either open a chat,
 * once both statuses are 2, or pick Accept or Reject in a dialog. A choice is sent to the server
 * as status_id 2 or 3. When the server replies 1, the row's model entry and views are patched in
 * place and a GetMatchAsync refreshes the cached match list. Every tap first checks connectivity
 * and shows the offline message when there is none.
 */
package com.telvelor.Match;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.ExtraClassForMessageBoard;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.DisplayProfile;
import com.telvelor.R;
import com.telvelor.chatui.Chat;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatchAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load images, build dialogs and start activities.
     */
    Context context;
    /**
     * The list shown. Rows read it by position, and status changes are written back into its
     * entries, so the fragment that owns this list sees them too.
     */
    ArrayList<MatchModel> model;

    public MatchAdapter(Context context, ArrayList<MatchModel> model) {

        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // One row per model entry.
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.matche_fragment_list_view, parent, false);
            holder.match1 =  ((CircularImageView) convertView.findViewById(R.id.matchone));
            holder.match2 = ((CircularImageView) convertView.findViewById(R.id.matchtwo));
            holder.matcher = ((CircularImageView) convertView.findViewById(R.id.matcher));
            holder.matchtype = ((ImageView) convertView.findViewById(R.id.matchtype));
            holder.matchstatus = ((ImageView) convertView.findViewById(R.id.matchstatus));
            holder.matchdate =  ((TextView)convertView.findViewById(R.id.matchdate));
            // The holder is stored on the row, so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Each of the three pictures is loaded with that person's id and picture value.
        ExtraClassForImage.getImage(context,holder.match1,model.get(position).getMatchoneid(),model.get(position).getMatchonepicture());
        ExtraClassForImage.getImage(context,holder.match2,model.get(position).getMatchtwoid(),model.get(position).getMatchtwopicture());
        ExtraClassForImage.getImage(context,holder.matcher,model.get(position).getMatcherid(),model.get(position).getMatcherpicture());
        // The match type selects the drawable for the type icon.
        holder.matchtype.setImageResource(ExtraClassForMessageBoard.getMatchTypeImage(model.get(position).getMatch_type()));
        // The status icon depends on both participants' statuses together.
        ExtraClassForMessageBoard.getMatchStatusImage(model.get(position).getMatchonestatus(),model.get(position).getMatchtwostatus(), holder.matchstatus);
        // Reads the matcherdate field directly; the text is shown as stored, with no formatting.
        holder.matchdate.setText(model.get(position).matcherdate);
        // Each matched person's border reflects only their own status.
        ExtraClassForMessageBoard.getBorderColorForCircularImage(holder.match1,model.get(position).getMatchonestatus());
        ExtraClassForMessageBoard.getBorderColorForCircularImage(holder.match2,model.get(position).getMatchtwostatus());
        // The listeners below run after getView has returned, so they capture this holder and the
        // final position.
        final ViewHolder finalHolder = holder;
        holder.matchstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time, not when the row is drawn.
                if (NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext()))
                {

                    // Only the two matched people can act. When the current user is the matcher,
                    // or neither participant, the tap does nothing.
                    if (ManageProfileSharedPreferences.getid(context).equals(model.get(position).getMatchoneid()) || ManageProfileSharedPreferences.getid(context).equals(model.get(position).getMatchtwoid()) ) {
                        // Both sides accepted: open the chat with the other person
                        if (Integer.parseInt(model.get(position).getMatchtwostatus()) == 2 && Integer.parseInt(model.get(position).getMatchonestatus()) == 2) {
                            // Decides who the other person is. If the user is match one, the chat
                            // gets match two's name, id and picture, and the reverse otherwise.
                            // The both-accepted check relies on both statuses being numeric
                            // strings, because parseInt throws on anything else.
                            boolean me_is_match_one = ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()).equals(model.get(position).getMatchoneid());
                            Intent i = new Intent(context, Chat.class);
                            i.putExtra("name",me_is_match_one?model.get(position).getMatchtwofullname():model.get(position).getMatchonefullname());
                            // Id and receiver both carry the other person's id.
                            i.putExtra("Id", me_is_match_one?model.get(position).getMatchtwoid():model.get(position).getMatchoneid());
                            String responderid = me_is_match_one?model.get(position).getMatchtwoid():model.get(position).getMatchoneid();
                            i.putExtra("receiver", responderid);
                            i.putExtra("picture", me_is_match_one?model.get(position).getMatchtwopicture():model.get(position).getMatchonepicture());
                            // This flag lets startActivity run from a context that is not an
                            // Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                        else
                        {

                            // Reached when at least one side has not accepted. The dialog asks the
                            // user to Accept or Reject and can be closed only by its own buttons,
                            // because outside touches and the back key are both disabled.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.match_status);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            final ImageView save = ((ImageView) dialog.findViewById(R.id.OK));
                            ImageView cancel = ((ImageView) dialog.findViewById(R.id.Cancel));
                            final RadioGroup status = ((RadioGroup) dialog.findViewById(R.id.radioGroup));

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the dialog without sending anything.
                                    dialog.cancel();
                                }
                            });
                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This map is the request body. Id names the current user's
                                    // own response record and status_id is the new status.
                                    final HashMap<String, String> match_status = new HashMap<String, String>();
                                    RestService restservice = new RestService();
                                    int selectedid = status.getCheckedRadioButtonId();
                                    // getCheckedRadioButtonId returns -1 when nothing is chosen.
                                    // The dialog then stays open, because its cancel call sits in
                                    // the else branch.
                                    if (selectedid <= 0) {
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Choose Radio Button Please", Toast.LENGTH_LONG).show();
                                    } else {
                                        final RadioButton statusbuttom = (RadioButton) dialog.findViewById(selectedid);
                                        // The choice is matched by the button's label. Any label
                                        // other than exactly Accept or Reject sends nothing and
                                        // just closes the dialog.
                                        if (statusbuttom.getText().equals("Accept")) {
                                            // Chooses which response record to update:
                                            // responseoneid when the user is match one,
                                            // responsetwoid otherwise. For example, a user whose
                                            // id equals matchoneid sends Id=responseoneid and
                                            // status_id=2.
                                            boolean matcherone = model.get(position).getMatchoneid().equals(ManageProfileSharedPreferences.getid(context));
                                            if (matcherone) {
                                                match_status.put("Id", model.get(position).getResponseoneid());
                                                match_status.put("status_id", "2");
                                                restservice.getService().ChangeStatusForMatch(match_status, new Callback<Integer>() {
                                                    @Override
                                                    public void success(Integer i, Response response) {

                                                        // Only a reply of 1 counts as applied. Any other
                                                        // value leaves the row unchanged and shows nothing.
                                                        if (i == 1) {

                                                            // Refreshes the cached list in the background using
                                                            // the application context. Meanwhile, the lines
                                                            // below patch this row at once without waiting for
                                                            // that refresh.
                                                            GetMatchAsync getMatchAsync = new GetMatchAsync(FacebookSdk.
                                                                    getApplicationContext());
                                                            getMatchAsync.execute();
                                                            // The model entry is updated first, so a later
                                                            // rebind of this position also shows the new status.
                                                            model.get(position).setMatchonestatus("2");
                                                            ExtraClassForMessageBoard.getBorderColorForCircularImage(finalHolder.match1,"2");
                                                            // The icon is recomputed from the new status and the
                                                            // other side's current status. For example, if match
                                                            // two is already 2, both are now 2 and the next tap
                                                            // opens the chat.
                                                            ExtraClassForMessageBoard.getMatchStatusImage("2", model.get(position).getMatchtwostatus(), finalHolder.matchstatus);

                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        // The dialog is already closed by now, so the
                                                        // offline message is the only feedback on failure.
                                                        Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();

                                                    }
                                                });
                                            } else {
                                                // Same request as above, for a user who is match
                                                // two, so it updates responsetwoid instead.
                                                match_status.put("Id", model.get(position).getResponsetwoid());
                                                match_status.put("status_id", "2");
                                                restservice.getService().ChangeStatusForMatch(match_status, new Callback<Integer>() {
                                                    @Override
                                                    public void success(Integer i, Response response) {

                                                        if (i == 1) {
                                                            GetMatchAsync getMatchAsync = new GetMatchAsync(FacebookSdk.
                                                                    getApplicationContext());
                                                            getMatchAsync.execute();

                                                            // Patches match two's status, border and icon,
                                                            // mirroring the match-one branch.
                                                            model.get(position).setMatchtwostatus("2");
                                                            ExtraClassForMessageBoard.getBorderColorForCircularImage(finalHolder.match2,"2");
                                                            ExtraClassForMessageBoard.getMatchStatusImage("2", model.get(position).getMatchonestatus(), finalHolder.matchstatus);

                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        // Failure is reported the same way as in the
                                                        // match-one branch.
                                                        Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }

                                        } else if (statusbuttom.getText().equals("Reject")) {
                                            // Reject mirrors Accept, except that it sends
                                            // status_id 3.
                                            boolean matcherone = model.get(position).getMatchoneid().equals(ManageProfileSharedPreferences.getid(context));
                                            if (matcherone) {
                                                match_status.put("Id", model.get(position).getResponseoneid());
                                                match_status.put("status_id", "3");
                                                restservice.getService().ChangeStatusForMatch(match_status, new Callback<Integer>() {
                                                    @Override
                                                    public void success(Integer i, Response response) {

                                                        if (i == 1) {
                                                            GetMatchAsync getMatchAsync = new GetMatchAsync(FacebookSdk.
                                                                    getApplicationContext());
                                                            getMatchAsync.execute();
                                                            model.get(position).setMatchonestatus("3");
                                                            ExtraClassForMessageBoard.getBorderColorForCircularImage(finalHolder.match1,"3");
                                                            // A rejection sets the cancel icon directly,
                                                            // whatever the other side's status is.
                                                            finalHolder.matchstatus.setImageResource(R.drawable.cancel);
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();

                                                    }
                                                });
                                            } else {
                                                // Reject for a user who is match two: updates
                                                // responsetwoid with status_id 3.
                                                match_status.put("Id", model.get(position).getResponsetwoid());
                                                match_status.put("status_id", "3");
                                                restservice.getService().ChangeStatusForMatch(match_status, new Callback<Integer>() {
                                                    @Override
                                                    public void success(Integer i, Response response) {

                                                        if (i == 1) {
                                                            GetMatchAsync getMatchAsync = new GetMatchAsync(FacebookSdk.
                                                                    getApplicationContext());
                                                            getMatchAsync.execute();
                                                            // Patches match two's status and border, then shows
                                                            // the cancel icon.
                                                            model.get(position).setMatchtwostatus("3");
                                                            ExtraClassForMessageBoard.getBorderColorForCircularImage(finalHolder.match2,"3");
                                                            finalHolder.matchstatus.setImageResource(R.drawable.cancel);
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();

                                                    }
                                                });

                                            }

                                        }
                                        // Closes the dialog as soon as the request is sent. The
                                        // result arrives later through the callbacks, which still
                                        // patch the row after the dialog is gone.
                                        dialog.cancel();
                                    }
                                }
                            });

                            // Shown only in the not-yet-accepted case. The chat case opens no
                            // dialog.
                            dialog.show();
                        }
                    }
                }
                else
                {
                    // With no connection, the status tap only shows the offline message.
                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Tapping match one's picture opens their profile, passing their id as the Id extra.
        holder.match1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                    Intent intent = new Intent(context, DisplayProfile.class);
                    intent.putExtra("Id", model.get(position).getMatchoneid());
                    context.startActivity(intent);
                }

                else {


                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();

                }
            }
        });

        // Same as above for match two.
        holder.match2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                    Intent intent = new Intent(context, DisplayProfile.class);
                    intent.putExtra("Id", model.get(position).getMatchtwoid());
                    context.startActivity(intent);
                }
                else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Same as above for the matcher, the person who proposed the match.
        holder.matcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkChangeReceiver.isNetworkConnectionAvailable(FacebookSdk.getApplicationContext())) {
                    Intent intent = new Intent(context, DisplayProfile.class);
                    intent.putExtra("Id", model.get(position).getMatcherid());
                    context.startActivity(intent);
                }
                else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), context.getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
                }
            }
        });


        // The returned view carries fresh data and listeners for this position only.
        return convertView;

    }

    /**
     * Holds the row's views so getView can rebind a recycled row without searching its view tree
     * again.
     */
    public class ViewHolder {
        CircularImageView match1 ,match2,matcher ;
        ImageView matchtype,matchstatus;
        TextView matchdate;
    }
}
