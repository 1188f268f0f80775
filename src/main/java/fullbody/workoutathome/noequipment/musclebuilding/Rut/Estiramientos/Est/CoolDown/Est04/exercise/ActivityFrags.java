/*
 * Runs one cool-down routine as a portrait activity that swaps exercise fragments into
 * R.id.content_main, starting with M1. Its background, exercise names, GIFs and duration all come
 * from static fields of CoolEnt04. An interstitial is requested in onCreate and kept in
 * mInterstitialAd, but it is only shown when the user confirms leaving through DialogCerrarRutina,
 * which both the close icon and the back key open. Whether the ad appears depends on subscription
 * and purchase flags read from a private preference file. The info icon opens DialogEnt, a
 * read-only sheet that lists the routine's fifteen exercises.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the cool-down exercise fragments in R.id.content_main, starting with M1, and owns the exit
 * dialog and the interstitial ad shown on leaving the routine.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Filled by the load callback in onCreate and read only by mostrarAnuncioInt; null means no ad
     * is ready to show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both subscription and purchase flags are read from this one preference file, opened in
     * private mode (0).
     */
    private SharedPreferences getPreferenceObject() {
        // The name must match the file the subscription code writes, or every flag read here
        // returns the default false.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so a user counts as not subscribed until a flag
     * has been written.
     */
    public boolean getSubscribeItemValueFromPref(String keyName) {
        return getPreferenceObject().getBoolean(keyName, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref; the two names only mark which kind of key the
     * caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String keyName) {
        return getPreferenceObject().getBoolean(keyName, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is fixed to portrait before its layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase_ejercicio must provide content_main, image, buttonInfoClases and
        // buttonClose, since the code below looks each of them up.
        setContentView(R.layout.activity_clase_ejercicio);

        // The first fragment goes in before the rest of the screen is wired, so M1's countdown
        // starts as soon as it attaches.
        if (savedInstanceState == null) {
            // The savedInstanceState guard keeps a restored activity from placing a second M1 over
            // the fragment that the fragment manager has already brought back.
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // The background image is read from a static field of CoolEnt04 and must hold a valid
        // drawable resource ID.
        int imagenResId = CoolEnt04.imagenFondo; // Obtener el ID del recurso de imagen
        fondo.setImageResource(imagenResId);


        // The info and close icons belong to the activity layout, not to a fragment, so they stay
        // on screen whichever exercise is loaded.
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the dialog object shows it; no reference to the instance is needed
                // afterwards.
                DialogEnt dialogClasesNoEquip = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and onBackPressed open the same dialog, so both ways out go
                // through one confirmation.
                ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);

            }
        });


        // The empty completion listener means the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads in the background, so mInterstitialAd stays null until onAdLoaded runs, and
        // a failed load keeps it null. mostrarAnuncioInt checks for null before showing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Set asynchronously; if the user exits before this runs, mostrarAnuncioInt finds
                // null and no ad appears.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;

            }
        });

    }

    /**
     * Public, so any code holding this activity can swap the exercise on screen by passing the
     * next fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, so only one exercise screen is
        // attached at a time. The transaction is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the swap instead of running it at once, and it throws if called after
        // the activity's state has been saved.
        transaction.commit();

    }


    /**
     * Back never leaves the screen directly; it always asks for confirmation through the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through the dialog's
        // Salir button.
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);
    }

    /**
     * A bottom-anchored exit dialog. "Salir" leaves the routine and returns to CoolEnt04;
     * "Continuar" and the close icon only dismiss it.
     */
    private class DialogCerrarRutina {
        /**
         * Private, so only ActivityFrags can open this dialog. Building it shows it at once, and
         * no caller keeps the instance.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside the sheet or pressing back while it is open dismisses
            // it, just like Continuar does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation style has to be set on the window attributes before show() for it to
            // take effect.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // Both buttons are cast to Button, so the layout must declare them as Button or a
            // subclass or the cast throws.
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The steps run in this order: finish this activity, open CoolEnt04, then show the ad.
            // The ad is shown while this activity is already finishing.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog from outliving its window once the
                    // activity goes away.
                    dialog.dismiss();
                    // finish only marks the activity to close, so the startActivity and the ad
                    // call below still run within this same click.
                    ActivityFrags.this.finish();
                    // The intent only takes its package from the application context; the launch
                    // itself goes through this activity's startActivity.
                    startActivity(new Intent(getApplicationContext(), CoolEnt04.class));
                    // For a user with any subscription or purchase flag this returns without doing
                    // anything, so only the navigation above takes effect.
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * An info sheet listing all 15 exercises of the routine, each with its name, animated GIF and
     * duration.
     */
    public static class DialogEnt {
        /**
         * Static, so it keeps no link to ActivityFrags and takes everything it shows from the
         * given context and from CoolEnt04's static fields.
         */
        public DialogEnt(Context context) {
            // Dialog setup matches DialogCerrarRutina: no title, transparent background, full
            // width, anchored to the bottom.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Every view looked up below comes from this layout, so setContentView must run before
            // any findViewById on the dialog.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Each text/gif/secs view ID from 01 to 15 must exist in dialog_clases_no_equip, or
            // findViewById returns null and setText throws.
            TextView textView01 = (TextView) dialog.findViewById(R.id.text01);
            // ejercicio01 to ejercicio15 are passed to setText unchanged, so their type decides
            // whether TextView treats them as a string resource ID or as literal text.
            textView01.setText(CoolEnt04.ejercicio01);
            TextView textView02 = (TextView) dialog.findViewById(R.id.text02);
            textView02.setText(CoolEnt04.ejercicio02);
            TextView textView03 = (TextView) dialog.findViewById(R.id.text03);
            textView03.setText(CoolEnt04.ejercicio03);
            TextView textView04 = (TextView) dialog.findViewById(R.id.text04);
            textView04.setText(CoolEnt04.ejercicio04);
            TextView textView05 = (TextView) dialog.findViewById(R.id.text05);
            textView05.setText(CoolEnt04.ejercicio05);
            TextView textView06 = (TextView) dialog.findViewById(R.id.text06);
            textView06.setText(CoolEnt04.ejercicio06);
            TextView textView07 = (TextView) dialog.findViewById(R.id.text07);
            textView07.setText(CoolEnt04.ejercicio07);
            TextView textView08 = (TextView) dialog.findViewById(R.id.text08);
            textView08.setText(CoolEnt04.ejercicio08);
            TextView textView09 = (TextView) dialog.findViewById(R.id.text09);
            textView09.setText(CoolEnt04.ejercicio09);
            TextView textView10 = (TextView) dialog.findViewById(R.id.text10);
            textView10.setText(CoolEnt04.ejercicio10);
            TextView textView11 = (TextView) dialog.findViewById(R.id.text11);
            textView11.setText(CoolEnt04.ejercicio11);
            TextView textView12 = (TextView) dialog.findViewById(R.id.text12);
            textView12.setText(CoolEnt04.ejercicio12);
            TextView textView13 = (TextView) dialog.findViewById(R.id.text13);
            textView13.setText(CoolEnt04.ejercicio13);
            TextView textView14 = (TextView) dialog.findViewById(R.id.text14);
            textView14.setText(CoolEnt04.ejercicio14);
            TextView textView15 = (TextView) dialog.findViewById(R.id.text15);
            textView15.setText(CoolEnt04.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to that context's lifecycle. The GIF comes from
            // CoolEnt04.gif01, and the same pattern repeats for 02 to 15.
            Glide.with(context)
                    .load(CoolEnt04.gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(CoolEnt04.gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(CoolEnt04.gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(CoolEnt04.gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(CoolEnt04.gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(CoolEnt04.gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(CoolEnt04.gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(CoolEnt04.gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(CoolEnt04.gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(CoolEnt04.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(CoolEnt04.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(CoolEnt04.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(CoolEnt04.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(CoolEnt04.gif14)
                    .into(gifImageView14);

            // Last of the fifteen GIFs; each added exercise needs a new view in the layout, a new
            // CoolEnt04 field and a new block here.
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(CoolEnt04.gif15)
                    .into(gifImageView15);

            // Every exercise shows the same duration, because the routine uses a single timeSerie
            // value for all of them.
            TextView secs01 =  dialog.findViewById(R.id.secs01);
            // timeSerie reaches setText in the same way, so its type decides whether it is printed
            // as text or looked up as a resource ID.
            secs01.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs02 =  dialog.findViewById(R.id.secs02);
            secs02.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs03 =  dialog.findViewById(R.id.secs03);
            secs03.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs04 =  dialog.findViewById(R.id.secs04);
            secs04.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs05 =  dialog.findViewById(R.id.secs05);
            secs05.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs06 =  dialog.findViewById(R.id.secs06);
            secs06.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs07 =  dialog.findViewById(R.id.secs07);
            secs07.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs08 =  dialog.findViewById(R.id.secs08);
            secs08.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs09 =  dialog.findViewById(R.id.secs09);
            secs09.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs10 =  dialog.findViewById(R.id.secs10);
            secs10.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs11 =  dialog.findViewById(R.id.secs11);
            secs11.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs12 =  dialog.findViewById(R.id.secs12);
            secs12.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs13 =  dialog.findViewById(R.id.secs13);
            secs13.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs14 =  dialog.findViewById(R.id.secs14);
            secs14.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView
            TextView secs15 =  dialog.findViewById(R.id.secs15);
            secs15.setText(CoolEnt04.timeSerie); // Setear el texto en el TextView


            // show runs only after every view has been filled, so the sheet opens fully populated.
            dialog.show();
        }
    }

    /**
     * The interstitial is shown only when none of the monthly, biyearly or yearly subscription
     * flags and the pro purchase flag is set.
     */
    private void mostrarAnuncioInt() {
        // Comprobar si el usuario ha comprado Pro o Premium
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {


            // Mostrar anuncio intersticial (sólo para usuarios sin Pro ni Premium)
            if (mInterstitialAd != null) {
                // If the ad did not load, nothing is shown and the exit goes ahead without an ad.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
