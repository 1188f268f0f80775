/*
 * Shows day 10 of a stretching plan by filling fifteen exercise rows with a name, description, GIF
 * and video reference each, then runs a short countdown before the routine starts. onCreate stores
 * the day's data in public static fields, and a click on a row sends that row's four values to
 * DetailActCls as extras. start() builds a CountDownTimer from the saved timeRemaining. Each tick
 * stores what is left and cancels the timer once isPaused or isCanceled is set, so pause, info,
 * settings and row clicks stop it through those flags alone. onStop and onStart pause and resume a
 * running countdown around leaving the screen, and onFinish opens ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia10 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Read for the "voz" (spoken cues) and "pito" (whistle) keys, each with a default of true, so
     * both cues stay on until the stored value turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreate calls init; every initQueue call happens in a click or timer
     * callback, which runs after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row clicks and by onStop, and cleared only by start();
     * a running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and by back; onTick treats it the same as a pause, and onStop needs
     * both flags clear to judge a countdown as still running.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); onStop uses the null check to tell whether a countdown was
     * ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running as the screen went away, and consumed by the
     * next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms (10 s) and is overwritten on every tick, so start() after a pause carries
     * on from the last tick instead of going back to 10 s.
     */
    private long timeRemaining = 10000;//milisegundos

    /**
     * Slot n of desc, ejercicio, gif and video describes the same exercise; being public static,
     * they hold whatever the latest onCreate assigned and can be read without an instance.
     */
    public static String desc15,desc14,desc13,desc12,desc11,desc10,desc09,desc08,desc07,
            desc06,desc05,desc04,desc03,desc02,desc01;
    public static String ejercicio15,ejercicio14,ejercicio13,ejercicio12,ejercicio11,
            ejercicio10,ejercicio09,ejercicio08,ejercicio07,ejercicio06,ejercicio05,
            ejercicio04,ejercicio03,ejercicio02,ejercicio01;
    public static String gif15,gif14,gif13,gif12,gif11,gif10,gif09,gif08,gif07,gif06,gif05,
            gif04,gif03,gif02,gif01;
    public static String video15,video14,video13,video12,video11,video10,video09,video08,
            video07,video06,video05,video04,video03,video02,video01;
    /**
     * Both times are seconds kept as strings because they only feed TextViews; nDia is the day
     * label shown in the header and in the info dialog.
     */
    public static String timeSerie,timePause,nDia;
    /**
     * These hold resource ids, not text, so setText and setImageResource resolve them against the
     * current locale and resources.
     */
    public static int textRutina,textDesc,textCoach,textDia,imagenFondo,textPlanes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(R.layout.activity_clase_est_planes);

        //RECIBO INFORMACIÓN
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_flex_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView imagen = this.findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = this.findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = this.findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textViewDia = this.findViewById(R.id.textDia);
        textViewDia.setText(nDia);


        //TIEMPO DE SERIE Y PAUSA
        timeSerie = "30"; //segundos
        timePause = "15"; //segundos

        //EJERCICIOS
        ejercicio01 = getResources().getString(R.string.est_10); ejercicio02 = getResources().getString(R.string.est_11);
        ejercicio03 = getResources().getString(R.string.est_06); ejercicio04 = getResources().getString(R.string.est_04);
        ejercicio05 = getResources().getString(R.string.est_23); ejercicio06 = getResources().getString(R.string.est_37);
        ejercicio07 = getResources().getString(R.string.est_38); ejercicio08 = getResources().getString(R.string.est_67);
        ejercicio09 = getResources().getString(R.string.est_68); ejercicio10 = getResources().getString(R.string.est_65);
        ejercicio11 = getResources().getString(R.string.est_66); ejercicio12 = getResources().getString(R.string.est_63);
        ejercicio13 = getResources().getString(R.string.est_02); ejercicio14 = getResources().getString(R.string.est_27);
        ejercicio15 = getResources().getString(R.string.est_26);

        //TEXTOS DESCRIPCIONES
        desc01 = getResources().getString(R.string.Desc_est_10); desc02 = getResources().getString(R.string.Desc_est_11);
        desc03 = getResources().getString(R.string.Desc_est_06); desc04 = getResources().getString(R.string.Desc_est_04);
        desc05 = getResources().getString(R.string.Desc_est_23); desc06 = getResources().getString(R.string.Desc_est_37);
        desc07 = getResources().getString(R.string.Desc_est_38); desc08 = getResources().getString(R.string.Desc_est_67);
        desc09 = getResources().getString(R.string.Desc_est_68); desc10 = getResources().getString(R.string.Desc_est_65);
        desc11 = getResources().getString(R.string.Desc_est_66); desc12 = getResources().getString(R.string.Desc_est_63);
        desc13 = getResources().getString(R.string.Desc_est_02); desc14 = getResources().getString(R.string.Desc_est_27);
        desc15 = getResources().getString(R.string.Desc_est_26);

        //GIFS
        gif01 = Gifs.est_10; gif02 = Gifs.est_11;
        gif03 = Gifs.est_06; gif04 = Gifs.est_04;
        gif05 = Gifs.est_23; gif06 = Gifs.est_37;
        gif07 = Gifs.est_38; gif08 = Gifs.est_67;
        gif09 = Gifs.est_68; gif10 = Gifs.est_65;
        gif11 = Gifs.est_66; gif12 = Gifs.est_63;
        gif13 = Gifs.est_02; gif14 = Gifs.est_27;
        gif15 = Gifs.est_26;

        //VIDEOS
        video01 = Videos.est_10; video02 = Videos.est_11;
        video03 = Videos.est_06; video04 = Videos.est_04;
        video05 = Videos.est_23; video06 = Videos.est_37;
        video07 = Videos.est_38; video08 = Videos.est_67;
        video09 = Videos.est_68; video10 = Videos.est_65;
        video11 = Videos.est_66; video12 = Videos.est_63;
        video13 = Videos.est_02; video14 = Videos.est_27;
        video15 = Videos.est_26;


        ////MOSTRANDO LOS EJERCICIOS
        TextView textViewEjer01 = findViewById(R.id.text01);
        textViewEjer01.setText(ejercicio01);

        TextView textViewEjer02 = this.findViewById(R.id.text02);
        textViewEjer02.setText(ejercicio02);

        TextView textViewEjer03 = this.findViewById(R.id.text03);
        textViewEjer03.setText(ejercicio03);

        TextView textViewEjer04 = this.findViewById(R.id.text04);
        textViewEjer04.setText(ejercicio04);

        TextView textViewEjer05 = this.findViewById(R.id.text05);
        textViewEjer05.setText(ejercicio05);

        TextView textViewEjer06 = this.findViewById(R.id.text06);
        textViewEjer06.setText(ejercicio06);

        TextView textViewEjer07 = this.findViewById(R.id.text07);
        textViewEjer07.setText(ejercicio07);

        TextView textViewEjer08 = this.findViewById(R.id.text08);
        textViewEjer08.setText(ejercicio08);

        TextView textViewEjer09 = this.findViewById(R.id.text09);
        textViewEjer09.setText(ejercicio09);

        TextView textViewEjer10 = this.findViewById(R.id.text10);
        textViewEjer10.setText(ejercicio10);

        TextView textViewEjer11 = this.findViewById(R.id.text11);
        textViewEjer11.setText(ejercicio11);

        TextView textViewEjer12 = this.findViewById(R.id.text12);
        textViewEjer12.setText(ejercicio12);

        TextView textViewEjer13 = this.findViewById(R.id.text13);
        textViewEjer13.setText(ejercicio13);

        TextView textViewEjer14 = this.findViewById(R.id.text14);
        textViewEjer14.setText(ejercicio14);

        TextView textViewEjer15 = this.findViewById(R.id.text15);
        textViewEjer15.setText(ejercicio15);


        //GIF
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        // Every row shows the same timeSerie value, "30", because this day uses one series time
        // for all fifteen exercises.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = this.findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = this.findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = this.findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = this.findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = this.findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = this.findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = this.findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = this.findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = this.findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = this.findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = this.findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = this.findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = this.findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = this.findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);

        //ABRIR EJERCICIOS
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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
        // Same as row 01 but with slot 02; rows 03 to 15 below repeat the pattern with their own
        // slot, so a new key or extra has to be added to all fifteen listeners.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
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
        // Last row: a change to the extras or flags above must be matched here too, or this row
        // alone behaves differently.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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


        //TIMER
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick that is not paused clears textView2.
        textView2.setText(R.string.start);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(this);


        //BOTÓN CERRAR
        ImageView buttonBack = this.findViewById(R.id.buttonClose);
        // Routing close through onBackPressed means the close icon and the hardware back key both
        // cancel the countdown and return to Plan1Est.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //BOTÓN MENU
        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        // Only constructs a DialogMenu; unlike info and settings, this listener leaves isPaused
        // alone, so a running countdown keeps going.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogMenu dialogSalir = new DialogMenu(Dia10.this);
            }
        });

        //BOTÓN CONFIGURACION
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        // isPaused is set before leaving, so onStop finds the timer already paused and does not
        // arrange an automatic resume; the user restarts with continue. The intent uses
        // getApplication() as its context.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //BOTÓN INFO
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        // Pauses first, then builds and shows the dialog; closing it does not clear isPaused, so
        // continue is needed afterwards.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                DialogInfo dialogReiniciar = new DialogInfo(Dia10.this);
            }
        });


        //BOTÓN CONTINUAR
        ImageView buttonContinue = this.findViewById(R.id.continuar);
        // Serves both as the first start and as resume, since start() always begins from the saved
        // timeRemaining.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                start();
            }
        });


        //BOTON PAUSA
        ImageView buttonPausa = this.findViewById(R.id.pausa);
        // The spoken cue is queued first; the flag alone stops the timer, which cancels itself
        // within one 100 ms tick.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cadena);
                }
                isPaused = true;
            }
        });


        //leer la intención recibida
        onNewIntent(getIntent());

    }//FIN on Create


    /**
     * Clears both flags, then counts down from the stored remainder. Example: paused at 4300 ms, a
     * call here makes a new 4300 ms timer. It also queues the start2 prompt every time, including
     * on resumes.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        //TIMER tiempo inicial ms, ms por cuenta regresiva
        long timeRemaining;
        // The local copy shadows the field and, being assigned once, is effectively final, so the
        // anonymous timer cannot assign to it; that is why onTick writes through Dia10.this.
        timeRemaining = this.timeRemaining;
        // The 100 ms interval gives ten ticks per second, and each tick moves the progress by
        // about one unit.
        countDownTimer = new CountDownTimer(timeRemaining,  100) {

            public void onTick(long millisUntilFinished) {
                // Worked example: millisUntilFinished 7340 shows "7" (integer division by 1000)
                // and sets progress to 73 (7340 / 100).
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving on every tick keeps the remainder accurate to about 100 ms for the
                    // next start().
                    Dia10.this.timeRemaining = millisUntilFinished;
                } else {
                    // Here this is the timer itself; stopping it from inside the tick ends this
                    // countdown, and a later start() builds a new one from the saved remainder.
                    this.cancel();
                }
            }

            // Runs when the count reaches zero: optional whistle, then the first exercise name
            // spoken if "voz" is on, then the switch to ActivityFrags.
            public void onFinish() {

                //se reproduce al finalizar el contador countDown
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());//suena
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena = ejercicio01; //nombre del ejercicio
                    ttsManager.initQueue(cadena);
                }
                // Empties the bar so it does not stay at its last tick value while the next screen
                // opens.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia10.this, ActivityFrags.class);

                startActivity(intent);
                // Zero for both animations turns off the transition, so the next screen replaces
                // this one without sliding.
                overridePendingTransition(0, 0);

                // finishAffinity ends this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not come back to this countdown.
                finishAffinity();


            }
        }.start();



        // Queued right after the timer starts, so the prompt is spoken while the first seconds
        // count down.
        if (sharedPref.getBoolean("voz", true)) {
            String cadena = getResources().getString(R.string.start2);
            ttsManager.initQueue(cadena);
        }

    }


    //BOTON ATRAS PHONE
    @Override
    protected void onStart() {
        // Resumes only when onStop set resumeOnStart, that is, when a countdown was running as the
        // screen was left.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one pause in onStop leads to one resume, never repeated
            // ones.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Row, settings and info clicks set isPaused before leaving, so for them this test fails
        // and the user restarts by hand; Home or a switch to another app leaves both flags clear.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Forcing the pause and cancelling here stops the timer at once instead of waiting for a
        // tick that may come after the screen is gone.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();

        startActivity(new Intent(this, Plan1Est.class));
    }



    //DIALOGO
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog at once, so callers just create the object
         * and do not keep it; the inner class reads the static day fields set in onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires the no-title feature to be requested before setContentView, which
            // is why it comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape show; the window is then
            // full width, sized to its content, anchored to the bottom and animated with
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // Shows the same day, plan, routine, description and coach values as the main screen,
            // since both read the same static fields.
            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);

            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // Exercise and rest times appear as the plain second strings "30" and "15".
            TextView TimeEx = dialog.findViewById(R.id.textTimeEx);
            TimeEx.setText(timeSerie);

            TextView TimeRest = dialog.findViewById(R.id.textTimeRest);
            TimeRest.setText(timePause);

            TextView textCoa = dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);

            // OK only dismisses the dialog; isPaused stays true, so the countdown resumes only
            // through the continue button.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }//FIN DIALOGO



}
