/*
 * Shows a screen of seven routine days, each with a button that opens its own day screen and a
 * round check box whose state is saved. Check box states live in the "spWords" preferences file
 * under the keys MiRutPersdia1 to MiRutPersdia7, and each is read once in onCreate and written
 * back on every change. Tapping a day button starts that day's screen and then, for users with no
 * subscription or pro flag in the "MyPrf2023_1" preferences, shows an interstitial ad. The ad is
 * loaded in onCreate, held in a single field, cleared when shown and loaded again right after.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.activity.MyRutAct1;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia2.MyRutAct2;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia3.MyRutAct3;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia4.MyRutAct4;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia5.MyRutAct5;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia6.MyRutAct6;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia7.MyRutAct7;

/**
 * Serves as the click listener for the seven day buttons, so one onClick dispatches them all by
 * view id.
 */
public class MyRutinaActivity extends AppCompatActivity implements View.OnClickListener {

    private Context activity;
    private Context context;

    /**
     * Kept as fields only so onCreate can register this activity as their click listener; onClick
     * identifies them by id, not by these references.
     */
    Button Button1,Button2,Button3,Button4,Button5,Button6,Button7;

    /**
     * Each box maps to one key, MiRutPersdia followed by the day number, so checkBox goes with day
     * 1 and checkBox7 with day 7.
     */
    CircleCheckBox checkBox,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7;

    /**
     * Holds the latest loaded interstitial, or null when none is ready. Load callbacks set it and
     * mostrarAnuncioInt clears it after showing, so a given ad is never shown twice.
     */
    private InterstitialAd mInterstitialAd;

    //PREFERENCIAS COMPRAS
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. This file holds the purchase and subscription flags,
        // separate from the "spWords" file used for the day check boxes.
        return getSharedPreferences("MyPrf2023_1", 0);
        // 0 - for private mode
    }
    /**
     * A key never written reads as false, so a user with no stored flag is treated as not
     * subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as the subscription getter; it is kept as its own method only to name the
     * one-time purchase check.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before any findViewById below, or every lookup returns null and
        // the listener setup fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rutina_tools);

        // Locks this screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //INTERSTITIAL AD
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The load starts right after initialize without waiting for its empty completion
        // callback. Until the load callback runs, mInterstitialAd stays null and taps open day
        // screens with no ad.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // One interstitial load is requested per onCreate, and another after each show. Later
        // taps use whatever the latest load callback stored.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stores the ad for the next day-button tap; nothing is shown at load
                        // time.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed first load leaves no ad, and no retry is made here, so ads stay
                        // off until the activity is created again.
                        mInterstitialAd = null;
                    }
                });

        //CERRAR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Closing only finishes this activity; check box states are already saved on each change,
        // so nothing is lost.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //COMPARTIR
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app link from the url_App string as plain text through a chooser, so
                // the user picks the target app each time.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(i, "Share with"));

            }
        });

        //MENÚ
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with this activity as its context and the reference is not
                // kept.
                new DialogMenu(MyRutinaActivity.this);
            }
        });


        // Every button uses this activity as its listener, so a new button also needs a case in
        // onClick.
        Button1 = (Button) findViewById(R.id.button1);
        Button1.setOnClickListener(this);
        Button2 = (Button) findViewById(R.id.button2);
        Button2.setOnClickListener(this);
        Button3 = (Button) findViewById(R.id.button3);
        Button3.setOnClickListener(this);
        Button4 = (Button) findViewById(R.id.button4);
        Button4.setOnClickListener(this);
        Button5 = (Button) findViewById(R.id.button5);
        Button5.setOnClickListener(this);
        Button6 = (Button) findViewById(R.id.button6);
        Button6.setOnClickListener(this);
        Button7 = (Button) findViewById(R.id.button7);
        Button7.setOnClickListener(this);



        // The seven check box blocks below repeat one pattern and differ only in the box, the
        // editor and the key.
        checkBox = (CircleCheckBox) findViewById(R.id.circle_check_box);

        final SharedPreferences sp1;
        // All seven blocks open the same "spWords" file, so their editors write separate keys in
        // one store.
        sp1 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed1;
        ed1 = sp1.edit();

        // A missing key and a stored false both leave the box unchecked; for example, on first
        // launch MiRutPersdia1 is absent, so day 1 starts unchecked.
        if (sp1.contains("MiRutPersdia1") && sp1.getBoolean("MiRutPersdia1", false)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The listener is attached after the saved state is restored, so restoring does not write
        // the value straight back.
        checkBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Reads the box's own state instead of the checked argument and stores true or
                // false to match it; apply writes to disk in the background.
                if (checkBox.isChecked()) {
                    ed1.putBoolean("MiRutPersdia1", true);
                    ed1.apply();

                } else {
                    ed1.putBoolean("MiRutPersdia1",false);
                    ed1.apply();
                }
            }
        });


        // Same restore-then-listen pattern for day 2, using key MiRutPersdia2.
        checkBox2 = (CircleCheckBox) findViewById(R.id.circle_check_box2);

        final SharedPreferences sp2;
        sp2 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed2;
        ed2 = sp2.edit();

        if (sp2.contains("MiRutPersdia2") && sp2.getBoolean("MiRutPersdia2", false)) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }

        checkBox2.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox2.isChecked()) {
                    ed2.putBoolean("MiRutPersdia2", true);
                    ed2.apply();

                } else {
                    ed2.putBoolean("MiRutPersdia2",false);
                    ed2.apply();
                }
            }
        });


        // Same pattern for day 3, using key MiRutPersdia3.
        checkBox3 = (CircleCheckBox) findViewById(R.id.circle_check_box3);

        final SharedPreferences sp3;
        sp3 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed3;
        ed3 = sp3.edit();

        if (sp3.contains("MiRutPersdia3") && sp3.getBoolean("MiRutPersdia3", false)) {
            checkBox3.setChecked(true);
        } else {
            checkBox3.setChecked(false);
        }

        checkBox3.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox3.isChecked()) {
                    ed3.putBoolean("MiRutPersdia3", true);
                    ed3.apply();

                } else {
                    ed3.putBoolean("MiRutPersdia3",false);
                    ed3.apply();
                }
            }
        });



        // Same pattern for day 4, using key MiRutPersdia4.
        checkBox4 = (CircleCheckBox) findViewById(R.id.circle_check_box4);

        final SharedPreferences sp4;
        sp4 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed4;
        ed4 = sp4.edit();

        if (sp4.contains("MiRutPersdia4") && sp4.getBoolean("MiRutPersdia4", false)) {
            checkBox4.setChecked(true);
        } else {
            checkBox4.setChecked(false);
        }

        checkBox4.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox4.isChecked()) {
                    ed4.putBoolean("MiRutPersdia4", true);
                    ed4.apply();

                } else {
                    ed4.putBoolean("MiRutPersdia4",false);
                    ed4.apply();
                }
            }
        });


        // Same pattern for day 5, using key MiRutPersdia5.
        checkBox5 = (CircleCheckBox) findViewById(R.id.circle_check_box5);

        final SharedPreferences sp5;
        sp5 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed5;
        ed5 = sp5.edit();

        if (sp5.contains("MiRutPersdia5") && sp5.getBoolean("MiRutPersdia5", false)) {
            checkBox5.setChecked(true);
        } else {
            checkBox5.setChecked(false);
        }

        checkBox5.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox5.isChecked()) {
                    ed5.putBoolean("MiRutPersdia5", true);
                    ed5.apply();

                } else {
                    ed5.putBoolean("MiRutPersdia5",false);
                    ed5.apply();
                }
            }
        });


        // Same pattern for day 6, using key MiRutPersdia6.
        checkBox6 = (CircleCheckBox) findViewById(R.id.circle_check_box6);

        final SharedPreferences sp6;
        sp6 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed6;
        ed6 = sp6.edit();

        if (sp6.contains("MiRutPersdia6") && sp6.getBoolean("MiRutPersdia6", false)) {
            checkBox6.setChecked(true);
        } else {
            checkBox6.setChecked(false);
        }

        checkBox6.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox6.isChecked()) {
                    ed6.putBoolean("MiRutPersdia6", true);
                    ed6.apply();

                } else {
                    ed6.putBoolean("MiRutPersdia6",false);
                    ed6.apply();
                }
            }
        });



        // Same pattern for day 7, using key MiRutPersdia7.
        checkBox7 = (CircleCheckBox) findViewById(R.id.circle_check_box7);

        final SharedPreferences sp7;
        sp7 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed7;
        ed7 = sp7.edit();

        if (sp7.contains("MiRutPersdia7") && sp7.getBoolean("MiRutPersdia7", false)) {
            checkBox7.setChecked(true);
        } else {
            checkBox7.setChecked(false);
        }

        checkBox7.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checkBox7.isChecked()) {
                    ed7.putBoolean("MiRutPersdia7", true);
                    ed7.apply();

                } else {
                    ed7.putBoolean("MiRutPersdia7",false);
                    ed7.apply();
                }
            }
        });

    }
    public Context getActivity() {
        return activity;
    }
    public Context getContext() {
        return context;
    }

    /**
     * Buttons 1 to 7 map one to one onto MyRutAct1 to MyRutAct7. Any other id falls through the
     * switch and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.button1:
                // The day screen is started first and the ad check runs after, so a free user gets
                // both the new screen and, if one is loaded, the interstitial.
                startActivity(new Intent(this, MyRutAct1.class));
                mostrarAnuncioInt();
                break;
            case R.id.button2:
                startActivity(new Intent(this, MyRutAct2.class));
                mostrarAnuncioInt();
                break;
            case R.id.button3:
                startActivity(new Intent(this, MyRutAct3.class));
                mostrarAnuncioInt();
                break;
            case R.id.button4:
                startActivity(new Intent(this, MyRutAct4.class));
                mostrarAnuncioInt();
                break;
            case R.id.button5:
                startActivity(new Intent(this, MyRutAct5.class));
                mostrarAnuncioInt();
                break;
            case R.id.button6:
                startActivity(new Intent(this, MyRutAct6.class));
                mostrarAnuncioInt();
                break;
            case R.id.button7:
                startActivity(new Intent(this, MyRutAct7.class));
                mostrarAnuncioInt();
                break;
        }
    }

    /**
     * Shows an ad only when every one of four flags reads false: the monthly, biyearly and yearly
     * subscriptions and the pro purchase. Any single true flag skips the ad and leaves the loaded
     * ad in place for later.
     */
    private void mostrarAnuncioInt() {

        //ANUNCIOS QUE SOLO SE VEN GRATUITAMENTE
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId))
        {
            if(!getSubscribeItemValueFromPref(SubsActivity.biyearlyId))
            {
                if(!getSubscribeItemValueFromPref(SubsActivity.yearlyId))
                {
                    // Reaching this point means none of the four paid flags was found, including
                    // when the preferences file has never been written.
                    if(!getPurchaseItemValueFromPref(SubsActivity.proId))
                    {
                        //AnuncioInt


                        if (mInterstitialAd != null) {
                            // Shown with this activity as its host. When no ad is loaded, nothing
                            // is shown and no new load is started here.
                            mInterstitialAd.show(MyRutinaActivity.this);
                            // Clearing before the reload means a tap made while the reload is
                            // still pending finds null and shows no ad.
                            mInterstitialAd = null;
                            // An interstitial shows only once, so the next one is loaded for the next tap.
                            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                                    new InterstitialAdLoadCallback() {
                                        // This callback has no failure override, so a failed
                                        // reload leaves the field null and later taps show no ad
                                        // until onCreate runs again.
                                        @Override
                                        public void onAdLoaded(InterstitialAd ad) {
                                            mInterstitialAd = ad;
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

}
