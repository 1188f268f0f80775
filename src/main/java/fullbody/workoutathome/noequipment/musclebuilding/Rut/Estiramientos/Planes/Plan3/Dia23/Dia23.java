/*
 * Shows one day of a stretching plan: a list of fifteen exercises, each with a name, description,
 * animated image and video reference, plus a countdown that starts at ten seconds and leads into
 * the routine. onCreate fills the public static fields with the day's data, writes them into the
 * layout and wires every row and toolbar button. start() runs the countdown, and other code pauses
 * it by setting flags that the countdown's own tick checks. When the countdown finishes, it opens
 * ActivityFrags and closes this screen. onStop and onStart cooperate through resumeOnStart, so a
 * countdown interrupted by leaving the screen continues on return, while one the user paused stays
 * paused.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for day 23 whose state lives partly in public static fields and partly in instance flags.
 * Apart from the direct cancel in onStop, isPaused and isCanceled are how code outside start()
 * stops the running countdown.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Day label and the fifteen exercise names. They are public static, so one copy is shared by
     * every instance and each onCreate overwrites it. Slot 01's name is also what the voice reads
     * when the countdown ends.
     */
    public static String nDia, ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15 ;
    /**
     * Descriptions per slot, resolved from string resources in the current locale at creation and
     * passed to the detail screen under the key desc.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Per-slot animation references copied from Gifs; each is loaded by Glide into the matching
     * gifNN view and also sent to the detail screen.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Per-slot video references copied from Videos. They are not shown on this screen; they are
     * only forwarded as the video extra when a row is tapped.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Exercise and rest durations held as display text, not numbers. timeSerie fills every secsNN
     * label and both appear in the info dialog; the countdown itself runs on timeRemaining
     * instead.
     */
    public static String timeSerie, timePause;
    /**
     * Default preferences, assigned late in onCreate and read under the keys voz and pito, each
     * defaulting to true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech helper, created and initialised in onCreate. Every spoken line goes through initQueue
     * and is gated by the voz preference.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 shows the start prompt until the first tick
     * blanks it.
     */
    private TextView textView, textView2;
    /**
     * Set by the pause, info and settings buttons, by every row tap and by onStop. The timer
     * notices it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It stops the timer the same way isPaused does, and onStop
     * treats either flag as a countdown the user already stopped.
     */
    private boolean isCanceled = false;
    /**
     * Most recent timer created by start(). It is null until the first start, and onStop checks
     * for that before deciding whether to resume or cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was running; onStart consumes and clears it, then
     * restarts the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. Each tick writes back the current value, so a later
     * start() continues from where the last run stopped rather than from the beginning.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Resource ids, not resolved strings, for the day's header texts, background image and
     * info-dialog texts; static like the exercise fields.
     */
    public static int textDia, textRutina, textDesc, textPlanes, imagenFondo, textCoach;


    /**
     * Fills all the static day data first, then writes it into views, wires the listeners and
     * prepares the timer. Nothing starts counting until the start button or onStart calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

//      -------------------------------------------------------------------------------------------
//      Datos del día
//      -------------------------------------------------------------------------------------------
                                                nDia =               "23"                                          ;
                                                // Ids are stored here; setText and the info dialog
                                                // resolve them to text only when they display them.
                                                textDia =            R.string.dia23                                 ;
                                                textRutina =         R.string.est_warm_01                           ;
                                                textCoach =          R.string.est_plans_03_desc                     ;
                                                textDesc =           R.string.Desc_estiramientoa                    ;
                                                textPlanes =         R.string.est_plans_03                          ;
                                                imagenFondo =        R.drawable.est_plans_03                         ;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Set after the header views are filled but before the secs labels read them. The info
        // dialog reads these static values again each time it opens.
        timeSerie ="30";
        timePause ="15";

                                                // Slot 01 of 15. The name and description are
                                                // resolved to strings now, while the gif and video
                                                // come from static constants in Gifs and Videos. The
                                                // slot number decides which row, views and detail
                                                // extras receive these values.
                                                ejercicio01 = getResources().getString(R.string.est_70)       ;
                                                desc01 = getResources().getString(R.string.Desc_est_70)      ;
                                                gif01 = Gifs.est_70                                        ;
                                                video01 = Videos.est_70                                   ;

                                                ejercicio02 = getResources().getString(R.string.est_71)       ;
                                                desc02 = getResources().getString(R.string.Desc_est_71)      ;
                                                gif02 = Gifs.est_71                                        ;
                                                video02 = Videos.est_71                                  ;

                                                ejercicio03 = getResources().getString(R.string.est_72)       ;
                                                desc03 = getResources().getString(R.string.Desc_est_72)      ;
                                                gif03 = Gifs.est_72                                        ;
                                                video03 = Videos.est_72                                   ;

                                                ejercicio04 = getResources().getString(R.string.est_73)       ;
                                                desc04 = getResources().getString(R.string.Desc_est_73)      ;
                                                gif04 = Gifs.est_73                                        ;
                                                video04 = Videos.est_73                                   ;

                                                ejercicio05 = getResources().getString(R.string.est_74)       ;
                                                desc05 = getResources().getString(R.string.Desc_est_74)      ;
                                                gif05 = Gifs.est_74                                        ;
                                                video05 = Videos.est_74                                   ;

                                                ejercicio06 = getResources().getString(R.string.est_75)       ;
                                                desc06 = getResources().getString(R.string.Desc_est_75)      ;
                                                gif06 = Gifs.est_75                                        ;
                                                video06 = Videos.est_75                                   ;

                                                ejercicio07 = getResources().getString(R.string.est_76)       ;
                                                desc07 = getResources().getString(R.string.Desc_est_76)      ;
                                                gif07 = Gifs.est_76                                        ;
                                                video07 = Videos.est_76                                   ;

                                                ejercicio08 = getResources().getString(R.string.est_77) ;
                                                desc08 = getResources().getString(R.string.Desc_est_77) ;
                                                gif08 = Gifs.est_77                                        ;
                                                video08 = Videos.est_77                                   ;

                                                ejercicio09 = getResources().getString(R.string.est_78)    ;
                                                desc09 = getResources().getString(R.string.Desc_est_78)   ;
                                                gif09 = Gifs.est_78                                        ;
                                                video09 = Videos.est_78                                ;

                                                // Slots 10 to 15 use exercises from lower-numbered
                                                // resources. Only the slot suffix, not the resource
                                                // number, ties a value to its row.
                                                ejercicio10 = getResources().getString(R.string.est_06)    ;
                                                desc10 = getResources().getString(R.string.Desc_est_06)   ;
                                                gif10 = Gifs.est_06                                        ;
                                                video10 = Videos.est_06                                ;

                                                ejercicio11 = getResources().getString(R.string.est_07)    ;
                                                desc11 = getResources().getString(R.string.Desc_est_07)   ;
                                                gif11 = Gifs.est_07                                        ;
                                                video11 = Videos.est_07                                ;

                                                ejercicio12 = getResources().getString(R.string.est_26)    ;
                                                desc12 = getResources().getString(R.string.Desc_est_26)   ;
                                                gif12 = Gifs.est_26                                        ;
                                                video12 = Videos.est_26                                ;

                                                ejercicio13 = getResources().getString(R.string.est_27)    ;
                                                desc13 = getResources().getString(R.string.Desc_est_27)   ;
                                                gif13 = Gifs.est_27                                        ;
                                                video13 = Videos.est_27                                ;

                                                ejercicio14 = getResources().getString(R.string.est_14)    ;
                                                desc14 = getResources().getString(R.string.Desc_est_14)   ;
                                                gif14 = Gifs.est_14                                        ;
                                                video14 = Videos.est_14                                ;

                                                ejercicio15 = getResources().getString(R.string.est_61)    ;
                                                desc15 = getResources().getString(R.string.Desc_est_61)   ;
                                                gif15 = Gifs.est_61                                        ;
                                                video15 = Videos.est_61                                ;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle. The gif string is handed
        // to load as it stands, with no checks here.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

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

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Each row layout is looked up once so a listener can be attached. The rows carry no
        // position data, so each listener hard-codes its own slot's fields.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);         //Declaramos variable del resource a escuchar
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);         //Declaramos variable del resource a escuchar

        // A row tap stops the countdown by raising both flags, then opens the detail screen with
        // that slot's four values. The extra keys titulo, desc, gif and video must match what the
        // detail screen looks up.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {           //Metodo escucha, si hacemos clic en item:
            @Override
            public void onClick(View view) {
                // The flags are set before startActivity because onStop runs once the detail
                // screen covers this one. Seeing them already set, onStop does not schedule a
                // resume.
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio01);
                detailsAct.putExtra("desc", desc01);
                detailsAct.putExtra("gif", gif01);
                detailsAct.putExtra("video", video01);
                startActivity(detailsAct);
            }
        });

        // Same pattern as slot 01 with slot 02's fields; every row listener differs only in the
        // slot suffix.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio02);
                detailsAct.putExtra("desc", desc02);
                detailsAct.putExtra("gif", gif02);
                detailsAct.putExtra("video", video02);
                startActivity(detailsAct);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio03);
                detailsAct.putExtra("desc", desc03);
                detailsAct.putExtra("gif", gif03);
                detailsAct.putExtra("video", video03);
                startActivity(detailsAct);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio04);
                detailsAct.putExtra("desc", desc04);
                detailsAct.putExtra("gif", gif04);
                detailsAct.putExtra("video", video04);
                startActivity(detailsAct);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio05);
                detailsAct.putExtra("desc", desc05);
                detailsAct.putExtra("gif", gif05);
                detailsAct.putExtra("video", video05);
                startActivity(detailsAct);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio06);
                detailsAct.putExtra("desc", desc06);
                detailsAct.putExtra("gif", gif06);
                detailsAct.putExtra("video", video06);
                startActivity(detailsAct);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio07);
                detailsAct.putExtra("desc", desc07);
                detailsAct.putExtra("gif", gif07);
                detailsAct.putExtra("video", video07);
                startActivity(detailsAct);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio08);
                detailsAct.putExtra("desc", desc08);
                detailsAct.putExtra("gif", gif08);
                detailsAct.putExtra("video", video08);
                startActivity(detailsAct);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio09);
                detailsAct.putExtra("desc", desc09);
                detailsAct.putExtra("gif", gif09);
                detailsAct.putExtra("video", video09);
                startActivity(detailsAct);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio10);
                detailsAct.putExtra("desc", desc10);
                detailsAct.putExtra("gif", gif10);
                detailsAct.putExtra("video", video10);
                startActivity(detailsAct);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio11);
                detailsAct.putExtra("desc", desc11);
                detailsAct.putExtra("gif", gif11);
                detailsAct.putExtra("video", video11);
                startActivity(detailsAct);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio12);
                detailsAct.putExtra("desc", desc12);
                detailsAct.putExtra("gif", gif12);
                detailsAct.putExtra("video", video12);
                startActivity(detailsAct);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio13);
                detailsAct.putExtra("desc", desc13);
                detailsAct.putExtra("gif", gif13);
                detailsAct.putExtra("video", video13);
                startActivity(detailsAct);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio14);
                detailsAct.putExtra("desc", desc14);
                detailsAct.putExtra("gif", gif14);
                detailsAct.putExtra("video", video14);
                startActivity(detailsAct);
            }
        });
        // Last row. A sixteenth exercise would need new static fields, resource lookups, views and
        // a listener like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailsAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", ejercicio15);
                detailsAct.putExtra("desc", desc15);
                detailsAct.putExtra("gif", gif15);
                detailsAct.putExtra("video", video15);
                startActivity(detailsAct);
            }
        });

//      ------------------------------------------------------------------------------------------------
//      TIMER
//      ------------------------------------------------------------------------------------------------
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so its fill is drawn from the opposite end. The tick sets progress
        // to millisUntilFinished / 100, so 10000 ms gives 100 and the value falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer callback can ask it to speak.
        ttsManager.init(this);

//      ------------------------------------------------------------------------------------------------
//      BACK
//      ------------------------------------------------------------------------------------------------
        ImageView iconInfo3 = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it cancels the countdown and returns to
        // the plan screen the same way the back key does.
        iconInfo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });

//      ------------------------------------------------------------------------------------------------
//      MENU
//      ------------------------------------------------------------------------------------------------
        ImageView iconMenu = findViewById(R.id.buttonMenu);
        // Opens the menu built by DialogMenu for this activity. Unlike the info and settings
        // buttons, it leaves the countdown flags unchanged.
        iconMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { DialogMenu UserDialog = new DialogMenu(Dia23.this);
            }
        });
//      ------------------------------------------------------------------------------------------------
//      AJUSTES
//      ------------------------------------------------------------------------------------------------
        ImageView ajustIcon = findViewById(R.id.buttonEditar);
        // Opening settings pauses but does not cancel. Because isPaused is already true when
        // onStop runs, resumeOnStart stays false and the user must press start again on return.
        ajustIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                Intent ajustes = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(ajustes);
            } });
        // Assigned after the listeners are registered, which works because none of them can fire
        // until onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

//      ------------------------------------------------------------------------------------------------
//      INFO
//      ------------------------------------------------------------------------------------------------
        ImageView iconInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Showing the info dialog pauses the countdown. Dismissing the dialog does not resume it,
        // so start must be pressed again.
        iconInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { isPaused = true; new DialogInfo(Dia23.this);
            }
        });

//      ------------------------------------------------------------------------------------------------
//      START
//      ------------------------------------------------------------------------------------------------
        ImageView iconStart= (ImageView) findViewById(R.id.continuar);
        // Calls start() on every press, which resumes from timeRemaining rather than restarting at
        // ten seconds.
        iconStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

//      ------------------------------------------------------------------------------------------------
//      PAUSE
//      ------------------------------------------------------------------------------------------------
        ImageView iconPause = findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause phrase only when the voz preference is on; a missing key counts
                // as on.
                if (sharedPref.getBoolean("voz",  true)){
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
                // The timer sees this at its next tick, cancels itself and leaves timeRemaining at
                // the last ticked value.
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent once views and listeners are all in place.
        onNewIntent(getIntent());
    }
//      ------------------------------------------------------------------------------------------------
//      START METODO
//      ------------------------------------------------------------------------------------------------
    private void start() {
        // Both flags are cleared first; otherwise the new timer would see a stale flag and cancel
        // itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Starts from the saved remainder: 10000 on first use, or for example 6300 if the previous
        // run was paused with 6.3 seconds left.
        long remainingTime = timeRemaining;

        // The 100 passed here is the tick interval, which matches the progress math below: one
        // progress unit per 100 ms.
        countDownTimer = new CountDownTimer(remainingTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing works only through this check. Flags set elsewhere take effect at the
                // next tick, when the timer cancels itself instead of updating the views.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0 while time
                    // still remains.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Despite the name, this is tenths of a second left: 6300 ms gives 63.
                    int progressPercentage = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressPercentage);
                    // Saving the remainder on every tick is what lets a later start() resume from
                    // it. A new instance of this screen begins again at the field's initial 10000.
                    timeRemaining = millisUntilFinished;
                }
            }
            // Ends the countdown: an optional whistle and the spoken name of the first exercise,
            // then the handover to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 01's name, not a fixed phrase.
                    String snresume2 = ejercicio01;
                    ttsManager.initQueue(snresume2);
                }
                // Clears the bar because the last tick may leave a small value, such as 1 at 100
                // ms remaining, instead of 0.
                progressBar.setProgress(0);
                Intent nextAct = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(nextAct);
                // Zero for both animations makes the switch to ActivityFrags immediate.
                overridePendingTransition( 0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not land here.
                finishAffinity();}
        }.start();

        // Queued after the timer starts, so the start phrase is spoken on every start() call,
        // including resumes triggered by onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String snresume = getResources().getString(R.string.start2);
            ttsManager.initQueue(snresume);
        }
    }

//      ------------------------------------------------------------------------------------------------
//      INFO METODO
//      ------------------------------------------------------------------------------------------------
    public class DialogInfo {
        /**
         * Builds and shows the bottom-anchored info dialog in its constructor, so creating an
         * instance is enough to display it. As an inner class it reads the activity's static and
         * instance data directly.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be dropped before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height; the next lines add the DialogAnimation style and pin
            // the dialog to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            // The OK button only dismisses; setCancelable(true) above also lets the back key close
            // the dialog.
            Button info= (Button) dialog.findViewById(R.id.buttonOk);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Runs on first display and on every return. resumeOnStart is false on first display, so a
     * fresh screen never starts counting by itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later stop and start pair resumes only if onStop sets it
            // again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Example: the countdown is running with both flags false and the user presses Home.
        // resumeOnStart becomes true, the timer is cancelled, and timeRemaining keeps the last
        // tick's value for the resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused stays true until start() clears it, whether that call comes from onStart or
        // from the start button.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly, instead of waiting for a tick to see the flag, stops the
            // countdown at once.
            countDownTimer.cancel();
        }
    }

    /**
     * Takes over the back action: raises isCanceled so any running timer cancels on its next tick,
     * finishes this screen and explicitly opens Plan3Est.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent detailsAct = new Intent(this, Plan3Est.class);
        startActivity(detailsAct);
    }
}
