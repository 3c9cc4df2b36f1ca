/*
 * Builds one friend's swipe card and turns a swipe in into a match choice. onCreateView inflates
 * the card layout and fills it from the ProfileModel. onSwipeIn reads the tags of the two slot
 * images the caller passed in, and a tag equal to "user" counts as an empty slot. When every card
 * gets the same two slots, the first swipe in fills image1 and saves match one, the second fills
 * image2 and saves match two, and later swipes in change nothing.
 */
package com.telvelor.ConnectPeople;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.SwipeCard;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.telvelor.Helper.ExtraClassForImage;
import com.telvelor.Helper.SharedPreferenceHelper.ManagedMatchingSharedPrefs;
import com.telvelor.R;

/**
 * One friend's swipe card. Swiped in, the friend fills the first empty slot (image1, then image2)
 * and becomes that side of the match; swiped out, the friend is passed over.
 */
public class ProfileCard implements SwipeCard {
    private Context mContext;
    private ProfileModel mProfile;
    private SwipePlaceHolderView mSwipeView;
    private ImageView image1, image2;
    private int count;

    /**
     * When the caller passes the same two slots to each card, a swipe in on one card changes what
     * the next card sees.
     */
    public ProfileCard(Context context, ProfileModel profile, SwipePlaceHolderView swipeView, ImageView image1, ImageView image2, int count) {
        mContext = context;
        mProfile = profile;
        mSwipeView = swipeView;
        this.image1 = image1;
        this.image2 = image2;
        this.count = count;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false because the card is returned to the caller rather than added to
        // parent here.
        View card = LayoutInflater.from(mContext).inflate(R.layout.profile_card, parent, false);
        ExtraClassForImage.getImageForConnectPeople(mContext, (ImageView) card.findViewById(R.id.profileImageView), mProfile.getId(), mProfile.getImage());
        ((TextView) card.findViewById(R.id.nameAgeTxt)).setText(mProfile.getName() + ", " + mProfile.getAge());
        ((TextView) card.findViewById(R.id.locationNameTxt)).setText(mProfile.getLocation());
        ((TextView) card.findViewById(R.id.occupationTxt)).setText(mProfile.getOccupation());
        ((TextView) card.findViewById(R.id.interestsTxt)).setText(mProfile.getInterest());
        return card;
    }

    @Override
    public void onSwipeIn() {
        // The order of the checks makes image1 fill before image2; once both tags hold ids,
        // neither branch runs and nothing is saved.
        if (image1.getTag().equals("user")) {
            fillSlot(image1);
            ManagedMatchingSharedPrefs.setMatchOne(mContext, mProfile.getId());
        } else if (image2.getTag().equals("user")) {
            fillSlot(image2);
            ManagedMatchingSharedPrefs.setMatchTwo(mContext, mProfile.getId());
        }
    }

    private void fillSlot(ImageView slot) {
        ExtraClassForImage.getImage(mContext, slot, mProfile.getId(), mProfile.getImage());
        // Replacing the "user" tag with the friend's id marks the slot as taken, so the next swipe
        // in skips it.
        slot.setTag(mProfile.getId());
    }

    @Override
    public void onSwipeOut() {
    }
}
