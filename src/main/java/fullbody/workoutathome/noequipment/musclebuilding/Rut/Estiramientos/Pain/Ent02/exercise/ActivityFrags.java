package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02.*;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen's fragments in R.id.content_main, plus the exit and routine-overview
 * dialogs and an interstitial ad shown on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from this named preferences file in private mode
     * (0), not from the default preferences the fragments use for "voz" and "pito".
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A key that was never written reads as false, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String pref_key) {
        return getPreferenceObject().getBoolean(pref_key, false);
    }

    /**
     * Reads the same file and has the same false default as the subscription lookup; only the
     * caller's key differs.
     */
    public boolean getPurchaseItemValueFromPref(String pref_key) {
        return getPreferenceObject().getBoolean(pref_key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before setContentView so the layout is inflated in its final
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_clase_ejercicio);
        // The first fragment is attached right after setContentView, because the container
        // R.id.content_main only exists once that layout is set.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imagenFondo = findViewById(R.id.image);
        imagenFondo.setImageResource(PainEnt02.imagenFondo);

        ImageView Btn02 = findViewById(R.id.buttonInfoClases);
        Btn02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog builds and shows itself in its constructor; the returned object is
                // not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView Btn03 = findViewById(R.id.buttonClose);
        Btn03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon and the system back button both open the same confirmation
                // dialog, so leaving the routine always goes through it.
                new  DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // The completion callback is empty: loading below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });//ANUNCIOS

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. mInterstitialAd stays null until onAdLoaded runs, so an exit
        // before that shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // A failed load leaves the field null, and mostrarAnuncioInt then skips the ad
                    // silently. No retry is made.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });//ANUNCIOS

    }

    /**
     * replace() drops whatever fragment is currently in the container, so only one exercise
     * fragment is active at a time.
     */
    public void loadFragment(Fragment fr){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();

    }

    /**
     * Back no longer finishes the activity directly; it only asks, and leaving happens from the
     * dialog's exit button.
     */
    public void onBackPressed() {
        new DialogCerrarRutina(this);

    }

    /**
     * Shows the interstitial only when all four keys (three subscription periods and the one-time
     * pro purchase) are false or absent. Any one of them set suppresses the ad.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) { // NO PRO
            // Guards the case where the ad has not loaded yet or failed to load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } //SI TIENE ANUNCIOS

        }
    }



    //CLASE DIALOG
    @SuppressLint("CutPasteId")
    private class DialogCerrarRutina {

        /**
         * Builds a bottom-anchored, full-width, untitled dialog with three choices: close icon,
         * exit, continue.
         */
        private DialogCerrarRutina(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; without it the
            // default dialog frame is drawn around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Window size, animation and gravity are set after setContentView so they apply to the
            // window that now holds the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView btCerrar = dialog.findViewById(R.id.buttonCerrar);
            // The exit and continue buttons must exist in dialog_cerrar_rutina, or the listener
            // calls below throw NullPointerException.
            Button btSalir = dialog.findViewById(R.id.buttonSalir);
            Button btCont = dialog.findViewById(R.id.buttonContinuar);
            btCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Order matters here. The dialog is dismissed first, then this activity is finished
            // and PainEnt02 started, and only then is the ad shown on top of the new screen.
            btSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    ActivityFrags.this.finish();
                    // The application context is used because this activity is already finishing.
                    // It is not an Activity context, so starting from it may need a new-task flag
                    // on some platform versions.
                    startActivity(new Intent(getApplicationContext(), PainEnt02.class));

                    mostrarAnuncioInt();



                }
            });
            // Continue only closes the dialog. It does not restart a paused countdown in the
            // fragment.
            btCont.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();


        }


    }

    /**
     * Static, so it holds no reference to the activity beyond the context passed in. It lists all
     * fifteen exercises of PainEnt02 with their animations and the shared duration.
     */
    public static class DialogEnt {

        /**
         * Builds and shows the dialog immediately. The layout must contain text01 to text15, gif01
         * to gif15 and secs01 to secs15.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btCerrar = dialog.findViewById(R.id.buttonCerrar);



            //TEXTOS
            ((TextView) dialog.findViewById(R.id.text01)).setText(ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(ejercicio15);

            //IMAGENESS
            final GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads each animation from PainEnt02's fields into the matching view, tied to
            // the given context's lifecycle.
            Glide.with(context).load(PainEnt02.gif01).into(gif01);
            final GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(PainEnt02.gif02).into(gif02);
            final GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(PainEnt02.gif03).into(gif03);
            final GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(PainEnt02.gif04).into(gif04);
            final GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(PainEnt02.gif05).into(gif05);
            final GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(PainEnt02.gif06).into(gif06);
            final GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(PainEnt02.gif07).into(gif07);
            final GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(PainEnt02.gif08).into(gif08);
            final GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(PainEnt02.gif09).into(gif09);
            final GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(PainEnt02.gif10).into(gif10);
            final GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(PainEnt02.gif11).into(gif11);
            final GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(PainEnt02.gif12).into(gif12);
            final GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(PainEnt02.gif13).into(gif13);
            final GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(PainEnt02.gif14).into(gif14);
            final GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(PainEnt02.gif15).into(gif15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(timeSerie);


            btCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Nothing is kept after show(); closing is only through the close icon or the
            // cancelable back or outside tap.
            dialog.show();

        }

    }


}
