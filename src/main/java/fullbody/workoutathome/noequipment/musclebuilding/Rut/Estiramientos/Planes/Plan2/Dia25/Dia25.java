/*
 * Shows the stretching-plan screen for day 25. onCreate fills public static fields with the day's
 * labels and fifteen exercises, and shows each exercise as a row with its name, animated image and
 * seconds. It also wires a start countdown of 10 seconds that ends by opening ActivityFrags. The
 * countdown state is shared through isPaused, isCanceled and timeRemaining: the listeners and
 * onStop set the flags, the next tick cancels the timer, and start() builds a fresh timer from the
 * saved remaining time. onStop and onStart pair through resumeOnStart to pause in the background
 * and resume on return, while back and close both lead to Plan2Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia25 extends AppCompatActivity {

    /**
     * Assigned in onCreate after the listeners are attached. It is read only inside click and
     * timer callbacks, which cannot run before onCreate returns, so it is set whenever it is used.
     */
    private SharedPreferences sharedPref;

    /**
     * The day data is public static and is assigned only in onCreate, so it holds values only once
     * an instance has been created, and each new instance overwrites it. DialogInfo and the
     * timer's onFinish read these fields through the class name rather than through the instance.
     */
    public static int textDia;
    public static int imagenFondo;
    public static int textRutina;
    public static String timeSerie;
    /**
     * timeSerie and timePause are display strings only: timeSerie is shown in every row and both
     * appear in the info dialog. The countdown in start() runs from timeRemaining, so editing
     * these strings does not change how long the countdown lasts.
     */
    public static String timePause;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static String nDia;

    /**
     * The fifteen groups of four hold, for exercise n, its name and description from string
     * resources plus the gif and video strings from Gifs and Videos. Group n feeds row n on screen
     * and the extras sent to DetailActCls when that row is tapped.
     */
    public static String ejercicio01;
    public static String video01;
    public static String desc01;
    public static String gif01;
    public static String ejercicio02;
    public static String video02;
    public static String desc02;
    public static String gif02;
    public static String ejercicio03;
    public static String video03;
    public static String desc03;
    public static String gif03;
    public static String ejercicio04;
    public static String video04;
    public static String desc04;
    public static String gif04;
    public static String ejercicio05;
    public static String video05;
    public static String desc05;
    public static String gif05;
    public static String ejercicio06;
    public static String video06;
    public static String desc06;
    public static String gif06;
    public static String ejercicio07;
    public static String video07;
    public static String desc07;
    public static String gif07;
    public static String ejercicio08;
    public static String video08;
    public static String desc08;
    public static String gif08;
    public static String ejercicio09;
    public static String video09;
    public static String desc09;
    public static String gif09;
    public static String ejercicio10;
    public static String video10;
    public static String desc10;
    public static String gif10;
    public static String ejercicio11;
    public static String video11;
    public static String desc11;
    public static String gif11;
    public static String ejercicio12;
    public static String video12;
    public static String desc12;
    public static String gif12;
    public static String ejercicio13;
    public static String video13;
    public static String desc13;
    public static String gif13;
    public static String ejercicio14;
    public static String desc14;
    public static String video14;
    public static String gif14;
    public static String ejercicio15;
    public static String video15;
    public static String desc15;
    public static String gif15;

    private ProgressBar progressBar;
    private TextView timerView;
    private TextView timer2View;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row clicks, settings, info and onStop, and cleared only by start().
     * While it is set, the next tick cancels the timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by onBackPressed, and cleared only by start(). onTick treats it the
     * same as isPaused, but onStop also checks it to decide whether a countdown was running.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed once by onStart, so a
     * countdown the user stopped is not restarted on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Holds 10,000 ms for a new screen. Each running tick overwrites it with the time left, so a
     * restart continues where the countdown stopped: a pause at 6,400 ms makes the next start()
     * count down from 6,400.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for the whole activity.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static day fields must be assigned before the views below read them, and before
        // DialogInfo can be opened.
        nDia = "25";
        textDia = R.string.dia25;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        timeSerie = "30"; // secs serie
        timePause = "15"; // secs pause

        // Exercises + description declarations ********* Change only the R.string *********

        ejercicio01 = getResources().getString(R.string.est_24);
        desc01 = getResources().getString(R.string.Desc_est_24);
        gif01 = Gifs.est_24;
        video01 = Videos.est_24;

        ejercicio02 = getResources().getString(R.string.est_25);
        desc02 = getResources().getString(R.string.Desc_est_25);
        gif02 = Gifs.est_25;
        video02 = Videos.est_25;

        ejercicio03 = getResources().getString(R.string.est_41);
        desc03 = getResources().getString(R.string.Desc_est_41);
        gif03 = Gifs.est_41;
        video03 = Videos.est_41;

        ejercicio04 = getResources().getString(R.string.est_42);
        desc04 = getResources().getString(R.string.Desc_est_42);
        gif04 = Gifs.est_42;
        video04 = Videos.est_42;

        ejercicio05 = getResources().getString(R.string.est_43);
        desc05 = getResources().getString(R.string.Desc_est_43);
        gif05 = Gifs.est_43;
        video05 = Videos.est_43;

        ejercicio06 = getResources().getString(R.string.est_44);
        desc06 = getResources().getString(R.string.Desc_est_44);
        gif06 = Gifs.est_44;
        video06 = Videos.est_44;

        ejercicio07 = getResources().getString(R.string.est_47);
        desc07 = getResources().getString(R.string.Desc_est_47);
        gif07 = Gifs.est_47;
        video07 = Videos.est_47;

        ejercicio08 = getResources().getString(R.string.est_48);
        desc08 = getResources().getString(R.string.Desc_est_48);
        gif08 = Gifs.est_48;
        video08 = Videos.est_48;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = Gifs.est_49;
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = Gifs.est_52;
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_53);
        desc11 = getResources().getString(R.string.Desc_est_53);
        gif11 = Gifs.est_53;
        video11 = Videos.est_53;

        ejercicio12 = getResources().getString(R.string.est_54);
        desc12 = getResources().getString(R.string.Desc_est_54);
        gif12 = Gifs.est_54;
        video12 = Videos.est_54;

        ejercicio13 = getResources().getString(R.string.est_58);
        desc13 = getResources().getString(R.string.Desc_est_58);
        gif13 = Gifs.est_58;
        video13 = Videos.est_58;

        ejercicio14 = getResources().getString(R.string.est_59);
        desc14 = getResources().getString(R.string.Desc_est_59);
        gif14 = Gifs.est_59;
        video14 = Videos.est_59;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        // End Exercises & description ***************************************************

        TextView ej1 = (TextView) findViewById(R.id.text01);
        ej1.setText(ejercicio01);
        TextView ej2 = (TextView) findViewById(R.id.text02);
        ej2.setText(ejercicio02);
        TextView ej3 = (TextView) findViewById(R.id.text03);
        ej3.setText(ejercicio03);
        TextView ej4 = (TextView) findViewById(R.id.text04);
        ej4.setText(ejercicio04);
        TextView ej5 = (TextView) findViewById(R.id.text05);
        ej5.setText(ejercicio05);
        TextView ej6 = (TextView) findViewById(R.id.text06);
        ej6.setText(ejercicio06);
        TextView ej7 = (TextView) findViewById(R.id.text07);
        ej7.setText(ejercicio07);
        TextView ej8 = (TextView) findViewById(R.id.text08);
        ej8.setText(ejercicio08);
        TextView ej9 = (TextView) findViewById(R.id.text09);
        ej9.setText(ejercicio09);
        TextView ej10 = (TextView) findViewById(R.id.text10);
        ej10.setText(ejercicio10);
        TextView ej11 = (TextView) findViewById(R.id.text11);
        ej11.setText(ejercicio11);
        TextView ej12 = (TextView) findViewById(R.id.text12);
        ej12.setText(ejercicio12);
        TextView ej13 = (TextView) findViewById(R.id.text13);
        ej13.setText(ejercicio13);
        TextView ej14 = (TextView) findViewById(R.id.text14);
        ej14.setText(ejercicio14);
        TextView ej15 = (TextView) findViewById(R.id.text15);
        ej15.setText(ejercicio15);

        // Glide loads each exercise's Gifs string into its row image; the loads are started here
        // and finish in the background.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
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

        // Every row shows the same per-exercise time, taken from timeSerie.
        TextView tm1 = (TextView) findViewById(R.id.secs01);
        tm1.setText(timeSerie); // Modify time
        TextView tm2 = (TextView) findViewById(R.id.secs02);
        tm2.setText(timeSerie); // Modify time
        TextView tm3 = (TextView) findViewById(R.id.secs03);
        tm3.setText(timeSerie); // Modify time
        TextView tm4 = (TextView) findViewById(R.id.secs04);
        tm4.setText(timeSerie); // Modify time
        TextView tm5 = (TextView) findViewById(R.id.secs05);
        tm5.setText(timeSerie); // Modify time
        TextView tm6 = (TextView) findViewById(R.id.secs06);
        tm6.setText(timeSerie); // Modify time
        TextView tm7 = (TextView) findViewById(R.id.secs07);
        tm7.setText(timeSerie); // Modify time
        TextView tm8 = (TextView) findViewById(R.id.secs08);
        tm8.setText(timeSerie); // Modify time
        TextView tm9 = (TextView) findViewById(R.id.secs09);
        tm9.setText(timeSerie); // Modify time
        TextView tm10 = (TextView) findViewById(R.id.secs10);
        tm10.setText(timeSerie); // Modify time
        TextView tm11 = (TextView) findViewById(R.id.secs11);
        tm11.setText(timeSerie); // Modify time
        TextView tm12 = (TextView) findViewById(R.id.secs12);
        tm12.setText(timeSerie); // Modify time
        TextView tm13 = (TextView) findViewById(R.id.secs13);
        tm13.setText(timeSerie); // Modify time
        TextView tm14 = (TextView) findViewById(R.id.secs14);
        tm14.setText(timeSerie); // Modify time
        TextView tm15 = (TextView) findViewById(R.id.secs15);
        tm15.setText(timeSerie); // Modify time

        // Each layoutEjerNN row becomes a tap target that opens the detail screen for the matching
        // exercise group.
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels on its next tick and
        // onStop sees it as stopped and does not mark it for resume. After returning from
        // DetailActCls, the countdown stays stopped until continue is pressed. The extras use the
        // keys titulo, desc, gif and video.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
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

        linearLayout02.setOnClickListener(new View.OnClickListener() {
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

        linearLayout03.setOnClickListener(new View.OnClickListener() {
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

        linearLayout04.setOnClickListener(new View.OnClickListener() {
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

        linearLayout05.setOnClickListener(new View.OnClickListener() {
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

        linearLayout06.setOnClickListener(new View.OnClickListener() {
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

        linearLayout07.setOnClickListener(new View.OnClickListener() {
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

        linearLayout08.setOnClickListener(new View.OnClickListener() {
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

        linearLayout09.setOnClickListener(new View.OnClickListener() {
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

        linearLayout10.setOnClickListener(new View.OnClickListener() {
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

        linearLayout11.setOnClickListener(new View.OnClickListener() {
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

        linearLayout12.setOnClickListener(new View.OnClickListener() {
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

        linearLayout13.setOnClickListener(new View.OnClickListener() {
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

        linearLayout14.setOnClickListener(new View.OnClickListener() {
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

        linearLayout15.setOnClickListener(new View.OnClickListener() {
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

        // Rotating the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls during the countdown.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // Shows the start label until the first running tick clears it.
        timer2View.setText(R.string.start);

        // Initialised here so the pause button and the timer callbacks can queue speech through
        // the same manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so both exits cancel the countdown and open Plan2Est
        // the same way.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu leaves both flags untouched, so a running countdown keeps running while
                // the menu is shown. The DialogMenu instance is not kept after it is constructed.
                DialogMenu dialogMenu = new DialogMenu(Dia25.this);
            }
        });

        ImageView settings = findViewById(R.id.buttonEditar);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, but that is enough: onStop then finds the countdown paused
                // and sets no resumeOnStart. Coming back from settings leaves the countdown
                // paused.
                isPaused = true;
                startActivity (new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the info sheet is open. Dismissing the sheet does not
                // clear isPaused, so the countdown waits for continue.
                isPaused =true;
                DialogInfo dialogInfo = new DialogInfo(Dia25.this);
            }
        });

        ImageView mas = findViewById(R.id.continuar);
        mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue always goes through start(), which builds a new timer from
                // timeRemaining rather than resuming an old one.
                start();
            }
        });

        ImageView menos = findViewById(R.id.pausa);
        menos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The voz preference defaults to true when it has never been saved, so the pause
                // announcement is spoken by default.
                if (sharedPref.getBoolean ("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The running timer is not cancelled here; the flag makes the next tick cancel it,
                // at most about 100 ms later.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override onNewIntent, so
        // the superclass handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, or the first tick of the new timer would cancel it at once. It then
     * builds a timer over timeRemaining that ticks every 100 ms, starts it, and afterwards queues
     * the spoken start announcement when voz is enabled.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the tick cancels instead of updating, so timeRemaining
                // keeps the value from the last running tick and the next start() resumes from
                // there.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows as "9" and anything under
                    // 1,000 ms shows as "0".
                    timerView.setText(String.valueOf(millisUntilFinished/1000));
                    timer2View.setText("");

                    // One progress unit per 100 ms: 10,000 ms gives 100, 6,400 gives 64, and the
                    // value falls toward 0 as the countdown ends.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When the countdown ends, it plays the whistle if pito is enabled (default true) and
            // speaks the first exercise's name if voz is enabled. It then empties the bar and
            // opens ActivityFrags without a transition animation.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean ("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean ("voz", true)) {
                    String start = Dia25.ejercicio01;
                    ttsManager.initQueue(start);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so backing out of ActivityFrags does not return to this screen or to
                // the plan list.
                finishAffinity();
            }
        }.start();
        if (sharedPref.getBoolean ("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    /**
     * Runs start() at most once per stop, since the flag is cleared first; the countdown continues
     * from the timeRemaining saved before leaving.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * A countdown running when the screen leaves, for example at 7,300 ms, marks resumeOnStart and
     * stops; onStart then restarts it from 7,300. A countdown already paused or cancelled is not
     * marked, so it stays stopped on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The timer is cancelled directly here, not left to the next tick, because the activity
        // may not become visible again.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Setting isCanceled first makes any running timer cancel on its next tick. The activity is
     * then finished and the plan list for Plan2Est is opened.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows the info sheet entirely in its constructor: a full-width sheet anchored to
     * the bottom with a transparent window background, filled from the outer class's static day
     * fields. As an inner class, it can read those fields without an outer reference being passed
     * in.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog;
            dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or Android rejects the
            // request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These locals share names with the static fields, which is why the fields below are
            // read as Dia25.textPlanes and so on; nDia is not shadowed and is read directly.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia25.textPlanes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia25.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia25.textDesc);
            TextView textEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie); // Modify time
            TextView textRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause); // Modify time
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia25.textCoach); // Modify text

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the sheet, and because it is cancelable, back does the
                    // same; neither one clears isPaused, so the countdown stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
