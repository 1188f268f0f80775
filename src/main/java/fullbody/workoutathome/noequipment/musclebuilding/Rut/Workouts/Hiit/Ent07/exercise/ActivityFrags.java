package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the exercise fragments in content_main, shows the routine and exit dialogs, and preloads
 * an interstitial ad that is shown on exit only to users without a subscription or purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    // Check if ad free purchases are saved in the preference
    private SharedPreferences getPreferenceObject() {
        // The same preference file is used for both subscription and one-time purchase flags; mode
        // 0 is MODE_PRIVATE.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A flag that was never stored reads as false, which counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    private InterstitialAd mInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Prevent screen rotation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Start with your first fragment
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView backImage1 = (ImageView) findViewById(R.id.image);
        backImage1.setImageResource(Hiit07Act.imagenFondo);

        //Info clases no equipment button onclick
        ImageView infoButton = (ImageView) findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEnt dialogEnt = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        //Button close Rutina
        ImageView btn_close = (ImageView) findViewById(R.id.buttonClose);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads in the background; until onAdLoaded runs, mInterstitialAd stays null and no
        // ad is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by the exit confirmation dialog; super.onBackPressed() is never called,
        // so back alone never leaves the routine.
        DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Built and shown by its constructor alone; creating an instance is all it takes to show the
     * dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            // Create the custom dialog
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses it the same way Continuar does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // set animation style
            dialog.getWindow().setGravity(Gravity.BOTTOM); // set gravity to bottom

            // Set the close button click listener to dismiss the dialog
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            // Set the salir button click listener to leave the routine
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Set the continuar button click listener to continue routine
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
                    dialog.dismiss();
                    // The activity is finished before starting the routine screen, so it is
                    // removed from the back stack; the ad is then shown with this activity as its
                    // host.
                    finish();

                    //Ir a Rutina
                    Intent intent = new Intent(getApplicationContext(), Hiit07Act.class);
                    startActivity(intent);

                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Show the dialog
            dialog.show();
        }
    }

    /**
     * The ad is shown only if none of the three subscriptions and not the pro purchase is
     * recorded, and only if one has finished loading.
     */
    private void mostrarAnuncioInt(){
        // Si no tiene compras de anuncios, mostrar anuncio intersticial
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false
                && getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false
                && getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false
                && getPurchaseItemValueFromPref(SubsActivity.proId) == false) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it takes its Context as a parameter; it shows the routine overview and, like the
     * exit dialog, is shown by its constructor.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            // Create the custom dialog
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip_hiit);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // set animation style
            dialog.getWindow().setGravity(Gravity.BOTTOM); // set gravity to bottom

            ImageView closeButton = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // Set the close button click listener to dismiss the dialog
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Set the elements of myClassesNoEqupDialog
            TextView titulo01 = dialog.findViewById(R.id.text01);
            titulo01.setText(Hiit07Act.ejercicio01);
            TextView titulo02 = dialog.findViewById(R.id.text02);
            titulo02.setText(Hiit07Act.ejercicio02);
            TextView titulo03 = dialog.findViewById(R.id.text03);
            titulo03.setText(Hiit07Act.ejercicio03);
            TextView titulo04 = dialog.findViewById(R.id.text04);
            titulo04.setText(Hiit07Act.ejercicio04);
            TextView titulo05 = dialog.findViewById(R.id.text05);
            titulo05.setText(Hiit07Act.ejercicio05);
            TextView titulo06 = dialog.findViewById(R.id.text06);
            titulo06.setText(Hiit07Act.ejercicio06);
            TextView titulo07 = dialog.findViewById(R.id.text07);
            titulo07.setText(Hiit07Act.ejercicio07);
            TextView titulo08 = dialog.findViewById(R.id.text08);
            titulo08.setText(Hiit07Act.ejercicio08);
            TextView titulo09 = dialog.findViewById(R.id.text09);
            titulo09.setText(Hiit07Act.ejercicio09);
            // The tenth row is bound to the ids and fields numbered 15, not 10.
            TextView titulo10 = dialog.findViewById(R.id.text15);
            titulo10.setText(Hiit07Act.ejercicio15);

            // Load GIF Image with Glide
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Hiit07Act.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Hiit07Act.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Hiit07Act.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Hiit07Act.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Hiit07Act.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Hiit07Act.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Hiit07Act.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Hiit07Act.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Hiit07Act.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Hiit07Act.gif15).into(gif10);

            //Time in Secs
            TextView abWheelTime = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value; each exercise gets one shared series
            // length.
            abWheelTime.setText(Hiit07Act.timeSerie);
            TextView legRaisesTime = dialog.findViewById(R.id.secs02);
            legRaisesTime.setText(Hiit07Act.timeSerie);
            TextView twistingSitupsTime = dialog.findViewById(R.id.secs03);
            twistingSitupsTime.setText(Hiit07Act.timeSerie);
            TextView ccrunchesTime = dialog.findViewById(R.id.secs04);
            ccrunchesTime.setText(Hiit07Act.timeSerie);
            TextView reverseCrunchesTime = dialog.findViewById(R.id.secs05);
            reverseCrunchesTime.setText(Hiit07Act.timeSerie);
            TextView dragonFlagsTime = dialog.findViewById(R.id.secs06);
            dragonFlagsTime.setText(Hiit07Act.timeSerie);
            TextView mountainClimbersTime = dialog.findViewById(R.id.secs07);
            mountainClimbersTime.setText(Hiit07Act.timeSerie);
            TextView situpsTime = dialog.findViewById(R.id.secs08);
            situpsTime.setText(Hiit07Act.timeSerie);
            TextView situpsTime10 = dialog.findViewById(R.id.secs09);
            situpsTime10.setText(Hiit07Act.timeSerie);
            TextView cocinaTime = dialog.findViewById(R.id.secs15);
            cocinaTime.setText(Hiit07Act.timeSerie);

            // Show the dialog
            dialog.show();
        }
    }
}
