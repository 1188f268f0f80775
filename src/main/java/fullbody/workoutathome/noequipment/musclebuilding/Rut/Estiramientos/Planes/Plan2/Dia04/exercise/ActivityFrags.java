/*
 * Runs one workout day's exercise screen. It puts a first fragment in the content area, shows a
 * background image taken from Dia04, and wires two bottom-anchored dialogs: one lists fifteen
 * exercises with their names, animations and a shared duration, and the other asks whether to
 * leave or continue. An interstitial ad starts loading during onCreate and is kept in
 * mInterstitialAd. The leave dialog's exit button shows that ad only if none of four boolean flags
 * in the "MyPrf2023_1" preferences is set. The back key and the close icon both open the leave
 * dialog, so leaving through this code passes through it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Stays null until the load callback delivers an ad and is set back to null if loading fails.
     * mostrarAnuncioInt checks for null, so an exit tapped before the ad arrives skips the ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Both getters below read this same file, so subscription and
     * purchase flags share one namespace of keys.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never written, so a fresh install counts as not subscribed.
     * getPurchaseItemValueFromPref does exactly the same lookup under a different name.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the layout is only ever
        // built for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Load the initial fragment
        if (savedInstanceState == null) {
            // Runs only on first creation. After a recreation the fragment manager restores the
            // fragment that was in content_main, and replacing it here would throw away that
            // restored fragment's state.
            loadFragment(new ExerciseFragment());
        }

        ImageView imagen = findViewById(R.id.image);
        // Dia04.imagenFondo is a static resource id, so the image reflects whatever value Dia04
        // holds when this activity is created.
        imagen.setImageResource(Dia04.imagenFondo);

        ImageView buttonI = findViewById(R.id.buttonInfoClases);
        buttonI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new object
                // needs no reference.
                new DialogEnt(ActivityFrags.this);

            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
                }
        });

        //INTERSTITIAL

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // MobileAds.initialize runs asynchronously with an empty callback. The load below is
        // issued straight away rather than waiting for initialization to finish.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives later on the callback, and that callback is the only place
        // mInterstitialAd is assigned.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }
    // Load a fragment into the content area
    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment currently sits in content_main before adding the new
        // one. commit runs the transaction asynchronously and throws if it is called after the
        // activity has saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
        }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key never closes the activity directly. It always
        // opens the leave-confirmation dialog, which is also what the close icon opens.
        new DialogCerrarRutina(this);
    }

    /**
     * A non-static inner class, so its exit button can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The whole dialog is built and shown inside the
     * constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside dismisses the dialog the same way the
            // continue button and close icon do, leaving the workout running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Spans the full screen width while its height wraps its content; together with the
            // bottom gravity below, this makes the dialog sit like a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //Definiendo el Layout y no estirándolo
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            // Uses the DialogAnimation style for the window's enter and exit animations.
            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button salirButton = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button continuarButton = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog before the activity finishes, so the dialog window is
                    // gone while its host is still alive. Dia04 is then started, and the ad check
                    // runs last with this finishing activity passed as the ad's host.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia04.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });

            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, so it depends only on the given Context and on Dia04's static fields. Any context
     * that can host a dialog can build it, not just this activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain buttonCerrar, text01 to text15, gif01 to gif15 and secs01
            // to secs15. A missing id makes findViewById return null, and the following setText or
            // Glide call then fails.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //Definiendo el Layout y no estirándolo
            final android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //**********TITULOS***************

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row n of the layout receives Dia04.ejercicioNN with the same two-digit number. For
            // example, text07 shows ejercicio07, so reordering exercises means changing both Dia04
            // and these pairs.
            TextView t1 = dialog.findViewById(R.id.text01);
            t1.setText(Dia04.ejercicio01);
            TextView t2 = dialog.findViewById(R.id.text02);
            t2.setText(Dia04.ejercicio02);
            TextView t3 = dialog.findViewById(R.id.text03);
            t3.setText(Dia04.ejercicio03);
            TextView t4 = dialog.findViewById(R.id.text04);
            t4.setText(Dia04.ejercicio04);
            TextView t5 = dialog.findViewById(R.id.text05);
            t5.setText(Dia04.ejercicio05);
            TextView t6 = dialog.findViewById(R.id.text06);
            t6.setText(Dia04.ejercicio06);
            TextView t7 = dialog.findViewById(R.id.text07);
            t7.setText(Dia04.ejercicio07);
            TextView t8 = dialog.findViewById(R.id.text08);
            t8.setText(Dia04.ejercicio08);
            TextView t9 = dialog.findViewById(R.id.text09);
            t9.setText(Dia04.ejercicio09);
            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia04.ejercicio10);
            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia04.ejercicio11);
            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia04.ejercicio12);
            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia04.ejercicio13);
            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia04.ejercicio14);
            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia04.ejercicio15);

            //GIFs

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to that context's lifecycle and decodes
            // asynchronously, so an animation may appear after the dialog is already visible.
            Glide.with(context)
                    .load(Dia04.gif01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia04.gif02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia04.gif03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia04.gif04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia04.gif05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia04.gif06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia04.gif07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia04.gif08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia04.gif09)
                    .into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia04.gif10)
                    .into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia04.gif11)
                    .into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia04.gif12)
                    .into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia04.gif13)
                    .into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia04.gif14)
                    .into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia04.gif15)
                    .into(gif15);

            // Every row gets the same Dia04.timeSerie text. Per-exercise durations would need a
            // separate value for each of the fifteen secs views.
            TextView s1 = dialog.findViewById(R.id.secs01);
            s1.setText(Dia04.timeSerie);
            TextView s2 = dialog.findViewById(R.id.secs02);
            s2.setText(Dia04.timeSerie);
            TextView s3 = dialog.findViewById(R.id.secs03);
            s3.setText(Dia04.timeSerie);
            TextView s4 = dialog.findViewById(R.id.secs04);
            s4.setText(Dia04.timeSerie);
            TextView s5 = dialog.findViewById(R.id.secs05);
            s5.setText(Dia04.timeSerie);
            TextView s6 = dialog.findViewById(R.id.secs06);
            s6.setText(Dia04.timeSerie);
            TextView s7 = dialog.findViewById(R.id.secs07);
            s7.setText(Dia04.timeSerie);
            TextView s8 = dialog.findViewById(R.id.secs08);
            s8.setText(Dia04.timeSerie);
            TextView s9 = dialog.findViewById(R.id.secs09);
            s9.setText(Dia04.timeSerie);
            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(Dia04.timeSerie);
            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(Dia04.timeSerie);
            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(Dia04.timeSerie);
            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(Dia04.timeSerie);
            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(Dia04.timeSerie);
            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(Dia04.timeSerie);

            // Shown only after every text and image request has been set up, so the dialog never
            // appears with its rows unassigned.
            dialog.show();

        }
    }

    /**
     * Called only from the leave dialog's exit button. Reads four flags keyed by SubsActivity ids:
     * three subscription ids through one getter and the pro purchase id through the other.
     */
    private void mostrarAnuncioInt() {
        boolean getSubscriptionMonth = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean getSubscriptionYear = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean getSubscriptionYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean getPurchasePro = getPurchaseItemValueFromPref(SubsActivity.proId);

        // The ad is shown only when every flag is false and an ad has loaded. For example, if only
        // the yearly flag is true, the outer test fails and nothing is shown. If all flags are
        // false but loading failed, the inner null check skips the ad.
        if (!getSubscriptionMonth && !getSubscriptionYear && !getSubscriptionYearly && !getPurchasePro){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

}
