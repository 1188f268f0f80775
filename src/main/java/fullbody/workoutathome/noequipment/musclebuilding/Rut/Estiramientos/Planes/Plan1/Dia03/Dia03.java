/*
 * Shows day 3 of a stretching plan. onCreate stores fifteen exercises' titles, descriptions, GIF
 * strings and video strings in public static fields, binds them to fixed view ids, and wires the
 * buttons. Tapping a row opens DetailActCls with that exercise's data, and the info button shows
 * an in-screen dialog built from the same fields. start() runs a ten-second countdown that stops
 * on the next tick once the isPaused or isCanceled flags are set; the row, pause, info, settings
 * and close handlers set those flags. onStop and onStart pause and resume the countdown through
 * timeRemaining and resumeOnStart. When the countdown finishes it plays cues chosen by the "pito"
 * and "voz" preferences, opens ActivityFrags and finishes this activity together with those below
 * it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/// Toda la actividad de la clase
public class Dia03 extends AppCompatActivity {

    // Timer
    private ProgressBar progressBar;
    /**
     * Big countdown label (R.id.timer). Each running tick writes the remaining whole seconds into
     * it.
     */
    private TextView textView;
    /**
     * Secondary label (R.id.timer2). onCreate sets it to the start prompt, and the first unpaused
     * tick clears it to an empty string.
     */
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any handler can run. start(), onFinish and the
     * pause button hand text to it only while the "voz" preference is true; a missing preference
     * counts as true.
     */
    private TTSManager ttsManager = null;   // Voz
    /**
     * Read on every tick: once true, the next tick cancels the timer. Set by the rows, pause,
     * info, settings and onStop. Only start() clears it.
     */
    private boolean isPaused = false;       // Booleano de Pausa del progressBar
    /**
     * Has the same tick effect as isPaused. The rows and onBackPressed set it. onStop also reads
     * it to decide whether to resume on return.
     */
    private boolean isCanceled = false;     // Booleano Cancelar del progressBar
    /**
     * Null until the first start(). onStop checks for null before cancelling. Each call to start()
     * stores a newly built timer here.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a timer exists and is neither paused nor cancelled. onStart consumes
     * it to restart the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Holds the value from the last unpaused tick, and start() counts down from it. Example:
     * paused at 6,400 ms, the next start() runs 6,400 ms rather than 10,000.
     */
    private long timeRemaining = 10000;     // Duracion inicial del progressBar

    /**
     * Default preferences, assigned near the end of onCreate. Holds the "voz" and "pito" switches,
     * read at each cue.
     */
    private SharedPreferences sharedPref;


    /// Variables de la actividad

    // Asignados en onCreate
    public static String nDia;
    /**
     * In this class both are display text only. timeSerie fills every secsNN label and the
     * dialog's exercise time, and timePause fills only the dialog's rest time. Neither drives the
     * countdown, which uses timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise titles resolved from string resources in onCreate, so they follow the locale in
     * force at creation. Index NN pairs with descNN, gifNN and videoNN and with the views textNN,
     * gifNN, secsNN and layoutEjerNN. ejercicio01 is also spoken when the countdown ends.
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

    //Variable para mostrar en dialog Info
    public static int textDia;
    /**
     * These ints hold resource ids, not text or numbers. setText(int) and setImageResource resolve
     * them, so storing anything that is not an id of the right type fails at lookup.
     */
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    //Variable para mostrar en Detail
    public static String desc01;
    /**
     * Resolved description strings, sent to the detail screen as the "desc" extra of the matching
     * row.
     */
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
     * Strings taken from the Gifs class. Glide loads them into the row's GifImageView, and the row
     * sends them on as the "gif" extra.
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
     * Strings taken from the Videos class. In this class they are only passed on, as the "video"
     * extra of each row's intent.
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


    /**
     * Order matters here: the static data is assigned before the views that display it are bound.
     * The click listeners read the static fields when tapped, not when attached, so they see
     * whatever the latest onCreate stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps rotation from recreating the activity, which would lose the
        // timer and the paused position held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide every id looked up below, from timer to gif01..gif15 and
        // layoutEjer01..layoutEjer15. A missing id makes findViewById return null, and the next
        // call on that view throws.
        setContentView(R.layout.activity_clase_est_planes);

        /// Variables donde estan en bloque para mostrar en DialogInfo

        // nDia pone como se muestra en Dialog Info (es el numero, no vinculo con R.string)
        nDia = "3";
        //Variables textDia, textPlanes, textRutina, imagenFondo se colocan en bloque al inicio
        //porque se usan en el onCreate y se muestran en el Dialog Info
        textDia = R.string.dia3;
        // The R.string and R.drawable ids are stored in the static ints so DialogInfo can show the
        // same values later.
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView imageView01 = findViewById(R.id.image);
        imageView01.setImageResource(imagenFondo);
        TextView textView01 = (TextView)findViewById(R.id.titulo);
        textView01.setText(textRutina);
        TextView textView02 = (TextView)findViewById(R.id.desc);
        textView02.setText(textDesc);
        TextView textView03 = (TextView)findViewById(R.id.textDia);
        // nDia is a String, so the String overload of setText shows "3" literally rather than
        // looking up a resource.
        textView03.setText(nDia);

        //********* Texto de los ejercicios *********

        // Textos variables del ejercicio mostrados
        timeSerie = "30";
        // Both are text; changing them alters only the labels and the dialog, not the countdown
        // length.
        timePause = "15";
        // La variable de ejercicio hace referencia a los recursos de strings
        ejercicio01 = getResources().getString(R.string.est_50);
        // La variable de desc hace referencia a los recursos de strings
        desc01 = getResources().getString(R.string.Desc_est_50);
        // Al gif se hace referencia a como se llama en la clase de Gifs de su paquete
        gif01 = Gifs.est_50;
        //Al video01 del ejemp. se hace referencia a como se llama en la clase de Videos de su paquete
        video01 = Videos.est_50;

        // Rows 2 to 15 repeat the four assignments of row 1, and only the shared key links a row's
        // title, description, GIF and video. The row number is not the resource number: row 3 uses
        // est_37, so editing one exercise means changing all four lines that share its key.
        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;

        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = Gifs.est_35;
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = Gifs.est_40;
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        //********* Texto de los ejercicios. Los texts acá definidos son indivi mente nombrados

        TextView textView04 = (TextView)findViewById(R.id.text01);
        // Each textNN view takes ejercicioNN. Reordering exercises here without reordering the
        // data would mislabel rows whose click handlers still send the NN data.
        textView04.setText(ejercicio01);
        TextView textView05 = (TextView)findViewById(R.id.text02);
        textView05.setText(ejercicio02);
        TextView textView06 = (TextView)findViewById(R.id.text03);
        textView06.setText(ejercicio03);
        TextView textView07 = (TextView)findViewById(R.id.text04);
        textView07.setText(ejercicio04);
        TextView textView08 = (TextView)findViewById(R.id.text05);
        textView08.setText(ejercicio05);
        TextView textView09 = (TextView)findViewById(R.id.text06);
        textView09.setText(ejercicio06);
        TextView textView10 = (TextView)findViewById(R.id.text07);
        textView10.setText(ejercicio07);
        TextView textView11 = (TextView)findViewById(R.id.text08);
        textView11.setText(ejercicio08);
        TextView textView12 = (TextView)findViewById(R.id.text09);
        textView12.setText(ejercicio09);
        TextView textView13 = (TextView)findViewById(R.id.text10);
        textView13.setText(ejercicio10);
        TextView textView14 = (TextView)findViewById(R.id.text11);
        textView14.setText(ejercicio11);
        TextView textView15 = (TextView)findViewById(R.id.text12);
        textView15.setText(ejercicio12);
        TextView textView16 = (TextView)findViewById(R.id.text13);
        textView16.setText(ejercicio13);
        TextView textView17 = (TextView)findViewById(R.id.text14);
        textView17.setText(ejercicio14);
        TextView textView18 = (TextView)findViewById(R.id.text15);
        textView18.setText(ejercicio15);

        ///////***** Llamar gifs *****//////////
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. Each string is loaded
        // asynchronously into the GifImageView of the same number.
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
        //********* Texto de los segundos *********

        TextView textView19 = (TextView)findViewById(R.id.secs01);
        // All fifteen rows show the same value, timeSerie ("30").
        textView19.setText(timeSerie);
        TextView textView20 = (TextView)findViewById(R.id.secs02);
        textView20.setText(timeSerie);
        TextView textView21 = (TextView)findViewById(R.id.secs03);
        textView21.setText(timeSerie);
        TextView textView22 = (TextView)findViewById(R.id.secs04);
        textView22.setText(timeSerie);
        TextView textView23 = (TextView)findViewById(R.id.secs05);
        textView23.setText(timeSerie);
        TextView textView24 = (TextView)findViewById(R.id.secs06);
        textView24.setText(timeSerie);
        TextView textView25 = (TextView)findViewById(R.id.secs07);
        textView25.setText(timeSerie);
        TextView textView26 = (TextView)findViewById(R.id.secs08);
        textView26.setText(timeSerie);
        TextView textView27 = (TextView)findViewById(R.id.secs09);
        textView27.setText(timeSerie);
        TextView textView28 = (TextView)findViewById(R.id.secs10);
        textView28.setText(timeSerie);
        TextView textView29 = (TextView)findViewById(R.id.secs11);
        textView29.setText(timeSerie);
        TextView textView30 = (TextView)findViewById(R.id.secs12);
        textView30.setText(timeSerie);
        TextView textView31 = (TextView)findViewById(R.id.secs13);
        textView31.setText(timeSerie);
        TextView textView32 = (TextView)findViewById(R.id.secs14);
        textView32.setText(timeSerie);
        TextView textView33 = (TextView)findViewById(R.id.secs15);
        textView33.setText(timeSerie);
        //////////////////////////////////////////////////////////////////////////////

        // Layout Onclick para ir a DetailsActivity

        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for one exercise. Its listener below uses only the
        // data with the same number.
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Setting both flags makes the next tick cancel the timer. Because isPaused is already
        // true when onStop runs, resumeOnStart stays false, so returning from the detail screen
        // leaves the countdown stopped until continuar is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // All fifteen rows use the same extra keys (titulo, desc, gif, video); only the
                // numbered data changes.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                //call video01
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                //call video02
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                //call video03
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                //call video04
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                //call video05
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                //call video06
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                //call video07
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                //call video08
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                //call video09
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                //call video10
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                //call video11
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                //call video12
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                //call video13
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                //call video14
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop progressBar
                isPaused = true;
                isCanceled = true;
                // Intent a pantalla detail con parametros del Bundle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                //call video15
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //***** Progress Bar *****
        progressBar = findViewById(R.id.progressBar);
        //Rotar 180 grados
        progressBar.setRotation(180);
        //Definir los TextView del ProgressBar
        textView = findViewById(R.id.timer);
        // The bar itself is rotated 180 degrees just above, so it fills in the mirrored direction
        // as progress changes.
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first unpaused tick replaces it with an empty string.
        textView2.setText(R.string.start);


        //***** Voz *****
        // Convertir texto a voz
        ttsManager = new TTSManager();
        // Initialised before any button can queue speech. Every later use goes through this single
        // instance.
        ttsManager.init(this);



        //***** Boton cerrar *****
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it cancels the countdown and opens
                // Plan1Est instead of only finishing.
                onBackPressed();
            }
        });

        //***** Dialog menu *****
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the info and settings buttons, this handler leaves isPaused and
                // isCanceled unchanged.
                new DialogMenu(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03.this);
            }
        });

        //***** Settings *****
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so onStop sees a paused countdown and schedules no resume.
                // The "voz" and "pito" values are read again at each cue, so changes made in
                // settings apply from the next cue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are attached, but those listeners read it only when tapped.
        // start() runs only from continuar or onStart, both after onCreate returns, so the field
        // is set before any read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //***** Dialog info *****
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog. The tick that follows
                // sees isPaused and stops the timer while the dialog is open.
                DialogInfo dialogInfo = new DialogInfo(Dia03.this);
            }
        });

        //***** Botones *****
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts fresh at 10,000 ms the first time. After a pause it resumes from the
                // stored timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is queued before the flag is set. The timer actually stops on
                // its next tick, which sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    //Iniciar el progressBar
    private void start() {
        //Desactivar pausa y cancelar
        isPaused = false;
        // Clearing both flags lets ticks run again. The caller does not choose a duration: it
        // always comes from timeRemaining.
        isCanceled = false;

        //Definir tiempo del progressBar
        long timeProg = timeRemaining;

        // Built from the remaining time so a resumed countdown continues from where it stopped.
        // The 100 matches the tenth-of-a-second unit the progress math below uses.
        countDownTimer = new CountDownTimer(timeProg, 100) {
            public void onTick(long millisUntilFinished) {
                //Si no se ha pausado ni cancelado
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows 9 and the final partial second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Texto2 no se muestra
                    textView2.setText("");

                    //Recorre de atras hacia adelante
                    int resto = (int)(millisUntilFinished / 100);
                    // Dividing by 100 gives tenths of a second: 7,350 ms becomes 73, and a fresh
                    // 10,000 ms start gives at most 100.
                    progressBar.setProgress(resto);
                    // Saved on every running tick so that start() after a pause resumes from here.
                    timeRemaining = millisUntilFinished;

                    // Si se pauso o cancelo
                } else {
                    // Cancelling on a paused tick skips the updates, so timeRemaining keeps the
                    // last unpaused value and a restart picks up from it.
                    cancel();
                }
            }
            //Al acabar deja en 0 el progressBar
            public void onFinish() {
                //Sonido pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays through the app's own SoundPool helper, using the application context.
                    SoundPool.playWhistle(getApplicationContext());
                }
                //Voz con el primer ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textoIni = ejercicio01;
                    // Speaks the first exercise's title as the screen hands over to ActivityFrags.
                    ttsManager.initQueue(textoIni);
                }
                //ProgressBar se deja en 0
                progressBar.setProgress(0);
                //Ir a ActivityFrags

                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so Back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        //Voz inicio preparate
        if (sharedPref.getBoolean("voz", true)) {
            String prepare = getResources().getString(R.string.start2);
            // Queued right after the timer starts, so the prepare prompt plays while the countdown
            // runs. Every call to start(), resumes included, queues it again.
            ttsManager.initQueue(prepare);
        }
    }

    //Al dar atras se vuelve a la pantalla del plan
    @Override
    protected void onStart() {
        // onStart also runs on first launch. resumeOnStart is false then, so the countdown waits
        // for continuar.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // The flag is cleared before start() so a later onStart cannot restart the countdown a
            // second time.
            start();
        }
    }

    @Override
    protected void onStop() {
        // Example: if the countdown is running and Home is pressed, a timer exists and neither
        // flag is set, so resumeOnStart becomes true. If it was already paused, no resume is
        // scheduled.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The screen is marked paused whether or not a countdown was running, and only start()
        // clears that.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the ticks at once rather than waiting for the next tick to
            // notice the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish() so the onStop that follows schedules no resume, and any tick still
        // pending cancels the timer.
        isCanceled = true;
        finish();
        // super.onBackPressed is not called, so leaving this screen always finishes it and then
        // opens Plan1Est.
        startActivity(new Intent(this, fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est.class));
    }

    //***Dialog info***
    public class DialogInfo {

        // Constructor:
        DialogInfo(Context context) {
            // A new Dialog is built each time the info button is tapped, and the constructor shows
            // it before returning.
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or Android throws when the
            // feature is requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrapped height, applied after setContentView. Together with the
            // bottom gravity below, this anchors the dialog at the screen's foot.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R. style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Pone datos de las variables acá
            TextView textView01 = (TextView) dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings shown as is. textPlanes, textRutina,
            // textDesc and textCoach are resource ids resolved by setText(int).
            textView01.setText(nDia);
            TextView textView02 = (TextView) dialog.findViewById(R.id.textPlanes);
            textView02.setText(textPlanes);
            TextView textView03 = (TextView) dialog.findViewById(R.id.textRutina);
            textView03.setText(textRutina);
            TextView textView04 = (TextView) dialog.findViewById(R.id.textDesc);
            textView04.setText(textDesc);
            TextView textView05 = (TextView) dialog.findViewById(R.id.textTimeEx);
            textView05.setText(timeSerie);
            TextView textView06 = (TextView) dialog.findViewById(R.id.textTimeRest);
            textView06.setText(timePause);
            TextView textView07 = (TextView) dialog.findViewById(R.id.textCoach);
            textView07.setText(textCoach);

            // Boton ok (OnClickListener)
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK dismisses the dialog. Because it is cancelable, Back also closes it. Neither path
            // restarts the countdown the info button paused.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cerrar dialog
                    dialog.dismiss();
                }
            });

            // Opening the dialog does not stop the activity, so onStop does not run. The countdown
            // stays stopped only because isPaused was set, and it continues when continuar is
            // tapped.
            dialog.show();
        }
    }
}
