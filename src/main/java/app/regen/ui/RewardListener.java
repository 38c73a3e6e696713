package app.regen.ui;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import consent.ConsentError;
import helpers.ActivityHelper;

/**
 * Each kind grants the reward the same way; kind only keeps the instances apart. As the listener of
 * the consent flow it stores the consent status and starts the ads (ConsentFormDismissListener kind 1).
 */
public final class RewardListener implements OnUserEarnedRewardListener, ConsentDoneListener {
    public final int kind;
    public final Activity activity;

    public RewardListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        Activity activity = this.activity;
        // Case 1 and the default branch do the same thing.
        switch (this.kind) {
            case 1:
                ActivityHelper.grantReward(activity);
                return;
            default:
                ActivityHelper.grantReward(activity);
                return;
        }
    }

    @Override
    public final void onDismissed(ConsentError error) {
        new ConsentFormDismissListener(activity, this).onDismissed(error);
    }
}
