/*
 * Shows day 23 of a stretching plan as a list of fifteen exercises, then runs a short countdown
 * that opens the exercise sequence. onCreate fills the public static name, description, gif and
 * video fields from string resources and the Gifs and Videos holders, then binds them into fifteen
 * rows, each of which opens DetailActCls for its exercise. start() builds a CountDownTimer from
 * timeRemaining, and each tick writes the remaining time back to that field. isPaused and
 * isCanceled are shared flags set by row clicks, buttons, onStop and onBackPressed; the running
 * timer cancels itself on the next tick that sees either one. On finish it plays a whistle and
 * speaks the first exercise name, as the preferences allow, then starts ActivityFrags and calls
 * finishAffinity, while DialogInfo reads the static fields to show a summary of the day.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown state (isPaused, isCanceled, countDownTimer, timeRemaining, resumeOnStart) belongs
 * to each instance, while the day's content lives in static fields that every onCreate of this
 * class overwrites with the same values.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * nDia is shown both in the header and in DialogInfo; timeSerie and timePause are display text
     * only, set in onCreate and never read by the countdown, which runs from timeRemaining
     * instead.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text, so TextView.setText(int) resolves them to strings when
     * they are displayed, here in onCreate and again in DialogInfo.
     */
    public static int textRutina, textPlanes, textDesc, textDia, textCoach;
    /**
     * Drawable resource id for the header image, assigned once in onCreate and applied to the
     * image view right after.
     */
    public static int imagenFondo;

    /**
     * Filled from the countdown with tenths of a second remaining, so a 10000 ms countdown starts
     * at about 100 and falls toward 0; onCreate rotates it 180 degrees, so it drains from the
     * opposite side.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 shows the start prompt until the first tick
     * blanks it.
     */
    private TextView textView, textView2;
    /**
     * Default shared preferences, assigned in onCreate before any click can fire; the voz key
     * gates speech and the pito key gates the whistle, and both count as true when the key is
     * absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate; each spoken message goes through initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read only by the timer's onTick, which cancels the timer on the first tick that sees this or
     * isCanceled true; start() clears both before building a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed; onStop treats a set flag as a countdown that must not
     * resume when the screen comes back.
     */
    private boolean isCanceled = false;
    /**
     * The last timer built by start(); null until Start is first pressed, which lets onStop tell
     * whether a countdown ever ran.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was really running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown; 10000 gives a 10 second lead-in, and each tick
     * overwrites it, so a later start() continues from where a pause stopped, for example from
     * 4350 if the last tick before the pause saw 4350.
     */
    private long timeRemaining = 10000;

    /**
     * Names shown in rows text01 to text15 and sent as the titulo extra; ejercicio01 is also the
     * name onFinish speaks.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Gif values taken from Gifs, loaded by Glide into the row images and passed on as the gif
     * extra.
     */
    public static String
            gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Values taken from Videos; here they are used only as the video extra sent to DetailActCls.
     */
    public static String
            video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Description strings; here they are used only as the desc extra sent to DetailActCls.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Sets up the static day content before any view reads it, so the field assignments must stay
     * above the text, gif, seconds and listener sections that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Ponemos el layout en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set content view
        setContentView(R.layout.activity_clase_est_planes);

        //Nombre del Dia
        nDia = "23";
        //Textos del Dialog info
        textDia = R.string.dia23;
        // Apart from the title and description set just below, these ids are read again only by
        // DialogInfo.
        textRutina = R.string.HeightIncrease;
        textCoach= R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        //Imagen de Fondo
        imagenFondo = R.drawable.est_plans_02;
        ImageView imagenV = findViewById(R.id.image);
        imagenV.setImageResource(imagenFondo);
        // TITULO
        TextView titulo = findViewById(R.id.titulo);
        // The int overload loads the string resource; passing the id through String.valueOf would
        // show the raw number instead of the text.
        titulo.setText(textRutina);
        // DESCRIPCION
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // NUMERO DE DIA
        TextView textDay = findViewById(R.id.textDia);
        // nDia is a String, so this is the text overload and shows 23 exactly as written.
        textDay.setText(nDia);



        //Ejercicios
        timeSerie = "30";
        // Shown only in DialogInfo as the rest time; nothing in this class counts it down.
        timePause = "15";
        // Each block of four fills one row: name and description from string resources, gif and
        // video from the Gifs and Videos holders under the same key.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;
        // Rows 12 and 13 use the same keys as rows 9 and 10, so those pairs show identical names,
        // gifs, descriptions and videos.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;
        // Row 15 uses the same keys as row 1, so the list starts and ends with the same exercise.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Load ejercicios text
        final TextView text01 = findViewById(R.id.text01);
        // Rows are bound by matching id suffixes, so the layout needs every text, gif, secs and
        // layoutEjer id for all fifteen rows; a missing id makes findViewById return null and the
        // setText call throws.
        text01.setText(ejercicio01);
        final TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        final TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        final TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        final TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        final TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        final TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        final TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        final TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        final TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        final TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        final TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        final TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        final TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        final TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);


        // GIF
        final GifImageView pb1 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and the gif appears
        // asynchronously after onCreate returns.
        Glide.with(this).load(gif01).into(pb1);
        final GifImageView pb2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(pb2);
        final GifImageView pb3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(pb3);
        final GifImageView pb4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(pb4);
        final GifImageView pb5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(pb5);
        final GifImageView pb6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(pb6);
        final GifImageView pb7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(pb7);
        final GifImageView pb8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(pb8);
        final GifImageView pb9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(pb9);
        final GifImageView pb10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(pb10);
        final GifImageView pb11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(pb11);
        final GifImageView pb12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(pb12);
        final GifImageView pb13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(pb13);
        final GifImageView pb14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(pb14);
        final GifImageView pb15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(pb15);


        // LOAD SECONDS CONTROL TIME
        final TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, 30, because all fifteen exercises share one
        // length.
        secs01.setText(timeSerie);
        final TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        final TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        final TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        final TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        final TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        final TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        final TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        final TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        final TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        final TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        final TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        final TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        final TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        final TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //LayoutPdTodos
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // These are the clickable rows; each handler below opens the detail screen for its own
        // exercise.
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        //LayoutCLick
        layout01.setOnClickListener(new View.OnClickListener() {
            // Setting both flags stops a running countdown on its next tick, and because
            // isCanceled is set before onStop runs, resumeOnStart stays false, so after returning
            // from the detail screen the user must press Start again.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras go under the keys titulo, desc, gif and video; whatever reads them in
                // the detail screen has to use the same keys.
                t.putExtra("titulo", ejercicio01);
                t.putExtra("desc", desc01);
                t.putExtra("gif", gif01);
                t.putExtra("video", video01);
                startActivity(t);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio02);
                t.putExtra("desc", desc02);
                t.putExtra("gif", gif02);
                t.putExtra("video", video02);
                startActivity(t);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio03);
                t.putExtra("desc", desc03);
                t.putExtra("gif", gif03);
                t.putExtra("video", video03);
                startActivity(t);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio04);
                t.putExtra("desc", desc04);
                t.putExtra("gif", gif04);
                t.putExtra("video", video04);
                startActivity(t);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio05);
                t.putExtra("desc", desc05);
                t.putExtra("gif", gif05);
                t.putExtra("video", video05);
                startActivity(t);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio06);
                t.putExtra("desc", desc06);
                t.putExtra("gif", gif06);
                t.putExtra("video", video06);
                startActivity(t);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio07);
                t.putExtra("desc", desc07);
                t.putExtra("gif", gif07);
                t.putExtra("video", video07);
                startActivity(t);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio08);
                t.putExtra("desc", desc08);
                t.putExtra("gif", gif08);
                t.putExtra("video", video08);
                startActivity(t);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio09);
                t.putExtra("desc", desc09);
                t.putExtra("gif", gif09);
                t.putExtra("video", video09);
                startActivity(t);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio10);
                t.putExtra("desc", desc10);
                t.putExtra("gif", gif10);
                t.putExtra("video", video10);
                startActivity(t);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio11);
                t.putExtra("desc", desc11);
                t.putExtra("gif", gif11);
                t.putExtra("video", video11);
                startActivity(t);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio12);
                t.putExtra("desc", desc12);
                t.putExtra("gif", gif12);
                t.putExtra("video", video12);
                startActivity(t);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio13);
                t.putExtra("desc", desc13);
                t.putExtra("gif", gif13);
                t.putExtra("video", video13);
                startActivity(t);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio14);
                t.putExtra("desc", desc14);
                t.putExtra("gif", gif14);
                t.putExtra("video", video14);
                startActivity(t);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Abrir ejercicios
                Intent t = new Intent(getApplicationContext(), DetailActCls.class);
                t.putExtra("titulo", ejercicio15);
                t.putExtra("desc", desc15);
                t.putExtra("gif", gif15);
                t.putExtra("video", video15);
                startActivity(t);
            }
        });


        // Progressbar
        progressBar = findViewById(R.id.progressBar);
        // progressbar Start Position
        progressBar.setRotation(180);
        //Timer
        textView = findViewById(R.id.timer);
        // timer2 carries the start prompt before the countdown and is set to empty text on every
        // tick.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        //Inicializar TTS
        ttsManager = new TTSManager();
        // init receives this activity as its context; the manager exists before any button can
        // call initQueue on it.
        ttsManager.init(this);

        // Close button
        ImageView botonCerrar = findViewById(R.id.buttonClose);
        // Close reuses onBackPressed, so both paths cancel the countdown, finish this screen and
        // open Plan2Est.
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Menu Button
        ImageView botonMenu = findViewById(R.id.buttonMenu);
        // Opens the menu dialog without touching isPaused, so a running countdown keeps going
        // behind it.
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia23.this);
            }
        });

        // Edit Button
        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start Editing Activity
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                // Only isPaused is set; when onStop then runs, its !isPaused check fails,
                // resumeOnStart stays false, and the countdown waits for Start after returning
                // from settings.
                isPaused = true;
                startActivity(i);

            }
        });

        // Load the preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info Button
        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before showing the dialog stops the countdown at its next tick;
                // dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia23.this);
            }
        });

        // Start Button
        ImageView botonStart = findViewById(R.id.continuar);
        botonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start both begins a fresh countdown and resumes a paused one, because start()
                // reads the saved timeRemaining.
                start();
            }
        });

        //Pause Button
        ImageView botonPause = findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause message is queued only when voz is on; isPaused is set either way, and
                // the timer cancels itself on its next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        // onNewIntent is not overridden in this class, so this hands the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());

    }



    /**
     * Clears both flags so the new timer's first tick is not cancelled at once, then counts down
     * from the saved remaining time in 100 ms steps; on the first press that is 10000 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This local copy shadows the field; the field itself is updated from inside onTick
        // through Dia23.this.
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // Stopping happens here: each tick checks the flags and cancels the timer, leaving
                // timeRemaining at the value written by the last tick that ran normally.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Display the remaining time on screen
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Calculate progress percentage
                    int progress = (int) (millisUntilFinished / 100);

                    // Set the progress bar position
                    progressBar.setProgress(progress);

                    // Record the remaining time in the variable
                    Dia23.this.timeRemaining = millisUntilFinished;
                }
            }

            // Reached when the count runs out; it gives the whistle and the spoken cue, then hands
            // over to the exercise screen.
            public void onFinish() {
                //Pitido inicio sets
                if (sharedPref.getBoolean("pito",true)) {

                    // The whistle plays only when pito is true or has never been set.
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Anunciar mediante audio TTS el nombre del ejercicio
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks ejercicio01, the first row's name, and only when voz is on.
                    String mensaje = ejercicio01;
                    ttsManager.initQueue(mensaje);
                }

                // Empties the bar, since the last tick can leave it at a small nonzero value such
                // as 1.
                progressBar.setProgress(0);

                //Open Exercises
                final Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from the next screen does not land here.
                finishAffinity();
            }
        }.start();

        // The start2 message is queued right after the timer starts, on every press of Start,
        // resumes included.
        if (sharedPref.getBoolean("voz",true)) {
            String mensaje = getResources().getString(R.string.start2);
            ttsManager.initQueue(mensaje);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart, with no countdown running, does not
            // restart it a second time.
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
            // Only a countdown that exists and has neither flag set counts as running and is
            // marked to resume.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so any tick from an older timer cancels itself.
        isPaused = true;
        // Cancelling here stops the timer at once instead of waiting for its next tick to see
        // isPaused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Makes a running countdown stop on its next tick and keeps onStop from marking it for
        // resume.
        isCanceled = true;
        //Cerrar actividad y evitar volver atras.
        finish();
        // Plan2Est is started explicitly after finish, so leaving this screen always leads to the
        // plan screen, whatever sits below in the stack.
        startActivity(new Intent(this, Plan2Est.class));
    }


    /**
     * Inner class, so the listeners can build it with Dia23.this; all its work happens in the
     * constructor, which builds and shows the dialog.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, which comes a few
            // lines later.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and edges show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout after setContentView makes the dialog span the full width and only as tall
            // as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the DialogAnimation style set above, this anchors the dialog to the
            // bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //De numero dia
            TextView textDia = dialog.findViewById(R.id.textDia);
            // Text overload for nDia; the next four values are resource ids and go through the int
            // overload.
            textDia.setText(Dia23.nDia);

            TextView textPl = dialog.findViewById(R.id.textPlanes);
                textPl.setText(Dia23.textPlanes);

            TextView textRut = dialog.findViewById(R.id.textRutina);
                textRut.setText(Dia23.textRutina);

            TextView textD = dialog.findViewById(R.id.textDesc);
                textD.setText(Dia23.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
                // Shows 30 as set in onCreate, as plain text with no unit added.
                textTimeEx.setText(Dia23.timeSerie);

            TextView textTimeResta = dialog.findViewById(R.id.textTimeRest);
                // Shows 15 as set in onCreate; this is the only place timePause is displayed.
                textTimeResta.setText(Dia23.timePause);

            TextView textC = dialog.findViewById(R.id.textCoach);
                textC.setText(Dia23.textCoach);

            Button exit = dialog.findViewById(R.id.buttonOk);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; the countdown stays paused, because the Info button set
                    // isPaused before creating the dialog.
                    dialog.dismiss();
                }
            });

            // Shown on construction, so new DialogInfo(...) alone is enough and the instance is
            // not kept.
            dialog.show();
        }
    }



}
