/*
 * Shows one stretching routine as a list of fifteen exercises and runs a short countdown that then
 * opens the guided session screen. onCreate fills the public static exercise, description, gif and
 * video slots, binds each slot to its list row and wires the buttons; tapping a row opens
 * DetailActCls with that slot's data. The play button calls start(), which builds a CountDownTimer
 * from timeRemaining; its ticks update the label and progress bar and save the time left. When it
 * finishes it whistles, speaks, opens ActivityFrags and finishes this activity and those beneath
 * it with the same affinity. The isPaused and isCanceled flags are shared by the listeners, the
 * tick callback and onStop/onStart, which pause a running countdown and resume it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class PainEnt04 extends AppCompatActivity {
    /**
     * Exercise descriptions, one per list row, numbered 01 to 15 in the same order as the
     * ejercicio, gif and video slots. Being public static, they outlive this instance and any
     * class can read them, and each onCreate overwrites them.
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
     * Exercise titles shown in the rows text01 to text15 and passed as the "titulo" extra.
     * ejercicio01 is also the text spoken when the countdown finishes.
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
     * Gif sources taken from Gifs and handed to Glide for the list rows and to DetailActCls as the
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
     * Resource ids, not text: imagenFondo is a drawable id, and textTitulo, textDesc and textCoach
     * are string ids. They are passed straight to setImageResource or setText, which resolve them.
     */
    public static int imagenFondo;
    public static int textCoach;
    /**
     * Shown in the activity header and again in the info dialog, so both screens read the same id.
     */
    public static int textDesc;
    // para la info
    public static int textTitulo;
    /**
     * Kept as strings only for display: the rows show timeSerie and the info dialog shows both.
     * The countdown in this class runs on timeRemaining, not on these values.
     */
    public static String timePause;
    public static String timeSerie;
    /**
     * Video references from Videos, forwarded unchanged to DetailActCls as the "video" extra.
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
    //barra de progreso
    private ProgressBar progressBar;
    /**
     * Default preferences, read at the moment each sound is due rather than cached, so a change
     * made in the settings screen applies to the next pause, finish or start. Both keys used,
     * "voz" and "pito", count as on when never set.
     */
    private SharedPreferences sharedPref; // para las alarmas del avisador
    /**
     * Large countdown label; each tick writes the whole seconds left into it.
     */
    private TextView textView;
    /**
     * Secondary label: it shows the start prompt until the first tick, and every tick then blanks
     * it.
     */
    private TextView textView2;
    //sonidos
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the edit button, the info button, the exercise rows and onStop, and
     * cleared only in start(). The tick callback cancels the timer when it sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and the back action and cleared only in start(). In the shown code
     * it is read together with isPaused, so either flag stops the ticks and keeps onStop from
     * arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer from start(). It stays null until play is first pressed, which
     * is why onStop checks for null before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was actually running, and consumed once by onStart. A
     * countdown already stopped by pause, a row tap or the edit or info button is not restarted on
     * return.
     */
    private boolean resumeOnStart = false;
    //para pausar
    private long timeRemaining = 10000;


    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked before the layout is set, so the screen is built in portrait
        // only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout containing the ids used, from text01 to
        // text15, the gif, secs and layoutEjer rows, and the timer, progress and button views.
        setContentView(R.layout.activity_clase);

        //DATOS COMUNES--------------------------------------------------------------------------------------------------------------------------------------------------------------
        imagenFondo = R.drawable.est_pain_04;
        textTitulo = R.string.est_pain_04;
        textDesc = R.string.Desc_estiramientoa;

        //establecer la imagen
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        //establecer el titulo
        TextView tituloTextView = findViewById(R.id.titulo);
        tituloTextView.setText(textTitulo);

        //establecer la descripcion
        TextView descTextView = findViewById(R.id.desc);
        descTextView.setText(textDesc);
        // DATOS DE ESTA RUTINA---------------------------------------------------------------------------------------------------------------------------------------------------
        timeSerie = "30";//tiempo de ejercicio
        timePause = "15";//tiempo de descanso
        textCoach = R.string.est_reliefPain; // el recuadro al pulsar info

        // Each block fills one slot n from its own string, description, gif and video entries. The
        // slot order here is the order the rows appear in and the order their data is sent on, so
        // reordering a block reorders the routine shown. Slot 01 also decides what is spoken at
        // the end of the countdown.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = Gifs.est_15;
        video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = Gifs.est_16;
        video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_02);
        desc07 = getResources().getString(R.string.Desc_est_02);
        gif07 = Gifs.est_02;
        video07 = Videos.est_02;

        ejercicio08 = getResources().getString(R.string.est_53);
        desc08 = getResources().getString(R.string.Desc_est_53);
        gif08 = Gifs.est_53;
        video08 = Videos.est_53;

        ejercicio09 = getResources().getString(R.string.est_54);
        desc09 = getResources().getString(R.string.Desc_est_54);
        gif09 = Gifs.est_54;
        video09 = Videos.est_54;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = Gifs.est_65;
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = Gifs.est_66;
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_52);
        desc12 = getResources().getString(R.string.Desc_est_52);
        gif12 = Gifs.est_52;
        video12 = Videos.est_52;

        ejercicio13 = getResources().getString(R.string.est_24);
        desc13 = getResources().getString(R.string.Desc_est_24);
        gif13 = Gifs.est_24;
        video13 = Videos.est_24;

        ejercicio14 = getResources().getString(R.string.est_25);
        desc14 = getResources().getString(R.string.Desc_est_25);
        gif14 = Gifs.est_25;
        video14 = Videos.est_25;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        //--------------------------------------------------------------------------------------------------------------------------
        //cambiar el titulo
        TextView textTitul01 = findViewById(R.id.text01);
        textTitul01.setText(ejercicio01);

        TextView textTitul02 = findViewById(R.id.text02);
        textTitul02.setText(ejercicio02);

        TextView textTitul03 = findViewById(R.id.text03);
        textTitul03.setText(ejercicio03);

        TextView textTitul04 = findViewById(R.id.text04);
        textTitul04.setText(ejercicio04);

        TextView textTitul05 = findViewById(R.id.text05);
        textTitul05.setText(ejercicio05);

        TextView textTitul06 = findViewById(R.id.text06);
        textTitul06.setText(ejercicio06);

        TextView textTitul07 = findViewById(R.id.text07);
        textTitul07.setText(ejercicio07);

        TextView textTitul08 = findViewById(R.id.text08);
        textTitul08.setText(ejercicio08);

        TextView textTitul09 = findViewById(R.id.text09);
        textTitul09.setText(ejercicio09);

        TextView textTitul10 = findViewById(R.id.text10);
        textTitul10.setText(ejercicio10);

        TextView textTitul11 = findViewById(R.id.text11);
        textTitul11.setText(ejercicio11);

        TextView textTitul12 = findViewById(R.id.text12);
        textTitul12.setText(ejercicio12);

        TextView textTitul13 = findViewById(R.id.text13);
        textTitul13.setText(ejercicio13);

        TextView textTitul14 = findViewById(R.id.text14);
        textTitul14.setText(ejercicio14);

        TextView textTitul15 = findViewById(R.id.text15);
        textTitul15.setText(ejercicio15);
        //------------------------------------------------------------------------------------------------------
        //gif01
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each gif source into its row's GifImageView, tied to this activity's
        // lifecycle through with(this).
        Glide.with(this).load(gif01).into(gifImageView01);

        //gif02
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        //gif03
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        //gif04
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        //gif05
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        //gif06
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        //gif07
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        //gif08
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        //gif09
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        //gif10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        //gif11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        //gif12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        //gif13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        //gif14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        //gif15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //----------------------------------------------------------------------------------------------------------------------
        //cambiar el time
        TextView textTime_01 = findViewById(R.id.secs01);
        textTime_01.setText(timeSerie);

        TextView textTime_02 = findViewById(R.id.secs02);
        textTime_02.setText(timeSerie);

        TextView textTime_03 = findViewById(R.id.secs03);
        textTime_03.setText(timeSerie);

        TextView textTime_04 = findViewById(R.id.secs04);
        textTime_04.setText(timeSerie);

        TextView textTime_05 = findViewById(R.id.secs05);
        textTime_05.setText(timeSerie);

        TextView textTime_06 = findViewById(R.id.secs06);
        textTime_06.setText(timeSerie);

        TextView textTime_07 = findViewById(R.id.secs07);
        textTime_07.setText(timeSerie);

        TextView textTime_08 = findViewById(R.id.secs08);
        textTime_08.setText(timeSerie);

        TextView textTime_09 = findViewById(R.id.secs09);
        textTime_09.setText(timeSerie);

        TextView textTime_10 = findViewById(R.id.secs10);
        textTime_10.setText(timeSerie);

        TextView textTime_11 = findViewById(R.id.secs11);
        textTime_11.setText(timeSerie);

        TextView textTime_12 = findViewById(R.id.secs12);
        textTime_12.setText(timeSerie);

        TextView textTime_13 = findViewById(R.id.secs13);
        textTime_13.setText(timeSerie);

        TextView textTime_14 = findViewById(R.id.secs14);
        textTime_14.setText(timeSerie);

        TextView textTime_15 = findViewById(R.id.secs15);
        textTime_15.setText(timeSerie);
        //todo los layout------------------------------------------------------------------------------------------------------------------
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

        //funcion onclic que abre la nueva activity
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        //funcion onclic que abre la nueva activity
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


        //BARRA DE TIEMPO-------------------------------------------------------------------------
        progressBar = findViewById(R.id.progressBar); // Obtener la referencia al ProgressBar del layout
        // Rotating the view half a turn about its centre changes where its fill starts and which
        // way it runs as the value drops.
        progressBar.setRotation(180); //poner en horario

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick clears it, this label shows the start prompt, so an untouched
        // screen reads as ready to start.
        textView2.setText(R.string.start);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // The TTS manager must be initialised here, before any pause, start or finish message
        // calls initQueue on it.
        ttsManager.init(this);

        ImageView buttonCloseImageView = findViewById(R.id.buttonClose);
        buttonCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same route as the system back action: it cancels the
                // countdown and returns to PainAct.
                onBackPressed();
            }
        });

        //-------------------------------------------------------------------------------------------
        // Obtener la referencia al botón
        ImageView button_menu = findViewById(R.id.buttonMenu);

        //establecer dialogo
        button_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(PainEnt04.this);
            }
        });
//------------------------------------------------------------------------------------------------------------------------------------------
        //editar
        ImageView button_editar = findViewById(R.id.buttonEditar);
        button_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the settings screen only pauses. Since isPaused is already set when
                // onStop runs, the countdown is not resumed on return, and the changed preferences
                // are read when sounds are next due.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

// detectar si el switch está activado
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //------------------------------------------------------------------------------------------------------------------------
        //establecer dialogo
        ImageView button_info = findViewById(R.id.buttonInfo);
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the dialog opens, and dismissing the dialog does
                // not restart it; play must be pressed again.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(PainEnt04.this);
            }
        });


        //configuracion del boton play-------------------------------------------------------------------------
        ImageView buttonplay = findViewById(R.id.continuar);
        buttonplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press of play calls start(), which resets both flags and counts down from
                // the last saved timeRemaining.
                start();
            }
        });

        //configuracion del boton pausa-------------------------------------------------------------------------------------------------------
        ImageView buttonpausa = findViewById(R.id.pausa);
        buttonpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Mensaje de voz de pausa
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });

//manejar el intent------------------------------------------------
        //atajos
        onNewIntent(getIntent());
    } // final on create

    @SuppressLint("ShortAlarm")
    private void start() {

        isPaused = false;
        isCanceled = false;

        // The local copy is what the new timer is built with. Inside the callback, the field is
        // written through PainEnt04.this, because a plain timeRemaining would mean this captured
        // local, which cannot be assigned.
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

                // Only onStop stops the timer from outside; each tick checks the two flags and
                // cancels itself. Pausing or leaving therefore takes effect within about 100 ms,
                // on the next tick.
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 7350 ms shows "7". The label therefore reads
                    // the whole seconds left, and near the end it can show "0" before onFinish
                    // runs.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    PainEnt04.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is explicitly off.
                if (sharedPref.getBoolean("pito", true)) {
                    // reproducir el sonido del pito
                    SoundPool.playWhistle(getApplicationContext());
                }
                //mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Mensaje de voz
                    String next = ejercicio01;
                    ttsManager.initQueue(next);
                }

                // Zeroing the bar first keeps the last tick's value from staying visible while the
                // next screen opens.
                progressBar.setProgress(0);

                // Abrir la nueva actividad
                Intent intent = new Intent(PainEnt04.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0);
                // finishAffinity removes this activity and those below it in the task with the
                // same affinity, so back from the session does not return to this list.
                finishAffinity();
            }
        }.start();

        //mensaje de voz
        if (sharedPref.getBoolean("voz", true)) {
            // Mensaje de voz de inicio
            String startText = getResources().getString(R.string.start2);
            ttsManager.initQueue(startText);
        }
    }

    //---fin barra de progreso----------------------------------------------------------------------------------------------------------------------------
//Dialog
    public class DialogInfo {
        /**
         * Builds and shows a bottom-anchored, full-width info sheet with no title bar and a
         * transparent background. Tapping outside it or pressing back dismisses it, as does the OK
         * button. It reads the static title, description, time and coach values, so onCreate must
         * have assigned them first.
         */
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

// position the dialog at the bottom of the screen
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // add some style to the dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);
//fin dialog

//-----Cambiar los valores de texto---------------------------------------------------------------------------------------

            // Establecer el texto de los TextView del dialog
            TextView titulo = dialog.findViewById(R.id.textRutina);
            // The title, description and coach views take resource ids and the two time views take
            // strings, matching the field types.
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            //tiempo de ejercicio
            TextView time_serie = dialog.findViewById(R.id.textTimeEx);
            time_serie.setText(timeSerie);

            //tiempo de descanso
            TextView time_pausa = dialog.findViewById(R.id.textTimeRest);
            time_pausa.setText(timePause);

            //recuadro del entrenador
            TextView text_coach = dialog.findViewById(R.id.textCoach);
            text_coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cerrar el diálogo
                    dialog.dismiss();
                }
            });

            //-------------------------------------------------------------------------------------------------------------------------------------
            dialog.show();
        }
    }

    // Cancelar el temporizador y volver a la lista de rutinas
    @Override
    protected void onStart() {
        // Because onStart also runs on first launch, resumeOnStart starts false; otherwise the
        // countdown would begin without a press of play.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // isPaused is forced on after the resume check, so the check sees the state from before
        // leaving. The timer is also cancelled directly, instead of waiting for a tick.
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

    @Override
    public void onBackPressed() {
        // Setting isCanceled first means the onStop that follows finish does not arm
        // resumeOnStart. Navigation is handled here in full, finishing this screen and opening
        // PainAct, rather than by the default back handling.
        isCanceled = true;
        finish();
        startActivity(new Intent(PainEnt04.this, PainAct.class));
    }
}
