package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M1;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are kept in this named preference file, not in the default
     * preferences that hold the voice and whistle settings.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both getters read the same boolean store, and an absent key counts as false.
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The routine always starts at M1; each fragment passes control to the next by replacing
        // content_main.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageViewFondo = findViewById(R.id.image);
        imageViewFondo.setImageResource(Tabata07Act.imagenFondo);

        ImageView ivBtnInfo = findViewById(R.id.buttonInfoClases);
        ivBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the object it returns is
                // never used.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView ivBtnClose = findViewById(R.id.buttonClose);
        ivBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(
                        ActivityFrags.this
                );
            }
        });

        // The completion callback is empty; the ad load below starts without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously. mInterstitialAd stays null until onAdLoaded runs and is set back
        // to null when loading fails, so anything that shows the ad has to check for null.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Back never leaves the workout directly; it always asks through the close-routine dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(
                this
        );
    }

    /**
     * An inner class so it can call finish(), startActivity() and mostrarAnuncioInt() on the
     * enclosing activity. The constructor shows the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            Dialog dialogCerrarRutina = new Dialog(context);
            dialogCerrarRutina.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCerrarRutina.setCancelable(true);
            dialogCerrarRutina.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogCerrarRutina.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView so that the width fills the screen; combined with bottom
            // gravity below, this makes a bottom sheet.
            dialogCerrarRutina.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialogCerrarRutina.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;

            dialogCerrarRutina.getWindow().setGravity(Gravity.BOTTOM);


            ImageView ivBtnCloseDialog = dialogCerrarRutina.findViewById(R.id.buttonCerrar);
            Button btnSalir = dialogCerrarRutina.findViewById(R.id.buttonSalir);
            Button btnContinuar = dialogCerrarRutina.findViewById(R.id.buttonContinuar);

            ivBtnCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrarRutina.dismiss();
                }
            });
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrarRutina.dismiss();

                    // Finishing closes this exercise flow and opens Tabata07Act in its place; the
                    // interstitial is then shown over the new screen.
                    finish();

                    Intent intent = new Intent(getApplicationContext(), Tabata07Act.class);
                    startActivity(intent);

                    mostrarAnuncioInt();
                }
            });
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrarRutina.dismiss();
                }
            });

            dialogCerrarRutina.show();

        }

    }

    /**
     * Shows the interstitial only when none of the three subscription flags nor the one-off
     * purchase flag is set, and only if an ad has already loaded. Otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        boolean planValue = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean planValue2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean planValue3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean productValue = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!planValue && !planValue2 && !planValue3 && !productValue) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


    /**
     * Static and context-driven, so it holds no reference to the activity. It lists exercises
     * 01–07 and 15 from Tabata07Act, each with the same series time.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialogEntr = new Dialog(context);
            dialogEntr.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEntr.setCancelable(true);
            dialogEntr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogEntr.setContentView(R.layout.dialog_clases_no_equip_tabata);
            dialogEntr.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialogEntr.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;

            dialogEntr.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrarEnt = dialogEntr.findViewById(R.id.buttonCerrar);

            buttonCerrarEnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEntr.dismiss();
                }
            });

            TextView text01 = (TextView) dialogEntr.findViewById(R.id.text01);
            TextView text02 = (TextView) dialogEntr.findViewById(R.id.text02);
            TextView text03 = (TextView) dialogEntr.findViewById(R.id.text03);
            TextView text04 = (TextView) dialogEntr.findViewById(R.id.text04);
            TextView text05 = (TextView) dialogEntr.findViewById(R.id.text05);
            TextView text06 = (TextView) dialogEntr.findViewById(R.id.text06);
            TextView text07 = (TextView) dialogEntr.findViewById(R.id.text07);
            TextView text15 = (TextView) dialogEntr.findViewById(R.id.text15);

            text01.setText(Tabata07Act.ejercicio01);
            text02.setText(Tabata07Act.ejercicio02);
            text03.setText(Tabata07Act.ejercicio03);
            text04.setText(Tabata07Act.ejercicio04);
            text05.setText(Tabata07Act.ejercicio05);
            text06.setText(Tabata07Act.ejercicio06);
            text07.setText(Tabata07Act.ejercicio07);
            text15.setText(Tabata07Act.ejercicio15);

            GifImageView gifImageView01 = (GifImageView) dialogEntr.findViewById(R.id.gif01);
            // Glide loads each GIF asynchronously into its view, so the dialog can appear before
            // the images have finished loading.
            Glide.with(context).load(Tabata07Act.gif01).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialogEntr.findViewById(R.id.gif02);
            Glide.with(context).load(Tabata07Act.gif02).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialogEntr.findViewById(R.id.gif03);
            Glide.with(context).load(Tabata07Act.gif03).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialogEntr.findViewById(R.id.gif04);
            Glide.with(context).load(Tabata07Act.gif04).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialogEntr.findViewById(R.id.gif05);
            Glide.with(context).load(Tabata07Act.gif05).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialogEntr.findViewById(R.id.gif06);
            Glide.with(context).load(Tabata07Act.gif06).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialogEntr.findViewById(R.id.gif07);
            Glide.with(context).load(Tabata07Act.gif07).into(gifImageView07);

            GifImageView gifImageView15 = (GifImageView) dialogEntr.findViewById(R.id.gif15);
            Glide.with(context).load(Tabata07Act.gif15).into(gifImageView15);

            TextView secs01 = (TextView) dialogEntr.findViewById(R.id.secs01);
            TextView secs02 = (TextView) dialogEntr.findViewById(R.id.secs02);
            TextView secs03 = (TextView) dialogEntr.findViewById(R.id.secs03);
            TextView secs04 = (TextView) dialogEntr.findViewById(R.id.secs04);
            TextView secs05 = (TextView) dialogEntr.findViewById(R.id.secs05);
            TextView secs06 = (TextView) dialogEntr.findViewById(R.id.secs06);
            TextView secs07 = (TextView) dialogEntr.findViewById(R.id.secs07);
            TextView secs15 = (TextView) dialogEntr.findViewById(R.id.secs15);

            secs01.setText(Tabata07Act.timeSerie);
            secs02.setText(Tabata07Act.timeSerie);
            secs03.setText(Tabata07Act.timeSerie);
            secs04.setText(Tabata07Act.timeSerie);
            secs05.setText(Tabata07Act.timeSerie);
            secs06.setText(Tabata07Act.timeSerie);
            secs07.setText(Tabata07Act.timeSerie);
            secs15.setText(Tabata07Act.timeSerie);

            dialogEntr.show();

        }

    }

}
