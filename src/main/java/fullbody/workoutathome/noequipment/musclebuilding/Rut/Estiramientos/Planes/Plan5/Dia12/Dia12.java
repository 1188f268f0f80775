/*
 * Shows one day of a stretching plan. It fills fifteen exercise slots (name, description, gif and
 * video), lists them with their series time, and runs a 10-second start countdown before the
 * routine. onCreate writes the public static slot and day fields, then wires the views; each
 * exercise tap opens DetailActCls with that slot's four values. start() builds the countdown from
 * timeRemaining, and the pause, info, edit, exercise-tap, back and onStop paths stop it through
 * the shared isPaused and isCanceled flags, which onTick checks. When the countdown finishes, the
 * screen speaks the first exercise and hands over to ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for day twelve; the static fields below are set only when onCreate runs, so they stay
 * null or zero until this screen has been created at least once.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * Countdown bar, timer digits and the start-prompt label, all bound in onCreate and updated by
     * the countdown's onTick.
     */
    private ProgressBar progressBar;
    private TextView textView,textView2;
    /**
     * Default preferences, read only for the "voz" (speech) and "pito" (whistle) switches, both
     * treated as on when absent; onCreate assigns this before any click handler or the countdown
     * can run.
     */
    private SharedPreferences sharedPref;

    /**
     * Slot n holds the exercise name, gif reference, description text and video reference; the
     * slot number fixes the row the exercise fills on screen and the values passed to the detail
     * screen.
     */
    public static String ejercicio01, gif01, desc01, video01;
    public static String ejercicio02, gif02, desc02, video02;
    public static String ejercicio03, gif03, desc03, video03;
    public static String ejercicio04, gif04, desc04, video04;
    public static String ejercicio05, gif05, desc05, video05;
    public static String ejercicio06, gif06, desc06, video06;
    public static String ejercicio07, gif07, desc07, video07;
    public static String ejercicio08, gif08, desc08, video08;
    public static String ejercicio09, gif09, desc09, video09;
    public static String ejercicio10, gif10, desc10, video10;
    public static String ejercicio11, gif11, desc11, video11;
    public static String ejercicio12, gif12, desc12, video12;
    public static String ejercicio13, gif13, desc13, video13;
    public static String ejercicio14, gif14, desc14, video14;
    public static String ejercicio15, gif15, desc15, video15;

    /**
     * Series and pause lengths are kept as display strings; they only fill text views here and do
     * not drive the countdown, which has its own millisecond length.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * Resource ids rather than text: TextView.setText(int) resolves them, both on the screen and
     * in DialogInfo.
     */
    public static int textDia, textRutina, textDesc, textPlanes, textCoach;
    public static int imagenFondo;

    /**
     * Speech helper created and initialised in onCreate; every spoken prompt goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Together with isCanceled, this is the only way to stop the countdown: onTick cancels the
     * timer on its next tick when either flag is set, so a pause takes effect within one tick
     * rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and back; unlike a pause, a set isCanceled also keeps onStop from
     * scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * The timer currently running, or null until start() has been called once; each start()
     * replaces it with a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed by onStart so that
     * returning to the screen restarts it exactly once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown; each live tick writes it back, so start()
     * continues from there. For example, a pause after the tick at 6,400 ms makes the next start()
     * build a 6,400 ms timer.
     */
    private long timeRemaining = 10_000;//COUNTDOWN INICIO

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation cannot recreate the activity and restart the countdown
        // state mid-run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //DATOS DEL DIA
        nDia="12"; textDia=R.string.dia12;
        // Day data: the routine title, coach text and description are string ids, shown here and
        // again in DialogInfo.
        textRutina=R.string.est_warm_09; textCoach=R.string.est_plans_05_desc; textDesc=R.string.Desc_estiramientob;
        textPlanes=R.string.est_plans_05;
        imagenFondo=R.drawable.est_plans_05;

        //CARGAR IMAGEN Y TEXTOS DIA
        ImageView img = findViewById(R.id.image);
        // Header image comes from the drawable id stored just above.
        img.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaAct = (TextView) findViewById(R.id.textDia);
        // The day number is set as a plain string, not as a resource id.
        textDiaAct.setText(nDia);

        // EJERCICIOS
        timeSerie = "20";
        // Both lengths are fixed per day; timeSerie feeds every row's seconds label and the info
        // dialog, timePause only the dialog.
        timePause = "15";

        // Names and descriptions are resolved from resources in the current locale; gif and video
        // references are read from static fields of Gifs and Videos.
        ejercicio01=getResources().getString(R.string.est_08);
        desc01=getResources().getString(R.string.Desc_est_08);
        gif01=Gifs.est_08;
        video01=Videos.est_08;

        ejercicio02=getResources().getString(R.string.est_09);
        desc02=getResources().getString(R.string.Desc_est_09);
        gif02=Gifs.est_09;
        video02=Videos.est_09;

        ejercicio03=getResources().getString(R.string.est_22);
        desc03=getResources().getString(R.string.Desc_est_22);
        gif03=Gifs.est_22;
        video03=Videos.est_22;

        ejercicio04=getResources().getString(R.string.est_26);
        desc04=getResources().getString(R.string.Desc_est_26);
        gif04=Gifs.est_26;
        video04=Videos.est_26;

        ejercicio05=getResources().getString(R.string.est_27);
        desc05=getResources().getString(R.string.Desc_est_27);
        gif05=Gifs.est_27;
        video05=Videos.est_27;

        ejercicio06=getResources().getString(R.string.est_28);
        desc06=getResources().getString(R.string.Desc_est_28);
        gif06=Gifs.est_28;
        video06=Videos.est_28;

        ejercicio07=getResources().getString(R.string.est_29);
        desc07=getResources().getString(R.string.Desc_est_29);
        gif07=Gifs.est_29;
        video07=Videos.est_29;

        ejercicio08=getResources().getString(R.string.est_30);
        desc08=getResources().getString(R.string.Desc_est_30);
        gif08=Gifs.est_30;
        video08=Videos.est_30;

        ejercicio09=getResources().getString(R.string.est_32);
        desc09=getResources().getString(R.string.Desc_est_32);
        gif09=Gifs.est_32;
        video09=Videos.est_32;

        ejercicio10=getResources().getString(R.string.est_52);
        desc10=getResources().getString(R.string.Desc_est_52);
        gif10=Gifs.est_52;
        video10=Videos.est_52;

        ejercicio11=getResources().getString(R.string.est_63);
        desc11=getResources().getString(R.string.Desc_est_63);
        gif11=Gifs.est_63;
        video11=Videos.est_63;

        ejercicio12=getResources().getString(R.string.est_70);
        desc12=getResources().getString(R.string.Desc_est_70);
        gif12=Gifs.est_70;
        video12=Videos.est_70;

        ejercicio13=getResources().getString(R.string.est_71);
        desc13=getResources().getString(R.string.Desc_est_71);
        gif13=Gifs.est_71;
        video13=Videos.est_71;

        ejercicio14=getResources().getString(R.string.est_72);
        desc14=getResources().getString(R.string.Desc_est_72);
        gif14=Gifs.est_72;
        video14=Videos.est_72;

        // The last slot is simply a different exercise; only slot 01 has extra meaning, because
        // the countdown's finish speaks its name.
        ejercicio15=getResources().getString(R.string.est_06);
        desc15=getResources().getString(R.string.Desc_est_06);
        gif15=Gifs.est_06;
        video15=Videos.est_06;

        //CARGAR EJERCICIOS
        TextView text01= (TextView) findViewById(R.id.text01);
        // Each row label shows its slot's name; the view ids text01 to text15 must exist in the
        // layout or findViewById returns null and setText throws.
        text01.setText(ejercicio01);

        TextView text02= (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03= (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04= (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05= (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06= (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07= (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08= (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09= (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10= (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11= (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12= (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13= (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14= (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15= (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //CARGAR GIFS
        GifImageView gifView01=(GifImageView)findViewById(R.id.gif01);
        // Glide.with(this) ties each gif load to this activity's lifecycle, so the fifteen
        // requests stop when the screen is destroyed.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02=(GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03=(GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04=(GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05=(GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06=(GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07=(GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08=(GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09=(GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10=(GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11=(GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12=(GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13=(GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14=(GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15=(GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //CARGAR SERIES
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, so changing the day's series length needs only
        // the assignment above.
        secs01.setText(timeSerie);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //CARGAR LAYOUTS
        LinearLayout layoutEjer01 =(LinearLayout)findViewById(R.id.layoutEjer01);
        // Row containers made clickable below; each listener captures its own slot's statics at
        // click time, not at wiring time.
        LinearLayout layoutEjer02 =(LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 =(LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 =(LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 =(LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 =(LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 =(LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 =(LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 =(LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 =(LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 =(LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 =(LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 =(LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 =(LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 =(LinearLayout)findViewById(R.id.layoutEjer15);

        //AL CLICKAR ABRIR DETALLE DEL EJERCICIO
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick, and
                // onStop, seeing them, will not mark it for resume; after returning, the user must
                // press continue to go on from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's four values under the keys "titulo",
                // "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same flow as the first row, with slot 02's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        // Same flow again; rows three to fifteen differ only in the slot they read.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //CUENTA ATRAS Y VOZ
        progressBar = findViewById(R.id.progressBar);
        // Progress runs from 100 at the start down to 0; rotating the bar 180 degrees flips the
        // direction it is drawn in.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2= findViewById(R.id.timer2);
        // Prompt shown until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The speech helper is initialised here with this activity as context, before any button
        // can queue speech.
        ttsManager.init(this);

        //BOTON CERRAR
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing uses the same path as the back key, so it also cancels the countdown and
                // returns to the plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the menu dialog for this activity; the countdown flags are left
                // untouched, so a running countdown keeps going while the menu shows.
                new DialogMenu(Dia12.this);

            }
        });

        //CARGAR EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops on its next tick; by the time
                // onStop runs the flag is already set, so returning from settings does not resume
                // it automatically.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //CARGAR PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //DIALOG INFO

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Opening the info sheet pauses the countdown; closing the sheet does not restart
                // it.
                new DialogInfo(Dia12.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and builds a new timer from timeRemaining, so it
                // serves as both first start and resume.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt is queued only when speech is enabled; the pause itself
                // happens whatever that preference says.
                if (sharedPref.getBoolean("voz", true)) {
                    String hello = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(hello);
                }

                // The timer is not cancelled here; onTick sees this flag and cancels itself, and
                // timeRemaining keeps the last value it recorded.
                isPaused = true;



            }
        });

        onNewIntent(getIntent());
    }

    //COUNTDOWN
    private void start() {
        // Clearing the flags first is required: otherwise the new timer's first tick would see a
        // stale flag and cancel itself at once.
        isPaused = false;
        isCanceled = false;

        // Snapshot of the field, because the anonymous timer's onTick parameter shadows the name
        // timeRemaining.
        long currentTime = timeRemaining;

        // Built with the remaining milliseconds and a 100 ms interval, which matches the tenths of
        // a second used for the progress value.
        countDownTimer = new CountDownTimer(currentTime, 100) {
            @Override
            public void onTick(long timeRemaining) {
                // Stopping is cooperative: a flag set between ticks takes effect here, and the
                // cancelled tick no longer updates timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //CUENTA ATRAS INICIO TEXT
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    textView2.setText("");

                    //CUENTA ATRAS INICIO PROGRESS
                    int progress = (int) (timeRemaining / 100);
                    progressBar.setProgress(progress);
                    // Qualified with Dia12.this to write the activity field rather than the
                    // parameter, so a later start() can resume from this point.
                    Dia12.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish() {
                //PITO FINAL
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                //VOZ FINAL START
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since it is the one the next screen
                    // begins with.
                    String ejer = ejercicio01;
                    ttsManager.initQueue(ejer);
                }
                //ACTUALIZAR PROCESS BAR 0
                progressBar.setProgress(0);

                //SIGUIENTE PANTALLA
                Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                // The routine screen is opened without a transition animation, and finishAffinity
                // then finishes this activity together with those below it in the task that share
                // its affinity, so back from the routine does not land here.
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
        //VOZ INICIO
        if(sharedPref.getBoolean("voz", true)){
            String hello00 = getResources().getString(R.string.start2);
            // The start prompt is spoken on every call to start(), including continue after a
            // pause and the automatic resume from onStart.
            ttsManager.initQueue(hello00);
        }
    }

    //BOTON ATRAS SALIR RUTINAS
    @Override
    protected void onStart() {
        // Runs on every return to the foreground; the resume applies only when onStop found a live
        // countdown.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new onStop does not start a
            // second timer.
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
        // Set unconditionally so that a tick still pending cancels itself instead of finishing in
        // the background and opening the routine.
        isPaused = true;
        if (countDownTimer != null) {
            // Explicit cancel as well, because the flag alone takes effect only on the next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling is not called: setting isCanceled stops any running countdown,
        // then the plan overview is opened in place of this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    //DIALOG INFO
    public class DialogInfo {

        /**
         * Builds and shows a bottom sheet of the day's details each time it is constructed;
         * nothing keeps the instance.
         */
        DialogInfo(Context context) {
            // setContentView must come before the findViewById calls below, or they return null.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, pinned to the bottom of the screen with the dialog
            // animation style; the window drawable is made transparent so that the layout's own
            // background is what shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaAct = (TextView) dialog.findViewById(R.id.textDia);
            // Reads the same static day fields onCreate set, so the sheet matches the screen it
            // was opened from.
            textDiaAct.setText(nDia);

            TextView textPlanesAct = (TextView) dialog.findViewById(R.id.textPlanes);
            // Plan, routine, description and coach values are resource ids, so setText(int) looks
            // up their strings.
            textPlanesAct.setText(textPlanes);

            TextView textRutinaAct = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinaAct.setText(textRutina);

            TextView textDescAct = (TextView) dialog.findViewById(R.id.textDesc);
            textDescAct.setText(textDesc);

            TextView textTimeExAct = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest lengths come from the display strings timeSerie and timePause.
            textTimeExAct.setText(timeSerie);

            TextView textTimeRestAct = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRestAct.setText(timePause);

            TextView textCoachAct = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachAct.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the sheet; the countdown that opening it paused stays
                    // paused until continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
