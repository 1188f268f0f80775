/*
 * Builds the day-13 screen of a stretching plan: a header, fifteen exercise rows (name, looping
 * animation, seconds label) and a countdown that leads into the routine. onCreate fills public
 * static fields with this day's text, resource ids and per-exercise name, description, animation
 * and video, then binds them to the views. Row taps open DetailActCls with one slot's values. The
 * start button runs a 10-second countdown that plays a whistle and speaks the first exercise when
 * the matching preferences allow, then opens ActivityFrags. Pausing works through the isPaused and
 * isCanceled flags, which the tick callback, onStop and onStart read.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * A single activity owns all the screen's state. Everything is wired in onCreate, and the
 * countdown's life depends on the two flags, timeRemaining and resumeOnStart, which click handlers
 * and lifecycle callbacks change.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * Created and initialised with this activity in onCreate. The pause button, start() and
     * onFinish use it, each only when the "voz" preference is true; that preference counts as true
     * when it is absent.
     */
    private TTSManager ttsManager = null;
    /**
     * Static, so the value outlives the activity and any class can read it; every onCreate sets it
     * again to "13". It is shown in the header and in DialogInfo.
     */
    public static  String   nDia;
    /**
     * These hold resource ids, not text; the views turn them into text through setText(int), and
     * imagenFondo goes to setImageResource.
     */
    public static  int      textDia,  imagenFondo, textCoach,
            textRutina, textPlanes,  textDesc;
    /**
     * Only shown as labels in the rows and in the info dialog. The countdown takes its length from
     * timeRemaining, not from these strings.
     */
    public static String timeSerie, timePause;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * isPaused means stopped and resumable. isCanceled is set by row taps and back. Either one
     * makes the next tick cancel the timer, and either one stops onStop from arranging a resume.
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * Stays null until the first start(). Each start() replaces it with a new timer; onStop
     * cancels whatever it holds.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was running, and cleared by onStart once it restarts the
     * countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Each tick overwrites it, so start() after a pause goes on from the time left. With 4300 ms
     * left, the countdown resumes at 4 seconds and not at 10.
     */
    private long timeRemaining = 10000; // 10 seconds.
    /**
     * The default preferences, read for the "voz" and "pito" switches. They are assigned in
     * onCreate before any click or tick can read them.
     */
    private SharedPreferences sharedPref;
    /**
     * One display name per row slot, 1 to 15. Slot 1's name is also spoken when the countdown
     * ends. Some slots reuse the same exercise, so equal values are expected.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions for each slot, sent as the "desc" extra when a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Animation sources from Gifs for each slot, loaded into the rows by Glide and sent as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Video sources from Videos for each slot, used only as the "video" extra for DetailActCls.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Everything happens in one pass here: header, exercise data, row views, listeners, countdown
     * views, TTS and preferences. No countdown starts until the continue button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so this layout is never shown in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // AQUI ASIGNO LAS DECLARACIONES DEL IMAGE, FONDO Y TITULOS
        nDia = "13";
        // Only ids are stored here; the text is looked up when a view or the info dialog sets it.
        textDia     = R.string.dia13;
        textRutina  = R.string.est_warm_02;
        textCoach   = R.string.est_plans_04_desc;
        textDesc    = R.string.Desc_estiramientoa;
        textPlanes  = R.string.est_plans_04;

        imagenFondo  = R.drawable.est_plans_04;

        // Fills the header: background image, routine title, description and day number.
        ImageView imgFondo =  findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView txt_rutina =  findViewById(R.id.titulo);
        txt_rutina.setText(textRutina);
        TextView txt_desc =  findViewById(R.id.desc);
        txt_desc.setText(textDesc);
        TextView txt_dia =  findViewById(R.id.textDia);
        txt_dia.setText(nDia);

        // Each row's seconds label and the info dialog show these two values as plain text.
        timeSerie  = "20";
        timePause  = "15";

        //-----------------------------------------------------------------------------------------
        // AQUI ASIGNO LA VARIABLES PARA LOS EJERCICIOS -------------------------------------------

        ejercicio01=  getResources().getString(R.string.est_69);
        // Each slot gets four parallel values (name, description, animation, video) from matching
        // resource, Gifs and Videos entries, so all four of a slot must be changed together.
        desc01      = getResources().getString(R.string.Desc_est_69);
        gif01       = Gifs.est_69;
        video01       = Videos.est_69;
        ejercicio02=  getResources().getString(R.string.est_63);
        desc02      = getResources().getString(R.string.Desc_est_63);
        gif02       = Gifs.est_63;
        video02       = Videos.est_63;
        ejercicio03=  getResources().getString(R.string.est_75);
        desc03      = getResources().getString(R.string.Desc_est_75);
        gif03       = Gifs.est_75;
        video03       = Videos.est_75;
        ejercicio04=  getResources().getString(R.string.est_76);
        desc04      = getResources().getString(R.string.Desc_est_76);
        gif04       = Gifs.est_76;
        video04       = Videos.est_76;
        ejercicio05=  getResources().getString(R.string.est_19);
        desc05      = getResources().getString(R.string.Desc_est_19);
        gif05       = Gifs.est_19;
        video05       = Videos.est_19;
        ejercicio06=  getResources().getString(R.string.est_20);
        desc06      = getResources().getString(R.string.Desc_est_20);
        gif06       = Gifs.est_20;
        video06       = Videos.est_20;
        ejercicio07=  getResources().getString(R.string.est_10);
        desc07      = getResources().getString(R.string.Desc_est_10);
        gif07       = Gifs.est_10;
        video07       = Videos.est_10;
        ejercicio08=  getResources().getString(R.string.est_11);
        desc08      = getResources().getString(R.string.Desc_est_11);
        gif08       = Gifs.est_11;
        video08       = Videos.est_11;
        ejercicio09=  getResources().getString(R.string.est_26);
        desc09      = getResources().getString(R.string.Desc_est_26);
        gif09       = Gifs.est_26;
        video09       = Videos.est_26;
        ejercicio10=  getResources().getString(R.string.est_27);
        desc10      = getResources().getString(R.string.Desc_est_27);
        gif10       = Gifs.est_27;
        video10       = Videos.est_27;

        // Slot 11 follows the same pattern; the blank line inside it does not split the slot.
        ejercicio11=  getResources().getString(R.string.est_02);
        desc11      = getResources().getString(R.string.Desc_est_02);
        gif11       = Gifs.est_02;

        video11       = Videos.est_02;
        // Slots 12 and 13 use the same entries as slots 9 and 10, so those rows look and open the
        // same.
        ejercicio12=  getResources().getString(R.string.est_26);
        desc12      = getResources().getString(R.string.Desc_est_26);
        gif12       = Gifs.est_26;
        video12       = Videos.est_26;
        ejercicio13=  getResources().getString(R.string.est_27);
        desc13      = getResources().getString(R.string.Desc_est_27);
        gif13       = Gifs.est_27;
        video13       = Videos.est_27;
        ejercicio14=  getResources().getString(R.string.est_14);
        desc14      = getResources().getString(R.string.Desc_est_14);
        gif14       = Gifs.est_14;
        video14       = Videos.est_14;
        // Slot 15 uses the same entries as slot 1, so the list starts and ends with the same
        // stretch.
        ejercicio15=  getResources().getString(R.string.est_69);
        desc15      = getResources().getString(R.string.Desc_est_69);
        gif15       = Gifs.est_69;
        video15       = Videos.est_69;

        //----------ASIGNAR EJERCICIOS------------------------------------------------------------
        TextView txt01 =  findViewById(R.id.text01);
        // Row n's label shows slot n's name; the view ids and field numbers must line up.
        txt01.setText(ejercicio01);
        TextView txt02 =  findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        TextView txt03 =  findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        TextView txt04 =  findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        TextView txt05 =  findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        TextView txt06 =  findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        TextView txt07 =  findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        TextView txt08 =  findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        TextView txt09 =  findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        TextView txt10 =  findViewById(R.id.text10);
        txt10.setText(ejercicio10);
        TextView txt11 =  findViewById(R.id.text11);
        txt11.setText(ejercicio11);
        TextView txt12 =  findViewById(R.id.text12);
        txt12.setText(ejercicio12);
        TextView txt13 =  findViewById(R.id.text13);
        txt13.setText(ejercicio13);
        TextView txt14 =  findViewById(R.id.text14);
        txt14.setText(ejercicio14);
        TextView txt15 =  findViewById(R.id.text15);
        txt15.setText(ejercicio15);

        //---------------------------------------------------------------------------------------------

        //  REPRODUCTOR DE GIF IMAGENES
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each String source from Gifs asynchronously into the matching view.
        // with(this) ties the requests to this activity's lifecycle, so they stop when it is
        // destroyed.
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

        //----------TIEMPO POR SERIE--------------------------------------------------------------
        TextView secs01 =  findViewById(R.id.secs01);
        // Every row shows the same timeSerie value; no row has its own duration.
        secs01.setText(timeSerie);
        TextView secs02 =  findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 =  findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 =  findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 =  findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 =  findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 =  findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 =  findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 =  findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 =  findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 =  findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 =  findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 =  findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 =  findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 =  findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //-------------LISTENER PARA LOS LINEAR LAYOUT____________________________-----------------------------------------
        final LinearLayout layout01 =  findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 =  findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 =  findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 =  findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 =  findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 =  findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 =  findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 =  findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 =  findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 =  findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 =  findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 =  findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 =  findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 =  findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 =  findViewById(R.id.layoutEjer15);

        // Setting both flags cancels a running countdown on its next tick. Then, when this screen
        // stops, onStop sees the flags and does not set resumeOnStart, so on return the countdown
        // stays paused until continue is tapped, and it goes on from timeRemaining. The slot's
        // four values travel as the "titulo", "desc", "gif" and "video" extras.
        layout01.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio01);
                it.putExtra("desc", desc01);
                it.putExtra("gif", gif01);
                it.putExtra("video", video01);
                startActivity(it);
            }
        });
        // Same as slot 1 with slot 2's fields; the fifteen handlers differ only in which slot's
        // values they send.
        layout02.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio02);
                it.putExtra("desc", desc02);
                it.putExtra("gif", gif02);
                it.putExtra("video", video02);
                startActivity(it);
            }
        });
        layout03.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio03);
                it.putExtra("desc", desc03);
                it.putExtra("gif", gif03);
                it.putExtra("video", video03);
                startActivity(it);
            }
        });
        layout04.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio04);
                it.putExtra("desc", desc04);
                it.putExtra("gif", gif04);
                it.putExtra("video", video04);
                startActivity(it);
            }
        });
        // Slot 5 handler: same flag handling and extras as above.
        layout05.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio05);
                it.putExtra("desc", desc05);
                it.putExtra("gif", gif05);
                it.putExtra("video", video05);
                startActivity(it);
            }
        });
        layout06.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio06);
                it.putExtra("desc", desc06);
                it.putExtra("gif", gif06);
                it.putExtra("video", video06);
                startActivity(it);
            }
        });
        layout07.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio07);
                it.putExtra("desc", desc07);
                it.putExtra("gif", gif07);
                it.putExtra("video", video07);
                startActivity(it);
            }
        });
        layout08.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio08);
                it.putExtra("desc", desc08);
                it.putExtra("gif", gif08);
                it.putExtra("video", video08);
                startActivity(it);
            }
        });
        // Slot 9 handler; it sends the same values as slot 12 because both slots were filled from
        // the same entries.
        layout09.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio09);
                it.putExtra("desc", desc09);
                it.putExtra("gif", gif09);
                it.putExtra("video", video09);
                startActivity(it);
            }
        });
        layout10.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio10);
                it.putExtra("desc", desc10);
                it.putExtra("gif", gif10);
                it.putExtra("video", video10);
                startActivity(it);
            }
        });
        layout11.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio11);
                it.putExtra("desc", desc11);
                it.putExtra("gif", gif11);
                it.putExtra("video", video11);
                startActivity(it);
            }
        });
        layout12.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio12);
                it.putExtra("desc", desc12);
                it.putExtra("gif", gif12);
                it.putExtra("video", video12);
                startActivity(it);
            }
        });
        layout13.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio13);
                it.putExtra("desc", desc13);
                it.putExtra("gif", gif13);
                it.putExtra("video", video13);
                startActivity(it);
            }
        });
        layout14.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio14);
                it.putExtra("desc", desc14);
                it.putExtra("gif", gif14);
                it.putExtra("video", video14);
                startActivity(it);
            }
        });
        // Slot 15 handler; it sends the same values as slot 1.
        layout15.setOnClickListener(new   View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent it = new Intent((getApplicationContext()), DetailActCls.class);
                it.putExtra("titulo", ejercicio15);
                it.putExtra("desc", desc15);
                it.putExtra("gif", gif15);
                it.putExtra("video", video15);
                startActivity(it);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it fills from the other side. Each tick sets progress
        // to milliseconds left divided by 100: 10000 ms gives 100 and 2500 ms gives 25.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first tick clears textView2, which tells the user the
        // countdown has begun.
        textView2.setText(R.string.start);


        //-----------------VOZ TTS -------------------------------------------------------_
        ttsManager = new TTSManager();
        // The manager is set up with this activity before any button can queue speech through it.
        ttsManager.init(this);

        //----------------BOTÓN ATRAS--------------------------------------------------------------
        ImageView backButton = findViewById(R.id.buttonClose);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close button through the same path as the system back key, which leads
                // to Plan4Est.
                onBackPressed();
            }
        });

        //----------------BOTÓN MENU DIALOG TABLA DE CONTENIDOS ------------------------------------
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch the flags, so a running countdown keeps going
                // behind the menu.
                new DialogMenu(Dia13.this);

            }
        });
        //----------------BOTÓN EDITAR-----------------------------------------------------------
        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOY A LA ACTIVITY EDITAR SETTINGS
                isPaused=true;
                // Only isPaused is set. The countdown stops on its next tick, and onStop then sees
                // isPaused and does not arrange a resume, so the user taps continue after coming
                // back.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //----------------APP DEFAULT SETTINGS-----------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //---------------BOTON DIALOG INFO---------------------------------------------------------
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Pauses the countdown first, then builds and shows the dialog; dismissing the
                // dialog does not resume it.
                new DialogInfo(Dia13.this);
            }
        });

        //-----------------------------------------------------------------------------------------
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and counts down from timeRemaining, so this button both starts
                // the countdown and resumes it after a pause.
                start();
            }
        });

        //-----------------------------------------------------------------------------------------
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is spoken before the flag is set. Until the next tick, up to 100 ms
                // later, the countdown can still change the label.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = (getResources()).getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused=true;

            }
        });

        onNewIntent(getIntent());
    }

    //---------------METODO: INICIA TEMPORIZADOR ANIMACIÓN------------------------------------------
    private void start() {


        isPaused = false;
        isCanceled = false;
        // Apart from onStop, the countdown isn't stopped from outside, so pause and cancel work
        // through flags: the next tick after isPaused or isCanceled is set calls cancel() on the
        // timer itself. Because ticks come every 100 ms, the countdown runs for up to one more tick
        // after the flag is set.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division gives whole seconds: 4350 ms shows "4". Clearing textView2
                    // removes the start prompt.
                    textView.setText(""+millisUntilFinished / 1000);
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving the time left on every tick is what makes pausing work: a later
                    // start() builds its timer from this value.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause!
                    cancel();
                }
            }
            // Runs only if no tick cancelled the timer. The whistle and the speech each depend on
            // their own preference; the bar is then emptied and the routine screen opens.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first slot's name is spoken as the routine begins.
                    String s = ejercicio01;
                    ttsManager.initQueue(s);
                }
                progressBar.setProgress(0);

                Intent i = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(i);
                // Turns off the transition animation. finishAffinity then closes this activity and
                // the ones below it in the same task, so back from the routine does not come back
                // here.
                Dia13.this.overridePendingTransition(0, 0);
                Dia13.this.finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            // Spoken when start() is called, both on the first start and on each resume.
            String s = (getResources()).getString(R.string.start2);
            ttsManager.initQueue(s);
        }


    }

    @Override
    protected void onStart() {
        // On the first launch resumeOnStart is false, so nothing starts by itself; only a
        // countdown that onStop interrupted is restarted here.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Unlike the flags, which wait for a tick, this cancels the timer at once. Example:
        // countdown running, Home pressed → resumeOnStart true, isPaused true, timer cancelled;
        // coming back calls start(), which counts down from the saved timeRemaining.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //----------BACK------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // Setting isCanceled stops a running countdown on its next tick. The method then closes
        // this screen and opens Plan4Est itself instead of calling the default back behaviour.
        isCanceled=true;
        this.finish();
        Intent i = new Intent(this, Plan4Est.class);
        startActivity(i);

    }

    //----------CLASE DIALOG INFO------------------------------------------------------------------
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background be the only visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Set after setContentView so the dialog takes the full screen width and only as much
            // height as its content needs, attached to the bottom edge with the DialogAnimation
            // style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtDia =  dialog.findViewById(R.id.textDia);
            txtDia.setText(nDia);
            TextView txtPlanes =  dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so setText(int)
            // looks up the string; nDia, timeSerie and timePause are set as plain text.
            txtPlanes.setText(textPlanes);
            TextView txtRutina =  dialog.findViewById(R.id.textRutina);
            txtRutina.setText(textRutina);
            TextView txtDesc =  dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView txtTime =  dialog.findViewById(R.id.textTimeEx);
            txtTime.setText(timeSerie);
            TextView txtRest =  dialog.findViewById(R.id.textTimeRest);
            txtRest.setText(timePause);
            TextView txtCoach =  dialog.findViewById(R.id.textCoach);
            txtCoach.setText(textCoach);

            Button buttonOk =  dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the dialog; the countdown the info button paused stays paused
                    // until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
