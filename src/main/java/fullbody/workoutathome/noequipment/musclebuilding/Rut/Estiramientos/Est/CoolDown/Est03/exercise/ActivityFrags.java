/*
 * Runs a portrait-only exercise screen for a cool-down routine. On first creation it puts an
 * ExerciseFragment into the content container and shows a background image taken from CoolEnt03.
 * It wires an info button to a dialog listing fifteen exercises and a close button to an
 * exit-confirmation dialog; the back key opens that same confirmation. At the same time it starts
 * the Mobile Ads SDK and requests one interstitial ad, which it keeps in mInterstitialAd.
 * Confirming exit finishes this activity, opens CoolEnt03 and then shows the interstitial, but
 * only when the shared preferences record no subscription or pro purchase.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until onAdLoaded fires, and null again after a failed load, so every use must check it
     * first, as mostrarAnuncioInt does. It is requested once per onCreate and never reloaded
     * within this class.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both lookup methods read the same preferences file, "MyPrf2023_1", opened in mode 0
     * (MODE_PRIVATE). The file is fetched again on every call rather than cached.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never written, so a missing entry counts as not subscribed.
     * Its body is identical to getPurchaseItemValueFromPref; the two names differ only in what the
     * caller means by the key.
     */
    public boolean getSubscribeItemValueFromPref(String itemSubId) {
        return getPreferenceObject().getBoolean(itemSubId, false);
    }

    public boolean getPurchaseItemValueFromPref(String ProItem) {
        return getPreferenceObject().getBoolean(ProItem, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the device is in landscape, this request can recreate the activity, so the fragment
        // load below must stay guarded by savedInstanceState.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the existing fragment by itself. Loading
        // again here would replace it with a fresh ExerciseFragment and lose its state.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is passed to setImageResource, so it must be a drawable resource id.
        imageView.setImageResource(CoolEnt03.imagenFondo);

        ImageView imageViewInfoClases = this.findViewById(R.id.buttonInfoClases);
        imageViewInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the new object is
                // not stored anywhere.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageViewClose = this.findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below starts at once instead of
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. If the user exits before it completes, mostrarAnuncioInt finds
        // null and shows nothing.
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
                        // Clears any earlier reference so that a stale ad cannot be shown; no
                        // retry is made.
                        mInterstitialAd = null;
                    }
                });
    }

    //Carga de Cada Fragment en Casos Distintos
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the replace. Calling it after the activity's state has been saved
        // throws IllegalStateException, so loadFragment must be called while the activity is
        // active. The transaction is not added to the back stack, so back never pops fragments.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. The activity finishes
        // only through the Salir button of the confirmation dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner, non-static class so that its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. Everything happens in the constructor, which
     * ends by showing the dialog.
     */
    private  class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, back or a tap outside dismisses it, with the same
            // effect as Continuar.
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape. The width then
            // fills the screen, the height wraps the content, and the window is anchored to the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show, so
            // it applies when the dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The ids must exist in dialog_cerrar_rutina; otherwise findViewById returns null and
            // the setOnClickListener calls below throw.
            ImageView closeDiag = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salirButton = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuarButton = (Button) dialog.findViewById(R.id.buttonContinuar);
            closeDiag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog window is not left attached to an activity
                    // that is finishing.
                    dialog.dismiss();
                    // finish only marks the activity to close, so the startActivity and the ad
                    // call below still run in this same callback.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), CoolEnt03.class);
                    startActivity(intent);
                    // Called last, after CoolEnt03 has been started. It shows nothing for
                    // subscribers, for pro buyers, or when no ad has loaded.
                    mostrarAnuncioInt();
                }
            });

            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * This nested class is static, so it needs no ActivityFrags instance and works with any
     * Context. All of its content comes from CoolEnt03's static fields.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain buttonCerrar, text01 to text15, gif01 to gif15 and secs01
            // to secs15; any missing id makes its setter below throw.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeDiag = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            closeDiag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //////////////// Textos e Mejoras e Iconos

            TextView textEntr1 = (TextView) dialog.findViewById(R.id.text01);
            // Row n shows the CoolEnt03 field with the same number; for example, text05 receives
            // ejercicio05.
            textEntr1.setText(CoolEnt03.ejercicio01);

            TextView textEntr2 = (TextView) dialog.findViewById(R.id.text02);
            textEntr2.setText(CoolEnt03.ejercicio02);

            TextView textEntr3 = (TextView) dialog.findViewById(R.id.text03);
            textEntr3.setText(CoolEnt03.ejercicio03);

            TextView textEntr4 = (TextView) dialog.findViewById(R.id.text04);
            textEntr4.setText(CoolEnt03.ejercicio04);

            TextView textEntr5 = (TextView) dialog.findViewById(R.id.text05);
            textEntr5.setText(CoolEnt03.ejercicio05);

            TextView textEntr6 = (TextView) dialog.findViewById(R.id.text06);
            textEntr6.setText(CoolEnt03.ejercicio06);

            TextView textEntr7 = (TextView) dialog.findViewById(R.id.text07);
            textEntr7.setText(CoolEnt03.ejercicio07);

            TextView textEntr8 = (TextView) dialog.findViewById(R.id.text08);
            textEntr8.setText(CoolEnt03.ejercicio08);

            TextView textEntr9 = (TextView) dialog.findViewById(R.id.text09);
            textEntr9.setText(CoolEnt03.ejercicio09);

            TextView textEntr10 = (TextView) dialog.findViewById(R.id.text10);
            textEntr10.setText(CoolEnt03.ejercicio10);

            TextView textEntr11 = (TextView) dialog.findViewById(R.id.text11);
            textEntr11.setText(CoolEnt03.ejercicio11);

            TextView textEntr12 = (TextView) dialog.findViewById(R.id.text12);
            textEntr12.setText(CoolEnt03.ejercicio12);

            TextView textEntr13 = (TextView) dialog.findViewById(R.id.text13);
            textEntr13.setText(CoolEnt03.ejercicio13);

            TextView textEntr14 = (TextView) dialog.findViewById(R.id.text14);
            textEntr14.setText(CoolEnt03.ejercicio14);

            TextView textEntr15 = (TextView) dialog.findViewById(R.id.text15);
            textEntr15.setText(CoolEnt03.ejercicio15);

            //////////////// Textos e Mejoras e Iconos

            GifImageView gifEntrenamiento1 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to the lifecycle of the given Context, so the
            // requests stop when that activity is destroyed. Each gifNN view receives
            // CoolEnt03.gifNN, in the same order as the text rows.
            Glide.with(context)
                    .load(CoolEnt03.gif01)
                    .into(gifEntrenamiento1);

            GifImageView gifEntrenamiento2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(CoolEnt03.gif02)
                    .into(gifEntrenamiento2);

            GifImageView gifEntrenamiento3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(CoolEnt03.gif03)
                    .into(gifEntrenamiento3);

            GifImageView gifEntrenamiento4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(CoolEnt03.gif04)
                    .into(gifEntrenamiento4);

            GifImageView gifEntrenamiento5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(CoolEnt03.gif05)
                    .into(gifEntrenamiento5);

            GifImageView gifEntrenamiento6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(CoolEnt03.gif06)
                    .into(gifEntrenamiento6);

            GifImageView gifEntrenamiento7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(CoolEnt03.gif07)
                    .into(gifEntrenamiento7);

            GifImageView gifEntrenamiento8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(CoolEnt03.gif08)
                    .into(gifEntrenamiento8);

            GifImageView gifEntrenamiento9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(CoolEnt03.gif09)
                    .into(gifEntrenamiento9);

            GifImageView gifEntrenamiento10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(CoolEnt03.gif10)
                    .into(gifEntrenamiento10);

            GifImageView gifEntrenamiento11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(CoolEnt03.gif11)
                    .into(gifEntrenamiento11);

            GifImageView gifEntrenamiento12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(CoolEnt03.gif12)
                    .into(gifEntrenamiento12);

            GifImageView gifEntrenamiento13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(CoolEnt03.gif13)
                    .into(gifEntrenamiento13);

            GifImageView gifEntrenamiento14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(CoolEnt03.gif14)
                    .into(gifEntrenamiento14);

            GifImageView gifEntrenamiento15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(CoolEnt03.gif15)
                    .into(gifEntrenamiento15);

            //////////////////////////////////////////////////////////////// Fin de GIF

            TextView textSecsEntr1 = (TextView) dialog.findViewById(R.id.secs01);
            // All fifteen rows show the same timeSerie value; no per-exercise duration is used.
            textSecsEntr1.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr2 = (TextView) dialog.findViewById(R.id.secs02);
            textSecsEntr2.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr3 = (TextView) dialog.findViewById(R.id.secs03);
            textSecsEntr3.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr4 = (TextView) dialog.findViewById(R.id.secs04);
            textSecsEntr4.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr5 = (TextView) dialog.findViewById(R.id.secs05);
            textSecsEntr5.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr6 = (TextView) dialog.findViewById(R.id.secs06);
            textSecsEntr6.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr7= (TextView) dialog.findViewById(R.id.secs07);
            textSecsEntr7.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr8 = (TextView) dialog.findViewById(R.id.secs08);
            textSecsEntr8.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr9 = (TextView) dialog.findViewById(R.id.secs09);
            textSecsEntr9.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr10 = (TextView) dialog.findViewById(R.id.secs10);
            textSecsEntr10.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr11 = (TextView) dialog.findViewById(R.id.secs11);
            textSecsEntr11.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr12 = (TextView) dialog.findViewById(R.id.secs12);
            textSecsEntr12.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr13 = (TextView) dialog.findViewById(R.id.secs13);
            textSecsEntr13.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr14 = (TextView) dialog.findViewById(R.id.secs14);
            textSecsEntr14.setText(CoolEnt03.timeSerie);

            TextView textSecsEntr15 = (TextView) dialog.findViewById(R.id.secs15);
            textSecsEntr15.setText(CoolEnt03.timeSerie);

            // The dialog is shown only after every view has been filled, so it never appears half
            // populated.
            dialog.show();
        }
    }

    /**
     * The ad is shown only when all four keys are false or absent: monthly, biyearly and yearly
     * subscriptions plus the pro purchase. For example, if monthlyId is stored as true, the whole
     * condition is false and no ad appears, whatever the other keys hold.
     */
    private void mostrarAnuncioInt() {
        if (
                (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) &&
                        (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) &&
                        (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) &&
                        (!getPurchaseItemValueFromPref(SubsActivity.proId) ))
        {
            // This is null when the load failed or has not finished yet, and in that case the ad
            // is skipped without any message.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
