/*
 * Activity for one day of a stretching plan. It lists fifteen exercises and runs a short
 * countdown, then opens ActivityFrags. onCreate fills the public static fields with the day's
 * texts, gif and video references and times, and binds them to the layout. The day's info dialog
 * reads the same statics, and each row's click handler passes its exercise to DetailActCls. The
 * buttons, the lifecycle callbacks and each timer tick share the isPaused, isCanceled and
 * timeRemaining state, so a paused or stopped countdown can later resume from the last millisecond
 * value that was recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia10 extends AppCompatActivity {

    /**
     * Descriptions of the fifteen exercises, indexed 01 to 15 in list order. They are static and
     * public, so they keep the values from the most recent onCreate for as long as the class stays
     * loaded.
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
     * Display names of the exercises, read from string resources in onCreate. onFinish speaks
     * ejercicio01 as the first exercise when voice is enabled.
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
     * Gif references from Gifs, passed to Glide for each row and sent to DetailActCls as the "gif"
     * extra.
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
     * Resource ids rather than texts: imagenFondo is a drawable, and the text fields hold string
     * ids. DialogInfo reads them by qualified name, because its local views shadow these names.
     */
    public static int imagenFondo;
    public static String nDia;
    public static int textCoach;
    public static int textDesc;
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    /**
     * Work and rest seconds kept as strings. They are only shown as text, in the rows and in the
     * info dialog; the countdown in start() does not read them.
     */
    public static String timePause;
    public static String timeSerie;
    /**
     * Video references from Videos, sent to DetailActCls as the "video" extra when the matching
     * row is clicked.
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
     * Countdown widgets: progressBar shows the remaining tenths of a second, textView the whole
     * seconds, and textView2 the start prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    // Instantiating TTS Class
    private TTSManager ttsManager = null;

    // Timer state
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed. Like isPaused, it stops the timer at its next tick, but
     * it also keeps onStop from arranging a resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a running countdown. onStart clears it and restarts the
     * timer.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-routine countdown, 10000 at first. onTick overwrites it on
     * every running tick, so start() continues from the last value recorded instead of from 10000.
     */
    private long timeRemaining = 10000;

    // Preferencias
    private SharedPreferences sharedPref;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait is forced here, which is why the orientation lint warning is suppressed on the
        // method.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //Variables para Dialog
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //Titulo
        TextView titulo = findViewById(R.id.titulo);
        // These setText calls take string resource ids, so the int statics set just above are
        // resolved as resources.
        titulo.setText(textRutina);

        //Descripcion
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //Dia
        TextView textDia = findViewById(R.id.textDia);
        // This local TextView hides the static int textDia inside onCreate, so this line shows
        // nDia ("10") and leaves the static untouched.
        textDia.setText(nDia);

        // Layouts Ejercicios //
        timeSerie = "20";
        timePause = "15";
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;
        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = Gifs.est_21;
        video03 = Videos.est_21;
        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;
        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;
        ejercicio06 = getResources().getString(R.string.est_30);
        desc06 = getResources().getString(R.string.Desc_est_30);
        gif06 = Gifs.est_30;
        video06 = Videos.est_30;
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;
        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = Gifs.est_45;
        video09 = Videos.est_45;
        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = Gifs.est_46;
        video10 = Videos.est_46;
        ejercicio11 = getResources().getString(R.string.est_70);
        desc11 = getResources().getString(R.string.Desc_est_70);
        gif11 = Gifs.est_70;
        video11 = Videos.est_70;
        ejercicio12 = getResources().getString(R.string.est_71);
        desc12 = getResources().getString(R.string.Desc_est_71);
        gif12 = Gifs.est_71;
        video12 = Videos.est_71;
        ejercicio13 = getResources().getString(R.string.est_72);
        desc13 = getResources().getString(R.string.Desc_est_72);
        gif13 = Gifs.est_72;
        video13 = Videos.est_72;
        ejercicio14 = getResources().getString(R.string.est_73);
        desc14 = getResources().getString(R.string.Desc_est_73);
        gif14 = Gifs.est_73;
        video14 = Videos.est_73;
        ejercicio15 = getResources().getString(R.string.est_74);
        desc15 = getResources().getString(R.string.Desc_est_74);
        gif15 = Gifs.est_74;
        video15 = Videos.est_74;

        TextView text01 = findViewById(R.id.text01);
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

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif reference into its row's GifImageView, and the load is tied to this
        // activity's lifecycle.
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

        TextView tiempo1 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value; the rows have no separate durations.
        tiempo1.setText(timeSerie);
        TextView tiempo2 = findViewById(R.id.secs02);
        tiempo2.setText(timeSerie);
        TextView tiempo3 = findViewById(R.id.secs03);
        tiempo3.setText(timeSerie);
        TextView tiempo4 = findViewById(R.id.secs04);
        tiempo4.setText(timeSerie);
        TextView tiempo5 = findViewById(R.id.secs05);
        tiempo5.setText(timeSerie);
        TextView tiempo6 = findViewById(R.id.secs06);
        tiempo6.setText(timeSerie);
        TextView tiempo7 = findViewById(R.id.secs07);
        tiempo7.setText(timeSerie);
        TextView tiempo8 = findViewById(R.id.secs08);
        tiempo8.setText(timeSerie);
        TextView tiempo9 = findViewById(R.id.secs09);
        tiempo9.setText(timeSerie);
        TextView tiempo10 = findViewById(R.id.secs10);
        tiempo10.setText(timeSerie);
        TextView tiempo11 = findViewById(R.id.secs11);
        tiempo11.setText(timeSerie);
        TextView tiempo12 = findViewById(R.id.secs12);
        tiempo12.setText(timeSerie);
        TextView tiempo13 = findViewById(R.id.secs13);
        tiempo13.setText(timeSerie);
        TextView tiempo14 = findViewById(R.id.secs14);
        tiempo14.setText(timeSerie);
        TextView tiempo15 = findViewById(R.id.secs15);
        tiempo15.setText(timeSerie);

	    // Layouts para abrirDetalleAct al clickar
        LinearLayout layoutEjer01;
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02;
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03;
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04;
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05;
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06;
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07;
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08;
        layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09;
        layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10;
        layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11;
        layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12;
        layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13;
        layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14;
        layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15;
        layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise's details sets both flags. The running timer then cancels itself on
        // its next tick, and because isPaused is already true, onStop does not set resumeOnStart.
        // The user has to press start again after returning.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the exercise through four string extras keyed
                // "titulo", "desc", "gif" and "video". Each row below repeats this with its own
                // index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it fills and empties from the opposite side
        // of its default direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Text to Speech
        ttsManager = new TTSManager();
        // TTS is initialised before any button can call initQueue on ttsManager.
        ttsManager.init(this);

        // Botón Salir Plan
        ImageView salir = findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the system back action: it cancels,
                // finishes and returns to Plan5Est.
                onBackPressed();
            }
        });

        // Boton Submenu
        ImageView submenu = findViewById(R.id.buttonMenu);
        submenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia10.this);
            }
        });

	    // Botón Ajustes
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening settings only pauses. The next tick cancels the timer, and onStop then
                // sees isPaused and does not arrange a resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info Rutina
        final ImageView buttonInfoRutina = findViewById(R.id.buttonInfo);
        buttonInfoRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pausing before the dialog opens stops the countdown while the info sheet is on
                // screen. Dismissing the dialog does not restart it.
                new DialogInfo(Dia10.this);
            }
        });
	
        final ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press calls start(), which clears both flags and builds a new timer from
                // timeRemaining.
                start();
            }
        });

        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause announcement is queued only when voice is enabled. The flag is set
                // whether or not voice is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextWord);
                }

                // Pausing here does not cancel the timer directly. The next onTick sees the flag
                // and cancels, and timeRemaining keeps the value from the last running tick.
                isPaused = true;
            }
        });
        // Dia10 does not override onNewIntent, so this passes the launch intent to the inherited
        // AppCompatActivity implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, then starts a countdown of timeRemaining milliseconds with 100 as
     * the tick argument. The timer is rebuilt on every call, so resuming simply starts a new timer
     * with the shorter remaining time.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // The start time is copied into a local before the timer is built. Ticks keep overwriting
        // timeRemaining while the timer is running.
        long initialTime = timeRemaining;

        countDownTimer = new CountDownTimer(initialTime, 100) {

            // Each tick checks the shared flags first. A pause or cancel made anywhere else is
            // acted on here, by cancelling the timer itself.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Whole seconds, rounded down: 7350 ms left shows "7", and the last second
                    // before finishing shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    long millisUntilFinishedClone = millisUntilFinished;
                    // Progress is counted in tenths of a second: 10000 ms gives 100, and 7350 ms
                    // gives 73.
                    int finished = (int) (millisUntilFinishedClone / 100);
                    progressBar.setProgress(finished);
                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }
            // Runs when the countdown ends. It gives the optional whistle and spoken first
            // exercise, empties the bar and moves to the exercise screen.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getApplicationContext());}
                if(sharedPref.getBoolean("voz", true)){
                    // The first exercise's name is announced because the routine opens on it.
                    String nextWord = ejercicio01;
                    ttsManager.initQueue(nextWord);
                }

                progressBar.setProgress(0);

                // Abrir los ejercicios
                Intent foregroundServiceIntent = new Intent(Dia10.this, ActivityFrags.class);
                startActivity(foregroundServiceIntent);
                // Passing 0 for both animations makes the switch to ActivityFrags show no
                // transition.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so back from the exercises does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer has started, and only when voice is enabled.
        if(sharedPref.getBoolean("voz", true)) {
            String nextWord = getResources().getString(R.string.start2);
            ttsManager.initQueue(nextWord);
        }
    }

    // Back Pressed
    @Override
    protected void onStart() {
        // resumeOnStart is true only if onStop interrupted a running timer. A countdown paused by
        // the user stays paused when the screen comes back.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Order matters here: a running countdown is detected before isPaused is forced to true;
        // the reverse order would never set resumeOnStart.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the timer at once instead of waiting for a tick, so onFinish
            // cannot open ActivityFrags while this screen is stopped.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the cancel flag first means a timer tick arriving before the activity is gone
        // cancels the timer rather than updating the views.
        isCanceled = true;
        finish();
        // Back always opens Plan5Est as a new activity instead of relying on the back stack.
        Intent intent = new Intent(this,Plan5Est.class);
        startActivity(intent);
    }

    // Dialog Info Rutina
    public class DialogInfo {
        /**
         * Builds and shows a bottom sheet with the day's number, plan, routine, description, work
         * and rest times and coach text, taken from the outer class's statics. Creating the object
         * shows it; nothing keeps a reference, and OK or an outside tap dismisses it.
         */
        DialogInfo (Context context){

            Dialog dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // The transparent window background, together with full width and bottom gravity
            // below, lets the layout's own shape show as a sheet anchored to the bottom of the
            // screen.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info_planes_rutina);
            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            // The local names are swapped against their view ids: textPlanes holds the
            // R.id.textDia view and shows nDia, and textDia holds R.id.textPlanes. Each view gets
            // the value its id suggests.
            TextView textPlanes = dialogInfo.findViewById(R.id.textDia);
            textPlanes.setText(nDia);

            TextView textDia = dialogInfo.findViewById(R.id.textPlanes);
            // The Dia10 qualifier is needed because the local TextView of the same name hides the
            // static resource id.
            textDia.setText(Dia10.textPlanes);

            TextView textRutina = dialogInfo.findViewById(R.id.textRutina);
            textRutina.setText(Dia10.textRutina);

            TextView textDesc = dialogInfo.findViewById(R.id.textDesc);
            textDesc.setText(Dia10.textDesc);

            TextView textTimeEx = dialogInfo.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialogInfo.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialogInfo.findViewById(R.id.textCoach);
            textCoach.setText(Dia10.textCoach);

            Button buttonOk = dialogInfo.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view){
                    // dialogInfo is a local that is never reassigned, so the anonymous listener
                    // can capture it and dismiss this same dialog.
                    dialogInfo.dismiss();
                }
            });
            dialogInfo.show();
        }
    }
}
