/*
 * Shows the exercise list of one stretching routine and runs a ten-second lead-in countdown before
 * the routine itself. onCreate fills public static fields with the name, description, GIF and
 * video of fifteen exercises. It binds them to fixed rows of the layout and wires each row to open
 * DetailActCls with that exercise's data. The continue button calls start, which builds a
 * CountDownTimer that updates the digits and progress bar on each running tick; when it finishes,
 * it opens ActivityFrags and closes this task's activities. Pausing works through the isPaused and
 * isCanceled flags that each tick checks, and onStop and onStart pause and resume a running
 * countdown while the screen is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown is driven by instance fields, while the exercise data lives in static fields, so
 * that data outlives any one instance and is overwritten by every onCreate.
 */
public class EstMusc02 extends AppCompatActivity {

    // Pantalla lista Ejercicios-----------------------------------------------------------------------------
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, taken as millisUntilFinished / 1000, so 9999 ms shows 9. textView2
     * holds the start label until the first running tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. Speech goes through initQueue and only when the "voz"
     * preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Assigned in onCreate before any click or onStart can reach start or the pause button, which
     * both read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onStop, and only start
     * clears it. A running timer cancels itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed. It has the same effect on a tick as isPaused, and
     * onStop treats either flag as meaning the countdown is not running.
     */
    private boolean isCanceled = false;
    /**
     * The last timer built by start. It stays null until the first start, which is why onStop
     * checks it before use.
     */
    private CountDownTimer cdt;
    /**
     * Set only by onStop, when a timer existed and neither flag was set. onStart consumes it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown. It starts at 10000 and is lowered on each
     * running tick, so a start after a pause resumes from the last tick instead of from 10 s.
     * Nothing in this class raises it again.
     */
    private long timeRemaining = 10000;
    // Variables String
    public static String timeSerie;
    /**
     * Both are seconds held as text. timeSerie fills each row's secs label, and together with
     * timePause it fills the info dialog; neither drives the countdown, which uses timeRemaining.
     */
    public static String timePause;
    /**
     * Four parallel sets of fifteen fields follow: name (ejercicioNN), description (descNN), GIF
     * (gifNN) and video (videoNN). The same number across the four sets describes one exercise,
     * and each row listener sends that matching quartet.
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
     * Descriptions are not shown in the list. They are only forwarded to DetailActCls as the
     * "desc" extra.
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
     * Each value is loaded by Glide into its list row and also forwarded to DetailActCls as the
     * "gif" extra.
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
     * Videos are only forwarded to DetailActCls as the "video" extra; the list itself never uses
     * them.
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
    // Variables Int
    public static int imagenFondo;
    /**
     * These four ints hold resource ids, not text: one drawable id and three string ids, set in
     * onCreate and read again by DialogInfo through setText(int).
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Builds the whole screen. The countdown does not begin here; it begins only when the continue
     * button or onStart calls start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and rebuild the
        // timer state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // Imagen y textos de la rutina
        imagenFondo = R.drawable.est_musc_02;
        textTitulo = R.string.est_musc_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        TextView titulo = findViewById(R.id.titulo);
        TextView desc = findViewById(R.id.desc);

        image.setImageResource(imagenFondo);
        titulo.setText(textTitulo);
        desc.setText(textDesc);

        //Ejercicios----------------------------------------------------------------------------------------
        //Tiempo 30'' y descanso 15''
        timeSerie = "30";
        timePause = "15";
        // Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        // Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = Gifs.est_07;
        video02 = Videos.est_07;
        // Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_10);
        desc03 = getResources().getString(R.string.Desc_est_10);
        gif03 = Gifs.est_10;
        video03 = Videos.est_10;
        // Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_11);
        desc04 = getResources().getString(R.string.Desc_est_11);
        gif04 = Gifs.est_11;
        video04 = Videos.est_11;
        // Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;
        // Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_26);
        desc06 = getResources().getString(R.string.Desc_est_26);
        gif06 = Gifs.est_26;
        video06 = Videos.est_26;
        // Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_27);
        desc07 = getResources().getString(R.string.Desc_est_27);
        gif07 = Gifs.est_27;
        video07 = Videos.est_27;
        // Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        // Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        // Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_35);
        desc10 = getResources().getString(R.string.Desc_est_35);
        gif10 = Gifs.est_35;
        video10 = Videos.est_35;
        // Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_36);
        desc11 = getResources().getString(R.string.Desc_est_36);
        gif11 = Gifs.est_36;
        video11 = Videos.est_36;
        // Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = Gifs.est_37;
        video12 = Videos.est_37;
        // Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = Gifs.est_38;
        video13 = Videos.est_38;
        // Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_39);
        desc14 = getResources().getString(R.string.Desc_est_39);
        gif14 = Gifs.est_39;
        video14 = Videos.est_39;
        // Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;

        // Each of the fifteen layout rows is reached by a fixed id from text01 to text15.
        // findViewById returns null for an id the layout lacks, and the setText below would then
        // throw, so a new exercise also needs its row ids in activity_clase.
        TextView names01 = (TextView) findViewById(R.id.text01);
        TextView names02 = (TextView) findViewById(R.id.text02);
        TextView names03 = (TextView) findViewById(R.id.text03);
        TextView names04 = (TextView) findViewById(R.id.text04);
        TextView names05 = (TextView) findViewById(R.id.text05);
        TextView names06 = (TextView) findViewById(R.id.text06);
        TextView names07 = (TextView) findViewById(R.id.text07);
        TextView names08 = (TextView) findViewById(R.id.text08);
        TextView names09 = (TextView) findViewById(R.id.text09);
        TextView names10 = (TextView) findViewById(R.id.text10);
        TextView names11 = (TextView) findViewById(R.id.text11);
        TextView names12 = (TextView) findViewById(R.id.text12);
        TextView names13 = (TextView) findViewById(R.id.text13);
        TextView names14 = (TextView) findViewById(R.id.text14);
        TextView names15 = (TextView) findViewById(R.id.text15);

        names01.setText(ejercicio01);
        names02.setText(ejercicio02);
        names03.setText(ejercicio03);
        names04.setText(ejercicio04);
        names05.setText(ejercicio05);
        names06.setText(ejercicio06);
        names07.setText(ejercicio07);
        names08.setText(ejercicio08);
        names09.setText(ejercicio09);
        names10.setText(ejercicio10);
        names11.setText(ejercicio11);
        names12.setText(ejercicio12);
        names13.setText(ejercicio13);
        names14.setText(ejercicio14);
        names15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same duration, timeSerie ("30").
        TextView repe01 = findViewById(R.id.secs01);
        TextView repe02 = findViewById(R.id.secs02);
        TextView repe03 = findViewById(R.id.secs03);
        TextView repe04 = findViewById(R.id.secs04);
        TextView repe05 = findViewById(R.id.secs05);
        TextView repe06 = findViewById(R.id.secs06);
        TextView repe07 = findViewById(R.id.secs07);
        TextView repe08 = findViewById(R.id.secs08);
        TextView repe09 = findViewById(R.id.secs09);
        TextView repe10 = findViewById(R.id.secs10);
        TextView repe11 = findViewById(R.id.secs11);
        TextView repe12 = findViewById(R.id.secs12);
        TextView repe13 = findViewById(R.id.secs13);
        TextView repe14 = findViewById(R.id.secs14);
        TextView repe15 = findViewById(R.id.secs15);

        repe01.setText(timeSerie);
        repe02.setText(timeSerie);
        repe03.setText(timeSerie);
        repe04.setText(timeSerie);
        repe05.setText(timeSerie);
        repe06.setText(timeSerie);
        repe07.setText(timeSerie);
        repe08.setText(timeSerie);
        repe09.setText(timeSerie);
        repe10.setText(timeSerie);
        repe11.setText(timeSerie);
        repe12.setText(timeSerie);
        repe13.setText(timeSerie);
        repe14.setText(timeSerie);
        repe15.setText(timeSerie);

        // These locals reuse the names of the static ejercicioNN fields and shadow them for the
        // rest of onCreate. That is why each listener below reads the name as
        // EstMusc02.ejercicioNN; an unqualified ejercicio01 there would be the LinearLayout.
        LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

        // A row tap sets both flags before leaving. A running countdown therefore cancels on its
        // next tick, and onStop does not mark it for resuming, so after coming back the user
        // resumes with the continue button. The four extras carry this row's static data to
        // DetailActCls.
        ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the first row, using the second exercise's fields; each later row follows this
        // pattern with its own number.
        ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", EstMusc02.ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Control----------------------------------------------------------------------------------------
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side and shrinks in that
        // direction as progress falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first running tick clears textView2.
        textView2.setText(R.string.start);

        //  Voz
        ttsManager = new TTSManager();
        // Initialised with this activity as the context. Later calls go through initQueue in the
        // pause button, start and onFinish.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it also sets isCanceled and
                // opens MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(EstMusc02.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. A running countdown stops at its next tick, and because
                // the flag is already true when onStop runs, coming back from settings does not
                // restart it.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Default preferences. The keys "voz" (speech) and "pito" (whistle) are read later, each
        // defaulting to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // info
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before the dialog opens. Dismissing the dialog does not resume; only the
                // continue button does.
                isPaused = true;
                // The object is not kept. Its constructor builds and shows the dialog by itself.
                DialogInfo dialog = new EstMusc02.DialogInfo(EstMusc02.this);
            }
        });

        // Botones seguir, pausa
        ImageView seguir = findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from the current timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the pause when speech is on, then sets the flag. The running timer
                // cancels itself on its next tick, keeping the timeRemaining saved by the tick
                // before.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String valores = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valores);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());

    }

    // Start timer
    private void start() {
        // Both flags are cleared first, or the new timer's first tick would see a leftover flag
        // and cancel itself at once.
        isPaused = false;
        isCanceled = false;
        // Begins from whatever timeRemaining holds: 10000 on the first start, or, for example,
        // 6300 if the last running tick before a pause saw 6300 ms.
        final long remainingTimeInMillis = timeRemaining;
        cdt = new CountDownTimer(remainingTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how pause and cancel take effect. The timer is stopped from inside
                // its own tick; only onStop cancels it through the field that holds it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the value: 6300 ms shows 6, and anything under 1000
                    // ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit per 100 ms: 10000 ms gives 100 and 6350 ms gives 63. The
                    // value never exceeds timeRemaining / 100, so the int cast cannot overflow.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on running ticks, so a pause keeps the last value seen before the
                    // flag was set.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Plays the whistle unless the "pito" preference is off.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the first exercise's name when speech is on.
                    final String valores = EstMusc02.ejercicio01;
                    ttsManager.initQueue(valores);
                }

                // Empties the bar, since the last tick may have left a small nonzero value such as
                // 1.
                progressBar.setProgress(0); // timer a 0

                Intent intent = new Intent(EstMusc02.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so pressing back in ActivityFrags does not return to this list.
                finishAffinity();
            }
        };
        cdt.start();

        // The start announcement is queued after the timer starts, on every start, including a
        // resume after pause or from onStart.
        boolean voz2 = sharedPref.getBoolean("voz", true);
        if (voz2) {
            String valores2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(valores2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start so that a later onStart does not resume a second time unless
            // onStop sets it again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (cdt != null && !isPaused && !isCanceled) {
            // Example: at 4200 ms left with no flags set, leaving marks the timer for resuming,
            // and onStart later restarts it from about 4200 ms.
            resumeOnStart = true;
        }
        // Set even when no timer exists, which is harmless because start clears it.
        isPaused = true;
        if (cdt != null) {
            // Cancels at once instead of waiting for the next tick to see the flag.
            cdt.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        // Stops a running countdown on its next tick; onStop, which follows finish, also cancels
        // it directly.
        isCanceled = true;
        finish();
        // Opens MainActivity as a new start instead of returning to whatever screen lay beneath
        // this one.
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * An inner class whose constructor does all the work. It reads the outer class's static
     * routine fields to fill the info layout.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            // Crear el cuadro de diálogo con el diseño personalizado
            final Dialog dialog = new Dialog(context);
            // Android requires the title feature to be requested before setContentView, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout's own background be the
            // only one drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width with content height, anchored to the bottom by the gravity below and
            // animated with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo is a string resource id, so setText(int) loads the text from resources.
            textRutina.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The qualified name is needed because the local TextView textDesc shadows the static
            // field of the same name.
            textDesc.setText(EstMusc02.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The strings are shown as they are, so these read "30" and "15", with no unit added
            // here.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // Qualified for the same shadowing reason as textDesc above.
            textCoach.setText(EstMusc02.textCoach);

            //Boton OK, cerrar cuadro
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing does not clear isPaused; the countdown stays stopped until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });

            // Shown once all views are filled; setCancelable(true) also lets back or an outside
            // touch close it.
            dialog.show();

        }
    }

}
