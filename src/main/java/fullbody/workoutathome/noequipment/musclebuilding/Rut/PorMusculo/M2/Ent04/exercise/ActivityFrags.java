/*
 * Runs one workout session screen by hosting exercise fragments in the content_main container,
 * starting with M1 on first creation. It takes the background image, the exercise names, the gifs
 * and the series time from static fields of M2_4Activity. The info button opens a bottom dialog
 * that lists all fifteen exercises. The close button and the back key both open a confirmation
 * dialog. An interstitial ad is loaded in onCreate and filled in asynchronously; it is shown only
 * when the user confirms leaving and no subscription or purchase flag is stored in preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad and is set back to null if loading fails,
     * so mostrarAnuncioInt has to check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both flag getters read this one private preferences file (mode 0), so subscription and
     * purchase keys share a single store.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed and
     * is shown ads.
     */
    public boolean getSubscribeItemValueFromPref(String key_name) {
        return getPreferenceObject().getBoolean(key_name, false);
    }

    /**
     * Reads from the same file and uses the same false default as the subscription getter; the two
     * getters differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String key_name) {
        return getPreferenceObject().getBoolean(key_name, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Adds M1 only on a fresh start, because after recreation the fragment manager restores
        // whichever fragment was current, and replacing it would restart the routine at the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        ((ImageView) findViewById(R.id.image)).setImageResource(M2_4Activity.imagenFondo);


        //Cuadro de información de los ejercicios en la clase
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the returned object is
                // never used afterwards.
                DialogEnt dialogHelp = new ActivityFrags.DialogEnt( ActivityFrags.this );
            }
        });


        //Cuadro de cancelar Rutina
        ImageView buttonCancel = findViewById(R.id.buttonClose);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same constructor-shows-dialog pattern as the info button; leaving the session is
                // only possible through this dialog's exit button.
                DialogCerrarRutina dialogConfig = new DialogCerrarRutina( ActivityFrags.this );
            }
        });

        // The empty completion listener means nothing waits for initialization; the ad load below
        // is requested immediately afterwards.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callback only stores or clears the
        // field, and nothing is shown here.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                ActivityFrags.this.mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }


    /**
     * Replaces whatever fragment currently sits in content_main and does not add it to the back
     * stack; the commit runs asynchronously on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * super is not called, so the back key never closes the activity directly; it always asks for
     * confirmation through the same dialog as the close button.
     */
    @Override
    public void onBackPressed () {
        DialogCerrarRutina dialogConfig = new DialogCerrarRutina( ActivityFrags.this );
    }



    /**
     * Shows the ad only when all four stored flags are false and an ad has loaded; for example, a
     * true monthly flag alone skips the ad, and so does a null mInterstitialAd.
     */
    private void mostrarAnuncioInt() {

        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }



    /**
     * Non-static because the exit button calls finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside the dialog or pressing back dismisses it just like
            // the continue and close buttons do.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation and the bottom gravity are set on the window before show, and the
            // full-width layout makes the dialog slide up as a bottom sheet.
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

            // Dismisses before finishing so the dialog window is not left attached to a finishing
            // activity, then returns to M2_4Activity and finally tries the interstitial.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M2_4Activity.class));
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
     * Static because it needs only a Context; it reads everything it shows from M2_4Activity
     * statics. The layout must contain the ids text01–text15, gif01–gif15 and secs01–secs15, or
     * the casts and calls will fail on null.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            // Uses the same window setup as the close dialog: no title, transparent background,
            // full width, bottom gravity and the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The close icon is the only button in this dialog; otherwise it is dismissed through
            // the cancelable behaviour.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            ((TextView) dialog.findViewById(R.id.text01)).setText(M2_4Activity.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(M2_4Activity.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(M2_4Activity.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(M2_4Activity.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(M2_4Activity.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(M2_4Activity.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(M2_4Activity.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(M2_4Activity.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(M2_4Activity.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(M2_4Activity.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(M2_4Activity.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(M2_4Activity.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(M2_4Activity.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(M2_4Activity.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(M2_4Activity.ejercicio15);


            // Glide loads each gif source into its row's GifImageView, and Glide.with(context)
            // ties every request to that context's lifecycle.
            com.felipecsl.gifimageview.library.GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M2_4Activity.gif01).into(gifImageView01);

            com.felipecsl.gifimageview.library.GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M2_4Activity.gif02).into(gifImageView02);

            com.felipecsl.gifimageview.library.GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M2_4Activity.gif03).into(gifImageView03);

            com.felipecsl.gifimageview.library.GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M2_4Activity.gif04).into(gifImageView04);

            com.felipecsl.gifimageview.library.GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M2_4Activity.gif05).into(gifImageView05);

            com.felipecsl.gifimageview.library.GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M2_4Activity.gif06).into(gifImageView06);

            com.felipecsl.gifimageview.library.GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M2_4Activity.gif07).into(gifImageView07);

            com.felipecsl.gifimageview.library.GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M2_4Activity.gif08).into(gifImageView08);

            com.felipecsl.gifimageview.library.GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M2_4Activity.gif09).into(gifImageView09);

            com.felipecsl.gifimageview.library.GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M2_4Activity.gif10).into(gifImageView10);

            com.felipecsl.gifimageview.library.GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M2_4Activity.gif11).into(gifImageView11);

            com.felipecsl.gifimageview.library.GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M2_4Activity.gif12).into(gifImageView12);

            com.felipecsl.gifimageview.library.GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M2_4Activity.gif13).into(gifImageView13);

            com.felipecsl.gifimageview.library.GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M2_4Activity.gif14).into(gifImageView14);

            com.felipecsl.gifimageview.library.GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M2_4Activity.gif15).into(gifImageView15);



            ((TextView) dialog.findViewById(R.id.secs01)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(M2_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(M2_4Activity.timeSerie);



            // Shown only after every row is filled; each secs row receives the same timeSerie
            // value because all exercises share one series length.
            dialog.show();
        }
    }
}
