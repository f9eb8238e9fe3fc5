/*
 * Runs the app's home dashboard. onCreateView inflates the layout, and initView binds the views
 * and then calls initData, setMarquee, loadAnimation and clickViews in that order. For a signed-in
 * user, initData shows a blocking wait dialog and attaches Firebase Realtime Database listeners.
 * Their callbacks fill in the name, the profile picture, the static balance field, the slider
 * images and the notice marquee. Each tile opens its own activity with the same zoom transition,
 * and the header buttons open a policy WebView dialog or a logout confirmation. onDestroyView
 * detaches the two lasting listeners.
 */
package com.mimedex.quickpayuser.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.activities.AddMoneyActivity;
import com.mimedex.quickpayuser.activities.SupportActivity;
import com.mimedex.quickpayuser.auth.LoginActivity;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.DB;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.model.CampaignModel;
import com.mimedex.quickpayuser.model.UserModel;
import com.mimedex.quickpayuser.screens.banking.BankingActivity;
import com.mimedex.quickpayuser.screens.bill.BillPayActivity;
import com.mimedex.quickpayuser.screens.bkash.BkashActivity;
import com.mimedex.quickpayuser.screens.cellfin.CellfinActivity;
import com.mimedex.quickpayuser.screens.drive.DriveActivity;
import com.mimedex.quickpayuser.screens.mcash.MCashActivity;
import com.mimedex.quickpayuser.screens.nogod.NagadActivity;
import com.mimedex.quickpayuser.screens.recharge.RechargeActivity;
import com.mimedex.quickpayuser.screens.rocket.RocketActivity;
import com.mimedex.quickpayuser.screens.surecash.SureCashActivity;
import com.mimedex.quickpayuser.screens.ucash.UcashActivity;
import com.mimedex.quickpayuser.screens.upay.UpayActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

public class DashboardFragment extends Fragment {

    private TextView nameTv,balanceTv,offerMarquee;
    private LinearLayout rechargeLay,bkashLay,nogodLay,rocketLay;
    private LinearLayout bankLay,driveLay,cellFinLay,billPayLay,ucashLay;
    private LinearLayout mcashLay,upayLay,addMoneyLay;
    private LinearLayout surecashLay,supportLay;
    private ImageSlider slider;
    private ImageView logoutBtn, mLeft, mRight,privacyBtn;
    private FirebaseAuth mAuth;
    private Animation ltrAnim, rtlAnim, foAnim;
    private CardView balanceView;
    /**
     * Public and static, so one value is shared by every DashboardFragment instance and outlives
     * any single view. The user listener overwrites it on each change, and the balance card reads
     * it only when a tap sequence reaches its reveal step.
     */
    public static  int  balance;
    /**
     * Holds the slide models built from the thumbnails snapshot; it must exist before the
     * thumbnails callback clears and refills it.
     */
    private  ArrayList<SlideModel> arrayList;
    /**
     * A single dialog serves three jobs: the initial "Please Wait...", the policy page's load
     * progress and the logout wait. Whichever caller dismisses it last decides when it disappears.
     */
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    private CircleImageView profileImg;
    /**
     * Assigned only when a user is signed in. onDestroyView treats a non-null value as proof that
     * both userListener and noticeListener were attached.
     */
    private DatabaseReference userReference;
    private ValueEventListener userListener, noticeListener;
    /**
     * True from an accepted tap on the balance card until the last timer of that sequence
     * finishes; it keeps taps from starting overlapping timer chains.
     */
    private boolean showingBalance;

    /**
     * Sent by the policy WebView in place of its default user agent string.
     */
    private String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) "+
                    "AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 "+"Mobile Safari/535.19";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Kept in a field because logout signs out through this instance later.
        mAuth = FirebaseAuth.getInstance();

        initView(view);

        return view;
    }

    private void initView(View view) {
        balanceTv = view.findViewById(R.id.balanceTv);
        balanceView = view.findViewById(R.id.balanceView);
        offerMarquee = view.findViewById(R.id.offer_marquee);
        mLeft = view.findViewById(R.id.mLeft);
        mRight = view.findViewById(R.id.mRight);
        nameTv = view.findViewById(R.id.nameTv);
        rechargeLay = view.findViewById(R.id.rechargeLay);
        driveLay = view.findViewById(R.id.DriveLay);
        bkashLay = view.findViewById(R.id.bkashLay);
        nogodLay = view.findViewById(R.id.nagadLay);
        rocketLay = view.findViewById(R.id.rocketLay);
        bankLay = view.findViewById(R.id.bankingLay);
        cellFinLay = view.findViewById(R.id.cellFinLay);
        billPayLay = view.findViewById(R.id.billPayLay);
        mcashLay = view.findViewById(R.id.mcashLay);
        upayLay = view.findViewById(R.id.upayLay);
        ucashLay = view.findViewById(R.id.ucashLay);
        surecashLay= view.findViewById(R.id.sureCashLay);
        supportLay = view.findViewById(R.id.supportLay);
        slider = view.findViewById(R.id.image_slider);
        logoutBtn = view.findViewById(R.id.logoutBtn);
        privacyBtn = view.findViewById(R.id.privacyBtn);
        addMoneyLay = view.findViewById(R.id.addMoneyLay);
        profileImg = view.findViewById(R.id.profileImg);
        // The dialog has to exist before initData runs, because initData shows it right away.
        loading = new CustomAlertDialog(getContext());
        loading.setCancelable(false);
        preferencesManager = new SharedPreferencesManager(requireActivity());

        // Created before initData so that the thumbnails callback, which may arrive later, always
        // finds a list.
        arrayList = new ArrayList<>();
        initData();
        setMarquee();
        // Besides loading the animations, this also installs the balance card's click listener
        // through animBalance.
        loadAnimation();
        clickViews();
    }

    /**
     * Every tile starts its activity and then calls overridePendingTransition, so the new screen
     * zooms in while this screen stays still beneath it. This fragment is not finished.
     */
    private void clickViews() {
        rechargeLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), RechargeActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        bankLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), BankingActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        driveLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), DriveActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        bkashLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), BkashActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        nogodLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), NagadActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        rocketLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), RocketActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        billPayLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), BillPayActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        cellFinLay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), CellfinActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        mcashLay.setOnClickListener(v-> {
            startActivity(new Intent(requireContext(), MCashActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        upayLay.setOnClickListener(v-> {
            startActivity(new Intent(requireContext(), UpayActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        ucashLay.setOnClickListener(v-> {
            startActivity(new Intent(requireContext(), UcashActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        surecashLay.setOnClickListener(v-> {
            startActivity(new Intent(requireContext(), SureCashActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        supportLay.setOnClickListener(v->{
            startActivity(new Intent(requireContext(), SupportActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });
        addMoneyLay.setOnClickListener(v->{
            startActivity(new Intent(requireContext(), AddMoneyActivity.class));
            requireActivity().overridePendingTransition(R.anim.zoom_in,R.anim.static_animation);
        });

        // Logout button - show custom dialog
        logoutBtn.setOnClickListener(v -> showLogoutDialog());
        
        // Privacy button - show privacy policy alert
        privacyBtn.setOnClickListener(v -> privacyAlert());
    }

    /**
     * The WebView is set up and starts loading before the dialog appears. Its ChromeClient shows
     * the loading dialog on top until progress reaches 100.
     */
    private void privacyAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.policy_lay,null);
        WebView webView = view.findViewById(R.id.policy_web);
        set_privacy_web_view(webView);

        builder.setView(view);
        builder.setPositiveButton("OK",(dialog,which)->{
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Turns on JavaScript, DOM storage, wide viewport and overview mode so the page fits the
     * dialog width. It then loads Constants.privacy_policy, with link handling and progress routed
     * to the two clients below.
     */
    private void set_privacy_web_view(WebView view){
        view.getSettings().setUserAgentString(USER_AGENT);
        view.getSettings().setLoadsImagesAutomatically(true);
        view.getSettings().setJavaScriptEnabled(true);

        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        view.getSettings().setAllowFileAccess(true);

        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.setWebViewClient(new HelloWebViewClient());
        view.setWebChromeClient(new ChromeClient());
        view.getSettings().setDomStorageEnabled(true);
        view.loadUrl(Constants.privacy_policy);
    }

    /**
     * Loading the URL itself and returning true keeps every link the user taps inside this same
     * WebView instead of handing it to another app.
     */
    private static class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Shows web page fullscreen views, such as video, by laying them over the host window's decor
     * view. It stores the previous UI flags and orientation so it can restore them, and it drives
     * the loading dialog from page progress.
     */
    private class ChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        ChromeClient() {
        }

        /**
         * Returns null while no fullscreen view is showing; otherwise it decodes a bitmap from a
         * fixed resource id.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),2130837573);
        }

        /**
         * Undoes onShowCustomView: it removes the overlay and restores the saved UI flags and
         * orientation before notifying the callback. It relies on onShowCustomView having stored a
         * callback first, because it dereferences mCustomViewCallback.
         */
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);

            // Progress runs from 0 to 100. For reports of 10, 60 and 100, the dialog is shown (or
            // stays shown) twice and then dismissed, so every step below 100 makes sure it is
            // visible.
            if (newProgress >= 100) {
                loading.dismiss();
            } else {
                loading.setMessage("Loading...");
                loading.show();
            }

        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // If a fullscreen view is already up, a second request only closes the current one;
            // the new view and callback are dropped.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The current UI visibility and orientation are saved before anything changes, so
            // onHideCustomView can put them back exactly.
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars and lays out edge to edge in immersive mode
            // while the fullscreen view is shown.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.logout_dialog, null);
        
        TextView titleTv = dialogView.findViewById(R.id.dialogTitle);
        TextView messageTv = dialogView.findViewById(R.id.dialogMessage);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnLogout = dialogView.findViewById(R.id.btnLogout);
        
        titleTv.setText("Logout");
        messageTv.setText("Are you sure you want to logout?");
        
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // requireNonNull throws if the created dialog has no window; the animation style applies
        // to its show and dismiss.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnLogout.setOnClickListener(v -> {
            // When the fragment is no longer added, a Logout tap does nothing and the dialog stays
            // open.
            if(isAdded()){
                dialog.dismiss();
                loading.setMessage("Logging out...");
                loading.show();
                logout();
            }
        });
        
        dialog.show();
    }

    /**
     * Waits 800 ms so the "Logging out..." message is visible. It then signs out, clears stored
     * preferences and opens LoginActivity, and finishing the host activity keeps back navigation
     * from returning to the dashboard.
     */
    private void logout() {
        // A Handler made with no looper binds to the calling thread's looper, which here is the
        // main thread because logout is called from a click.
        new Handler().postDelayed(() -> {
            // Sign out from Firebase
            mAuth.signOut();
            
            // Clear SharedPreferences
            preferencesManager.clearPreferences();
            
            // Dismiss loading dialog
            loading.dismiss();
            
            // Navigate to login activity
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        }, 800);
    }

    private void initData() {
        // The wait dialog is shown only while the fragment is attached; the dismiss calls below
        // run either way.
        if (isAdded()) {
            loading.setMessage("Please Wait...");
            loading.show();
        }
        // Everything below needs a signed-in user; with no user, no listeners are attached and the
        // wait closes at once.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            Log.d("uid", user.getUid());
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
                    .child("users").child(user.getUid());
            // Stored so onDestroyView can detach userListener from this same node.
            userReference = reference;
            // This listener stays attached while the view lives (onDestroyView removes it), so
            // onDataChange runs again on every change to the user node, refreshing the name and
            // balance and posting another dismiss each time.
            userListener = reference.addValueEventListener(new ValueEventListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A user with no database node gets no name or balance update, and the wait closes
                // at once.
                if (snapshot.exists()) {
                    UserModel userModel = snapshot.getValue(UserModel.class);
                    if (userModel != null) {
                        // The dismiss is posted 1000 ms ahead while the name, balance and picture
                        // are set right away, so the dialog stays briefly over the filled-in
                        // screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                              loading.dismiss();
                            }
                        }, 1000);

                        nameTv.setText("" + userModel.getName());
                        // Only the static field changes here. The visible text is still the tap
                        // prompt until the next tap reaches its reveal step.
                        balance = userModel.getBalance();
                        // Glide is tied to the activity's lifecycle, so the image load is skipped
                        // if the fragment has been detached by the time data arrives. The avater
                        // drawable shows until the profile image loads.
                        if (isAdded() && getActivity() != null) {
                            Glide.with(requireActivity()).load(userModel.getProfile_img()).placeholder(R.drawable.avater).into(profileImg);
                        }
                    }

                } else {
                    loading.dismiss();
                }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    loading.dismiss();
                    // A read failure closes the wait and shows the database error message as a
                    // short toast.
                    Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            // Read once per view, so later changes to thumbnails do not reach the slider until a
            // new view is created.
            DatabaseReference thumbNailRef = FirebaseDatabase.getInstance().getReference().child("thumbnails");
            thumbNailRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first ensures the list holds only this snapshot's children.
                arrayList.clear();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot thumbnailSnapshot : dataSnapshot.getChildren()) {
                        CampaignModel model = thumbnailSnapshot.getValue(CampaignModel.class);
                        // Each child of thumbnails becomes one slide built from its url, scaled
                        // with FIT.
                        arrayList.add(new SlideModel(model.getUrl(), ScaleTypes.FIT));
                    }
                    // The slider gets the image list only when thumbnails exists; otherwise it
                    // keeps whatever it had, which for a new view is nothing. startSliding takes
                    // its period in milliseconds.
                    slider.setImageList(arrayList, ScaleTypes.FIT);
                    slider.startSliding(8000);
                    slider.startSliding(4000);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed thumbnails read is only logged, so the slider stays empty.
                Log.d("TAG", databaseError.getDetails());
            }
            });

            // Kept attached while the view lives, so the marquee text follows later edits to
            // notice/note. A missing notice node hides the marquee until a notice comes back.
            noticeListener = FirebaseDatabase.getInstance().getReference("notice").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // The text comes from the note child of notice and is applied only while the
                    // fragment is attached.
                    if(getActivity() != null  && isAdded()){
                        offerMarquee.setVisibility(View.VISIBLE);
                        offerMarquee.setText(snapshot.child("note").getValue(String.class));
                    }
                }else {
                    offerMarquee.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG",error.getDetails());
            }
            });
            // Runs only for a signed-in user, after all three listeners have been registered.
            DB.get_privacy_policy();


        } else {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners that initData attached follow this view only; a new view attaches its own.
        if (userReference != null) {
            // Both listeners are removed only when userReference is set. They were attached
            // together in the signed-in branch of initData. The notice listener is removed through
            // a new reference to the same path.
            userReference.removeEventListener(userListener);
            FirebaseDatabase.getInstance().getReference("notice").removeEventListener(noticeListener);
        }
    }

    /**
     * A marquee scrolls only while its TextView is single-line, ellipsized as MARQUEE and
     * selected. A repeat limit of -1 loops it without end. Selection is set after 1000 ms, so
     * scrolling starts about a second after the view is built.
     */
    private void setMarquee() {
        offerMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        offerMarquee.setSingleLine(true);
        offerMarquee.setMarqueeRepeatLimit(-1);
        offerMarquee.setFocusable(true);
        offerMarquee.setFocusableInTouchMode(true);
        offerMarquee.setHorizontallyScrolling(true);

        offerMarquee.postDelayed(() -> {
            offerMarquee.setSelected(true);
        }, 1000);
    }

    /**
     * The three animations are loaded once per view and reused by every balance tap.
     */
    private void loadAnimation() {
        ltrAnim = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right);
        rtlAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left);
        foAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animBalance();
    }

    // Tapping the card reveals the balance briefly, then restores the prompt text.
    private void animBalance() {
        // The starting arrow depends on the current text. With the tap prompt showing, the left
        // arrow is visible and the right one hidden; any other text, such as a balance, shows the
        // right arrow instead.
        if (TextUtils.equals(balanceTv.getText(), getString(R.string.tap_for_balance))) {
            mLeft.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.INVISIBLE);
        } else {
            mLeft.setVisibility(View.INVISIBLE);
            mRight.setVisibility(View.VISIBLE);
        }
        balanceView.setOnClickListener(v -> {
            // Taps only start the sequence while the prompt text is showing and no sequence is
            // running, so tapping again during the fade or while the balance is visible does not
            // stack a second set of timers.
            if (!showingBalance && TextUtils.equals(balanceTv.getText(), getString(R.string.tap_for_balance))) {
                showingBalance = true;
                if (isAdded()) {
                    mLeft.startAnimation(ltrAnim);
                    balanceTv.startAnimation(foAnim);
                }
                // A tap at 0 s starts the left arrow's slide and the text's fade. At 2 s the text
                // becomes the stored balance, for example 250, and the right arrow appears. At 3 s
                // the text fades and the right arrow slides. At 5 s the prompt and the left arrow
                // return. Only onFinish matters in each timer; the ticks are empty.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        if (isAdded()) {
                            balanceTv.setText("" + balance);
                            mLeft.setVisibility(View.INVISIBLE);
                            mRight.setVisibility(View.VISIBLE);
                        }

                        // A 1000 ms pause while the balance is visible. With a 700 ms interval, it
                        // ticks at most once before finishing.
                        new CountDownTimer(1000, 700) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                // Starts the exit: the balance fades out while the right arrow
                                // plays its right-to-left animation.
                                balanceTv.startAnimation(foAnim);
                                mRight.startAnimation(rtlAnim);

                                new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // The flag is cleared outside the isAdded check, so the
                                        // card accepts taps again even if the fragment was
                                        // detached during the sequence.
                                        showingBalance = false;
                                        if (isAdded()) {
                                            mLeft.setVisibility(View.VISIBLE);
                                            mRight.setVisibility(View.INVISIBLE);
                                            balanceTv.setText(getString(R.string.tap_for_balance));
                                        }
                                    }
                                }.start();
                            }
                        }.start();
                    }
                }.start();
            }
        });
    }
}
