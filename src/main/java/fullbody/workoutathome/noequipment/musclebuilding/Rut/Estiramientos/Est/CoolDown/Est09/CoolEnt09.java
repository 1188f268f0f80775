/*
 * Shows one cool-down stretching routine and runs a short countdown before the routine starts.
 * onCreate loads a fixed list of fifteen exercises into static fields and fills the screen from
 * them, and start() runs the countdown that opens ActivityFrags when it ends. The flags isPaused
 * and isCanceled are shared by the buttons, the lifecycle methods and the timer's onTick. Setting
 * either flag makes the running timer cancel itself on its next tick. timeRemaining carries the
 * countdown across pauses, and resumeOnStart lets onStop and onStart hand over a countdown that
 * was cut off by leaving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait screen for the routine. Every routine value is held in public static fields so that the
 * inner DialogInfo can read them without a reference being passed; they keep whatever onCreate
 * last assigned for as long as the class is loaded.
 */
public class CoolEnt09 extends AppCompatActivity {


    /**
     * textView shows the whole seconds left. textView2 holds the start label until the first
     * running tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;

    /**
     * Both flags stop the countdown in the same way, because onTick cancels the timer when either
     * is true. isPaused is set by the pause, edit and info buttons, by row taps and by onStop;
     * isCanceled is set by row taps and by back. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, and only when a countdown was actually running. onStart consumes it once
     * and restarts the timer.
     */
    private boolean resumeOnStart = false;
    /**
     * start() always counts down from this value, and each running tick overwrites it. A pause
     * therefore keeps the last remaining time, and pressing continue resumes from it rather than
     * from ten seconds. Nothing in this class resets it.
     */
    private long timeRemaining = 10000; // El tiempo inicial en milisegundos (10 segundos)

    /**
     * Read for the keys "voz" (spoken cues) and "pito" (whistle at the end). Both default to true
     * when the preference has never been stored.
     */
    private SharedPreferences sharedPref;

    /**
     * Created in onCreate before any button can fire. Every spoken cue in this class goes through
     * initQueue.
     */
    private TTSManager ttsManager = null;

    //variables para el contenido del inicio

    public static int imagenFondo;
    /**
     * These three values are resource ids, not text. setText(int) resolves each one as a string
     * resource, here and in DialogInfo.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * timeSerie and timePause are display strings only. The countdown length comes from
     * timeRemaining, so editing these changes the labels and the info dialog but not the timer.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Fifteen exercise slots. Each slot has a name (ejercicioNN), a description (descNN), a gif
     * value (gifNN) and a video value (videoNN), all with the same number. Row NN on screen and
     * the extras sent from row NN always use that one slot.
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
     * Description text for each slot, read from string resources in onCreate and sent as the
     * "desc" extra when the row is tapped.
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
     * Gif values taken from Gifs. Inside onCreate, local views with the same names hide these
     * fields, which is why every use there is written as CoolEnt09.gifNN.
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
     * Video values taken from Videos. They are only forwarded as the "video" extra to
     * DetailActCls.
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
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity and restart
        // onCreate while the countdown is running.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below. findViewById returns null for a
        // missing id, and the following setText or setOnClickListener call would then throw a
        // NullPointerException.
        setContentView(R.layout.activity_clase);


        //imagen de fondo y textos;
        imagenFondo = R.drawable.est_plans_03;
        // Stored as statics so DialogInfo can read the title, description and coach ids later
        // without any extra arguments.
        textTitulo = R.string.est_posWorkout_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView tt = findViewById(R.id.titulo);
        tt.setText(textTitulo);
        TextView t = findViewById(R.id.desc);
        t.setText(textDesc);

        //variables para duracion del ejercicio y descanso
        timeSerie = "30";
        // timeSerie is shown as the duration of every row. timePause appears only in the info
        // dialog.
        timePause = "15";

        //ejercicio01 de lista
        ejercicio01 = getResources().getString(R.string.est_02);
        // The name and description come from localized string resources. The gif and video values
        // come from the Gifs and Videos fields with the same suffix, so all four stay paired by
        // that suffix.
        desc01 = getResources().getString(R.string.Desc_est_02);
        gif01 = Gifs.est_02;
        video01 = Videos.est_02;

        //ejercicio02 de lista
        ejercicio02 = getResources().getString(R.string.est_17);
        desc02 = getResources().getString(R.string.Desc_est_17);
        gif02 = Gifs.est_17;
        video02 = Videos.est_17;

        //ejercicio03 de lista
        ejercicio03 = getResources().getString(R.string.est_18);
        desc03 = getResources().getString(R.string.Desc_est_18);
        gif03 = Gifs.est_18;
        video03 = Videos.est_18;

        //ejercicio04 de lista
        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = Gifs.est_22;
        video04 = Videos.est_22;

        //ejercicio05 de lista
        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = Gifs.est_23;
        video05 = Videos.est_23;

        //ejercicio06 de lista
        ejercicio06 = getResources().getString(R.string.est_53);
        desc06 = getResources().getString(R.string.Desc_est_53);
        gif06 = Gifs.est_53;
        video06 = Videos.est_53;

        //ejercicio07 de lista
        ejercicio07 = getResources().getString(R.string.est_54);
        desc07 = getResources().getString(R.string.Desc_est_54);
        gif07 = Gifs.est_54;
        video07 = Videos.est_54;

        //ejercicio08 de lista
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = Gifs.est_65;
        video08 = Videos.est_65;

        //ejercicio09 de lista
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = Gifs.est_66;
        video09 = Videos.est_66;

        //ejercicio10 de lista
        ejercicio10 = getResources().getString(R.string.est_75);
        desc10 = getResources().getString(R.string.Desc_est_75);
        gif10 = Gifs.est_75;
        video10 = Videos.est_75;

        //ejercicio11 de lista
        ejercicio11 = getResources().getString(R.string.est_76);
        desc11 = getResources().getString(R.string.Desc_est_76);
        gif11 = Gifs.est_76;
        video11 = Videos.est_76;

        //ejercicio12 de lista
        ejercicio12 = getResources().getString(R.string.est_02);
        // Slots 12 to 14 reuse the entries of slots 1 to 3 (est_02, est_17, est_18). The list
        // therefore shows those three stretches twice, once near the top and once near the end.
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = Gifs.est_02;
        video12 = Videos.est_02;

        //ejercicio13 de lista
        ejercicio13 = getResources().getString(R.string.est_17);
        desc13 = getResources().getString(R.string.Desc_est_17);
        gif13 = Gifs.est_17;
        video13 = Videos.est_17;

        //ejercicio14 de lista
        ejercicio14 = getResources().getString(R.string.est_18);
        desc14 = getResources().getString(R.string.Desc_est_18);
        gif14 = Gifs.est_18;
        video14 = Videos.est_18;

        //ejercicio15 de lista
        ejercicio15 = getResources().getString(R.string.est_69);
        // The last slot is the only one that uses est_69.
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        //textos de los ejercicios en la rutina
        TextView text01 = findViewById(R.id.text01);
        // Rows are filled in slot order, so text01 shows slot one and text15 shows slot fifteen.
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

        //Gifimagenes de los ejercicios en la rutina
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local GifImageView is named gif01 and hides the static String field of the same
        // name. The qualified CoolEnt09.gif01 is the value Glide loads, and the unqualified gif01
        // is the view it loads into.
        Glide.with(this).load(CoolEnt09.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(CoolEnt09.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(CoolEnt09.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(CoolEnt09.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(CoolEnt09.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(CoolEnt09.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(CoolEnt09.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(CoolEnt09.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(CoolEnt09.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(CoolEnt09.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(CoolEnt09.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(CoolEnt09.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(CoolEnt09.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(CoolEnt09.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(CoolEnt09.gif15).into(gif15);

        //tiempos de los ejercicios en la rutina
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value ("30"). No slot has its own duration.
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



        // Each row container is cast to LinearLayout, so the layout must declare these ids as
        // LinearLayout. Otherwise the cast throws a ClassCastException at startup.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Each row tap sets both flags, so a running countdown cancels itself on its next tick.
        // Because isPaused is already true, onStop will not schedule a resume, and the user must
        // press continue after returning from the detail screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Qualified because the anonymous class can also see the local view named gif01.
                // The unqualified name would pick the view instead of the String value.
                intent.putExtra("gif", CoolEnt09.gif01);
                // The four extras use fixed keys: "titulo", "desc", "gif" and "video". Renaming a
                // key here only works if the receiving activity reads the new key.
                intent.putExtra("video", video01);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        // Same pattern as row one, using slot two's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", CoolEnt09.gif02);
                intent.putExtra("video", video02);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", CoolEnt09.gif03);
                intent.putExtra("video", video03);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", CoolEnt09.gif04);
                intent.putExtra("video", video04);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", CoolEnt09.gif05);
                intent.putExtra("video", video05);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", CoolEnt09.gif06);
                intent.putExtra("video", video06);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", CoolEnt09.gif07);
                intent.putExtra("video", video07);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", CoolEnt09.gif08);
                intent.putExtra("video", video08);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", CoolEnt09.gif09);
                intent.putExtra("video", video09);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", CoolEnt09.gif10);
                intent.putExtra("video", video10);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", CoolEnt09.gif11);
                intent.putExtra("video", video11);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        // Slot 12 sends the same est_02 content as slot one.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", CoolEnt09.gif12);
                intent.putExtra("video", video12);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", CoolEnt09.gif13);
                intent.putExtra("video", video13);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", CoolEnt09.gif14);
                intent.putExtra("video", video14);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });
        // The last row sends slot fifteen, the only est_69 entry.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear el Intent para abrir la actividad de detalle
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Enviar los datos a la actividad de detalle
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", CoolEnt09.gif15);
                intent.putExtra("video", video15);
                 // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });



        //Progreso Circular
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it is drawn mirrored as the progress value falls during
        // the countdown.
        progressBar.setRotation(180);

        //Temporizador
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        //TextToSpeech Init
        ttsManager = new TTSManager();
        // Initialised with the activity before any click can reach initQueue.
        ttsManager.init(this);

        //Botón de Salida
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed, so closing and pressing back both
                // cancel the countdown and open CoolDownAct.
                onBackPressed();
            }
        });

        //Botón Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is created for its constructor's effect and is not kept.
                new DialogMenu(CoolEnt09.this);
            }
        });

        //Botón Editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before leaving. With isPaused already true, onStop does not mark a
                // resume, so the countdown stays paused after the settings screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered, but no listener, start() or onStart can run
        // before onCreate returns. The field is therefore set before its first read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Dialogo de Información
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown. Dismissing the dialog does not restart it; only continue
                // does.
                isPaused = true;
                new DialogInfo(CoolEnt09.this);
            }
        });

        //Botón de Continuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Each press builds a new timer from timeRemaining. After a pause it continues
                 // from the last remaining time, for example 6,300 ms, instead of starting over.
                 start();

            }
        });

        //Botón de Pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is true or unset.
                if (sharedPref.getBoolean("voz",true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // The flag takes effect on the timer's next onTick, which cancels it.
                // timeRemaining keeps the value stored on the last running tick.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    // Método para iniciar el temporizador
    private void start() {
        // Clearing both flags lets the new timer's ticks run. It also lets onStop treat the
        // countdown as running and schedule a resume.
        isPaused = false;
        isCanceled = false;
        // Counts down from timeRemaining with an interval argument of 100 ms. Each tick receives
        // the milliseconds left.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any pause or cancel set since the last tick is noticed here. This check is the
                // only place where the flags stop the countdown.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction. For example 9,950 ms shows "9", and any
                    // value under 1,000 ms shows "0", so the final second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the remaining time in tenths of a second. For example 10,000 ms
                    // gives 100 and 4,550 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100); // Convertir los milisegundos a progreso del ProgressBar
                    progressBar.setProgress(progress);
                    // Saved so that a later start() continues from this exact point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick. A pause therefore stops
                    // it at most one interval after the flag is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is true or unset.
                if (sharedPref.getBoolean("pito",true)) { SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the name of slot one, the first exercise in the list.
                    String string = CoolEnt09.ejercicio01;
                    ttsManager.initQueue(string);
                }
                // Empties the bar, since the last tick left it showing the final remaining value.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // Finishes this activity together with the activities below it in the task that
                // share its affinity. Back from ActivityFrags therefore does not return here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued right after the timer begins, on every start including resumes.
        if (sharedPref.getBoolean("voz",true)) {
            String string = getResources().getString(R.string.start2);
            ttsManager.initQueue(string);
        }
    }

    //Activity Actions
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that each stop leads to at most one automatic resume.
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
            // Only a countdown that was running is marked. A countdown the user had already paused
            // stays paused when they come back.
            resumeOnStart = true;
        }
        // Set unconditionally, so a timer that escapes the cancel below still stops on its next
        // tick.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops ticks at once. timeRemaining keeps the last tick's value for
            // onStart to resume from.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is raised first, so any tick still in flight cancels the timer.
        // super.onBackPressed is not called; back and close always finish this screen and open
        // CoolDownAct instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }

    //Dialog Info
    public class DialogInfo {
        /**
         * Building a DialogInfo shows the dialog immediately; callers do not keep the object. It
         * reads the outer class's static routine fields.
         */
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout's own background and
            // shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width, with height set by the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Combined with DialogAnimation, this anchors the dialog to the bottom edge of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids and resolve to strings.
            // timeSerie and timePause are plain strings shown as they are.
            textTitulo.setText(CoolEnt09.textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(CoolEnt09.textDesc);
            TextView timeSerie = dialog.findViewById(R.id.textTimeEx);
            timeSerie.setText(CoolEnt09.timeSerie);
            TextView timePause = dialog.findViewById(R.id.textTimeRest);
            timePause.setText(CoolEnt09.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(CoolEnt09.textCoach);

            //Button
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog leaves the countdown paused. The info button already set
                    // isPaused, and nothing here clears it.
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every view and listener is in place.
            dialog.show();
        }
    }
}
