package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25.*;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise fragment at a time in R.id.content_main, starting with M1, and shows an
 * interstitial ad when the user leaves the routine without a subscription or purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Both lookups read the same private preferences file, so subscription flags and purchase
     * flags share one key space; a missing key reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise is loaded before the views below are set up; later fragments replace
        // it in the same container.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView1 = findViewById(R.id.image);
        // imagenFondo comes from the static import of Dia25, so this screen shows whatever
        // background that class holds.
        imageView1. setImageResource(imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Carga el anuncio intersticial; solo se muestra a usuarios sin suscripción ni compra.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is loaded once per activity creation. mInterstitialAd stays null until the load
        // succeeds, and is set back to null on failure, so mostrarAnuncioInt can test it for null
        // before showing.
        InterstitialAd.load(ActivityFrags.this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * Replaces rather than adds, so only one exercise fragment is ever attached to content_main
     * and the old one is not kept on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it always asks for confirmation through the
        // same dialog as the close button.
        new  DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom-anchored confirmation sheet. Close and Continue only dismiss it; Exit finishes this
     * activity, opens Dia25 and then tries to show the interstitial.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back inside the dialog dismisses it, with
            // the same effect as Continue.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Attributes are changed after setContentView and setLayout, so this animation style
            // applies to the window the dialog has already laid out.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finish() only schedules the teardown, so startActivity and the ad still run
                    // from this activity in the same click.
                    ActivityFrags.this.finish();
                    Intent ExercisePlan2MainActivity = new Intent(getApplicationContext(), Dia25.class);
                    startActivity(ExercisePlan2MainActivity);
                    // The ad is shown after Dia25 is started, so it appears on top of the screen
                    // the user is returning to.
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Any one of the three subscription flags or the purchase flag suppresses the ad. Without any
     * of them, the ad shows only if it finished loading; otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        }
        else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            } }
    }

    /**
     * Static and built from a Context, so it does not depend on this activity instance. It lists
     * all fifteen exercises of the day with their names, GIFs and the same duration.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Each of the fifteen rows reads its value from the statically imported Dia25 fields.
            // The layout must contain every id from text01 to text15, gif01 to gif15 and secs01 to
            // secs15, or findViewById returns null and setText fails.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);
            TextView text010 = dialog.findViewById(R.id.text10);
            text010.setText(ejercicio10);
            TextView text011 = dialog.findViewById(R.id.text11);
            text011.setText(ejercicio11);
            TextView text012 = dialog.findViewById(R.id.text12);
            text012.setText(ejercicio12);
            TextView text013 = dialog.findViewById(R.id.text13);
            text013.setText(ejercicio13);
            TextView text014 = dialog.findViewById(R.id.text14);
            text014.setText(ejercicio14);
            TextView text015 = dialog.findViewById(R.id.text15);
            text015.setText(ejercicio15);

            // Usamos Glide para cargar los GIF en los GifImageView
            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            // Glide loads the GIF into the view and ties the request's lifetime to the given
            // context.
            Glide.with(context)
                    .load(gif01)
                    .into(gifView01);
            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(gif02)
                    .into(gifView02);
            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(gif03)
                    .into(gifView03);
            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(gif04)
                    .into(gifView04);
            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(gif05)
                    .into(gifView05);
            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(gif06)
                    .into(gifView06);
            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(gif07)
                    .into(gifView07);
            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(gif08)
                    .into(gifView08);
            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(gif09)
                    .into(gifView09);
            GifImageView gifView010 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(gif10)
                    .into(gifView010);
            GifImageView gifView011 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(gif11)
                    .into(gifView011);
            GifImageView gifView012 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(gif12)
                    .into(gifView012);
            GifImageView gifView013 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(gif13)
                    .into(gifView013);
            GifImageView gifView014 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(gif14)
                    .into(gifView014);
            GifImageView gifView015 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(gif15)
                    .into(gifView015);

            // Every row shows the same timeSerie value, because all exercises of the day share one
            // series duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs010 = dialog.findViewById(R.id.secs10);
            secs010.setText(timeSerie);
            TextView secs011 = dialog.findViewById(R.id.secs11);
            secs011.setText(timeSerie);
            TextView secs012 = dialog.findViewById(R.id.secs12);
            secs012.setText(timeSerie);
            TextView secs013 = dialog.findViewById(R.id.secs13);
            secs013.setText(timeSerie);
            TextView secs014 = dialog.findViewById(R.id.secs14);
            secs014.setText(timeSerie);
            TextView secs015 = dialog.findViewById(R.id.secs15);
            secs015.setText(timeSerie);

            dialog.show();
        }
    }
}
