/*
 * Runs one Tabata workout session screen backed by the static data of Tabata05Act. onCreate locks
 * portrait, places M1 in content_main on first launch, sets the background, wires the info and
 * close buttons and starts an interstitial load in parallel. The close button and the back key
 * both open DialogCerrarRutina. Its salir path finishes, reopens Tabata05Act and calls
 * mostrarAnuncioInt, which gates the ad on flags stored in shared preferences. DialogEnt is static
 * and reads only Tabata05Act's fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the Tabata 06 exercise fragments in content_main, starting at M1. It also handles the
 * close and info dialogs and an interstitial ad on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the ad has loaded, and set back to null on load failure. Every use must check for
     * null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both flag readers call this on every lookup, so no preferences handle is kept in a field.
     */
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. Subscription and purchase flags are read from this file.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Called three times per ad check, with SubsActivity's monthly, biyearly and yearly ids.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so a user with no stored flag is treated as not
        // subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Only proId goes through this reader.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same file and uses the same false default as the subscription lookup.
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * The lint suppression covers the fixed portrait request below, which lint would otherwise
     * flag.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before any findViewById, since every id used below lives in
        // activity_clase_ejercicio.
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is shown before the rest of the screen is wired.
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the fragment that was showing, so M1 is
            // added only on a fresh start. Otherwise the user would be sent back to the first
            // exercise.
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // imagenFondo is read as a drawable resource id at this moment, and a later change to the
        // static field does not update the view.
        fondo.setImageResource(Tabata05Act.imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogEnt shows it, and no reference is kept, so each tap opens a
                // new sheet.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same dialog as the back key, so both exits share one confirmation
                // path.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Nothing waits on initialization, and the ad load below starts right after this call.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously. Until a callback runs, mInterstitialAd stays null and the exit
        // path simply shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Replaces any earlier reference. The field is read only in
                        // mostrarAnuncioInt.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field leaves mostrarAnuncioInt's null check as the single
                        // guard, and nothing retries the load.
                        mInterstitialAd = null;
                    }
                });

    }
    /**
     * Uses replace with no addToBackStack, so content_main holds one fragment at a time and back
     * never pops to an earlier one. commit is asynchronous and throws if called after the state
     * has been saved.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

    /**
     * Back does not close the routine directly. It always asks through the close dialog first, and
     * super is not called.
     */
    @Override
    public void onBackPressed() {
        // Crear y mostrar el diálogo
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when none of the three subscriptions or the pro purchase is
     * flagged, and only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {

        // The tests short-circuit, so the first true flag stops the remaining reads. For example,
        // monthly false and biyearly true fail at the second test: no ad is shown, and the yearly
        // and pro keys are never read.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)  && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                // Shown with this activity as host even though salir has already called finish.
                mInterstitialAd.show(ActivityFrags.this);
            }

        }
    }

    /**
     * Building an instance shows the dialog right away. No reference is kept, and the buttons act
     * on the outer activity.
     */
    private class DialogCerrarRutina {
        /**
         * An inner class, unlike DialogEnt, because salir needs finish, startActivity and
         * mostrarAnuncioInt of the enclosing activity.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back dismisses it the same as
            // "continuar".
            dialog.setCancelable(true);
            // Colour 0 is fully transparent, so only the layout's own background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width with height sized to content. Together with bottom gravity, this makes
            // the dialog a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The layout must hold these ids with these types. A missing id gives null, and the
            // setOnClickListener calls below then throw.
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
                    // Ends this activity and reopens the Tabata05Act routine screen, then shows
                    // the ad if the user is eligible.
                    dialog.dismiss();
                    // Acción a realizar si se selecciona "salir"
                    finish();
                    // finish only schedules teardown, so this start and the ad call below still
                    // run from this activity.
                    startActivity(new Intent(getApplicationContext(), Tabata05Act.class));
                    mostrarAnuncioInt();
                }
            });

            // Continuar and the top close icon do the same thing; only salir leaves the routine.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Acción a realizar si se selecciona "continuar"
                }
            });

            dialog.show();
        }
    }

    /**
     * Static and context-based, so it reads everything from Tabata05Act's static fields. Like the
     * close dialog, it shows itself as soon as it is built.
     */
    public static class DialogEnt {
        /**
         * No activity reference is held. The context passed in supplies both the Dialog and the
         * scope of each Glide request.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain text, gif and secs views for 01 to 07 and 15, or the
            // lookups below return null and setText throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip_tabata);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Lists exercises 1–7 plus 15, matching the text, gif and secs ids in the layout.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Tabata05Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Tabata05Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Tabata05Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Tabata05Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Tabata05Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Tabata05Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Tabata05Act.ejercicio07);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Tabata05Act.ejercicio15);

            // findViewById is generic, so its result is assigned straight to GifImageView. The
            // view in the layout must be of that type, or the assignment throws
            // ClassCastException.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads asynchronously and takes whatever model the static gif field holds.
            Glide.with(context).load(Tabata05Act.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Tabata05Act.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Tabata05Act.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Tabata05Act.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Tabata05Act.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Tabata05Act.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Tabata05Act.gif07).into(gif07);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            // gif15 follows gif07 directly, matching text15 and secs15.
            Glide.with(context).load(Tabata05Act.gif15).into(gif15);

            // Every row shows the same Tabata05Act.timeSerie value, since all exercises share one
            // work length.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Tabata05Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Tabata05Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Tabata05Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Tabata05Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Tabata05Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Tabata05Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Tabata05Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Tabata05Act.timeSerie);

            // Shown last so the sheet opens with every row filled. The GIFs may appear later, as
            // Glide completes each load.
            dialog.show();
        }
    }
}
