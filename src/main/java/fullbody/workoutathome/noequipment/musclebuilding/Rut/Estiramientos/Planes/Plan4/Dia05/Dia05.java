/*
 * Builds the screen for one session of a stretching plan. It fills public static fields with the
 * day's labels, fifteen exercises and the work and rest times "30" and "15", then writes them into
 * the layout and loads each exercise animation with Glide. Tapping an exercise row stops the
 * countdown and opens DetailActCls with that exercise's name, description, animation and video. A
 * resumable countdown shares the isPaused, isCanceled, timeRemaining and resumeOnStart fields with
 * the continue and pause buttons and with onStop and onStart. It speaks or whistles according to
 * the voz and pito preferences and, when it finishes, opens ActivityFrags and finishes this
 * activity. DialogInfo reads the same static fields to show a summary sheet.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia05 extends AppCompatActivity {

    /**
     * Session labels and times are static, so they live on the class rather than on one instance
     * and every onCreate overwrites them. DialogInfo reads textPlanes, textRutina, textDesc,
     * textCoach, nDia, timeSerie and timePause from here. The int fields hold resource ids, not
     * text, and are passed straight to setText or setImageResource.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static String timeSerie;
    public static String timePause;

    /**
     * Each exercise uses four static strings with the same two-digit suffix: a display name and
     * description read from string resources, plus an animation and a video string taken from Gifs
     * and Videos. The row click handlers read all four, and onFinish reads ejercicio01.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * Countdown views: the progress bar drains as time runs out, textView shows whole seconds left
     * and textView2 shows the start label until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, by the info and edit buttons, by exercise rows and by onStop. The running
     * timer checks it on each tick and cancels itself, so stopping takes up to one 100 ms
     * interval.
     */
    private boolean isPaused = false; //CuentaAtras
    /**
     * Set by exercise rows and onBackPressed; for onTick it has the same effect as isPaused.
     * onStop also reads it to tell a running countdown from one that was deliberately stopped.
     */
    private boolean isCanceled = false; //CuentaAtras
    /**
     * Null until continue is first pressed, which is why onStop checks it before cancelling. Each
     * call to start replaces it with a new timer.
     */
    private CountDownTimer myCountDownTimer;
    /**
     * Bridges onStop and onStart: true only when the screen was left while the countdown was
     * actually running, so the countdown restarts only in that case.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000, so the first run lasts ten seconds and the progress
     * bar starts at 10000 / 100 = 100. Every tick overwrites it, so the next start continues from
     * where the last run stopped instead of from ten seconds.
     */
    private long timeRemaining = 10000; //CuentaAtras
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only used in portrait, so rotation does not recreate the activity while a
        // countdown is in progress.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The statics are assigned before the views read them. The same values also feed
        // DialogInfo later.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        // The header image comes from imagenFondo, which is assigned just above, so both must
        // change together.
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView n_dia = findViewById(R.id.textDia);
        n_dia.setText(nDia);

        /**Ejercicios de esta sesion*/
        //Tiempos de serie y pausa
        timeSerie = "30";
        // timePause is shown only in DialogInfo; no timer in this class uses it.
        timePause = "15";
        /**Ejercicios de esta sesion*/
        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_03);
        // Names and descriptions are resolved from resources here, so they follow the device
        // language at the moment this activity is created.
        desc01 = getResources().getString(R.string.Desc_est_03);
        // The Gifs and Videos entries are strings: the gif string is handed to Glide's load below,
        // and both are passed on as intent extras when the row is tapped.
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = Gifs.est_04;
        video02 = Videos.est_04;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = Gifs.est_05;
        video03 = Videos.est_05;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = Gifs.est_07;
        video04 = Videos.est_07;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;
        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = Gifs.est_33;
        video09 = Videos.est_33;
        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = Gifs.est_34;
        video10 = Videos.est_34;
        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = Gifs.est_35;
        video11 = Videos.est_35;
        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = Gifs.est_36;
        video12 = Videos.est_36;
        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = Gifs.est_37;
        video13 = Videos.est_37;
        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = Gifs.est_38;
        video14 = Videos.est_38;
        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;
        /**Ejercicios de esta sesion*/

        /**Agrego los ejercicios a la layout*/
        TextView ex_name;
        // One TextView variable is reused for all fifteen rows; view textNN receives ejercicioNN,
        // so the row order on screen is the numbering of the exercise fields.
        ex_name = findViewById(R.id.text01);
        ex_name.setText(ejercicio01);
        ex_name = findViewById(R.id.text02);
        ex_name.setText(ejercicio02);
        ex_name = findViewById(R.id.text03);
        ex_name.setText(ejercicio03);
        ex_name = findViewById(R.id.text04);
        ex_name.setText(ejercicio04);
        ex_name = findViewById(R.id.text05);
        ex_name.setText(ejercicio05);
        ex_name = findViewById(R.id.text06);
        ex_name.setText(ejercicio06);
        ex_name = findViewById(R.id.text07);
        ex_name.setText(ejercicio07);
        ex_name = findViewById(R.id.text08);
        ex_name.setText(ejercicio08);
        ex_name = findViewById(R.id.text09);
        ex_name.setText(ejercicio09);
        ex_name = findViewById(R.id.text10);
        ex_name.setText(ejercicio10);
        ex_name = findViewById(R.id.text11);
        ex_name.setText(ejercicio11);
        ex_name = findViewById(R.id.text12);
        ex_name.setText(ejercicio12);
        ex_name = findViewById(R.id.text13);
        ex_name.setText(ejercicio13);
        ex_name = findViewById(R.id.text14);
        ex_name.setText(ejercicio14);
        ex_name = findViewById(R.id.text15);
        ex_name.setText(ejercicio15);

        GifImageView gifImageView01;
        gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties the load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed. Each gifNN view gets gifNN.
        Glide.with(this)//Con Glide
                .load(gif01)
                .into(gifImageView01);
        GifImageView gifImageView02;
        gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)//Con Glide
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03;
        gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)//Con Glide
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04;
        gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)//Con Glide
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05;
        gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)//Con Glide
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06;
        gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)//Con Glide
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07;
        gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)//Con Glide
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08;
        gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)//Con Glide
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09;
        gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)//Con Glide
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView10;
        gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)//Con Glide
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11;
        gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)//Con Glide
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12;
        gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)//Con Glide
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13;
        gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)//Con Glide
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14;
        gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)//Con Glide
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15;
        gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)//Con Glide
                .load(gif15)
                .into(gifImageView15);

        // Every row shows the same timeSerie value; the session uses no per-exercise duration.
        TextView sets;
        sets = findViewById(R.id.secs01);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs02);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs03);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs04);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs05);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs06);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs07);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs08);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs09);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs10);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs11);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs12);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs13);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs14);
        sets.setText(timeSerie);
        sets = findViewById(R.id.secs15);
        sets.setText(timeSerie);

        LinearLayout layoutEjer01;
        LinearLayout layoutEjer02;
        LinearLayout layoutEjer03;
        LinearLayout layoutEjer04;
        LinearLayout layoutEjer05;
        LinearLayout layoutEjer06;
        LinearLayout layoutEjer07;
        LinearLayout layoutEjer08;
        LinearLayout layoutEjer09;
        LinearLayout layoutEjer10;
        LinearLayout layoutEjer11;
        LinearLayout layoutEjer12;
        LinearLayout layoutEjer13;
        LinearLayout layoutEjer14;
        LinearLayout layoutEjer15;
        // The row containers are the tap targets; the handlers below give each one the exercise
        // whose fields share its number.
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer08 = findViewById(R.id.layoutEjer08);
        layoutEjer09 = findViewById(R.id.layoutEjer09);
        layoutEjer10 = findViewById(R.id.layoutEjer10);
        layoutEjer11 = findViewById(R.id.layoutEjer11);
        layoutEjer12 = findViewById(R.id.layoutEjer12);
        layoutEjer13 = findViewById(R.id.layoutEjer13);
        layoutEjer14 = findViewById(R.id.layoutEjer14);
        layoutEjer15 = findViewById(R.id.layoutEjer15);
        /**Agrego los ejercicios a la layout*/

        /**Llamo a la clase de los ejercicios*/
        layoutEjer01.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running timer cancels on its next tick.
                // onStop then sees isPaused already true and leaves resumeOnStart false, so coming
                // back from the detail screen does not restart the countdown; the user taps
                // continue and it resumes from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // Built with the application context but launched through this activity's
                // startActivity, so it opens in the current task without extra flags.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio01);
                //Descripción del ejercicio
                intent.putExtra("desc", desc01);
                //Imagen del ejercicio
                intent.putExtra("gif",gif01);
                //Vídeo del ejercicio
                intent.putExtra("video",video01);
                // The four extras use the keys titulo, desc, gif and video. Any reader of these
                // extras has to use the same keys.
                startActivity(intent);
            }
        });
        // Same as row 1, with the fields numbered 02; rows 3 to 15 repeat this pattern with their
        // own numbers.
        layoutEjer02.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio02);
                //Descripción del ejercicio
                intent.putExtra("desc", desc02);
                //Imagen del ejercicio
                intent.putExtra("gif",gif02);
                //Vídeo del ejercicio
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        // Row 3: stops the countdown the same way and sends exercise 03's four fields.
        layoutEjer03.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio03);
                //Descripción del ejercicio
                intent.putExtra("desc", desc03);
                //Imagen del ejercicio
                intent.putExtra("gif",gif03);
                //Vídeo del ejercicio
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio04);
                //Descripción del ejercicio
                intent.putExtra("desc", desc04);
                //Imagen del ejercicio
                intent.putExtra("gif",gif04);
                //Vídeo del ejercicio
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio05);
                //Descripción del ejercicio
                intent.putExtra("desc", desc05);
                //Imagen del ejercicio
                intent.putExtra("gif",gif05);
                //Vídeo del ejercicio
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio06);
                //Descripción del ejercicio
                intent.putExtra("desc", desc06);
                //Imagen del ejercicio
                intent.putExtra("gif",gif06);
                //Vídeo del ejercicio
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        // Row 7: the same pause-and-open sequence with exercise 07's fields, so returning leaves
        // the countdown stopped.
        layoutEjer07.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio07);
                //Descripción del ejercicio
                intent.putExtra("desc", desc07);
                //Imagen del ejercicio
                intent.putExtra("gif",gif07);
                //Vídeo del ejercicio
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio08);
                //Descripción del ejercicio
                intent.putExtra("desc", desc08);
                //Imagen del ejercicio
                intent.putExtra("gif",gif08);
                //Vídeo del ejercicio
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio09);
                //Descripción del ejercicio
                intent.putExtra("desc", desc09);
                //Imagen del ejercicio
                intent.putExtra("gif",gif09);
                //Vídeo del ejercicio
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio10);
                //Descripción del ejercicio
                intent.putExtra("desc", desc10);
                //Imagen del ejercicio
                intent.putExtra("gif",gif10);
                //Vídeo del ejercicio
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        // Row 11: the same sequence for exercise 11; a row that skips the two flags would leave
        // the timer running while the detail screen is in front.
        layoutEjer11.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio11);
                //Descripción del ejercicio
                intent.putExtra("desc", desc11);
                //Imagen del ejercicio
                intent.putExtra("gif",gif11);
                //Vídeo del ejercicio
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio12);
                //Descripción del ejercicio
                intent.putExtra("desc", desc12);
                //Imagen del ejercicio
                intent.putExtra("gif",gif12);
                //Vídeo del ejercicio
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio13);
                //Descripción del ejercicio
                intent.putExtra("desc", desc13);
                //Imagen del ejercicio
                intent.putExtra("gif",gif13);
                //Vídeo del ejercicio
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio14);
                //Descripción del ejercicio
                intent.putExtra("desc", desc14);
                //Imagen del ejercicio
                intent.putExtra("gif",gif14);
                //Vídeo del ejercicio
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        // Last row. Adding a sixteenth exercise needs new static fields, matching views in the
        // layout and a new block in each section above, because nothing here loops over the
        // exercises.
        layoutEjer15.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                //Nombre ejercicio
                intent.putExtra("titulo", ejercicio15);
                //Descripción del ejercicio
                intent.putExtra("desc", desc15);
                //Imagen del ejercicio
                intent.putExtra("gif",gif15);
                //Vídeo del ejercicio
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });
        /**Llamo a la clase de los ejercicios*/

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress falls from 100 toward 0 the
        // filled part shrinks toward the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick of a run replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here, before any click can reach the pause handler, start or onFinish, which
        // all queue speech through it.
        ttsManager.init(this);

        //Cerrar actividad
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closing also cancels the timer and opens Plan4Est
                // instead of simply returning.
                onBackPressed();
            }
        });

        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // No countdown flag is set here, so a running countdown keeps going while the menu
                // dialog is open.
                new DialogMenu(Dia05.this);
            }
        });

        //Editar perfil
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // Sets only isPaused. The timer stops on its next tick, and because onStop then
                // sees the pause, returning from settings does not resume the countdown
                // automatically.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Ajustes
        sharedPref = (PreferenceManager.getDefaultSharedPreferences(this));

        //Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info sheet also pauses the countdown; dismissing it does not restart the countdown,
        // so the user has to tap continue.
        buttonInfo.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The inner class constructor builds and shows the dialog itself; the object is
                // not kept.
                new DialogInfo(Dia05.this);
            }
        });

        //Continuar
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // Starts or resumes from timeRemaining. For example, the first tap runs 10000 ms;
                // after a pause at 6400 ms the next tap builds a new 6400 ms timer.
                start();
            }
        });

        //Pausa
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {

                // sharedPref is assigned in onCreate, before any click can be delivered, so it is
                // set here. An unset voz preference counts as true.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    // Only the pause announcement is queued; speech does not change the timer.
                    ttsManager.initQueue(text);
                }
                // The flag alone stops the timer: on its next tick the running CountDownTimer sees
                // it and cancels itself, leaving timeRemaining at the last tick's value.
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent once, at the end of setup.
        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags, then creates a fresh timer for whatever time is left in
     * timeRemaining. Once the timer is started it announces the start if voice is enabled. Calling
     * it again does not cancel the previous timer object, so a stop only works through the flags.
     */
    private void start() {
        isPaused = false;     //Cronometro
        isCanceled = false;   //Cronometro

        // Crear un CountDownTimer personalizado con la duración y el intervalo especificados
        long duration = timeRemaining;
        // A 100 ms interval gives ten ticks per second, which matches the progress scale of
        // milliseconds divided by 100.
        long interval = 100; // 100 milisegundos (1 segundo = 1000 milisegundos)

        myCountDownTimer = new CountDownTimer(duration, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                /* El método onTick se llama cada vez que transcurre un intervalo de tiempo */

                //Cronometro
                if (isPaused || isCanceled) {
                    // The stopping tick does not store millisUntilFinished, so a resumed run
                    // starts from the previous tick's value. That can be up to one interval, about
                    // 100 ms, longer than the time actually left.
                    cancel();
                } else {
                    // Aquí puedes realizar acciones mientras la cuenta regresiva está en curso
                    int seconds = (int) (millisUntilFinished / 1000);
                    // Integer division truncates: 9950 ms shows 9, and anything under 1000 ms
                    // shows 0, so the display reads 0 for the last second before onFinish.
                    textView.setText(String.valueOf(seconds));

                    //Borro continuar
                    textView2.setText("");

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is tenths of a second: 10000 ms gives 100, 4350 ms gives 43.
                    progressBar.setProgress(progress);

                    //Cronometro
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                /* El método onFinish se llama cuando la cuenta regresiva ha terminado */

                if (sharedPref.getBoolean("pito",true)) {
                    // The whistle plays when the pito preference is true or unset.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the name of the first exercise, the one the next screen is
                    // presumably about to begin.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // La cuenta regresiva ha terminado, puedes realizar acciones adicionales si es necesario
                progressBar.setProgress(0); // Restablecer la barra de progreso a 0

                // Hands over to ActivityFrags once the countdown completes; a stopped run never
                // reaches onFinish, so pausing prevents this step.
                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the next screen with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so pressing back in ActivityFrags does not return to this screen.
                finishAffinity();
            }
        };

        // Iniciar la cuenta regresiva
        myCountDownTimer.start();

        // Mostrar voz en pantalla continuar
        if (sharedPref.getBoolean("voz",true)) {
            // Queued right after the timer starts, so the start announcement plays while the first
            // ticks are already counting.
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * Bottom sheet that summarises the session from the static fields. It is created fresh on each
     * info tap, and nothing outside the dialog keeps a reference to it.
     */
    public class DialogInfo {
        DialogInfo (Context context ) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView so the window spans the full screen width and is only as
            // tall as its content, instead of the theme's default dialog size.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.WRAP_CONTENT);
            // The DialogAnimation style supplies the enter and exit animations for this window.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the full width above, bottom gravity anchors the dialog to the bottom
            // edge as a sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // The local variable textDia shadows the static field of the same name, so the day
            // number is taken from nDia.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The local TextView named textPlanes shadows the static int, so the class name is
            // needed to reach the resource id; the next lines follow the same rule.
            textPlanes.setText(Dia05.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia05.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia05.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are plain strings, so they are shown exactly as assigned in
            // onCreate.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia05.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only dismisses the dialog; the countdown, paused when the info button was
                    // tapped, stays paused.
                    dialog.dismiss();
                }
            });
            // Called last, after every view is filled, so the dialog opens complete;
            // setCancelable(true) also lets back or an outside tap close it.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start so a later onStart resumes only if another onStop sets it
            // again.
            resumeOnStart = false;
            // start picks up timeRemaining as saved by the last tick before onStop, so the
            // countdown continues rather than restarting from ten seconds.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (myCountDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that exists and was running when the screen was left gets resumed;
            // paused or cancelled ones stay stopped.
            resumeOnStart = true;
        }
        // Set unconditionally so any timer tick that arrives after this point stops instead of
        // updating views or reaching onFinish.
        isPaused = true;
        if (myCountDownTimer != null) {
            // Cancelled right away rather than on the next tick, since the screen is no longer
            // visible.
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the cancel flag stops the running timer on its next tick. The user is then taken
        // back to the plan screen, and this activity is finished.
        isCanceled = true;       //Cronometro
        // super.onBackPressed is not called, so back always opens a new Plan4Est instead of
        // returning to whatever is below in the stack. finish takes effect after this method
        // returns, so the startActivity call below still runs.
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }
}
