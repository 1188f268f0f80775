/*
 * Plays one workout session for the routine tied to Ent13Activity, in portrait, with M1 from this
 * package as the first fragment in content_main. onCreate sets the background from
 * Ent13Activity.imagenFondo, hooks the info icon to DialogEnt and the close icon to
 * DialogCerrarRutina, and requests one interstitial into mInterstitialAd. Back is routed to the
 * same exit dialog. Its exit button finishes this activity, starts Ent13Activity and then calls
 * mostrarAnuncioInt. That method shows the stored ad only when the preferences file named by
 * MY_PREFS_NAME holds no true subscription or pro flag and a load has succeeded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until onAdLoaded runs, reset to null by onAdFailedToLoad, and only read by
     * mostrarAnuncioInt; nothing clears it after the ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    // SharePref file name
    public static final String MY_PREFS_NAME = "MyPrf2023_1";

    /**
     * Mode 0 is Context.MODE_PRIVATE. The public MY_PREFS_NAME lets other classes open the same
     * file the paid flags are read from.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences(MY_PREFS_NAME, 0);
    }

    public boolean getSubscribeItemValueFromPref(String key){
        // A key that was never written reads as false, so missing data means not subscribed and
        // ads stay on.
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key){
        // Identical lookup on the same file; only the key passed in, such as proId, tells the
        // purchase check apart.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed orientation keeps rotation from recreating the activity mid-session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Has to precede the findViewById calls and the fragment commit, which all use views from
        // this layout.
        setContentView(R.layout.activity_clase_ejercicio);

        // A new M1 is built on every onCreate but committed only on a fresh start; after a
        // recreate the fragment manager restores the previous fragment and this instance is
        // dropped.
        Fragment fr = new M1();
        if (savedInstanceState == null) {
            loadFragment(fr);
        }

        ImageView rotationImageView = findViewById(R.id.image);
        // imagenFondo is read as a drawable resource id, once per onCreate.
        rotationImageView.setImageResource(Ent13Activity.imagenFondo);

        final ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DialogEnt is static, so it gets the activity explicitly as its Context.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close icon and Back both end up here, so leaving always needs confirmation.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Empty callback; the ad load below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Request an ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // One load per activity instance; the ad unit id comes from the string resource
        // interstitial_ad_unit_id.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Failure leaves the field null, which makes mostrarAnuncioInt skip the
                        // ad.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Public entry point for changing the fragment in content_main; replace removes the current
     * one and, with no back stack entry, Back cannot return to it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() is applied later on the main thread and throws if the activity has already
        // saved its state.
        transaction.commit();
    }

    @Override
    public void onBackPressed(){
        // Back never finishes the activity directly; it only opens the confirmation.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner, non-static class, since the exit button calls finish, startActivity and
     * mostrarAnuncioInt on this activity; building an instance shows the dialog.
     */
    @SuppressLint("InflateParams")
    private class DialogCerrarRutina{
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, or the window throws because content is already
            // set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background so only the layout's own drawing shows around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView so the dialog spans the full width; the next two lines add
            // the animation style and pin it to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina; a null view makes the following
            // setOnClickListener throw.
            ImageView btnBack = dialog.findViewById(R.id.buttonCerrar);
            Button  salir = dialog.findViewById(R.id.buttonSalir);
            Button  continuar = dialog.findViewById(R.id.buttonContinuar);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss first so the dialog window is not left attached to the finishing
                    // activity.
                    dialog.dismiss();
                    finish();
                    Intent back = new Intent(getApplicationContext(), Ent13Activity.class);
                    // Uses the application context; the new activity opens while this one
                    // finishes.
                    startActivity(back);
                    // Called last, after finish and startActivity, so the ad is requested from an
                    // activity that is already finishing; it may do nothing.
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the session keeps its current fragment.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static nested class: it needs only the passed Context and Ent13Activity's static fields. The
     * constructor builds, fills and shows the dialog.
     */
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    public static class DialogEnt{
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnBack = dialog.findViewById(R.id.buttonCerrar);
            // The close icon is the only control; the list itself is read-only.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Fifteen fixed rows; each id from text01 to text15 must exist in
            // dialog_clases_no_equip, or setText throws on null.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // setText picks the CharSequence or the resource-id overload from the declared type of
            // ejercicio01 and its siblings.
            text01.setText(Ent13Activity.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Ent13Activity.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Ent13Activity.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Ent13Activity.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Ent13Activity.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Ent13Activity.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Ent13Activity.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Ent13Activity.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Ent13Activity.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Ent13Activity.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Ent13Activity.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Ent13Activity.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Ent13Activity.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Ent13Activity.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Ent13Activity.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide ties the load to context's lifecycle and fills the view asynchronously, so the
            // GIF may appear after the dialog.
            Glide.with(context)
                    .load(Ent13Activity.gif01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Ent13Activity.gif02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Ent13Activity.gif03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Ent13Activity.gif04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Ent13Activity.gif05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Ent13Activity.gif06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Ent13Activity.gif07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Ent13Activity.gif08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Ent13Activity.gif09)
                    .into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Ent13Activity.gif10)
                    .into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Ent13Activity.gif11)
                    .into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Ent13Activity.gif12)
                    .into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Ent13Activity.gif13)
                    .into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Ent13Activity.gif14)
                    .into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Ent13Activity.gif15)
                    .into(gif15);

            // All fifteen rows show the same timeSerie value; there are no per-exercise times.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent13Activity.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent13Activity.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent13Activity.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent13Activity.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent13Activity.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent13Activity.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent13Activity.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent13Activity.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent13Activity.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent13Activity.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent13Activity.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent13Activity.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent13Activity.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent13Activity.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent13Activity.timeSerie);

            // Shown only after every row is set and every GIF load is queued.
            dialog.show();
        }
    }

    /**
     * Shows the interstitial only for users with no true subscription or pro flag, and only once a
     * load has succeeded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        //################ ANUNCIOS ########################

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Reached only when all four flags read false; with only yearlyId true, for example,
            // the chain stops after three reads and no ad shows. A null field means no load has
            // succeeded yet or the last one failed.
            if (mInterstitialAd != null) {
                // show takes this activity as host, even though finish was already called from the
                // salir button.
                mInterstitialAd.show(this);
            }
        }
    }
}
