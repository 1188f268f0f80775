/*
 * Shows one routine screen with a header, fifteen exercise rows and a short countdown; when the
 * countdown runs out it opens ActivityFrags and closes this activity. onCreate fills public static
 * fields with the routine's resource ids, the work and rest seconds for the chosen level and each
 * row's name, description, GIF and video, then binds them to views and click listeners. The
 * countdown's state lives in fields shared by start(), the tick callback and the lifecycle
 * methods. isPaused and isCanceled stop the timer on its next tick, timeRemaining lets the next
 * start() continue where it stopped, and resumeOnStart links onStop to onStart. Voice prompts and
 * the whistle go through TTSManager and SoundPool, and each is gated by a preference that counts
 * as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The exercise data and times are static, so they are shared by every instance of this screen and
 * rewritten by each onCreate; only the countdown state below is per instance.
 */
public class Ent07Act extends AppCompatActivity {

    /**
     * Fifteen slots of name, description, GIF and video, all assigned in onCreate. Because they
     * are static they keep their values after the activity is gone. ejercicio01 is also the text
     * spoken when the countdown ends.
     */
    public static String
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    /**
     * These hold resource ids, not text: the header image, the title and the description.
     * DialogInfo reads the title and description ids again to build its content.
     */
    public static int
            textTitulo,
            textDesc,
            imagenFondo;

    /**
     * Shows whole seconds left, taken from each running tick.
     */
    private TextView textView;
    /**
     * Shows the start label until the first running tick clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, then used to queue every spoken prompt.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info and settings buttons, the row clicks and onStop. The
     * running tick cancels the timer once it sees this set, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and by back navigation. It stops the timer the same way isPaused does,
     * and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the timer from the most recent start(). It is null until the first start, which is why
     * onStop checks for null before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when it interrupts a countdown that was actually running. The next onStart
     * reads it to call start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. It starts at 10000, so a fresh screen counts 10 seconds. Each
     * running tick stores its value here, so a later start() continues from that point instead of
     * from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Work and rest seconds as text, picked by level in onCreate. timeSerie fills every row, and
     * both values appear in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Default preferences, read for the voice flag voz and the whistle flag pito. Both count as
     * true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * The private Workout preferences that hold the level1 to level3 flags.
     */
    SharedPreferences sp;

    /**
     * Builds the screen in a fixed order: header, level times, exercise data, row views,
     * listeners, timer views, TTS and buttons. The static slots must be filled before the rows
     * read them. Listeners only run after onCreate returns, so sharedPref is already set by the
     * time any of them uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Pantalla vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must come before every findViewById below, which returns null while no layout is
        // set.
        setContentView(R.layout.activity_clase);

        //Información a mostrar por el usuario
        imagenFondo = R.drawable.efective_07;
        textTitulo = R.string.efective_07;
        textDesc = R.string.Desc_efective;
        //Colocamos la información
        ImageView imgf = findViewById(R.id.image);
        imgf.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView descRutina = findViewById(R.id.desc);
        descRutina.setText(textDesc);

        //Cargar valor SharedPreferences
        sp = getSharedPreferences("Workout", Activity.MODE_PRIVATE);
        // Each flag defaults to false when missing, so a user who never picked a level matches
        // none of the branches below.
        boolean[] sNivel01 = {sp.getBoolean("level1", false)};
        boolean[] sNivel02 = {sp.getBoolean("level2", false)};
        boolean[] sNivel03 = {sp.getBoolean("level3", false)};

        //Determinar tiempo de ejercicio a partir del nivel
        //si el nivel1 es true, ejecuta este
        if (sNivel01[0]) {
            // The flags are checked in order, so level1 wins when more than one is true. Each pair
            // adds up to 120 seconds (45+75, 55+65, 65+55), so a higher level moves time from rest
            // to work.
            timeSerie = "45";
            timePause = "75";
            //si el nivel2 es true, ejecuta este
        } else if (sNivel02[0]) {
            timeSerie = "55";
            timePause = "65";
            //si el nivel3 es true, ejecuta este
        } else if (sNivel03[0]) {
            // If none of the three flags is set, timeSerie and timePause keep whatever value they
            // last held in this process, because they are static and nothing here resets them.
            timeSerie = "65";
            timePause = "55";
        }

        //True: Nombre
        ejercicio01 = getResources().getString(R.string.z78);
        //True: Descripción
        desc01 = getResources().getString(R.string.Desc_z78);
        //GIF
        gif01 = Gifs.z78;
        //VIDEO
        video01 = Videos.z78;

        // Slots 2 to 4 finish the first cycle of four exercises. From slot 5 on the same four
        // repeat in the same order: z78, z55, z88, z01 three times, then z78, z55, z88.
        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z01);
        desc04 = getResources().getString(R.string.Desc_z01);
        gif04 = Gifs.z01;
        video04 = Videos.z01;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z88);
        desc07 = getResources().getString(R.string.Desc_z88);
        gif07 = Gifs.z88;
        video07 = Videos.z88;

        ejercicio08 = getResources().getString(R.string.z01);
        desc08 = getResources().getString(R.string.Desc_z01);
        gif08 = Gifs.z01;
        video08 = Videos.z01;

        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        ejercicio10 = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = Gifs.z55;
        video10 = Videos.z55;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z01);
        desc12 = getResources().getString(R.string.Desc_z01);
        gif12 = Gifs.z01;
        video12 = Videos.z01;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        // Slot 15 ends on the third exercise of the cycle. As a result z78, z55 and z88 each fill
        // four rows while z01 fills three.
        ejercicio15 = getResources().getString(R.string.z88);
        desc15 = getResources().getString(R.string.Desc_z88);
        gif15 = Gifs.z88;
        video15 = Videos.z88;

        //True: Se muestra título del ejercicio
        TextView text01 = findViewById(R.id.text01);
        // Each row's name comes from the matching static slot, so these reads must follow the
        // assignments above.
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's GIF string into its row asynchronously, so the images can appear
        // after onCreate has returned.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView1);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        //True: Tiempo del Ejercicio
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same work time. No rest time is shown on the rows; it only appears
        // in the info dialog.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //Obtenemos layout de ejercicio
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The fifteen row containers. Each gets a listener below that opens the detail screen for
        // its slot.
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


        // Each row listener sets both flags before leaving, so a running countdown cancels on its
        // next tick and onStop treats it as already stopped. Returning from the detail screen
        // therefore does not resume it. The user presses start again, which continues from
        // timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Al abrir intent pausamos el contador
                isPaused = true;
                isCanceled = true;
                //Abrir la intent con la información del ejercicio
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                // Four string extras, keyed titulo, desc, gif and video, carry this slot's data to
                // DetailActCls. The receiving screen has to read these same keys.
                clase.putExtra("titulo", ejercicio01);//Título
                clase.putExtra("desc", desc01);//Descripción
                clase.putExtra("gif", gif01);//GIF
                clase.putExtra("video", video01);//Video
                startActivity(clase);
            }
        });

        // Rows 2 to 15 repeat the row 1 listener, each with its own slot's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio02);
                clase.putExtra("desc", desc02);
                clase.putExtra("gif", gif02);
                clase.putExtra("video", video02);
                startActivity(clase);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio03);
                clase.putExtra("desc", desc03);
                clase.putExtra("gif", gif03);
                clase.putExtra("video", video03);
                startActivity(clase);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio04);
                clase.putExtra("desc", desc04);
                clase.putExtra("gif", gif04);
                clase.putExtra("video", video04);
                startActivity(clase);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio05);
                clase.putExtra("desc", desc05);
                clase.putExtra("gif", gif05);
                clase.putExtra("video", video05);
                startActivity(clase);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio06);
                clase.putExtra("desc", desc06);
                clase.putExtra("gif", gif06);
                clase.putExtra("video", video06);
                startActivity(clase);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio07);
                clase.putExtra("desc", desc07);
                clase.putExtra("gif", gif07);
                clase.putExtra("video", video07);
                startActivity(clase);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio08);
                clase.putExtra("desc", desc08);
                clase.putExtra("gif", gif08);
                clase.putExtra("video", video08);
                startActivity(clase);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio09);
                clase.putExtra("desc", desc09);
                clase.putExtra("gif", gif09);
                clase.putExtra("video", video09);
                startActivity(clase);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio10);
                clase.putExtra("desc", desc10);
                clase.putExtra("gif", gif10);
                clase.putExtra("video", video10);
                startActivity(clase);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio11);
                clase.putExtra("desc", desc11);
                clase.putExtra("gif", gif11);
                clase.putExtra("video", video11);
                startActivity(clase);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio12);
                clase.putExtra("desc", desc12);
                clase.putExtra("gif", gif12);
                clase.putExtra("video", video12);
                startActivity(clase);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio13);
                clase.putExtra("desc", desc13);
                clase.putExtra("gif", gif13);
                clase.putExtra("video", video13);
                startActivity(clase);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio14);
                clase.putExtra("desc", desc14);
                clase.putExtra("gif", gif14);
                clase.putExtra("video", video14);
                startActivity(clase);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent clase = new Intent(Ent07Act.this, DetailActCls.class);
                clase.putExtra("titulo", ejercicio15);
                clase.putExtra("desc", desc15);
                clase.putExtra("gif", gif15);
                clase.putExtra("video", video15);
                startActivity(clase);
            }
        });


        //Inicializamos progressBar y textView
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains toward the opposite end as the
        // progress value falls each tick.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);


        //Inicializamos TTS
        ttsManager = new TTSManager();
        // init receives this activity as its context. One manager is created per activity
        // instance.
        ttsManager.init(this);

        //Botón para regresar
        ImageView buttonBack = findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close button through the same path as the system back key.
                onBackPressed();
            }
        });

        //=============================== Dialog
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener opens the menu without setting isPaused.
                new DialogMenu(Ent07Act.this);//Abrir diálogo
            }
        });


        //==============================Editar usuario
        ImageView buttonSettings = findViewById(R.id.buttonEditar);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here. That stops the timer, and it also makes onStop skip
                // resumeOnStart, so the countdown stays paused after the settings screen closes.
                isPaused = true;
                // Started from the application context rather than from the activity.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        //==============================Preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //==============================Información
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the dialog stops the countdown. Dismissing the dialog does not
                // restart it.
                isPaused = true;
                new DialogInfo(Ent07Act.this);
            }
        });

        //=============================== Botones de jugar y pausa
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        //Pausar el contador
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //True: Aviso de voz de la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }
                // This only sets the flag. The timer cancels itself on its next tick, at most 100
                // ms later, and timeRemaining keeps the last displayed value for the next start.
                isPaused = true;
            }
        });

        //Se recibe la información y se procesa
        onNewIntent(getIntent());

    }

    //Proceso para iniciar el contador
    private void start() {
        //Reiniciamos las variables
        isPaused = false;
        // start() clears both flags first, because the tick callback cancels the new timer the
        // moment it sees either one set. It then counts from timeRemaining, so pressing start
        // after a pause resumes rather than restarts. For example, if the countdown was paused at
        // 6300 ms, the next start counts down from 6300, not 10000.
        isCanceled = false;

        // The timer is kept in a field so onStop can cancel it when the screen is left. Otherwise
        // it can only be stopped from inside onTick, by checking the two flags.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // Runs every 100 ms. Stopping happens here rather than where the flags are set, so a
            // pause takes effect on the next tick.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 9950 ms shows 9, and any value under
                    // 1000 shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is in tenths of a second: 10000 ms gives 100, and 6300 ms gives 63.
                    int progress = (int) (millisUntilFinished / 100);
                    textView2.setText("");
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a cancel it holds the last value that was
                    // displayed.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {//Función para continuar con el siguiente ejercicio
                // Plays the whistle unless the pito preference is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name in slot 1, the top row of the list.
                    String jn = ejercicio01;
                    ttsManager.initQueue(jn);
                }

                progressBar.setProgress(0);
                //FIN DE ACTIVIDAD, MANDAMOS A LA SIGUIENTE
                Intent intent = new Intent(Ent07Act.this, ActivityFrags.class);
                // This intent carries no extras.
                startActivity(intent);//Lanzamos la siguiente actividad
                overridePendingTransition(0, 0);//sin animación de transición
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity. Pressing back from ActivityFrags therefore does not return
                // here.
                finishAffinity();
            }
        }.start();

        // Runs on every start, including a resume triggered from onStart, so the start prompt is
        // spoken each time while voz is on.
        if (sharedPref.getBoolean("voz", true)) {
            String iniciar = getResources().getString(R.string.start2);
            ttsManager.initQueue(iniciar);
        }
    }


    //Clase que crea el diálogo de información
    public class DialogInfo {
        //Inicialización del diálogo
        DialogInfo(Context context) {
            // The DialogInfo object does all its work in this constructor. Callers discard it, and
            // the Dialog stays on screen until it is dismissed.
            final Dialog dialog = new Dialog(context);
            //Quita la barra del título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);//El usuario puede cancelar el diálogo con el botón de atrás
            // Clears the default window background so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Stretches the window to full width while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //Animación y ubicación del diálogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom edge. The animation style set just above applies
            // when it shows and hides.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //True: Información previa del entrenamiento
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc hides the static field of the same name, so the
            // field has to be qualified with the class name here.
            textDesc.setText(Ent07Act.textDesc);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line gets the espacio string resource.
            textCoach.setText(R.string.espacio);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // These are the same static strings chosen in onCreate, so the dialog matches what the
            // rows display.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            //Botón para cerrar el diálogo
            Button cerrar = dialog.findViewById(R.id.buttonOk);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing does not restart the countdown. isPaused stays set until start()
                    // runs.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * This also runs right after onCreate, while resumeOnStart is still false, so a fresh screen
     * waits for the start button.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not resume the countdown a
            // second time.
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
            // Remembered only when the timer exists and neither flag is set, which means it was
            // actually counting. A countdown the user had already paused stays paused on return.
            resumeOnStart = true;
        }
        // Setting the flag as well keeps any later tick of this timer from continuing the
        // countdown.
        isPaused = true;
        if (countDownTimer != null) {
            // After the cancel, timeRemaining holds the last running tick, so the start() called
            // from onStart continues from there.
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour. The super method is never called; instead this activity
     * finishes and MainActivity is started.
     */
    @Override
    public void onBackPressed() {
        //Cancelar el contador y volver al menú principal
        isCanceled = true;
        // isCanceled is set first so a running timer cancels on its next tick instead of reaching
        // onFinish.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
