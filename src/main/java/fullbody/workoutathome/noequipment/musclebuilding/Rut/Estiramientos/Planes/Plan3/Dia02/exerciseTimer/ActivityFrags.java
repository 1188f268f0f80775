package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Every subscription and purchase flag is read from this one preference file in private mode.
     * The two getters below differ only by name and both default to false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait; the layouts opened here are built for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment goes into content_main before anything else; later steps
        // replace it in the same container.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseStep1Fragment());
        }

        ImageView niv1 = findViewById(R.id.image);
        niv1.setImageResource(Dia02.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // DialogEnt shows itself from its constructor; the instance is not kept.
               new DialogEnt(ActivityFrags.this);
                 }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags.this.new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Inicia anuncio interstitial

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested as soon as the screen opens so that it may be ready by the time the
        // user exits. If loading fails, the reference stays null and no ad is shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Back does not leave directly; it opens the same confirm dialog as the close button.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags.this.new DialogCerrarRutina(this);
    }

    /**
     * Non-static inner class because the exit button must call finish(), startActivity() and
     * mostrarAnuncioInt() on this activity. The constructor builds and shows the dialog, so
     * creating an instance is enough.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // Bottom-anchored, full-width, transparent-background sheet. Tapping outside or
            // pressing back cancels it, the same as "continuar" or the close icon.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView dialogCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button dialogSalir = dialog.findViewById(R.id.buttonSalir);
            Button dialogcontinuar = dialog.findViewById(R.id.buttonContinuar);

            dialogCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order here: close the dialog, finish this activity, open the Dia02 day
                    // screen, then try the interstitial. The ad is attempted last, so it is only
                    // skipped, never blocking, when the user has a plan or no ad has loaded.
                    dialog.dismiss();
                    finish();
                    Intent i = new Intent(getApplicationContext(), Dia02.class);
                    startActivity(i);
                    mostrarAnuncioInt();
                }
            });

            dialogcontinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it needs only a Context. It lists the fifteen exercises of Dia02 with their names
     * and GIFs. Every row shows the same Dia02.timeSerie value, because all exercises of this day
     * share one duration.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView dialogCerrar = dialog.findViewById(R.id.buttonCerrar);
            dialogCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia02.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia02.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia02.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia02.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia02.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia02.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia02.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia02.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia02.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia02.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia02.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia02.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia02.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia02.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia02.ejercicio15);

            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia02.gif01).into(gif01View);
            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia02.gif02).into(gif02View);
            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia02.gif03).into(gif03View);
            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia02.gif04).into(gif04View);
            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia02.gif05).into(gif05View);
            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia02.gif06).into(gif06View);
            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia02.gif07).into(gif07View);
            GifImageView gif08View = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia02.gif08).into(gif08View);
            GifImageView gif09View = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia02.gif09).into(gif09View);
            GifImageView gif10View = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia02.gif10).into(gif10View);
            GifImageView gif11View = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia02.gif11).into(gif11View);
            GifImageView gif12View = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia02.gif12).into(gif12View);
            GifImageView gif13View = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia02.gif13).into(gif13View);
            GifImageView gif14View = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia02.gif14).into(gif14View);
            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia02.gif15).into(gif15View);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia02.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia02.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia02.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia02.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia02.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia02.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia02.timeSerie);
            TextView secs08= dialog.findViewById(R.id.secs08);
            secs08.setText(Dia02.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia02.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02.timeSerie);

            dialog.show();
        }
    }

    /**
     * Null until onAdLoaded fires, and set back to null on a load failure; mostrarAnuncioInt
     * checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * An interstitial is shown only when none of the monthly, biyearly or yearly subscription
     * flags and not the pro purchase flag is stored as true. An ad must also have loaded. Missing
     * keys read as false, so a fresh install counts as unsubscribed.
     */
    private void mostrarAnuncioInt () {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            if (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
                if (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
                    if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        }
                    }
                }
            }
        }
    }

}
