package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Host activity for the Tabata 03 routine; it shows each exercise or rest fragment in content_main
 * and loads one interstitial ad to show when the user exits.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. Purchase flags are read from this named file, not from the
        // default preferences that the fragments use.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key is missing, so the user counts as not subscribed until a flag has
     * been stored.
     */
    public boolean getSubscribeItemValueFromPref(String item){
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same file and uses the same default as the subscription check; only the key tells
     * the two kinds of flag apart.
     */
    public boolean getPurchaseItemValueFromPref(String item){
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the activity is not recreated on rotation, which would restart
        // the first fragment and its timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Starts at the first exercise on a fresh create; with a saved state, the restored
        // fragment is kept, so the user resumes where they were.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView background = (ImageView) findViewById(R.id.image);
        background.setImageResource(Tabata04Act.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; the reference is not kept.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView salir = (ImageView) findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // ANUNCIOS
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Only the latest ad is kept; if loading fails the field stays null and no
                        // ad is shown.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed(){
        // Back never pops fragments; it always asks for confirmation through the close dialog.
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);
    }

    /**
     * Bottom sheet that asks whether to quit the routine. Only "salir" leaves; the close icon and
     * "continuar" just dismiss it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; MATCH_PARENT width
            // and bottom gravity make it span the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The activity is finished before Tabata04Act is started and the ad is shown;
                    // the ad is shown on this activity while it is finishing.
                    finish();
                    startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Tabata04Act.class));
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
     * Static, so it takes no outer instance and can be built from any Context; it lists exercises
     * 01 to 07 plus 15, each with its gif and the shared timeSerie length.
     */
    public static class DialogEnt {
        public DialogEnt(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip_tabata);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Ejercicios
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Tabata04Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Tabata04Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Tabata04Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Tabata04Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Tabata04Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Tabata04Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Tabata04Act.ejercicio07);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Tabata04Act.ejercicio15);
            // Gifs
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(mContext).load(Tabata04Act.gif01).into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(mContext).load(Tabata04Act.gif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(mContext).load(Tabata04Act.gif03).into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(mContext).load(Tabata04Act.gif04).into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(mContext).load(Tabata04Act.gif05).into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(mContext).load(Tabata04Act.gif06).into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(mContext).load(Tabata04Act.gif07).into(gif07);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(mContext).load(Tabata04Act.gif15).into(gif15);
            // Times
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every exercise shows the same timeSerie value; the list holds no time per exercise.
            secs01.setText(Tabata04Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Tabata04Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Tabata04Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Tabata04Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Tabata04Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Tabata04Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Tabata04Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Tabata04Act.timeSerie);
            dialog.show(); // Mostrar el Dialog
        }
    }

    /**
     * Shows the interstitial only when none of the three subscription flags and the pro purchase
     * flag are set, and only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {
        // Mostrar anuncios, si usuario no es premium
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
