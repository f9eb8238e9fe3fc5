/*
 * Supplies six operator fragments and their tab labels to a ViewPager2. createFragment and tabName
 * use the same index order, so position 2 gives the Airtel fragment and the "AIRTEL" label. Adding
 * a tab means changing the array, the switch and the count of 6 together.
 */
package com.mimedex.quickpayuser.adaperts.drive;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.mimedex.quickpayuser.fragments.drive.Airtel;
import com.mimedex.quickpayuser.fragments.drive.BL;
import com.mimedex.quickpayuser.fragments.drive.Gp;
import com.mimedex.quickpayuser.fragments.drive.Robi;
import com.mimedex.quickpayuser.fragments.drive.Skitto;
import com.mimedex.quickpayuser.fragments.drive.Teletalk;

public class DrivePagerAdapter extends FragmentStateAdapter {

    private String[] tabName = new String[]{
            "GP",
            "SKITTO",
            "AIRTEL",
            "ROBI",
            "BL",
            "TEL"
    };

    public DrivePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            // default falls through to case 0, so any unlisted position gets a new Gp fragment
            // instead of throwing.
            default:
            case 0:
                return new Gp();
            case 1:
                return new Skitto();
            case 2:
                return new Airtel();
            case 3:
                return new Robi();
            case 4:
                return new BL();
            case 5:
                return new Teletalk();
        }
    }

    public String getTabTitle(int position) {
        // position must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        return tabName[position];
    }

    @Override
    public int getItemCount() {
        return 6;
    }
}
