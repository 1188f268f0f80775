/*
 * Displays one day of a stretching plan as 15 exercise rows and runs a countdown, starting from
 * ten seconds, that hands over to the exercise player screen when it ends. onCreate fills the
 * public static fields with the day's texts, gif sources and video sources, binds them to the
 * rows, and wires the buttons. start() builds a CountDownTimer whose ticks stop it once isPaused
 * or isCanceled is set, keeping the time left in timeRemaining so a later start() resumes from
 * there. onStop and onStart pause and resume a running countdown across leaving the screen, and
 * onBackPressed returns to the plan screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia03 extends AppCompatActivity {

    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches, both
     * treated as on when absent; assigned in onCreate before any listener or timer can read it.
     */
    private SharedPreferences sharedPref;

    /**
     * Speech helper created and initialised in onCreate; pause, start and next-exercise cues are
     * queued on it only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and settings buttons and by every exercise row; the next tick of the
     * running timer sees it and cancels that timer, and only start() clears it again.
     */
    private boolean isPaused =false;
    /**
     * Set by exercise rows and by back navigation; like isPaused it makes the next tick cancel the
     * timer, and it also keeps onStop from arranging an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer so onStop can cancel it; null until the first start(), which is why
     * onStop checks for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts just that case
     * and not one the user had paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still left on the countdown, starting at 10000 (ten seconds); each live tick
     * overwrites it, so a restarted timer continues from the last displayed value rather than from
     * the beginning.
     */
    private long timeRemaining=10000;

    /**
     * The countdown views: the progress bar, the seconds label, and a second label that shows the
     * start text until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Static, so the day number and the series and pause durations (kept as display strings, not
     * numbers) outlive this instance and the DialogInfo reads them without extra arguments.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not texts; the views and the dialog resolve them through the setText and
     * setImageResource overloads that take an id.
     */
    public static int imagenFondo, textDia, textCoach, textRutina, textPlanes, textDesc;

    /**
     * Exercise names for rows 1 to 15; the two digits in every name, desc, gif, video and view id
     * must stay aligned, since row nn shows and launches the nn values.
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
     * Descriptions passed as the "desc" extra when a row opens the detail screen; they are not
     * shown in this list.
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
     * Gif sources taken from Gifs; Glide loads them into the rows and they are passed as the "gif"
     * extra. Local views in onCreate reuse these names, so the fields are reached there as
     * Dia03.gifNN.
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
     * Video sources from Videos, used only as the "video" extra for the detail screen.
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

        // Portrait is forced before the layout is set, so the activity starts in portrait rather
        // than being rebuilt after a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-specific values: the day number, the routine title, the coach text, the description,
        // the plan name and the header image; textCoach and textPlanes are used only by the info
        // dialog.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView fondoImagen = findViewById(R.id.image);
        fondoImagen.setImageResource(imagenFondo);

        TextView fondoTitulo = findViewById(R.id.titulo);
        fondoTitulo.setText(textRutina);

        TextView fondoDes = findViewById(R.id.desc);
        fondoDes.setText(textDesc);

        TextView fondoDia = findViewById(R.id.textDia);
        fondoDia.setText(nDia);


        // One series time for every exercise: each of the 15 duration labels gets this same "30";
        // timePause only appears in the info dialog.
        timeSerie = "30"; //TODOS LOS EJERCICIOS
        timePause = "15";

        // Each block resolves a name and a description from string resources in the current locale
        // and takes the gif and video sources from Gifs and Videos for the same exercise.
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = Gifs.est_50;
        video01 = Videos.est_50;

        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;

        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = Gifs.est_35;
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = Gifs.est_40;
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        // Row labels: text01 to text15 receive the names in the order assigned above.
        TextView nombre1 = findViewById(R.id.text01);
        nombre1.setText(ejercicio01);

        TextView nombre2 = findViewById(R.id.text02);
        nombre2.setText(ejercicio02);

        TextView nombre3 = findViewById(R.id.text03);
        nombre3.setText(ejercicio03);

        TextView nombre4 = findViewById(R.id.text04);
        nombre4.setText(ejercicio04);

        TextView nombre5 = findViewById(R.id.text05);
        nombre5.setText(ejercicio05);

        TextView nombre6 = findViewById(R.id.text06);
        nombre6.setText(ejercicio06);

        TextView nombre7 = findViewById(R.id.text07);
        nombre7.setText(ejercicio07);

        TextView nombre8 = findViewById(R.id.text08);
        nombre8.setText(ejercicio08);

        TextView nombre9 = findViewById(R.id.text09);
        nombre9.setText(ejercicio09);

        TextView nombre10 = findViewById(R.id.text10);
        nombre10.setText(ejercicio10);

        TextView nombre11 = findViewById(R.id.text11);
        nombre11.setText(ejercicio11);

        TextView nombre12 = findViewById(R.id.text12);
        nombre12.setText(ejercicio12);

        TextView nombre13 = findViewById(R.id.text13);
        nombre13.setText(ejercicio13);

        TextView nombre14 = findViewById(R.id.text14);
        nombre14.setText(ejercicio14);

        TextView nombre15 = findViewById(R.id.text15);
        nombre15.setText(ejercicio15);


        // The local view is named like the static field, so the field has to be written
        // Dia03.gif01; a plain gif01 on this line would refer to the view itself.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia03.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia03.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia03.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia03.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia03.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia03.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia03.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia03.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia03.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia03.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia03.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia03.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia03.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia03.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia03.gif15).into(gif15);


        // Every row shows the same timeSerie value; per-exercise durations would need separate
        // strings here.
        TextView serie01 = findViewById(R.id.secs01);
        serie01.setText(timeSerie);

        TextView serie02 = findViewById(R.id.secs02);
        serie02.setText(timeSerie);

        TextView serie03 = findViewById(R.id.secs03);
        serie03.setText(timeSerie);

        TextView serie04 = findViewById(R.id.secs04);
        serie04.setText(timeSerie);

        TextView serie05 = findViewById(R.id.secs05);
        serie05.setText(timeSerie);

        TextView serie06 = findViewById(R.id.secs06);
        serie06.setText(timeSerie);

        TextView serie07 = findViewById(R.id.secs07);
        serie07.setText(timeSerie);

        TextView serie08 = findViewById(R.id.secs08);
        serie08.setText(timeSerie);

        TextView serie09 = findViewById(R.id.secs09);
        serie09.setText(timeSerie);

        TextView serie10 = findViewById(R.id.secs10);
        serie10.setText(timeSerie);

        TextView serie11 = findViewById(R.id.secs11);
        serie11.setText(timeSerie);

        TextView serie12 = findViewById(R.id.secs12);
        serie12.setText(timeSerie);

        TextView serie13 = findViewById(R.id.secs13);
        serie13.setText(timeSerie);

        TextView serie14 = findViewById(R.id.secs14);
        serie14.setText(timeSerie);

        TextView serie15 = findViewById(R.id.secs15);
        serie15.setText(timeSerie);


        // Row containers; tapping a whole row opens that exercise's details.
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

        // Each row listener sets both flags before leaving, so the countdown's next tick cancels
        // it and onStop, seeing the flags, does not schedule a resume; coming back leaves the
        // countdown paused until the continue button is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                // The detail screen receives the title, description, gif and video under the keys
                // "titulo", "desc", "gif" and "video"; the gif is qualified because the local view
                // of the same name is in scope inside this anonymous class.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia03.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia03.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia03.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia03.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia03.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia03.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia03.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia03.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia03.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia03.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia03.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia03.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia03.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia03.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia03.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The countdown views are looked up after the rows but before any listener that starts the
        // timer, so onTick always finds them set.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as the progress value falls the bar empties from the opposite
        // side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Placeholder shown until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any button that queues speech can be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and opens
                // the plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Menu dialog; the countdown flags are not touched, so the timer keeps running
                // behind it.
                new DialogMenu(Dia03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough for the next tick to stop the timer and
                // for onStop not to schedule a resume; the user resumes with the continue button
                // after returning.
                isPaused =true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after several listeners are registered, but none of them can run before
        // onCreate returns, so the order is harmless.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown; dismissing it does not clear the
                // flag, so the countdown stays stopped until continue is pressed.
                isPaused =true;
                Dia03.DialogInfo alert = new Dia03.DialogInfo(Dia03.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue calls start(), which clears both flags and builds a new timer from
                // timeRemaining; after a pause this resumes where the countdown stopped.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing speaks the pause cue when voice is on; the timer itself stops on its
                // next tick, once it sees isPaused.
                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused =true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, creates a timer for the remaining time with an interval argument of 100,
     * and queues the spoken start cue; the tick callbacks read the flags on every call, which is
     * how the pause, info, settings, row and back actions stop it without holding a reference.
     */
    private void start() {
        isPaused =false;
        isCanceled = false;


        // Example: with 10000 ms left, a tick at 7300 ms shows "7" (7300/1000) and sets progress
        // to 73 (7300/100), and timeRemaining becomes 7300.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Live ticks are applied only while neither flag is set; otherwise this timer
                // cancels itself, leaving timeRemaining at the last applied value.
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    // Progress is in tenths of a second, so the initial ten seconds map to 100 and
                    // the value falls to 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time here is what lets start() resume instead of
                    // restarting the full countdown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick discards this timer; a resume always creates
                    // a new one in start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end the whistle plays and the first exercise's name is spoken, each only
                // if its preference is on, before the exercise screen opens.
                boolean pitoIsOn = sharedPref.getBoolean("pito", true);
                if (pitoIsOn) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    // The next-cue always names ejercicio01, since the countdown precedes the
                    // first exercise.
                    String next = ejercicio01;
                    ttsManager.initQueue(next);
                }

                // The bar is emptied before the switch so it does not show a leftover value.
                progressBar.setProgress(0);
                // The exercise screen opens without a transition animation, and finishAffinity
                // then finishes this activity and those below it in the task with the same
                // affinity, so back navigation from the exercises does not return here.
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();


        // The start cue is queued after the timer starts, and again on every resume, since each
        // continue goes through start().
        boolean vozIsOn = sharedPref.getBoolean("voz", true);
        if (vozIsOn) {
            String state = getResources().getString(R.string.start2);
            ttsManager.initQueue(state);
        }

    }

    /**
     * Inner class, so it reads the day's static fields directly; constructing it builds and shows
     * the info dialog, and nothing else needs calling.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the background made transparent, so the dialog layout's
            // own background defines its visible shape.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, sized to its content, anchored to the bottom and animated with the
            // DialogAnimation style, so it rises from the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoDia = dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are strings, while textPlanes, textRutina, textDesc
            // and textCoach are resource ids resolved by setText.
            textoDia.setText(nDia);

            TextView textoPlanes = dialog.findViewById(R.id.textPlanes);
            textoPlanes.setText(textPlanes);

            TextView textoDesc = dialog.findViewById(R.id.textRutina);
            textoDesc.setText(textRutina);

            TextView textoDesc2 = dialog.findViewById(R.id.textDesc);
            textoDesc2.setText(textDesc);

            TextView textoTiempoEx = dialog.findViewById(R.id.textTimeEx);
            // The series and rest durations shown come from the same strings onCreate set, "30"
            // and "15".
            textoTiempoEx.setText(timeSerie);

            TextView textoTiempoDes = dialog.findViewById(R.id.textTimeRest);
            textoTiempoDes.setText(timePause);

            TextView textoCoach = dialog.findViewById(R.id.textCoach);
            textoCoach.setText(textCoach);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown remains paused.
                    dialog.dismiss();

                }
            });

            // Since setCancelable(true) was set, back or an outside tap also closes it.
            dialog.show();

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart does not restart again unless
            // onStop sets it anew.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The flags are read before isPaused is forced to true below; in the other order a running
        // countdown could never be recognised and would not resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Not set when the countdown was already paused or cancelled, so returning from a row,
            // settings or info screen does not restart it on its own.
            resumeOnStart = true;
        }
        // Pausing and cancelling directly means no tick from the old timer can reach onFinish and
        // start the exercise screen while this one is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting isCanceled stops any running timer at its next tick and keeps onStop from
        // scheduling a resume.
        isCanceled = true;
        finish();
        // Instead of plain back navigation, this activity finishes and the plan screen opens as a
        // new activity.
        startActivity(new Intent(Dia03.this, Plan4Est.class));
    }


}
