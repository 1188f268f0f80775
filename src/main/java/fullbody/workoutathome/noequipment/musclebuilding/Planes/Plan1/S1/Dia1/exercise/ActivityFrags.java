package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set only by the load callback. It stays null until a load succeeds, and it is reset to null
     * when a load fails.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Opened in mode 0 (MODE_PRIVATE). It shares the file name and keys with the subscription
        // screen.
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * An item counts as owned only if the stored flag is true. Missing keys read as false, so ads
     * are shown by default.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait. The bottom-sheet dialogs and the fragment layouts assume this
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);
        // Adds the exercise screen to content_main before the views below are looked up. Those
        // views belong to the activity layout, not to the fragment.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia01ActTime.imagenFondo);

        ImageView ent = findViewById(R.id.buttonInfoClases);
        ent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView clo = findViewById(R.id.buttonClose);
        clo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // The result of initialization is not checked. The interstitial load below is sent whether
        // or not initialization has completed.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Only one interstitial is loaded for each activity instance. After it is shown, it is not
        // loaded again.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {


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

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * The back button does not leave the routine directly. It asks for confirmation through the
     * same dialog as the close button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }



    /**
     * A bottom sheet that asks for confirmation before the routine is left. It is an inner class
     * so that it can call finish, startActivity and the activity's ad helper.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside the dialog or pressing back dismisses it with the same effect as
            // "continue", and the routine keeps going.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before finish so that the dialog window is not leaked. The day
                    // screen is then started, and the ad is shown over it when one has loaded.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01ActTime.class));
                    // Uses this activity as the host of the ad even though finish has already been
                    // called.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

    /**
     * An ad is shown only when none of the three subscriptions and not the one-off purchase is
     * flagged, and only when an interstitial has finished loading. Otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }



    /**
     * A static bottom sheet that lists the 15 exercises of the day with their GIFs and the series
     * time. Every value is read from the static fields of Dia01ActTime.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView nombre01 = dialog.findViewById(R.id.text01);
            // Each text and GIF view is filled from the field with the same index. The layout must
            // contain ids 01 to 15, or the lookup returns null.
            nombre01.setText(Dia01ActTime.ejercicio01);
            TextView nombre02 = dialog.findViewById(R.id.text02);
            nombre02.setText(Dia01ActTime.ejercicio02);
            TextView nombre03 = dialog.findViewById(R.id.text03);
            nombre03.setText(Dia01ActTime.ejercicio03);
            TextView nombre04 = dialog.findViewById(R.id.text04);
            nombre04.setText(Dia01ActTime.ejercicio04);
            TextView nombre05 = dialog.findViewById(R.id.text05);
            nombre05.setText(Dia01ActTime.ejercicio05);
            TextView nombre06 = dialog.findViewById(R.id.text06);
            nombre06.setText(Dia01ActTime.ejercicio06);
            TextView nombre07 = dialog.findViewById(R.id.text07);
            nombre07.setText(Dia01ActTime.ejercicio07);
            TextView nombre08 = dialog.findViewById(R.id.text08);
            nombre08.setText(Dia01ActTime.ejercicio08);
            TextView nombre09 = dialog.findViewById(R.id.text09);
            nombre09.setText(Dia01ActTime.ejercicio09);
            TextView nombre10 = dialog.findViewById(R.id.text10);
            nombre10.setText(Dia01ActTime.ejercicio10);
            TextView nombre11 = dialog.findViewById(R.id.text11);
            nombre11.setText(Dia01ActTime.ejercicio11);
            TextView nombre12 = dialog.findViewById(R.id.text12);
            nombre12.setText(Dia01ActTime.ejercicio12);
            TextView nombre13 = dialog.findViewById(R.id.text13);
            nombre13.setText(Dia01ActTime.ejercicio13);
            TextView nombre14 = dialog.findViewById(R.id.text14);
            nombre14.setText(Dia01ActTime.ejercicio14);
            TextView nombre15 = dialog.findViewById(R.id.text15);
            nombre15.setText(Dia01ActTime.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide is bound to the dialog's context, so these loads follow that context's
            // lifecycle.
            Glide.with(context).load(Dia01ActTime.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia01ActTime.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia01ActTime.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia01ActTime.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia01ActTime.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia01ActTime.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia01ActTime.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia01ActTime.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia01ActTime.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia01ActTime.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia01ActTime.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia01ActTime.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia01ActTime.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia01ActTime.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia01ActTime.gif15).into(gif15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same series length, because each exercise of the day runs for
            // timeSerie seconds.
            secs01.setText(Dia01ActTime.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia01ActTime.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia01ActTime.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia01ActTime.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia01ActTime.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia01ActTime.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia01ActTime.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia01ActTime.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia01ActTime.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia01ActTime.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia01ActTime.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia01ActTime.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia01ActTime.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia01ActTime.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia01ActTime.timeSerie);


            dialog.show();
        }
    }

}
