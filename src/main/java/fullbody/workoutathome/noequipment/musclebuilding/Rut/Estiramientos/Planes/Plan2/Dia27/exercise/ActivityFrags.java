package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.exercise;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one run of the Dia27 routine. It shows the first exercise fragment and wires the info and
 * close buttons. It also preloads an interstitial ad that may be shown when the user leaves the
 * routine.
 */
public class ActivityFrags extends AppCompatActivity {


    /**
     * Stays null until a load succeeds, and is set back to null if loading fails. Anything that
     * shows the ad must therefore check for null first.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from the "MyPrf2023_1" preferences file in private
     * mode (0). Whatever code records a purchase must write to this same file and use the same
     * keys.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that has never been written reads as false, so the user counts as not subscribed until
     * a flag is stored.
     */
    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    /**
     * This reads the same file and default as the subscription lookup. Only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Value 1 locks the screen to portrait, so the layout and fragments never go through an
        // orientation change here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment goes into R.id.content_main. Later fragments replace it in
        // the same container.
        if (bundle == null) {
            loadFragment(new M1());
        }

        ImageView bg = (ImageView) this.findViewById(R.id.image);
        // The background image comes from a static field on Dia27, so it must be set before this
        // activity starts.
        bg.setImageResource(Dia27.imagenFondo);

        ImageView buttonInfo = (ImageView) this.findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonInfoII = (ImageView) this.findViewById(R.id.buttonClose);
        buttonInfoII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // The initialization listener does nothing. The ad load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts as soon as the activity is created. If the user leaves before the
        // callback arrives, there is no ad to show yet and none is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Bottom-sheet style dialog listing all fifteen exercises of the day, each with its name, an
     * animated preview and the set time. The layout must contain views text01–text15, gif01–gif15
     * and secs01–secs15. Each findViewById result is used without a null check.
     */
    public static class DialogEnt {


        /**
         * The dialog is built and shown inside the constructor. Callers create an instance only
         * for this side effect and do not keep the object.
         */
        public DialogEnt(final Context context) {
            Dialog dialog = new Dialog(context);

            // The title feature must be requested before setContentView, or the window rejects it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show at the bottom of
            // the screen. Without it, a default framed box appears.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The width and height are set after setContentView so they override the size from the
            // window theme.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView TextView01 = (TextView) dialog.findViewById(R.id.text01);
            TextView01.setText(Dia27.ejercicio01);
            TextView TextView02 = (TextView) dialog.findViewById(R.id.text02);
            TextView02.setText(Dia27.ejercicio02);
            TextView TextView03 = (TextView) dialog.findViewById(R.id.text03);
            TextView03.setText(Dia27.ejercicio03);
            TextView TextView04 = (TextView) dialog.findViewById(R.id.text04);
            TextView04.setText(Dia27.ejercicio04);
            TextView TextView05 = (TextView) dialog.findViewById(R.id.text05);
            TextView05.setText(Dia27.ejercicio05);
            TextView TextView06 = (TextView) dialog.findViewById(R.id.text06);
            TextView06.setText(Dia27.ejercicio06);
            TextView TextView07 = (TextView) dialog.findViewById(R.id.text07);
            TextView07.setText(Dia27.ejercicio07);
            TextView TextView08 = (TextView) dialog.findViewById(R.id.text08);
            TextView08.setText(Dia27.ejercicio08);
            TextView TextView09 = (TextView) dialog.findViewById(R.id.text09);
            TextView09.setText(Dia27.ejercicio09);
            TextView TextView10 = (TextView) dialog.findViewById(R.id.text10);
            TextView10.setText(Dia27.ejercicio10);
            TextView TextView11 = (TextView) dialog.findViewById(R.id.text11);
            TextView11.setText(Dia27.ejercicio11);
            TextView TextView12 = (TextView) dialog.findViewById(R.id.text12);
            TextView12.setText(Dia27.ejercicio12);
            TextView TextView13 = (TextView) dialog.findViewById(R.id.text13);
            TextView13.setText(Dia27.ejercicio13);
            TextView TextView14 = (TextView) dialog.findViewById(R.id.text14);
            TextView14.setText(Dia27.ejercicio14);
            TextView TextView15 = (TextView) dialog.findViewById(R.id.text15);
            TextView15.setText(Dia27.ejercicio15);


            com.felipecsl.gifimageview.library.GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia27.gif01).into(gifImageView01);
            com.felipecsl.gifimageview.library.GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia27.gif02).into(gifImageView02);
            com.felipecsl.gifimageview.library.GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia27.gif03).into(gifImageView03);
            com.felipecsl.gifimageview.library.GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia27.gif04).into(gifImageView04);
            com.felipecsl.gifimageview.library.GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia27.gif05).into(gifImageView05);
            com.felipecsl.gifimageview.library.GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia27.gif06).into(gifImageView06);
            com.felipecsl.gifimageview.library.GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia27.gif07).into(gifImageView07);
            com.felipecsl.gifimageview.library.GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia27.gif08).into(gifImageView08);
            com.felipecsl.gifimageview.library.GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia27.gif09).into(gifImageView09);
            com.felipecsl.gifimageview.library.GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia27.gif10).into(gifImageView10);
            com.felipecsl.gifimageview.library.GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia27.gif11).into(gifImageView11);
            com.felipecsl.gifimageview.library.GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia27.gif12).into(gifImageView12);
            com.felipecsl.gifimageview.library.GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia27.gif13).into(gifImageView13);
            com.felipecsl.gifimageview.library.GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia27.gif14).into(gifImageView14);
            com.felipecsl.gifimageview.library.GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia27.gif15).into(gifImageView15);

            // Every row shows the same value, Dia27.timeSerie, because all exercises of this day
            // share one set duration.
            TextView textsecs1 = (TextView) dialog.findViewById(R.id.secs01);
            textsecs1.setText(Dia27.timeSerie);
            TextView textsecs2 = (TextView) dialog.findViewById(R.id.secs02);
            textsecs2.setText(Dia27.timeSerie);
            TextView textsecs3 = (TextView) dialog.findViewById(R.id.secs03);
            textsecs3.setText(Dia27.timeSerie);
            TextView textsecs4 = (TextView) dialog.findViewById(R.id.secs04);
            textsecs4.setText(Dia27.timeSerie);
            TextView textsecs5 = (TextView) dialog.findViewById(R.id.secs05);
            textsecs5.setText(Dia27.timeSerie);
            TextView textsecs6 = (TextView) dialog.findViewById(R.id.secs06);
            textsecs6.setText(Dia27.timeSerie);
            TextView textsecs7 = (TextView) dialog.findViewById(R.id.secs07);
            textsecs7.setText(Dia27.timeSerie);
            TextView textsecs8 = (TextView) dialog.findViewById(R.id.secs08);
            textsecs8.setText(Dia27.timeSerie);
            TextView textsecs9 = (TextView) dialog.findViewById(R.id.secs09);
            textsecs9.setText(Dia27.timeSerie);
            TextView textsecs10 = (TextView) dialog.findViewById(R.id.secs10);
            textsecs10.setText(Dia27.timeSerie);
            TextView textsecs11 = (TextView) dialog.findViewById(R.id.secs11);
            textsecs11.setText(Dia27.timeSerie);
            TextView textsecs12 = (TextView) dialog.findViewById(R.id.secs12);
            textsecs12.setText(Dia27.timeSerie);
            TextView textsecs13 = (TextView) dialog.findViewById(R.id.secs13);
            textsecs13.setText(Dia27.timeSerie);
            TextView textsecs14 = (TextView) dialog.findViewById(R.id.secs14);
            textsecs14.setText(Dia27.timeSerie);
            TextView textsecs15 = (TextView) dialog.findViewById(R.id.secs15);
            textsecs15.setText(Dia27.timeSerie);


            dialog.show();
        }

    }

    /**
     * Confirmation dialog shown from the close button and from the back button. This is an inner
     * class rather than static because leaving the routine has to finish this activity and may
     * show its ad.
     */
    private class DialogCerrarRutina {


        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonCancelar = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonSeguir = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Leaving the routine closes this activity and reopens the Dia27 screen. The
            // interstitial, when one is available, is shown last.
            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia27.class));
                    mostrarAnuncioInt();

                }
            });


            // Continuing only closes the dialog. Any timer in the fragment keeps whatever paused
            // or running state it already had.
            buttonSeguir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }

    }


    /**
     * Each call replaces the whole container without adding to the back stack. Back therefore
     * never steps between exercise fragments and goes to onBackPressed instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Back is intercepted so it asks for confirmation instead of closing the routine directly.
     * super is not called, so only the dialog's leave button ends the activity.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * The ad is shown only when all four flags (monthly, biyearly and yearly subscriptions, plus
     * the pro purchase) are false, and only if an ad finished loading.
     */
    private void mostrarAnuncioInt() {
        boolean sls = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean slsX = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean sls2 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean sls1 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!sls && !slsX && !sls2 && !sls1) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }

    }

}
