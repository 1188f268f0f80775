package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Both getters read this one preferences file, so subscription and purchase flags share a
     * single key space.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemId) {
        // A missing key reads as false, so a user with no stored flag counts as not subscribed.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        // Same file and same false default as the subscription lookup; only the key passed in
        // differs.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is forced before the layout is set, so the exercise screen is inflated in
        // portrait only.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        M1 fragment = new M1();
        // The first exercise fragment goes into the content_main container; later screens replace
        // it in that same container.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }
        ImageView imageClose = findViewById(R.id.image);
        // The background image comes from a static field on Dia22, so it follows whatever that
        // class holds at creation time.
        imageClose.setImageResource(Dia22.imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);

        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself in its constructor, so creating it is all
                // that is needed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView botonCerrar = findViewById(R.id.buttonClose);

        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation instead of leaving the screen at once.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //publi
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The interstitial is requested when the screen is created so it can be ready by the time
        // the user leaves.
        AdRequest adRequest = new AdRequest.Builder().build();
        String testUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(this, testUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Until this callback runs the field stays null, and mostrarAnuncioInt shows
                // nothing.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null, so leaving the routine simply skips the ad.
                mInterstitialAd = null;
            }
        });

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in content_main, so only one exercise or pause screen
        // is attached at a time.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // back button
    @Override
    public void onBackPressed() {
        // Back does not leave directly; it opens the same confirmation dialog as the close button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    // Dialog Rutina Cancelada
    private class DialogCerrarRutina {
        /**
         * The constructor builds and shows the bottom sheet; the instance itself is not kept.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            // wlp is the window's own attributes object, so setting the animation here applies to
            // the shown dialog.
            wlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The activity finishes first, so Dia22 replaces it rather than stacking on
                    // top of it.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia22.class);
                    startActivity(intent);
                    // The ad is shown last, after Dia22 has been started, so it appears over the
                    // day screen.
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
     * The ad is shown only when none of the three subscription keys and the pro purchase key is
     * true, and only if one has loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)){
            if (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)){
                if (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)){
                    if (!getPurchaseItemValueFromPref(SubsActivity.proId)){
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(ActivityFrags.this);
                        }
                    }
                }
            }
        }
    }

    // Dialog No Equipment Rutina
    public static class DialogEnt {

        /**
         * This class is static and gets all its data from Dia22's static fields, so any context
         * that can host a Dialog can open it.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip); // No Equipment Layout Dialog
            // Full width with wrapped height, anchored at the bottom below, makes it appear as a
            // bottom sheet.
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Access the buttons in the pop-up
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView name01 = dialog.findViewById(R.id.text01);
            // The layout must hold text01 through text15, one row for each of Dia22's fifteen
            // exercises.
            name01.setText(Dia22.ejercicio01);
            TextView name02 = dialog.findViewById(R.id.text02);
            name02.setText(Dia22.ejercicio02);
            TextView name03 = dialog.findViewById(R.id.text03);
            name03.setText(Dia22.ejercicio03);
            TextView name04 = dialog.findViewById(R.id.text04);
            name04.setText(Dia22.ejercicio04);
            TextView name05 = dialog.findViewById(R.id.text05);
            name05.setText(Dia22.ejercicio05);
            TextView name06 = dialog.findViewById(R.id.text06);
            name06.setText(Dia22.ejercicio06);
            TextView name07 = dialog.findViewById(R.id.text07);
            name07.setText(Dia22.ejercicio07);
            TextView name08 = dialog.findViewById(R.id.text08);
            name08.setText(Dia22.ejercicio08);
            TextView name09 = dialog.findViewById(R.id.text09);
            name09.setText(Dia22.ejercicio09);
            TextView name10 = dialog.findViewById(R.id.text10);
            name10.setText(Dia22.ejercicio10);
            TextView name11 = dialog.findViewById(R.id.text11);
            name11.setText(Dia22.ejercicio11);
            TextView name12 = dialog.findViewById(R.id.text12);
            name12.setText(Dia22.ejercicio12);
            TextView name13 = dialog.findViewById(R.id.text13);
            name13.setText(Dia22.ejercicio13);
            TextView name14 = dialog.findViewById(R.id.text14);
            name14.setText(Dia22.ejercicio14);
            TextView name15 = dialog.findViewById(R.id.text15);
            name15.setText(Dia22.ejercicio15);

            GifImageView gif1 = dialog.findViewById(R.id.gif01);
            // Each GIF is loaded with the caller's context; gif01 to gif15 must exist in the
            // dialog layout.
            Glide.with(context).load(Dia22.gif01).into(gif1);
            GifImageView gif2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia22.gif02).into(gif2);
            GifImageView gif3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia22.gif03).into(gif3);
            GifImageView gif4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia22.gif04).into(gif4);
            GifImageView gif5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia22.gif05).into(gif5);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia22.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia22.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia22.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia22.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia22.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia22.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia22.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia22.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia22.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia22.gif15).into(gif15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, because each exercise on this day lasts
            // the same time.
            secs01.setText(Dia22.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia22.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia22.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia22.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia22.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia22.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia22.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia22.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia22.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia22.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia22.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia22.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia22.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia22.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia22.timeSerie);

            dialog.show();

        } // Dialog

    } // Dialog Stretching

}
