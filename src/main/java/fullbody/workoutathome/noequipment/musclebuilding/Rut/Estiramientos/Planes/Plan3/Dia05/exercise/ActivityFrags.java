/*
 * Runs one workout session screen for the Dia05 day. On a fresh start it places an
 * ExerciseFragment into content_main, sets the day's background image and begins loading an
 * interstitial ad into mInterstitialAd. The close button and the back key both open a bottom exit
 * dialog. That dialog's exit button finishes this activity, opens Dia05 and then calls
 * mostrarAnuncioInt. mostrarAnuncioInt reads purchase flags from the MyPrf2023_1 preferences and
 * shows the ad only when no flag is set and a load has succeeded. The info button opens a dialog
 * listing fifteen exercises with their names, GIFs and the shared series time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Null until the asynchronous load in onCreate succeeds, and set back to null if it fails.
     * mostrarAnuncioInt checks it before showing, so exiting before a load completes shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Both flag readers below go through this one store, so
     * subscription keys and purchase keys share a single set of names.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never written, so a user with no stored flag is treated as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    /**
     * Reads the same store with the same false default as the subscription reader; only the
     * caller's choice of method differs.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, turning the device does not rotate the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Created on every call but handed to loadFragment only on a fresh start.
        ExerciseFragment ef = new ExerciseFragment();
        // The exercise fragment is loaded into content_main only on a fresh create; on recreation,
        // the restored fragment is kept. That container comes from the layout set just above, so
        // this call must stay after setContentView.
        if (savedInstanceState == null) {
            loadFragment(ef);
        }

        ImageView imageFondo = (ImageView) findViewById(R.id.image);
        // Dia05.imagenFondo is a static int resource id passed straight to setImageResource.
        imageFondo.setImageResource(Dia05.imagenFondo);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new
                // instance needs no further call.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        //Salir al menu principal de entrenamiento
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags SettingActivity = ActivityFrags.this;
                // Constructing DialogCerrarRutina is enough to show the exit dialog; the activity
                // serves as the dialog's context.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(SettingActivity);
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, and the interstitial load below does not wait for
            // it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load the interstitial ad with the configured ad unit ID
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. The callback fills or clears mInterstitialAd later, so the
        // field may still be null when the user leaves.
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

    /**
     * Replaces whatever fragment is in content_main with the given one. The transaction is not
     * added to the back stack, and the back key is handled by onBackPressed anyway.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Does not call super, so back never leaves the session directly; it only opens the exit
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina b = new DialogCerrarRutina(this);
    }

    /**
     * Used only by the exit button, after the activity has been told to finish and Dia05 has been
     * started.
     */
    private void  mostrarAnuncioInt() {
        boolean purchaseBoolean = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean purchaseBoolean1 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean purchaseBoolean2 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean purchaseBoolean3 = getPurchaseItemValueFromPref(SubsActivity.proId);
        // The empty branch is the ad-free case. For example, monthly, biyearly, yearly and pro all
        // false with a loaded ad shows the interstitial, while pro true alone suppresses it.
        if(purchaseBoolean || purchaseBoolean1 || purchaseBoolean2 || purchaseBoolean3){
        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Inner, not static, so the exit button can reach this activity's finish, startActivity and
     * mostrarAnuncioInt. All the work happens in the constructor, which builds and shows the
     * dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back dismisses it just as the continue
            // button does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The window is
            // then stretched to full width, animated with DialogAnimation and anchored at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon and the continue button only dismiss the dialog, leaving the
                    // session and its timers as they were.
                    dialog.dismiss();
                }
            });
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish so it does not outlive its activity
                    // window. Then Dia05 is opened, and last the interstitial is tried.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    // getApplicationContext and startActivity here belong to the enclosing
                    // ActivityFrags.
                    Intent i = new Intent(getApplicationContext(), Dia05.class);
                    startActivity(i);
                    mostrarAnuncioInt();
                }
            });
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

    /**
     * Static nested class: it needs only a Context, and its constructor builds and shows the info
     * dialog at once.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain text01–text15, gif01–gif15 and secs01–secs15. Each row is
            // filled from the Dia05 static field with the same number.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon is the only dismiss button; setCancelable(true) also lets outside
            // taps and back close the dialog.
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView texto01 = (TextView) dialog.findViewById(R.id.text01);
            texto01.setText(Dia05.ejercicio01);

            TextView texto02 = (TextView) dialog.findViewById(R.id.text02);
            texto02.setText(Dia05.ejercicio02);

            TextView texto03 = (TextView) dialog.findViewById(R.id.text03);
            texto03.setText(Dia05.ejercicio03);

            TextView texto04 = (TextView) dialog.findViewById(R.id.text04);
            texto04.setText(Dia05.ejercicio04);

            TextView texto05 = (TextView) dialog.findViewById(R.id.text05);
            texto05.setText(Dia05.ejercicio05);

            TextView texto06 = (TextView) dialog.findViewById(R.id.text06);
            texto06.setText(Dia05.ejercicio06);

            TextView texto07 = (TextView) dialog.findViewById(R.id.text07);
            texto07.setText(Dia05.ejercicio07);

            TextView texto08 = (TextView) dialog.findViewById(R.id.text08);
            texto08.setText(Dia05.ejercicio08);

            TextView texto09 = (TextView) dialog.findViewById(R.id.text09);
            texto09.setText(Dia05.ejercicio09);

            TextView texto10 = (TextView) dialog.findViewById(R.id.text10);
            texto10.setText(Dia05.ejercicio10);

            TextView texto11 = (TextView) dialog.findViewById(R.id.text11);
            texto11.setText(Dia05.ejercicio11);

            TextView texto12 = (TextView) dialog.findViewById(R.id.text12);
            texto12.setText(Dia05.ejercicio12);

            TextView texto13 = (TextView) dialog.findViewById(R.id.text13);
            texto13.setText(Dia05.ejercicio13);

            TextView texto14 = (TextView) dialog.findViewById(R.id.text14);
            texto14.setText(Dia05.ejercicio14);

            TextView texto15 = (TextView) dialog.findViewById(R.id.text15);
            texto15.setText(Dia05.ejercicio15);





            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads each GIF source asynchronously into its view, tied to the lifecycle of
            // the given context.
            Glide.with(context).load(Dia05.gif01).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia05.gif02).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia05.gif03).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia05.gif04).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia05.gif05).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia05.gif06).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia05.gif07).into(gifImageView07);

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia05.gif08).into(gifImageView08);

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia05.gif09).into(gifImageView09);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia05.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia05.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia05.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia05.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia05.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia05.gif15).into(gifImageView15);





            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia05.timeSerie value, so all fifteen exercises display one
            // series length.
            secs01.setText(Dia05.timeSerie);

            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia05.timeSerie);

            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia05.timeSerie);

            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia05.timeSerie);

            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia05.timeSerie);

            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia05.timeSerie);

            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia05.timeSerie);

            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia05.timeSerie);

            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia05.timeSerie);

            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia05.timeSerie);

            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia05.timeSerie);

            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia05.timeSerie);

            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia05.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia05.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia05.timeSerie);

            // Shown only after every view has been filled.
            dialog.show();

        }

    }


}
