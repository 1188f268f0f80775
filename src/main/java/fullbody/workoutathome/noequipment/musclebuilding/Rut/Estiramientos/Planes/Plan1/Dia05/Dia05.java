/*
 * Builds the screen for one day of a stretching plan. It fills public static fields with the day
 * number, title, description, times and fifteen exercises (name, description, gif and video
 * string), then shows them in a fixed list and wires the buttons. A ten-second lead-in countdown,
 * started by the play button, drives the progress bar and timer text. When it completes, it
 * announces the first exercise, opens ActivityFrags and closes the task's activities. Tapping an
 * exercise row opens DetailActCls with that row's four values, while pause, info, settings,
 * exercise taps, leaving the screen and back all stop the countdown through the shared isPaused
 * and isCanceled flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia05 extends AppCompatActivity {

    /**
     * Default preferences, read for "voz" (speech) and "pito" (whistle), both treated as on when
     * the key is absent. It is assigned near the end of onCreate; every reader runs from a click
     * or timer callback, which can only fire after onCreate returns.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * The timer does not stop itself when these flags change: onTick checks them and cancels on
     * the first tick where either is true, so a stop takes effect within one 100 ms tick. Both
     * have the same effect there and in onStop; only start() clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new instance, and onStop uses
     * the null check to tell whether a countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Created and initialised in onCreate; all speech in this screen goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left in the lead-in, starting at 10,000 (10 s). Each running tick stores the
     * remaining time, so start() after a pause continues from it: paused at 6,420 ms, the next
     * start() builds a 6,420 ms countdown. Nothing here resets it after the countdown finishes.
     */
    private long timeRemaining = 10000;


    /**
     * Resource ids set in onCreate and read later by DialogInfo. Being static, they are shared by
     * every instance and hold the values of the most recently created Dia05.
     */
    public static int imagenFondo;
    public static int textCoach;
    public static int textDesc;
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;

    /**
     * Held as a literal string, so views show it as is rather than looking it up as a resource.
     */
    public static String nDia;
    /**
     * The suffix 01 to 15 ties each field group to the views text, gif, secs and layoutEjer with
     * the same number. Names and descriptions are resolved strings, fixed in the locale active
     * when onCreate ran.
     */
    public static String ejercicio01,gif01,video01,desc01;
    public static String ejercicio02,gif02,video02,desc02;
    public static String ejercicio03,gif03,video03,desc03;
    public static String ejercicio04,gif04,video04,desc04;
    public static String ejercicio05,gif05,video05,desc05;
    public static String ejercicio06,gif06,video06,desc06;
    public static String ejercicio07,gif07,video07,desc07;
    public static String ejercicio08,gif08,video08,desc08;
    public static String ejercicio09,gif09,video09,desc09;
    public static String ejercicio10,gif10,video10,desc10;
    public static String ejercicio11,gif11,video11,desc11;
    public static String ejercicio12,gif12,video12,desc12;
    public static String ejercicio13,gif13,video13,desc13;
    public static String ejercicio14,gif14,video14,desc14;
    public static String ejercicio15,gif15,video15,desc15;

    /**
     * Seconds as strings, used only as labels in the rows and the info dialog; the lead-in
     * countdown does not read them.
     */
    public static String timeSerie, timePause;

    /**
     * Order matters here: setContentView must come before any findViewById, every static field is
     * assigned before the views and listeners that read it, and sharedPref and ttsManager are set
     * before onCreate returns so later callbacks can use them.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // DIA
        nDia = "5" ;

        textDia = R.string.dia5;

        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;

        imagenFondo = R.drawable.est_plans_01;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView textoEstRut = findViewById(R.id.titulo);
        // textRutina is an int, so this setText overload looks it up as a string resource, unlike
        // the String passed for the day number below.
        textoEstRut.setText(textRutina);

        TextView textoEstDesc = findViewById(R.id.desc);
        textoEstDesc.setText(textDesc);

        //DIA
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Tiempo por serie y pausa
        timeSerie =  "30" ;
        timePause = "15";

        //EJERCICIOS

        //01 Ejercicio
        ejercicio01 = getResources().getString(R.string.est_03);
        // Each slot takes its name, description, gif and video from the same est_NN key across
        // R.string, Gifs and Videos; slot 01 here uses est_03. The slot order is the order the
        // rows appear on screen.
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;


        //02 Ejercicio
        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = Gifs.est_04;
        video02 = Videos.est_04;

        //03 Ejercicio
        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = Gifs.est_05;
        video03 = Videos.est_05;

        //04 Ejercicio
        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = Gifs.est_07;
        video04 = Videos.est_07;

        //05 Ejercicio
        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;

        //06 Ejercicio
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;

        //07 Ejercicio
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;

        //08 Ejercicio
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;

        //09 Ejercicio
        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = Gifs.est_33;
        video09 = Videos.est_33;

        //10 Ejercicio
        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = Gifs.est_34;
        video10 = Videos.est_34;

        //11 Ejercicio
        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = Gifs.est_35;
        video11 = Videos.est_35;

        //12 Ejercicio
        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = Gifs.est_36;
        video12 = Videos.est_36;

        //13 Ejercicio
        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = Gifs.est_37;
        video13 = Videos.est_37;

        //14 Ejercicio
        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = Gifs.est_38;
        video14 = Videos.est_38;

        //15 Ejercicio
        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;



        // Ejercicios textos
        TextView text01 = findViewById(R.id.text01);
        // Each row label shows the resolved name from the matching ejercicio field.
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


        // Ejercicios GIFS
        GifImageView gif01View = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and loading is
        // asynchronous, so the gifs may appear after the list is shown.
        Glide.with(this).load(gif01).into(gif01View);

        GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);

        GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);

        GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);

        GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);

        GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);

        GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);

        GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);

        GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);

        GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);

        GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);

        GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);

        GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);

        GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);

        GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);


        //TIEMPO SERIE
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, 30, since all fifteen exercises share one
        // duration.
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


        //INTENTS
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


        // Both flags are set, so a running lead-in stops on its next tick and onStop will not mark
        // it for resuming; after returning, the user must press play again. The four extras are
        // read from the static fields at click time, under the keys "titulo", "desc", "gif" and
        // "video".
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

        // Rows 02 to 15 repeat the row 01 listener with their own index. Nothing loops over them,
        // so adding a row needs its view id, its four fields and a listener with the matching
        // index.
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


        //TIEMPO 10S
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the side it fills from, so the filled part shrinks
        // toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        // textView shows whole seconds; textView2 holds the start label until the first running
        // tick clears it.
        textView2 = findViewById(R.id.timer2);

        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here so speech queued by play, pause and the finish callback has a manager
        // to go through.
        ttsManager.init(this);


        ImageView back = findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses onBackPressed, so it also cancels the countdown and
                // opens Plan1Est.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu touches neither flag, so a running countdown keeps going while it is
                // shown.
                new DialogMenu(Dia05.this);
            }
        });

        final ImageView preferencias = findViewById(R.id.buttonEditar);
        preferencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only isPaused is set; onStop then sees a stopped countdown and does not set
                // resumeOnStart, so on return the lead-in stays stopped until play is pressed.
                isPaused = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Constructing DialogInfo builds and shows the dialog, so the reference is never
                // used. Dismissing it does not restart the countdown.
                DialogInfo dialog = new DialogInfo(Dia05.this);
            }
        });

        ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from timeRemaining, which is 10,000 ms on the first press.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech is queued before the flag is set; the flag itself stops the timer on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent(getIntent());


    }

    /**
     * Inner class whose constructor is its whole action: it builds a dialog, fills it from the
     * static fields set in onCreate and shows it. Nothing keeps the instance; the dialog closes
     * through OK, or, since it is cancelable, through back or a tap outside.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the dialog's
            // look.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Set after setContentView: full width, height fitted to content, anchored to the
            // bottom and animated with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoDia = dialog.findViewById(R.id.textDia);
            // nDia is a literal string; the other fields below are resource ids resolved by
            // setText(int), except the two time strings.
            textoDia.setText(nDia);

            TextView textoPlanes = dialog.findViewById(R.id.textPlanes);
            textoPlanes.setText(textPlanes);

            TextView textoRutina = dialog.findViewById(R.id.textRutina);
            textoRutina.setText(textRutina);

            TextView textoDesc = dialog.findViewById(R.id.textDesc);
            textoDesc.setText(textDesc);

            TextView textoTimeSer = dialog.findViewById(R.id.textTimeEx);
            // The times are shown as bare numbers from timeSerie and timePause.
            textoTimeSer.setText(timeSerie);

            TextView textoTimePau = dialog.findViewById(R.id.textTimeRest);
            textoTimePau.setText(timePause);

            TextView textoCoach = dialog.findViewById(R.id.textCoach);
            textoCoach.setText(textCoach);


            final Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }


    /**
     * Clears both flags first; without this, the first onTick would see a leftover flag and cancel
     * at once. Builds a new timer from timeRemaining with a 100 ms tick, then queues the spoken
     * start cue.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeLeft = timeRemaining;
        countDownTimer = new CountDownTimer(timeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows "9" and the last second shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 10,000 ms gives 100 and 4,300 ms gives 43, so this
                    // value runs from 100 down toward 0 over the lead-in.
                    int progres = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progres);
                    // Stored only on running ticks, so the value from before a pause is kept for
                    // the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel. The tick that sees the flag updates neither
                    // the display nor timeRemaining.
                    cancel();
                }
            }

            // Runs when the countdown completes. It whistles and speaks if enabled, zeroes the bar
            // because the last tick may have left it above zero, and opens ActivityFrags without a
            // transition animation. finishAffinity then closes this activity and the ones below it
            // in the task with the same affinity.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the name in slot 01, the first row of the list.
                    String textRdy = ejercicio01;
                    ttsManager.initQueue(textRdy);
                }

                progressBar.setProgress(0);

                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        // Queued after the timer starts, and on every start(), including resumes after a pause or
        // from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String contador = getResources().getString(R.string.start2);
            ttsManager.initQueue(contador);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart does not start a second countdown.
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
            // For example, a running countdown with both flags false when Home is pressed sets
            // this to true; the lines below then stop it, and onStart resumes it from
            // timeRemaining.
            resumeOnStart = true;
        }
        // Set unconditionally, and the timer is cancelled directly rather than left to stop at its
        // next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops any countdown still ticking. The screen finishes and opens
        // Plan1Est explicitly instead of calling the inherited back handling.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }



}
