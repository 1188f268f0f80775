/*
 * Runs the app's main screen: a toolbar with a title and a profile image, a bottom navigation bar
 * that swaps five fragments into one container, a pulsing ad button, and an exit dialog on back.
 * onCreate sets things up in order: the notification permission request on API 33 and up, the
 * Firebase handles, the ads SDK and an interstitial preload, the profile image listener, the ad
 * button's visibility, and then the last used tab from saved preferences. The interstitial is
 * filled in asynchronously and read by the ad button. adContainerView and adView are set by the
 * exit dialog and loadBanner, then used by getAdSize and the lifecycle callbacks. Ads are hidden
 * when any of four purchase flags is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.HomeTabsEjerFrag;
import fullbody.workoutathome.noequipment.musclebuilding.IntroSlider.AppPreferences;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.MiRutinaHomeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.FragPlanes;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.HomeTabsRutFrag;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ToolsFragment;

import java.util.Arrays;

/**
 * Hosts FragmentPerfil, which is loaded from the profile image tap, through its interaction
 * listener interface.
 */
public class MainActivity extends AppCompatActivity implements FragmentPerfil.OnFragmentInteractionListener {


    /**
     * Passed to verifyNotifyPermission, which does not read its argument.
     */
    private View view;
    /**
     * Read once when the activity object is built and compared against 33 in onCreate.
     */
    int AndroidVersionSDK = Build.VERSION.SDK_INT;
    /**
     * Null until the load callback delivers an ad, and set back to null on failure, so the ad
     * button must check for null before showing it.
     */
    private InterstitialAd mInterstitialAd;
    TextView toolbar_title;
    /**
     * Static, so it points to the ad button of the most recently created MainActivity.
     */
    public static ImageView adImagef;
    public ImageView perfil;
    /**
     * Assigned only in the exit dialog's constructor, and loadBanner and getAdSize dereference it,
     * so they can only run after that dialog has been built.
     */
    private FrameLayout adContainerView;
    /**
     * Created by loadBanner, so it stays null until the exit dialog has loaded a banner; the
     * lifecycle methods check for that.
     */
    private AdView adView;

    FirebaseAuth auth;
    DatabaseReference mDatabase;
    /**
     * Keeps the last name listener so the next profile tap can detach it before adding a new one.
     */
    private ValueEventListener nameListener;
    SharedPreferences sp;

    /**
     * Private preferences file that holds the subscription and purchase flags read below.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    /**
     * Returns false for a missing key, so an install with no stored purchase shows ads.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same file and the same false default as the subscription lookup; only the name differs, to
     * mark one-time purchases.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Tags the notification permission request, so its result can be matched to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The light status bar flag draws dark status bar icons for a light toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (AndroidVersionSDK >= 33){
            verifyNotifyPermission(view);
        }


        auth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.app_name));

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The interstitial starts loading at once without waiting for SDK initialization; the
        // result arrives later in one of the two callbacks.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this,getResources().getString(R.string.interstitial_ad_unit_id_home), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        perfil = (ImageView) findViewById(R.id.perfil);
        // Signed-out users get no listener, and the image keeps whatever the layout sets.
        if(auth.getCurrentUser() != null) {
            // A value listener fires once with the current value and again on each change under
            // Users/<uid>/profileImage, so a new upload replaces the image while the activity
            // lives.
            mDatabase.child("Users").child(auth.getCurrentUser().getUid()).child("profileImage").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A missing node has a null value, and toString would throw on it, so the load
                    // is skipped.
                    if (dataSnapshot.exists()) {
                        final String url = dataSnapshot.getValue().toString();
                        Glide.with(getApplicationContext())
                                .load(url)
                                .into(perfil);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }

        // Each tap removes the listener of the tap before and registers a new one, so one listener
        // updates the title. Signed-out users get an empty title.
        perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile fragment opens before the sign-in check, so signed-out users reach
                // it too.
                loadFragment(new FragmentPerfil());
                if(auth.getCurrentUser() != null) {

                    String userId = auth.getCurrentUser().getUid();
                    DatabaseReference nameRef = mDatabase.child("Users").child(userId).child("name");
                    if (nameListener != null) {
                        nameRef.removeEventListener(nameListener);
                    }
                    // addValueEventListener returns the listener it registered, which is stored so
                    // the next tap can remove it.
                    nameListener = nameRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                String username = dataSnapshot.getValue().toString();
                                // Example: with a Welcome string of "Welcome" and the name "Sam",
                                // the title becomes "Welcome   Sam", with three spaces between.
                                toolbar_title.setText(getResources().getString(R.string.Welcome) + "   " + username);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                } else {
                    toolbar_title.setText("");
                }
            }
        });

        adImagef = (ImageView) findViewById(R.id.ad);

        // Checks monthly, biyearly, yearly and pro in that order. Any true flag hides the button.
        // Only when all four are false does the button show, breathe and open the interstitial.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            adImagef.setVisibility(View.GONE);
        } else if(getSubscribeItemValueFromPref(SubsActivity.biyearlyId)){
            adImagef.setVisibility(View.GONE);
        }
        else if(getSubscribeItemValueFromPref(SubsActivity.yearlyId)){
            adImagef.setVisibility(View.GONE);
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)){
            adImagef.setVisibility(View.GONE);
        } else
        {
            adImagef.setVisibility(View.VISIBLE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.breath);
            adImagef.startAnimation(myAnim);
            adImagef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before the interstitial loads, or after it failed, does nothing.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                    }
                }
            });
        }

        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // "fragsfull" records the last opened tab as five booleans, of which the navigation
        // handler leaves exactly one true.
        sp = getSharedPreferences("fragsfull", Context.MODE_PRIVATE);
        // The defaults make frag1 the only true flag on first launch, so the plans tab opens. If
        // several flags were true, the first in the chain below would win.
        boolean[] frag1 = {sp.getBoolean("frag1", true)};
        boolean[] frag2 = {sp.getBoolean("frag2", false)};
        boolean[] frag3 = {sp.getBoolean("frag3", false)};
        boolean[] frag4 = {sp.getBoolean("frag4", false)};
        boolean[] frag5 = {sp.getBoolean("frag5", false)};

        if(frag1[0]){
            toolbar_title.setText(getResources().getString(R.string.Planes));
            // The item listener is attached only after this chain, so setSelectedItemId here just
            // highlights the item. The fragment is loaded by the next line, not loaded twice.
            bottomNavigation.setSelectedItemId(R.id.plans);
            loadFragment(new FragPlanes());
        }
        else if(frag2[0]){
            toolbar_title.setText(getResources().getString(R.string.workouts));
            bottomNavigation.setSelectedItemId(R.id.rutinas);
            loadFragment(new HomeTabsRutFrag());
        }
        else if(frag3[0]){
            toolbar_title.setText(getResources().getString(R.string.ejercicios));
            bottomNavigation.setSelectedItemId(R.id.ejercicios);
            loadFragment(new HomeTabsEjerFrag());
        }
        else if(frag4[0]){
            toolbar_title.setText(getResources().getString(R.string.miRutina));
            bottomNavigation.setSelectedItemId(R.id.miRutina);
            loadFragment(new MiRutinaHomeFragment());
        }
        else if(frag5[0]){
            toolbar_title.setText(getResources().getString(R.string.tools));
            bottomNavigation.setSelectedItemId(R.id.tools);
            loadFragment(new ToolsFragment());
        }
        // Each branch sets the title, replaces the fragment, and rewrites all five flags so the
        // same tab comes back on the next onCreate.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.plans) {

                    toolbar_title.setText(getResources().getString(R.string.Planes));
                    loadFragment(new FragPlanes());
                    // Each apply commits one key asynchronously, and together the five writes
                    // leave only frag1 true.
                    sp.edit().putBoolean("frag1", true).apply();
                    sp.edit().putBoolean("frag2", false).apply();
                    sp.edit().putBoolean("frag3", false).apply();
                    sp.edit().putBoolean("frag4", false).apply();
                    sp.edit().putBoolean("frag5", false).apply();

                    return true;
                }
                if (itemId == R.id.rutinas) {

                    toolbar_title.setText(getResources().getString(R.string.workouts));
                    loadFragment(new HomeTabsRutFrag());

                    sp.edit().putBoolean("frag1", false).apply();
                    sp.edit().putBoolean("frag2", true).apply();
                    sp.edit().putBoolean("frag3", false).apply();
                    sp.edit().putBoolean("frag4", false).apply();
                    sp.edit().putBoolean("frag5", false).apply();

                    return true;
                }
                if (itemId == R.id.ejercicios) {

                    toolbar_title.setText(getResources().getString(R.string.ejercicios));
                    loadFragment(new HomeTabsEjerFrag());

                    sp.edit().putBoolean("frag1", false).apply();
                    sp.edit().putBoolean("frag2", false).apply();
                    sp.edit().putBoolean("frag3", true).apply();
                    sp.edit().putBoolean("frag4", false).apply();
                    sp.edit().putBoolean("frag5", false).apply();

                    return true;
                }
                if (itemId == R.id.miRutina) {
                    toolbar_title.setText(getResources().getString(R.string.miRutina));
                    loadFragment(new MiRutinaHomeFragment());

                    sp.edit().putBoolean("frag1", false).apply();
                    sp.edit().putBoolean("frag2", false).apply();
                    sp.edit().putBoolean("frag3", false).apply();
                    sp.edit().putBoolean("frag4", true).apply();
                    sp.edit().putBoolean("frag5", false).apply();

                    return true;
                }
                if (itemId == R.id.tools) {
                    toolbar_title.setText(getResources().getString(R.string.tools));
                    loadFragment(new ToolsFragment());

                    sp.edit().putBoolean("frag1", false).apply();
                    sp.edit().putBoolean("frag2", false).apply();
                    sp.edit().putBoolean("frag3", false).apply();
                    sp.edit().putBoolean("frag4", false).apply();
                    sp.edit().putBoolean("frag5", true).apply();

                    return true;
                }
                // An unknown id still returns true, so the item shows as selected while the title
                // and fragment stay as they were.
                return true;
            }
        });

    }

    /**
     * Replaces whatever fragment is in content_main. The transaction is not added to the back
     * stack, so back never pops fragments and goes to the exit dialog instead. commit runs
     * asynchronously and throws if the activity has already saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back opens the exit dialog instead of finishing. The dialog shows itself from its
     * constructor, so the local variable is not used again.
     */
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(MainActivity.this);
    }

    /**
     * Builds and shows the exit confirmation dialog, along with its banner, entirely in the
     * constructor. It is an inner class, so it uses the activity's fields and methods directly.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside dismisses it just like the close and continue
            // buttons do.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Runs after setContentView: full width, and as tall as the content needs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog sits at the bottom edge, and windowAnimations above applies the animation
            // style.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            TextView txtCerrar = (TextView) dialog.findViewById(R.id.txtCerrar);

            txtCerrar.setText(R.string.CerrarApp);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishAffinity closes this activity and every activity below it in the task
                    // with the same affinity, which ends the app's visible stack.
                    finishAffinity();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // Marks the listed device id as a test device for every later ad request in the
            // process.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                            .build());

            // From here on adContainerView is set, so the posted loadBanner can use it.
            adContainerView = dialog.findViewById(R.id.ad_view_container);
            // The same four-flag order as the ad button. Only the container's visibility depends
            // on it; the banner load posted below runs either way.
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
                adContainerView.setVisibility(View.GONE);
            } else if(getSubscribeItemValueFromPref(SubsActivity.biyearlyId)){
                adContainerView.setVisibility(View.GONE);
            }
            else if(getSubscribeItemValueFromPref(SubsActivity.yearlyId)){
                adContainerView.setVisibility(View.GONE);
            } else if (getPurchaseItemValueFromPref(SubsActivity.proId)){
                adContainerView.setVisibility(View.GONE);
            } else
            {
                adContainerView.setVisibility(View.VISIBLE);
            }

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the container has had a layout pass, so getAdSize can read a real
                    // width.
                    loadBanner();
                }
            });
            dialog.show();

        }
    }

    /**
     * Each call makes a new AdView, and removeAllViews takes the previous one out of the
     * container. The field then points at the newest view, which is the one the lifecycle methods
     * pause, resume and destroy.
     */
    private void loadBanner() {
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // The ad size must be set before loadAd is called.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner. Example: a width of
     * 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // getWidth is 0 when the container is not laid out yet or is GONE for subscribers, which
        // is the case handled below.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The int cast truncates instead of rounding, so the banner is never wider than the space
        // it has.
        int adWidth = (int) (adWidthPixels / density);
        // The SDK picks the banner height for this dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Pauses the banner before the activity itself pauses, so the ad stops refreshing while
     * hidden.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // super runs first, then the banner resumes, which mirrors the order in onPause.
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Frees the banner before the activity is torn down; adView is null if no exit dialog
            // ever loaded one.
            adView.destroy();
        }
        super.onDestroy();
    }

    public Context context;
    public String[] languages;
    public String[] locales;
    public AppPreferences appPrefs;

    /**
     * Log tag used by the SDK version line in the exit dialog.
     */
    private static final String TAG = "MyAct";

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Asks only when the permission is not already granted, so users who granted it see no dialog.
     */
    public void verifyNotifyPermission(View view) {
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        // Checks against the application context; the result is the same as checking against the
        // activity.
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Shows the system prompt asynchronously, and the answer comes back to the activity's
        // permission result callback tagged with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
    }
}
