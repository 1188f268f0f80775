package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen shown while one exercise of this day's routine is running. The exercise fragments are
 * swapped into content_main, starting with M1, and this activity owns the exit dialog and the
 * interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Subscription and purchase flags are read from the "MyPrf2023_1" file in private mode (0).
     * This is not the default preferences file that the fragments use for their voice and whistle
     * settings.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * An item that was never stored reads as false, so a missing key counts as not subscribed and
     * ads stay enabled.
     */
    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    /**
     * Same lookup as the subscription flag. It is kept as a separate method only so callers can
     * say which kind of item they are checking.
     */
    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is locked to portrait, so rotation never recreates the activity in the middle
        // of an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


            // Mostrar el primer fragmento
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ((ImageView) this.findViewById(R.id.image)).setImageResource(Dia17.imagenFondo);

        ((ImageView) this.findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builds and shows itself in its constructor, so creating the object is
                // all that is needed here.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ((ImageView) this.findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activityFrags = ActivityFrags.this;
                // Closing asks for confirmation rather than finishing right away. The back button
                // does the same.
                new DialogCerrarRutina(activityFrags);
            }
        });
        // The completion callback is left empty. The ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad is loaded once per activity instance. mInterstitialAd stays null until onAdLoaded
        // runs, and it is reset to null when loading fails, so any show call must check for null
        // first.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ActivityFrags.this.mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ActivityFrags.this.mInterstitialAd = interstitialAd;
            }
        });
    }

    /**
     * replace removes the fragment that is currently in content_main. Without addToBackStack, the
     * back button cannot return to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    private InterstitialAd mInterstitialAd;
    /**
     * super is skipped on purpose so that back never finishes the activity directly. The
     * confirmation dialog decides instead.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * The ad is shown only when no monthly, biyearly or yearly subscription and no pro purchase is
     * recorded, and only if an ad has finished loading. Otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) && this.mInterstitialAd != null) {
            this.mInterstitialAd.show(this);
        }
    }

    /**
     * Confirmation sheet for leaving the routine. Like DialogEnt, it is built and shown entirely
     * from its constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or
            // the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background lets the layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet is full width and as tall
            // as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is Gravity.BOTTOM, which anchors the sheet to the bottom edge like a bottom
            // sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button button = (Button) dialog.findViewById(R.id.buttonSalir);
            Button button2 = (Button) dialog.findViewById(R.id.buttonContinuar);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Exit finishes this screen, opens the day overview, and then tries the interstitial.
            // The ad is shown with this activity as host even though finish was already called.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia17.class));
                    ActivityFrags.this.mostrarAnuncioInt();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static so it can be opened without an ActivityFrags instance. It lists all fifteen exercises
     * of the day, each with its GIF and the same duration text.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Same bottom-sheet window setup as DialogCerrarRutina: no title, transparent
            // background, full width, bottom gravity.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia17.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia17.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia17.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia17.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia17.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia17.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia17.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia17.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia17.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia17.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia17.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia17.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia17.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia17.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia17.ejercicio15);




            // Each GIF is loaded with the dialog's context. If the dialog is dismissed, Glide's
            // requests are still tied to that context's lifecycle.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia17.gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia17.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia17.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia17.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia17.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia17.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia17.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia17.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia17.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia17.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia17.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia17.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia17.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia17.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia17.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia17.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia17.timeSerie);


            // Shown only after every text and GIF request has been set up, so the sheet opens
            // already filled.
            dialog.show();
        }
    }

}
