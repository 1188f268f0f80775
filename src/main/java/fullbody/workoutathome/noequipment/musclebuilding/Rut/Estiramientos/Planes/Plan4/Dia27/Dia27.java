/*
 * Shows day 27 of the fourth stretching plan: fifteen exercise rows with names, images loaded by
 * Glide and a duration, plus a ten-second start countdown that leads into the guided routine.
 * onCreate fills public static fields with the day's texts, resource ids and exercise data, binds
 * them to the layout and wires every button; the info dialog and the countdown's finish handler
 * read those static values again later. The countdown runs through start(), which builds a timer
 * from timeRemaining. Pause, info, settings, tapping an exercise and going back only set flags
 * that the timer checks, and continue builds a fresh timer from the saved remainder. At zero,
 * ActivityFrags is opened and this activity is finished together with those below it of the same
 * affinity, while onStop and onStart pause and resume a countdown that was running when the screen
 * was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * State is split between static fields, which outlive the instance and are overwritten by each
 * onCreate, and instance fields that belong to the countdown of this screen.
 */
public class Dia27 extends AppCompatActivity {

    /**
     * Day number as text, shown on the screen and in the info dialog through String.valueOf.
     */
    public static String nDia;
    /**
     * These ints are string resource ids, not text: they are passed to setText(int), so the text
     * shown follows the current locale.
     */
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    /**
     * Drawable id of the header image, set on the image view in onCreate.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textPlanes;
    /**
     * Created and initialised in onCreate before any button can speak; every speech call is
     * guarded only by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Countdown seconds label. It is bound near the end of onCreate through this.textView, because
     * the local textView declared earlier in onCreate shadows this field.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first unpaused tick clears it.
     */
    private TextView textView2;

    /**
     * Set by pause, info, settings, exercise taps and onStop, and cleared only by start(). A
     * running timer reads it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and back, and cleared only by start(). onStop never sets it, but it
     * checks both flags before asking onStart to resume.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer made by start(). It stays null until continue is first pressed, because onStart
     * can only resume after onStop has seen a non-null timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown: 10000 (ten seconds) at first, then the
     * millisUntilFinished of the last tick that ran unpaused. start() continues from it, so a
     * pause with about 6.4 seconds left makes the next continue run a timer of about 6400 ms.
     */
    private long timeRemaining = 10000;

    /**
     * Default shared preferences, read at each use rather than copied into fields: "voz" enables
     * speech and "pito" the whistle, and both count as true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Exercise and rest durations in seconds, kept as text. timeSerie fills every secs label and
     * both values appear in the info dialog; neither drives the start countdown, which uses
     * timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise names in list order. Name N goes with descN, gifN and videoN of the same number,
     * and the four are sent together when row N is tapped.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Image sources from the Gifs class. Glide loads them into the list rows, and they are passed
     * on as the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Exercise descriptions from string resources. They are not shown on this screen and are only
     * forwarded as the "desc" extra.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Values from the Videos class. They are never shown here and are only forwarded as the
     * "video" extra to DetailActCls.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so turning the device does not rotate
        // this screen.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_clase_est_planes);

        // The static values assigned here replace whatever an earlier instance left, so they must
        // be set before any view, listener or dialog reads them.
        nDia = "27";

        // Resource ids only; the matching text is resolved by setText when each view or the dialog
        // is filled.
        textDia = R.string.dia27;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView bg = findViewById(R.id.image);
        bg.setImageResource(imagenFondo);

        // The local textView and textView2 shadow the fields of the same names. They only fill the
        // title and description, and the fields are bound to the timer views further down.
        TextView textView = findViewById(R.id.titulo);
        textView.setText(textRutina);

        TextView textView2 = findViewById(R.id.desc);
        textView2.setText(textDesc);

        // The day number is already a string; String.valueOf passes it through unchanged.
        TextView textView3 = findViewById(R.id.textDia);
        textView3.setText(String.valueOf(nDia));

        // Both durations are plain strings as shown to the user: 30 seconds per exercise and 15
        // seconds of rest.
        timeSerie = ("30");
        timePause = ("15");
        // Each of the fifteen blocks loads one exercise. Name and description come from resources
        // in the current locale, and image and video come from Gifs and Videos under the same key,
        // est_07 for the first slot.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = (getResources().getString(R.string.Desc_est_07));
        gif01 = (Gifs.est_07);
        video01 = (Videos.est_07);
        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = (getResources().getString(R.string.Desc_est_28));
        gif02 = (Gifs.est_28);
        video02 = (Videos.est_28);
        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = (getResources().getString(R.string.Desc_est_29));
        gif03 = (Gifs.est_29);
        video03 = (Videos.est_29);
        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = (getResources().getString(R.string.Desc_est_33));
        gif04 = (Gifs.est_33);
        video04 = (Videos.est_33);
        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = (getResources().getString(R.string.Desc_est_34));
        gif05 = (Gifs.est_34);
        video05 = (Videos.est_34);
        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = (getResources().getString(R.string.Desc_est_35));
        gif06 = (Gifs.est_35);
        video06 = (Videos.est_35);
        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = (getResources().getString(R.string.Desc_est_36));
        gif07 = (Gifs.est_36);
        video07 = (Videos.est_36);
        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = (getResources().getString(R.string.Desc_est_37));
        gif08 = (Gifs.est_37);
        video08 = (Videos.est_37);
        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = (getResources().getString(R.string.Desc_est_38));
        gif09 = (Gifs.est_38);
        video09 = (Videos.est_38);
        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = (getResources().getString(R.string.Desc_est_43));
        gif10 = (Gifs.est_43);
        video10 = (Videos.est_43);
        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = (getResources().getString(R.string.Desc_est_44));
        gif11 = (Gifs.est_44);
        video11 = (Videos.est_44);
        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = (getResources().getString(R.string.Desc_est_56));
        gif12 = (Gifs.est_56);
        video12 = (Videos.est_56);
        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = (getResources().getString(R.string.Desc_est_57));
        gif13 = (Gifs.est_57);
        video13 = (Videos.est_57);
        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = (getResources().getString(R.string.Desc_est_63));
        gif14 = (Gifs.est_63);
        video14 = (Videos.est_63);
        // The last slot repeats est_07, so the list starts and ends with the same exercise and the
        // same media.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = (getResources().getString(R.string.Desc_est_07));
        gif15 = (Gifs.est_07);
        video15 = (Videos.est_07);

        // Row labels text01 to text15 get the names in order. For a string, String.valueOf returns
        // the same text, and a null would become the word null.
        TextView textView4 = findViewById(R.id.text01);
        textView4.setText(String.valueOf(ejercicio01));
        TextView textView5 = findViewById(R.id.text02);
        textView5.setText(String.valueOf(ejercicio02));
        TextView textView6 = findViewById(R.id.text03);
        textView6.setText(String.valueOf(ejercicio03));
        TextView textView7 = findViewById(R.id.text04);
        textView7.setText(String.valueOf(ejercicio04));
        TextView textView8 = findViewById(R.id.text05);
        textView8.setText(String.valueOf(ejercicio05));
        TextView textView9 = findViewById(R.id.text06);
        textView9.setText(String.valueOf(ejercicio06));
        TextView textView10 = findViewById(R.id.text07);
        textView10.setText(String.valueOf(ejercicio07));
        TextView textView11 = findViewById(R.id.text08);
        textView11.setText(String.valueOf(ejercicio08));
        TextView textView12 = findViewById(R.id.text09);
        textView12.setText(String.valueOf(ejercicio09));
        TextView textView13 = findViewById(R.id.text10);
        textView13.setText(String.valueOf(ejercicio10));
        TextView textView14 = findViewById(R.id.text11);
        textView14.setText(String.valueOf(ejercicio11));
        TextView textView15 = findViewById(R.id.text12);
        textView15.setText(String.valueOf(ejercicio12));
        TextView textView16 = findViewById(R.id.text13);
        textView16.setText(String.valueOf(ejercicio13));
        TextView textView17 = findViewById(R.id.text14);
        textView17.setText(String.valueOf(ejercicio14));
        TextView textView18 = findViewById(R.id.text15);
        textView18.setText(String.valueOf(ejercicio15));

        //GIFS

        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide is bound to this activity, so each image loads asynchronously into its row and its
        // request follows the activity's lifecycle. onCreate does not wait for the images.
        Glide.with(this).load(gif01).into(gifView1);
        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);
        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);
        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);
        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);
        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);
        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);
        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);
        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //SECS

        TextView textView19 = findViewById(R.id.secs01);
        // Every row shows the same duration, timeSerie, because all fifteen exercises of this day
        // share one exercise time.
        textView19.setText(String.valueOf(timeSerie));
        TextView textView20 = findViewById(R.id.secs02);
        textView20.setText(String.valueOf(timeSerie));
        TextView textView21 = findViewById(R.id.secs03);
        textView21.setText(String.valueOf(timeSerie));
        TextView textView22 = findViewById(R.id.secs04);
        textView22.setText(String.valueOf(timeSerie));
        TextView textView23 = findViewById(R.id.secs05);
        textView23.setText(String.valueOf(timeSerie));
        TextView textView24 = findViewById(R.id.secs06);
        textView24.setText(String.valueOf(timeSerie));
        TextView textView25 = findViewById(R.id.secs07);
        textView25.setText(String.valueOf(timeSerie));
        TextView textView26 = findViewById(R.id.secs08);
        textView26.setText(String.valueOf(timeSerie));
        TextView textView27 = findViewById(R.id.secs09);
        textView27.setText(String.valueOf(timeSerie));
        TextView textView28 = findViewById(R.id.secs10);
        textView28.setText(String.valueOf(timeSerie));
        TextView textView29 = findViewById(R.id.secs11);
        textView29.setText(String.valueOf(timeSerie));
        TextView textView30 = findViewById(R.id.secs12);
        textView30.setText(String.valueOf(timeSerie));
        TextView textView31 = findViewById(R.id.secs13);
        textView31.setText(String.valueOf(timeSerie));
        TextView textView32 = findViewById(R.id.secs14);
        textView32.setText(String.valueOf(timeSerie));
        TextView textView33 = findViewById(R.id.secs15);
        textView33.setText(String.valueOf(timeSerie));

        //LAYOUTS

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // A tap sets both flags, so a running countdown cancels itself on its next tick, then
        // opens DetailActCls with this row's name, description, image and video under the keys
        // titulo, desc, gif and video. Because isCanceled is set, onStop does not mark a resume.
        // After returning, the countdown stays stopped at timeRemaining until continue is pressed.
        layoutEjer01.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {

                                isPaused = true;
                                isCanceled = true;
                                // The intent is built on the application context, and the extras
                                // are plain strings copied into it at tap time.
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio01);
                                intent.putExtra("desc", desc01);
                                intent.putExtra("gif", gif01);
                                intent.putExtra("video", video01);
                                startActivity(intent);

                            }

                        }
                );

        // Rows 2 to 15 repeat the row 1 handler with their own numbered fields. Each handler reads
        // the static fields when it is clicked, not when the listener is made, so it sends
        // whatever values those fields hold at that moment.
        layoutEjer02.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio02);
                                intent.putExtra("desc", desc02);
                                intent.putExtra("gif", gif02);
                                intent.putExtra("video", video02);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer03.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio03);
                                intent.putExtra("desc", desc03);
                                intent.putExtra("gif", gif03);
                                intent.putExtra("video", video03);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer04.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio04);
                                intent.putExtra("desc", desc04);
                                intent.putExtra("gif", gif04);
                                intent.putExtra("video", video04);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer05.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio05);
                                intent.putExtra("desc", desc05);
                                intent.putExtra("gif", gif05);
                                intent.putExtra("video", video05);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer06.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio06);
                                intent.putExtra("desc", desc06);
                                intent.putExtra("gif", gif06);
                                intent.putExtra("video", video06);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer07.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio07);
                                intent.putExtra("desc", desc07);
                                intent.putExtra("gif", gif07);
                                intent.putExtra("video", video07);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer08.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio08);
                                intent.putExtra("desc", desc08);
                                intent.putExtra("gif", gif08);
                                intent.putExtra("video", video08);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer09.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio09);
                                intent.putExtra("desc", desc09);
                                intent.putExtra("gif", gif09);
                                intent.putExtra("video", video09);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer10.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio10);
                                intent.putExtra("desc", desc10);
                                intent.putExtra("gif", gif10);
                                intent.putExtra("video", video10);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer11.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio11);
                                intent.putExtra("desc", desc11);
                                intent.putExtra("gif", gif11);
                                intent.putExtra("video", video11);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer12.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio12);
                                intent.putExtra("desc", desc12);
                                intent.putExtra("gif", gif12);
                                intent.putExtra("video", video12);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer13.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio13);
                                intent.putExtra("desc", desc13);
                                intent.putExtra("gif", gif13);
                                intent.putExtra("video", video13);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer14.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio14);
                                intent.putExtra("desc", desc14);
                                intent.putExtra("gif", gif14);
                                intent.putExtra("video", video14);
                                startActivity(intent);

                            }

                        }
                );

        layoutEjer15.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                isPaused = true;
                                isCanceled = true;

                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio15);
                                intent.putExtra("desc", desc15);
                                intent.putExtra("gif", gif15);
                                intent.putExtra("video", video15);
                                startActivity(intent);

                            }

                        }
                );

        // The bar is turned half a circle, so its fill is drawn from the side opposite its
        // default. Progress is later set in tenths of a second, 100 for the full 10000 ms.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        this.textView = findViewById(R.id.timer);
        this.textView2 = findViewById(R.id.timer2);
        // The timer label is left empty at first; textView2 shows the start prompt until the first
        // tick.
        this.textView2.setText(R.string.start);

        // One TTS manager per instance. It is initialised here with the activity as context,
        // before any pause, start or finish can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close runs the same path as the back key, so it also cancels the countdown and opens
        // Plan4Est.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                onBackPressed();

                            }

                        }
                );

        // Opens DialogMenu without touching isPaused or isCanceled, so the countdown flags stay as
        // they were.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                new DialogMenu(Dia27.this);
                            }

                        }
                );

        // Only isPaused is set before opening settings. onStop then sees the flag and does not
        // mark a resume, so after returning the user restarts with continue, and any changed
        // preferences apply at their next read.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                isPaused = true;
                                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
                            }

                        }
                );

        // Assigned after the listeners above are registered. Those listeners read sharedPref only
        // when clicked, which happens after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences (this);

        // Pauses first, so the countdown stops at its next tick while the dialog is open. Closing
        // the dialog does not resume it; continue does.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                isPaused = true;
                                new DialogInfo(Dia27.this);

                            }

                        }
                );

        // Calls start() with the saved remainder, so the first press runs the full ten seconds and
        // a later press continues from the last tick.
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                start();

                            }

                        }
                );

        // Pause speaks first and then sets the flag. The timer keeps running until its next tick,
        // up to 100 ms later, and timeRemaining keeps that tick's value.
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (sharedPref.getBoolean("voz", true))
                                {

                                    String myText2 = getResources().getString(R.string.sn_pause);
                                    ttsManager.initQueue(myText2);
                                }

                                isPaused = true;
                            }

                        }
                );

        // The launch intent is also handed to onNewIntent once the screen is fully set up.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new timer for timeRemaining milliseconds with 100 ms ticks.
     * Each call replaces countDownTimer, so onStop can only cancel the most recent timer.
     */
    private void start()
    {
        isPaused = false;
        isCanceled = false;

        // Continues from the saved remainder: 10000 on the first run, or for example 4300 after a
        // pause, which the label first shows as 4.
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                // Apart from onStop, the timer is never cancelled from outside. Pause, cancel,
                // opening an exercise and leaving all just set a flag, and the timer stops itself
                // on its next tick. So it can run up to 100 ms after the flag is set, and
                // timeRemaining keeps the value of the last tick before that.
                if (isPaused || isCanceled)
                {
                    cancel();
                }

                else
                {
                    // Whole seconds, truncated: 9999 ms shows 9 and 999 ms shows 0, so the label
                    // reads 0 during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, and 4321 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that ran unpaused, so a later start() resumes from the
                    // last value actually shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish()
            {
                // The whistle plays unless "pito" was turned off.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getApplicationContext());
                }


                if (sharedPref.getBoolean("voz", true))
                {
                    // Speaks the name of the first exercise, read from the static field that
                    // onCreate set.
                    String myText2 = Dia27.ejercicio01;
                    ttsManager.initQueue(myText2);
                }

                // The bar is cleared before leaving, because the last tick can leave it a little
                // above zero.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and those immediately below it in the task with the same affinity,
                // so back from the routine does not return to this list.
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();


        // The start text is spoken after the timer is started. With "voz" on, every start,
        // including a resume from onStart, announces it again.
        if (sharedPref.getBoolean("voz", true))
        {
            String myText2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(myText2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a second onStart without a new onStop starts
            // no further timer. For example, pressing Home with seven seconds left resumes at
            // about 7000 ms.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancelling here stops the latest timer at once instead of waiting for its next tick;
        // timeRemaining keeps the last tick's value for the resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed()
    {
        // isCanceled makes a running countdown stop at its next tick, and onStop also cancels it
        // as this screen goes away.
        isCanceled = true;
        // The default back handling is not called. This activity finishes and Plan4Est is started
        // explicitly, whatever screen was below.
        finish();

        startActivity(new Intent(this, Plan4Est.class));

    }

    /**
     * An inner class whose constructor builds and shows the info dialog. Callers create it with
     * new and keep no reference; the dialog closes through OK or, being cancelable, the back key.
     */
    public class DialogInfo
    {
        DialogInfo(final Context context)
        {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why it comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and height of its content, anchored to the bottom of the screen and
            // animated with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All values come from the static fields set by the current onCreate. The int fields
            // go through setText(int) as resource ids, and the strings go through String.valueOf.
            final TextView textView1 = dialog.findViewById(R.id.textDia);
            textView1.setText(String.valueOf(nDia));

            final TextView textView2 = dialog.findViewById(R.id.textPlanes);
            textView2.setText(textPlanes);

            final TextView textView3 = dialog.findViewById(R.id.textRutina);
            textView3.setText(textRutina);

            final TextView textView4 = dialog.findViewById(R.id.textDesc);
            textView4.setText(textDesc);

            // Shows 30 for exercise time and 15 for rest; neither affects the start countdown.
            final TextView textView5 = dialog.findViewById(R.id.textTimeEx);
            textView5.setText(String.valueOf(timeSerie));

            final TextView textView6 = dialog.findViewById(R.id.textTimeRest);
            textView6.setText(String.valueOf(timePause));

            final TextView textView7 = dialog.findViewById(R.id.textCoach);
            textView7.setText(textCoach);

            // OK only dismisses the dialog. It does not clear isPaused, so the countdown waits for
            // continue.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show is called last, after every view is filled, so the dialog never appears with
            // empty fields.
            dialog.show();
        }
    }
}
