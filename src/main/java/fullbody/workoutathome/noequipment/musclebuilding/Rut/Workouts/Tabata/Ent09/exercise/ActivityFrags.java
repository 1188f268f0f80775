/*
 * Hosts a workout session screen: it locks portrait, shows a background image, and places the
 * first exercise fragment into the content container, which later fragments replace through
 * loadFragment. Two bottom-anchored dialogs hang off it. One lists the routine's exercises with
 * their GIFs and series time. The other asks whether to leave, and both the close button and the
 * back key open it. An interstitial ad is requested while the screen is created and kept in a
 * field; it is shown only on leaving, and only when no subscription or purchase flag is set in
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails; the only
     * show call checks it for null first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. Both flag readers below go through this one preferences file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }


    /**
     * Returns false when the key was never written, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file with the same default as the subscription reader; the two differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment = new M1();

        // On recreation the fragment manager restores whichever fragment was showing, so M1 is
        // placed only on a fresh start; replacing it here would throw the user back to M1.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageViewFondo = (findViewById(R.id.image));
        imageViewFondo.setImageResource(Tabata09Act.imagenFondo);

        ImageView imageViewInfoRutina = (findViewById(R.id.buttonInfoClases));
        imageViewInfoRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the created object
                // need not be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageViewCloseRutina = (findViewById(R.id.buttonClose));
        imageViewCloseRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Request a new ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so leaving
        // before then simply shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;

                    }
                });

    }

    /**
     * Uses replace, not add, so the container holds one fragment at a time. No back-stack entry is
     * added, so the back key never steps between fragments and reaches onBackPressed below
     * instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when all four flags (the monthly, biyearly and yearly
     * subscriptions and the pro purchase) are false, and only if an ad has finished loading;
     * otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId))
        {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }

        }

    }

    /**
     * Non-static because its exit button calls finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own shape is drawn; the
            // window is then stretched to full width, given the DialogAnimation style and anchored
            // at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageViewClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonExit = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinue = dialog.findViewById(R.id.buttonContinuar);

            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Runs in this order: the dialog is dismissed, this activity is finished, Tabata09Act
            // is started, and only then is the ad shown from this activity.
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    finish();

                    startActivity(new Intent(getApplicationContext(), Tabata09Act.class));

                    mostrarAnuncioInt();
                }
            });

            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static and built only from the given context, so it needs nothing from the enclosing
     * activity. It fills rows 01 to 07 and 15 from Tabata09Act's static names and GIF sources, and
     * gives every row the same timeSerie text.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip_tabata);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text1 = dialog.findViewById(R.id.text01);
            text1.setText(Tabata09Act.ejercicio01);

            TextView text2 = dialog.findViewById(R.id.text02);
            text2.setText(Tabata09Act.ejercicio02);

            TextView text3 = dialog.findViewById(R.id.text03);
            text3.setText(Tabata09Act.ejercicio03);

            TextView text4 = dialog.findViewById(R.id.text04);
            text4.setText(Tabata09Act.ejercicio04);

            TextView text5 = dialog.findViewById(R.id.text05);
            text5.setText(Tabata09Act.ejercicio05);

            TextView text6 = dialog.findViewById(R.id.text06);
            text6.setText(Tabata09Act.ejercicio06);

            TextView text7 = dialog.findViewById(R.id.text07);
            text7.setText(Tabata09Act.ejercicio07);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Tabata09Act.ejercicio15);

            GifImageView gif1 = (dialog.findViewById(R.id.gif01));
            // Glide loads each GIF source held in Tabata09Act into its matching view.
            Glide.with(context).load(Tabata09Act.gif01).into(gif1);

            GifImageView gif2 = (dialog.findViewById(R.id.gif02));
            Glide.with(context).load(Tabata09Act.gif02).into(gif2);

            GifImageView gif3 = (dialog.findViewById(R.id.gif03));
            Glide.with(context).load(Tabata09Act.gif03).into(gif3);

            GifImageView gif4 = (dialog.findViewById(R.id.gif04));
            Glide.with(context).load(Tabata09Act.gif04).into(gif4);

            GifImageView gif5 = (dialog.findViewById(R.id.gif05));
            Glide.with(context).load(Tabata09Act.gif05).into(gif5);

            GifImageView gif6 = (dialog.findViewById(R.id.gif06));
            Glide.with(context).load(Tabata09Act.gif06).into(gif6);

            GifImageView gif7 = (dialog.findViewById(R.id.gif07));
            Glide.with(context).load(Tabata09Act.gif07).into(gif7);

            GifImageView gif15 = (dialog.findViewById(R.id.gif15));
            Glide.with(context).load(Tabata09Act.gif15).into(gif15);

            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(Tabata09Act.timeSerie);

            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(Tabata09Act.timeSerie);

            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(Tabata09Act.timeSerie);

            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(Tabata09Act.timeSerie);

            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(Tabata09Act.timeSerie);

            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(Tabata09Act.timeSerie);

            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(Tabata09Act.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Tabata09Act.timeSerie);

            // Shown last, after every row has been filled.
            dialog.show();
        }
    }

}
