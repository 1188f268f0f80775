/*
 * Runs one guided stretching session. On a fresh start it places the first exercise fragment into
 * the content_main container, and later fragments swap themselves in through that same container.
 * An info button opens a bottom sheet listing the day's fifteen exercises with their animations
 * and series time. Both the close button and the back key open a confirm sheet instead of leaving
 * directly. An interstitial ad loads in the background while the session runs, and on a confirmed
 * exit it is shown only to users whose stored subscription and purchase flags are all false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the loaded interstitial. It stays null until the load callback succeeds and is reset
     * to null on failure, so every caller must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every subscription and purchase lookup reads this one private preference file, so whatever
     * stores those flags must write them to this same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * The two getters behave identically: each reads a boolean from the same file and returns
     * false when the key is absent, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargamos el primer ejercicio
        M1 fragmento = new M1();
        // Only on a fresh start. After recreation the fragment manager restores whichever exercise
        // fragment was showing, and loading M1 again would restart the session from the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(fragmento);
        }

        // Cambiamos la imagen
        ImageView imageView = findViewById(R.id.image);
        // The background is read from a static field of Dia08 rather than from intent extras, so
        // it reflects whatever Dia08 holds at creation time.
        imageView.setImageResource(Dia08.imagenFondo);

        //INFORMACIÓN EJERCICIO
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt builds and shows itself in its constructor; the instance is not kept,
                // and the dialog lives on until dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //SALIR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activitySignInOther = ActivityFrags.this;
                new DialogCerrarRutina(activitySignInOther);
            }
        });

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad request goes out at once without waiting for the empty initialization callback.
        // The result arrives asynchronously, so mInterstitialAd may still be null when the user
        // exits.
        AdRequest adRequest = new AdRequest.Builder().build();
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
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Uses replace, so only one exercise or rest fragment sits in content_main at a time. The
     * transaction is not added to the back stack, so the back key cannot step back through
     * exercises.
     */
    public void loadFragment(Fragment fragmento) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmento);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is fully overridden and super is not called, so the key never closes the activity
        // by itself; leaving goes through the confirm sheet's Salir button.
        ActivityFrags activitySignInOther = ActivityFrags.this;
        new DialogCerrarRutina(activitySignInOther);
    }

    /**
     * A non-static inner class, so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity; like DialogEnt, it builds and shows the sheet
     * from its constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Sheet styling shared with DialogEnt: no title bar, a transparent window so the
            // layout's own background shows, full width, pinned to the bottom, with the
            // DialogAnimation window style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three ids must exist in dialog_cerrar_rutina; otherwise findViewById returns
            // null and setting the listener throws.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar both only dismiss, leaving the session and its fragment
            // untouched.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends this session and opens the day screen as a new activity, then tries the
                    // interstitial with this activity as host.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia08.class);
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
            dialog.show();
        }
    }

    /**
     * Static and context-only: every value comes from Dia08's static fields, so it can be opened
     * from any context, not just this activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain text01 to text15, gif01 to gif15 and secs01 to
            // secs15, because each row is filled by the three blocks below.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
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

            // Rows 1 to 15 show Dia08.ejercicio01 to ejercicio15 in order. Adding a sixteenth
            // exercise needs a new row in the layout and matching lines in all three blocks.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia08.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia08.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia08.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia08.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia08.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia08.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia08.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia08.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia08.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia08.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia08.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia08.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia08.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia08.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia08.ejercicio15);

            // Glide loads each animation asynchronously with the dialog's context, so rows can
            // appear before their animations do.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia08.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia08.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia08.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia08.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia08.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia08.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia08.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia08.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia08.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia08.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia08.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia08.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia08.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia08.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia08.gif15).into(gif15);

            // Every row shows the same timeSerie value, the single series time that M1 also parses
            // as its countdown length.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia08.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia08.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia08.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia08.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia08.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia08.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia08.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia08.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia08.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia08.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia08.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia08.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia08.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia08.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia08.timeSerie);

            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when all four stored flags (monthly, biyearly and yearly
     * subscription, and the pro purchase) are false and an ad has finished loading. Otherwise it
     * returns silently, so a missed or failed load just means no ad.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false &&
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false &&
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false &&
                getPurchaseItemValueFromPref(SubsActivity.proId)==false) {
            // NO HA COMPRADO - MENSUAL, SEMESTRAL, ANUAL O PRO
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
