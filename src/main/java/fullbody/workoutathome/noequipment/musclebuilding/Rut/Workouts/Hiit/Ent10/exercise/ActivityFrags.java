/*
 * Runs one HIIT workout session screen. It locks portrait, puts the first exercise fragment M1
 * into content_main and shows a background taken from Hiit10Act's static fields. Two bottom-sheet
 * dialogs hang off the header buttons: DialogEnt lists the routine's exercises, and
 * DialogCerrarRutina asks before leaving, which the back key also opens. An interstitial ad loads
 * in the background into mInterstitialAd, and the leave path calls mostrarAnuncioInt. That method
 * shows the ad only when no subscription or purchase flag is set in shared preferences.
 * loadFragment is public, so any caller holding this activity can swap the fragment in
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.exercise;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {


    /**
     * Written only by the load callbacks below. It stays null until a load succeeds and is reset
     * to null when loading fails, so every reader must null-check it.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Returns false when the key was never written, so a fresh install counts as not subscribed.
     * Keys come from SubsActivity's id constants.
     */
    public boolean getSubscribeItemValueFromPref(String keyFlag) {
        final SharedPreferences preferenceObject = getPreferenceObject();
        return preferenceObject.getBoolean(keyFlag, false);
    }
    /**
     * Uses the same file and the same false default as the subscription lookup. Purchase and
     * subscription flags therefore share one key space, and their keys must not collide.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag) {
        final SharedPreferences preferenceObject = getPreferenceObject();
        return preferenceObject.getBoolean(keyFlag, false);
    }

    /**
     * Both flag readers go through here on every lookup and no handle is cached. If this file is
     * renamed, every flag reads false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment is built on every create but used only on a first launch.
        Fragment newFragment = new M1();
        // After a configuration change or a restore, the FragmentManager puts back the previous
        // fragment itself. Loading M1 again would replace the user's current exercise with the
        // first one.
        if (savedInstanceState == null) {
            loadFragment(newFragment);
        }

        ImageView Imagen = findViewById(R.id.image);
        // imagenFondo is read as a drawable resource id at this moment. A later change to the
        // static field does not update the view.
        Imagen.setImageResource(Hiit10Act.imagenFondo);


        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the dialog shows it, and the local reference is never used afterward.
                DialogEnt showDialog = new DialogEnt(ActivityFrags.this);

            }
        });
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same confirmation dialog as the back key, so both exits share one
                // path.
                DialogCerrarRutina showDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The initialization result is ignored. The empty callback only satisfies the API, and the
        // ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so a user who leaves before a callback runs sees no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
     * Uses replace rather than add, so content_main holds at most one fragment. No back-stack
     * entry is recorded, so back never returns to an earlier exercise and reaches onBackPressed
     * instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, and calling it after the activity has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity by itself. Leaving
        // happens only through the dialog's salir button.
        DialogCerrarRutina showDialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner class, so its listeners can call finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity. Construction builds and shows the dialog in one step, and no instance is
     * kept.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The window is
            // then stretched to full width, given DialogAnimation and pinned to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina with these view types. Otherwise the
            // listener calls below fail with a null pointer or a cast error.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first so the dialog window does not outlive the activity, then
                    // finishes, opens Hiit10Act and tries the ad. finish only schedules teardown,
                    // so the later calls still run on this activity.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    Intent in = new Intent(getApplicationContext(), Hiit10Act.class);
                    startActivity(in);

                    mostrarAnuncioInt();

                }
            });

            // Continuar only closes the dialog and leaves the activity and its fragment untouched.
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
     * Static, so it holds no activity reference. All its data comes from Hiit10Act's static
     * fields, and it shows itself when constructed.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // This layout must contain text, gif and secs views for exercises 01 to 09 and 15.
            dialog.setContentView(R.layout.dialog_clases_no_equip_hiit);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Hiit10Act.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Hiit10Act.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Hiit10Act.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Hiit10Act.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Hiit10Act.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Hiit10Act.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Hiit10Act.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Hiit10Act.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Hiit10Act.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Hiit10Act.ejercicio15);

            // Cargar GIFs con Glide
            Glide.with(context).load(Hiit10Act.gif01).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif01));
            // Like gif01 above, each load casts the found view to GifImageView. The layout must
            // use that type for every gif id, or the cast throws ClassCastException.
            Glide.with(context).load(Hiit10Act.gif02).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif02));
            Glide.with(context).load(Hiit10Act.gif03).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif03));
            Glide.with(context).load(Hiit10Act.gif04).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif04));
            Glide.with(context).load(Hiit10Act.gif05).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif05));
            Glide.with(context).load(Hiit10Act.gif06).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif06));
            Glide.with(context).load(Hiit10Act.gif07).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif07));
            Glide.with(context).load(Hiit10Act.gif08).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif08));
            Glide.with(context).load(Hiit10Act.gif09).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif09));
            // gif15 follows gif09 directly, matching the text15 and secs15 rows. No rows between
            // them are filled.
            Glide.with(context).load(Hiit10Act.gif15).into((com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif15));


            ((TextView) dialog.findViewById(R.id.secs01)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Hiit10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Hiit10Act.timeSerie);

            // Shown only after every view is filled, and all ten secs rows carry the same
            // Hiit10Act.timeSerie value. Glide still finishes the GIFs asynchronously after the
            // sheet appears.
            dialog.show();
        }
    }
    /**
     * Called only from the salir button, after finish. If any one of the four stored flags is true
     * the ad is suppressed. When all four are missing or false and an ad has loaded, it shows with
     * this activity as host.
     */
    private void mostrarAnuncioInt() {

        // Each call reopens the preferences. A user who never subscribed reads four false defaults
        // and passes the test.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId) ) {

            // Null means the load failed or has not finished yet. In that case nothing is shown
            // and the load is not retried.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
