package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Both the subscription and the purchase flags are read from this one preference file, in
     * private mode.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key has never been stored.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref; a missing key reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed. This avoids recreating the activity on rotation, which would restart
        // the workout from the first exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is loaded only on a fresh create. On recreation with a
        // saved state, the restored fragment is kept.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imag = this.findViewById(R.id.image);
        imag.setImageResource(Dia03ActTime.imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // Initialization runs first and the load is requested right after it without waiting. The
        // callback only keeps the ad or clears it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // This is kept for mostrarAnuncioInt. It is only shown when the user
                        // leaves through the exit dialog.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }
    private void mostrarAnuncioInt() {
        // The interstitial is shown only when none of the monthly, biyearly or yearly subscription
        // flags is set and the pro purchase flag is not set either. It is also skipped while no ad
        // has loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            if (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
                if (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
                    if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {
                        if (mInterstitialAd != null) {
                            // mInterstitialAd is null until a load succeeds and again after a
                            // failed load, so this check is what keeps show() from being called on
                            // null.
                            mInterstitialAd.show(ActivityFrags.this);
                        }
                    }
                }
            }
        }
    }
    /**
     * The dialog builds and shows itself in the constructor, so creating an instance is enough. It
     * is an inner class because exit needs the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The width and height are set after setContentView, so they apply to the inflated
            // layout. Together with the bottom gravity, this makes a full-width sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // This activity is finished and the day screen is started. The ad is then
                    // requested, so it can appear on top of the new screen.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia03ActTime.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


    }
    /**
     * Lists all 15 exercises of the day with their GIFs. Every row shows the same timeSerie,
     * because each exercise is given the same duration.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView titleEj = dialog.findViewById(R.id.text01);
            titleEj.setText(Dia03ActTime.ejercicio01);
            TextView titleEj2 = dialog.findViewById(R.id.text02);
            titleEj2.setText(Dia03ActTime.ejercicio02);
            TextView titleEj3 = dialog.findViewById(R.id.text03);
            titleEj3.setText(Dia03ActTime.ejercicio03);
            TextView titleEj4 = dialog.findViewById(R.id.text04);
            titleEj4.setText(Dia03ActTime.ejercicio04);
            TextView titleEj5 = dialog.findViewById(R.id.text05);
            titleEj5.setText(Dia03ActTime.ejercicio05);
            TextView titleEj6 = dialog.findViewById(R.id.text06);
            titleEj6.setText(Dia03ActTime.ejercicio06);
            TextView titleEj7 = dialog.findViewById(R.id.text07);
            titleEj7.setText(Dia03ActTime.ejercicio07);
            TextView titleEj8 = dialog.findViewById(R.id.text08);
            titleEj8.setText(Dia03ActTime.ejercicio08);
            TextView titleEj9 = dialog.findViewById(R.id.text09);
            titleEj9.setText(Dia03ActTime.ejercicio09);
            TextView titleEj10 = dialog.findViewById(R.id.text10);
            titleEj10.setText(Dia03ActTime.ejercicio10);
            TextView titleEj11 = dialog.findViewById(R.id.text11);
            titleEj11.setText(Dia03ActTime.ejercicio11);
            TextView titleEj12 = dialog.findViewById(R.id.text12);
            titleEj12.setText(Dia03ActTime.ejercicio12);
            TextView titleEj13 = dialog.findViewById(R.id.text13);
            titleEj13.setText(Dia03ActTime.ejercicio13);
            TextView titleEj14 = dialog.findViewById(R.id.text14);
            titleEj14.setText(Dia03ActTime.ejercicio14);
            TextView titleEj15 = dialog.findViewById(R.id.text15);
            titleEj15.setText(Dia03ActTime.ejercicio15);


            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Glide ties each load to the given context, so these requests follow that context's
            // lifecycle.
            Glide.with(context).load(Dia03ActTime.gif01).into(gifImageView);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia03ActTime.gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia03ActTime.gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia03ActTime.gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia03ActTime.gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia03ActTime.gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia03ActTime.gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia03ActTime.gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia03ActTime.gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia03ActTime.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia03ActTime.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia03ActTime.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia03ActTime.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia03ActTime.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia03ActTime.gif15).into(gifImageView15);


            TextView serie1= dialog.findViewById(R.id.secs01);
            // The same series time is shown for all 15 rows.
            serie1.setText(Dia03ActTime.timeSerie);

            TextView serie2= dialog.findViewById(R.id.secs02);
            serie2.setText(Dia03ActTime.timeSerie);
            TextView serie3= dialog.findViewById(R.id.secs03);
            serie3.setText(Dia03ActTime.timeSerie);
            TextView serie4= dialog.findViewById(R.id.secs04);
            serie4.setText(Dia03ActTime.timeSerie);
            TextView serie5= dialog.findViewById(R.id.secs05);
            serie5.setText(Dia03ActTime.timeSerie);
            TextView serie6= dialog.findViewById(R.id.secs06);
            serie6.setText(Dia03ActTime.timeSerie);
            TextView serie7= dialog.findViewById(R.id.secs07);
            serie7.setText(Dia03ActTime.timeSerie);
            TextView serie8= dialog.findViewById(R.id.secs08);
            serie8.setText(Dia03ActTime.timeSerie);
            TextView serie9= dialog.findViewById(R.id.secs09);
            serie9.setText(Dia03ActTime.timeSerie);
            TextView serie10= dialog.findViewById(R.id.secs10);
            serie10.setText(Dia03ActTime.timeSerie);
            TextView serie11= dialog.findViewById(R.id.secs11);
            serie11.setText(Dia03ActTime.timeSerie);
            TextView serie12= dialog.findViewById(R.id.secs12);
            serie12.setText(Dia03ActTime.timeSerie);
            TextView serie13= dialog.findViewById(R.id.secs13);
            serie13.setText(Dia03ActTime.timeSerie);
            TextView serie14= dialog.findViewById(R.id.secs14);
            serie14.setText(Dia03ActTime.timeSerie);
            TextView serie15= dialog.findViewById(R.id.secs15);
            serie15.setText(Dia03ActTime.timeSerie);


            dialog.show();
        }
    }


}
