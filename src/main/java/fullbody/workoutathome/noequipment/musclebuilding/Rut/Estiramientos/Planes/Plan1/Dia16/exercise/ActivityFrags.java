package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise session: M1 and the fragments it hands off to fill R.id.content_main, and
 * leaving goes through a confirmation dialog that may show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * All subscription and purchase flags are read from this one private preferences file, so
     * whatever writes them must use the same name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(key, false);
    }
    /**
     * Reads the same file with the same false default as the subscription getter; the two differ
     * only in which keys callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(key, false);
    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session screens are laid out for portrait only; the lint suppression above covers
        // this fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first fragment is loaded only after setContentView, because the transaction needs
        // R.id.content_main to exist in the inflated layout.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        final ImageView imageView = (ImageView) findViewById(R.id.image);
        // The header image is shared through the Dia16 static, so it matches whatever that class
        // currently holds.
        imageView.setImageResource(Dia16.imagenFondo);

        final ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);

            }
        });

        final ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });
        // The initialization result is ignored; the load below does not wait for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The loaded ad is kept in a field and shown only later, when the user confirms leaving,
        // so loading starts as early as onCreate.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field on failure makes mostrarAnuncioInt skip the ad rather than
                // show a stale one.
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Replace rather than add, so the container only ever holds one exercise or rest fragment at a
     * time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // Back does not finish directly; it asks for confirmation through the same dialog as the
        // close button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static because it only needs a Context; it never touches the activity's fields or ad state.
     */
    public static class DialogEnt {
        public DialogEnt(final Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height and bottom gravity make this appear as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView cancelar = (ImageView) (dialog).findViewById(R.id.buttonCerrar);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 map one-to-one to Dia16.ejercicio01..15; the layout must define every
            // text01..text15 id, or findViewById returns null and setText throws.
            TextView ejercicioTextView = (TextView) (dialog).findViewById(R.id.text01);
            ejercicioTextView.setText(Dia16.ejercicio01);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text02);
            ejercicioTextView.setText(Dia16.ejercicio02);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text03);
            ejercicioTextView.setText(Dia16.ejercicio03);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text04);
            ejercicioTextView.setText(Dia16.ejercicio04);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text05);
            ejercicioTextView.setText(Dia16.ejercicio05);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text06);
            ejercicioTextView.setText(Dia16.ejercicio06);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text07);
            ejercicioTextView.setText(Dia16.ejercicio07);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text08);
            ejercicioTextView.setText(Dia16.ejercicio08);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text09);
            ejercicioTextView.setText(Dia16.ejercicio09);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text10);
            ejercicioTextView.setText(Dia16.ejercicio10);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text11);
            ejercicioTextView.setText(Dia16.ejercicio11);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text12);
            ejercicioTextView.setText(Dia16.ejercicio12);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text13);
            ejercicioTextView.setText(Dia16.ejercicio13);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text14);
            ejercicioTextView.setText(Dia16.ejercicio14);
            ejercicioTextView = (TextView) (dialog).findViewById(R.id.text15);
            ejercicioTextView.setText(Dia16.ejercicio15);

            // Each gifNN view gets the matching Dia16.gifNN, loaded through Glide with the
            // dialog's context.
            GifImageView gifImageView = (GifImageView)(dialog).findViewById(R.id.gif01);
            Glide.with(ctx).load(Dia16.gif01).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif02);
            Glide.with(ctx).load(Dia16.gif02).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif03);
            Glide.with(ctx).load(Dia16.gif03).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif04);
            Glide.with(ctx).load(Dia16.gif04).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif05);
            Glide.with(ctx).load(Dia16.gif05).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif06);
            Glide.with(ctx).load(Dia16.gif06).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif07);
            Glide.with(ctx).load(Dia16.gif07).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif08);
            Glide.with(ctx).load(Dia16.gif08).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif09);
            Glide.with(ctx).load(Dia16.gif09).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif10);
            Glide.with(ctx).load(Dia16.gif10).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif11);
            Glide.with(ctx).load(Dia16.gif11).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif12);
            Glide.with(ctx).load(Dia16.gif12).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif13);
            Glide.with(ctx).load(Dia16.gif13).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif14);
            Glide.with(ctx).load(Dia16.gif14).into(gifImageView);
            gifImageView = (GifImageView)(dialog).findViewById(R.id.gif15);
            Glide.with(ctx).load(Dia16.gif15).into(gifImageView);

            // Every row shows the same Dia16.timeSerie, because all exercises of this day share
            // one series length.
            TextView secsTextView = (TextView) (dialog).findViewById(R.id.secs01);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs02);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs03);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs04);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs05);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs06);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs07);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs08);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs09);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs10);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs11);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs12);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs13);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs14);
            secsTextView.setText(Dia16.timeSerie);
            secsTextView = (TextView) (dialog).findViewById(R.id.secs15);
            secsTextView.setText(Dia16.timeSerie);
            dialog.show();
        }
    }
    /**
     * Not static, so the buttons can call finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView cancelar = (ImageView) (dialog).findViewById(R.id.buttonCerrar);
            Button buttonOK = (Button) (dialog).findViewById(R.id.buttonSalir);
            // Despite its name, this button only dismisses the dialog and keeps the session
            // running.
            Button buttonRate = (Button) (dialog).findViewById(R.id.buttonContinuar);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order: dismiss first so the dialog does not outlive its window, finish this
                    // session, open the Dia16 overview, then try the ad on top of it.
                    dialog.dismiss();
                    finish();
                    Intent activityChangeIntent = new Intent(getApplicationContext(), Dia16.class);
                    startActivity(activityChangeIntent);
                    mostrarAnuncioInt();
                }
            });

            buttonRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The ad is shown only when none of the three subscription flags and not the pro purchase is
     * set, and only if a load actually succeeded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
