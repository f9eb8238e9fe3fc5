/*
 * Shows the drive screen's pages in a ViewPager2 paired with a TabLayout whose labels come from
 * DrivePagerAdapter, and the back button closes the activity with a zoom-out transition.
 */
package com.mimedex.quickpayuser.screens.drive;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.adaperts.drive.DrivePagerAdapter;

public class DriveActivity extends AppCompatActivity {

  private TabLayout tabLayout;
  private ViewPager2 viewPager;
  private DrivePagerAdapter adapter;
  private ImageView backBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_drive);
    init_views();
  }


  private void init_views() {
    tabLayout=findViewById(R.id.offer_tab_lay);
    viewPager=findViewById(R.id.offer_view_pager);
    backBtn=findViewById(R.id.backBtn);
    // The transition override follows finish so that the closing animation replaces the default
    // one.
    backBtn.setOnClickListener(view -> {
      finish();
      overridePendingTransition(R.anim.static_animation,R.anim.zoom_out);
    });
    set_tabs();
  }

  /**
   * The adapter is set before TabLayoutMediator.attach because attach needs one; the mediator then
   * asks getTabTitle for each position's label.
   */
  private void set_tabs() {

    adapter = new DrivePagerAdapter(this);
    viewPager.setAdapter(adapter);

    new TabLayoutMediator(tabLayout, viewPager,
      (tab, position) -> tab.setText(adapter.getTabTitle(position))
    ).attach();
  }
}
