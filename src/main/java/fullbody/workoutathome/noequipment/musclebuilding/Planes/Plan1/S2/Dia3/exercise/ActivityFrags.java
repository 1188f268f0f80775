/*
 * Runs a single workout session screen for this day: onCreate locks portrait, sets the layout and
 * header image, places an ExerciseFragment in R.id.content_main and starts loading one
 * interstitial ad. The load callback fills mInterstitialAd asynchronously. mostrarAnuncioInt reads
 * it later, and only after the four subscription and purchase flags in the MyPrf2023_1 preferences
 * all come back false. The close icon and the Back key both build DialogCerrarRutina, whose leave
 * button is the one path that finishes the activity, opens Dia03ActTime and then tries the ad.
 * DialogEnt is static and builds its exercise list purely from Dia03ActTime's static fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise;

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

import androidx.annotation.NonNull;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen of this day's routine: the header image, the exercise fragment area
 * and the info and close dialogs. A full-screen interstitial ad may show when the user leaves.
 */
public class ActivityFrags extends AppCompatActivity{

    /**
     * Shared between the load callback in onCreate and mostrarAnuncioInt, both on the main thread.
     * One load is requested per onCreate, and nothing starts another load after a show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both flag readers go through this helper, so the four checks in mostrarAnuncioInt all read
     * one preferences file. Mode 0 equals Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * getBoolean falls back to false for an absent key. On a fresh install all three subscription
     * keys read false, which is one of the conditions mostrarAnuncioInt needs before it shows an
     * ad.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Performs exactly the same boolean lookup with a false default. The code shown calls it only
     * with SubsActivity.proId.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the AppCompat setup is done before the orientation and the
        // layout are applied.
        super.onCreate(savedInstanceState);
        // Portrait is forced here, so the activity is not rebuilt on rotation while a fragment's
        // timer is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below. Otherwise every lookup returns
        // null, and the first setImageResource or setOnClickListener throws.
        setContentView(R.layout.activity_clase_ejercicio);

        final ImageView imageView = findViewById(R.id.image);
        // imagenFondo is read from a static field of Dia03ActTime at creation time, so the header
        // shows whatever that field holds when this activity starts.
        imageView.setImageResource(Dia03ActTime.imagenFondo);

        // The screen always opens on the first exercise fragment. Later fragments replace it in
        // the same container.
        if (savedInstanceState == null) {
            // Skipped on recreation because the FragmentManager restores the fragment that was in
            // the container. A fresh replace here would drop that fragment and start over at
            // ExerciseFragment.
            loadFragment(new ExerciseFragment());
        }

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        // No state is kept between taps, so each tap builds and shows a separate DialogEnt.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the reference
                // is never used.
                DialogEnt dInfo = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogCerrarRutina also shows itself from its constructor, so a new dialog is
                // created on every tap.
                DialogCerrarRutina dialogs = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback is empty. The ad load below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The request carries no extras or targeting. It is built once and used only for the
        // single load below.
        AdRequest adRequest =  new AdRequest.Builder().build();

        // mInterstitialAd stays null until loading succeeds. It is set back to null when loading
        // fails, and mostrarAnuncioInt checks for that before showing.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // This runs some time after onCreate returns. An exit tap that comes earlier skips
                // the ad, because a non-null value is assigned only here.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Uses replace rather than add, so only one fragment is in R.id.content_main at a time. The
     * transaction is not added to the back stack, so Back never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the transaction, and the fragment is attached on a later pass of
        // the main thread. commit throws IllegalStateException if it is called after the activity
        // has saved its state.
        fragmentTransaction.commit();
    }
    /**
     * Back does not finish the activity directly. It opens the same exit confirmation dialog as
     * the close button.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so leaving is only possible through the dialog's
        // exit button.
        DialogCerrarRutina dialogs = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom-anchored exit confirmation. The constructor builds, wires and shows the dialog. The
     * close icon and the continue button only dismiss it. The exit button leaves the routine.
     */
    private class DialogCerrarRutina {
        /**
         * Every caller passes ActivityFrags.this as the context, so the dialog window belongs to
         * this activity.
         */
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, Back while it is open just dismisses it and does
            // not reach the activity's onBackPressed.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The layout must be set after setContentView, or the content view would reset it. It
            // gives full width and a height that wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set before show, so the window picks up R.style.DialogAnimation when it first
            // appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity, together with full width and wrapped height, pins the dialog to the
            // lower edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina. A missing one gives null, and the
            // matching setOnClickListener throws before the dialog is shown.
            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = dialog.findViewById(R.id.buttonContinuar);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog, and the session and its fragment stay as
                    // they were.
                    dialog.dismiss();
                }
            });

            // Order of steps: dismiss the dialog first so it does not outlive its finishing
            // activity. Then finish this activity and open the day overview. The ad is requested
            // last, using this activity as its host.
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    // The Intent is built with the application context but started through this
                    // activity's startActivity, so no new-task flag is needed.
                    startActivity(new Intent(getApplicationContext(), Dia03ActTime.class));
                    mostrarAnuncioInt();
                }
            });

            // Same effect as the close icon: the dialog closes and the user returns to the running
            // session.
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show is the last step, so every button is wired before the user can tap anything.
            dialog.show();
        }
    }

    /**
     * An interstitial shows only when none of the three subscriptions and not the pro purchase is
     * true in MyPrf2023_1. All four default to false when missing, so a user with no stored flags
     * sees ads.
     */
    private void mostrarAnuncioInt(){
        // The flags are read fresh on each call and the tests short-circuit. For example, monthly
        // false, biyearly false and yearly true stops at the third test, so the pro key is never
        // read and no ad is shown.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The ad may still be loading, or may have failed to load. In either case nothing is
            // shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it can be opened with any Context. It lists all 15 exercises of the day with a
     * name, an animation and a time, using the static fields of Dia03ActTime.
     */
    public static class DialogEnt {
        /**
         * Each call builds a new Dialog from the given Context, so that context must be able to
         * host a dialog window. The info button passes ActivityFrags.this.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses a different layout from the exit dialog, but the same window setup: no title,
            // transparent background, full width and bottom gravity.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The layout must contain all ids used below (text01-15, gif01-15, secs01-15). Any
            // missing id returns null and the matching setText or into call throws.
            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            // The close icon is the only control this dialog wires. The rest of the dialog is
            // display only.
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView t1 = dialog.findViewById(R.id.text01);
            TextView t2 = dialog.findViewById(R.id.text02);
            TextView t3 = dialog.findViewById(R.id.text03);
            TextView t4 = dialog.findViewById(R.id.text04);
            TextView t5 = dialog.findViewById(R.id.text05);
            TextView t6 = dialog.findViewById(R.id.text06);
            TextView t7 = dialog.findViewById(R.id.text07);
            TextView t8 = dialog.findViewById(R.id.text08);
            TextView t9 = dialog.findViewById(R.id.text09);
            TextView t10 = dialog.findViewById(R.id.text10);
            TextView t11 = dialog.findViewById(R.id.text11);
            TextView t12 = dialog.findViewById(R.id.text12);
            TextView t13 = dialog.findViewById(R.id.text13);
            TextView t14 = dialog.findViewById(R.id.text14);
            TextView t15 = dialog.findViewById(R.id.text15);

            // Row N gets ejercicioN, so the on-screen order follows the field order, 01 first and
            // 15 last.
            t1.setText(Dia03ActTime.ejercicio01);
            t2.setText(Dia03ActTime.ejercicio02);
            t3.setText(Dia03ActTime.ejercicio03);
            t4.setText(Dia03ActTime.ejercicio04);
            t5.setText(Dia03ActTime.ejercicio05);
            t6.setText(Dia03ActTime.ejercicio06);
            t7.setText(Dia03ActTime.ejercicio07);
            t8.setText(Dia03ActTime.ejercicio08);
            t9.setText(Dia03ActTime.ejercicio09);
            t10.setText(Dia03ActTime.ejercicio10);
            t11.setText(Dia03ActTime.ejercicio11);
            t12.setText(Dia03ActTime.ejercicio12);
            t13.setText(Dia03ActTime.ejercicio13);
            t14.setText(Dia03ActTime.ejercicio14);
            t15.setText(Dia03ActTime.ejercicio15);

            GifImageView gif1 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each GIF load to the lifecycle of the Context passed in,
            // which is the host activity rather than the dialog.
            Glide.with(context).load(Dia03ActTime.gif01).into(gif1);

            GifImageView gif2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia03ActTime.gif02).into(gif2);

            GifImageView gif3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia03ActTime.gif03).into(gif3);

            GifImageView gif4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia03ActTime.gif04).into(gif4);

            GifImageView gif5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia03ActTime.gif05).into(gif5);

            GifImageView gif6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia03ActTime.gif06).into(gif6);

            GifImageView gif7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia03ActTime.gif07).into(gif7);

            GifImageView gif8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia03ActTime.gif08).into(gif8);

            GifImageView gif9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia03ActTime.gif09).into(gif9);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia03ActTime.gif10).into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia03ActTime.gif11).into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia03ActTime.gif12).into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia03ActTime.gif13).into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia03ActTime.gif14).into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            // Fifteen separate loads are started, all before the dialog is shown. Each view is
            // filled whenever its own load completes.
            Glide.with(context).load(Dia03ActTime.gif15).into(gif15);

            // The secs ids use the same 01 to 15 numbering as the text and gif ids, so each row is
            // addressed by one two-digit number across all three groups.
            TextView s1 = dialog.findViewById(R.id.secs01);
            TextView s2 = dialog.findViewById(R.id.secs02);
            TextView s3 = dialog.findViewById(R.id.secs03);
            TextView s4 = dialog.findViewById(R.id.secs04);
            TextView s5 = dialog.findViewById(R.id.secs05);
            TextView s6 = dialog.findViewById(R.id.secs06);
            TextView s7 = dialog.findViewById(R.id.secs07);
            TextView s8 = dialog.findViewById(R.id.secs08);
            TextView s9 = dialog.findViewById(R.id.secs09);
            TextView s10 = dialog.findViewById(R.id.secs10);
            TextView s11 = dialog.findViewById(R.id.secs11);
            TextView s12 = dialog.findViewById(R.id.secs12);
            TextView s13 = dialog.findViewById(R.id.secs13);
            TextView s14 = dialog.findViewById(R.id.secs14);
            TextView s15 = dialog.findViewById(R.id.secs15);

            // Every row shows the same timeSerie value, because all exercises of this day share
            // one duration.
            s1.setText(Dia03ActTime.timeSerie);
            s2.setText(Dia03ActTime.timeSerie);
            s3.setText(Dia03ActTime.timeSerie);
            s4.setText(Dia03ActTime.timeSerie);
            s5.setText(Dia03ActTime.timeSerie);
            s6.setText(Dia03ActTime.timeSerie);
            s7.setText(Dia03ActTime.timeSerie);
            s8.setText(Dia03ActTime.timeSerie);
            s9.setText(Dia03ActTime.timeSerie);
            s10.setText(Dia03ActTime.timeSerie);
            s11.setText(Dia03ActTime.timeSerie);
            s12.setText(Dia03ActTime.timeSerie);
            s13.setText(Dia03ActTime.timeSerie);
            s14.setText(Dia03ActTime.timeSerie);
            s15.setText(Dia03ActTime.timeSerie);

            // Shown only after all texts are set and all GIF loads are requested, so the list
            // opens with names and durations already filled.
            dialog.show();
        }
    }
}
