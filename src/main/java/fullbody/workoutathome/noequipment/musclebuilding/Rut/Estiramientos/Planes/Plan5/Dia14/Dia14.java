/*
 * Shows day 14 of a stretching plan: onCreate fills public static fields with the day's labels and
 * fifteen exercises (name, description, gif, video), puts them into the layout rows and wires the
 * buttons. Tapping a row sets both timer flags and opens a detail screen with that exercise's four
 * values as extras. The 10-second countdown starts only from the continue button; start() builds a
 * timer that ticks every 100 ms, and each tick either updates the text, progress bar and
 * timeRemaining or, once isPaused or isCanceled is set, cancels itself, so a later start() resumes
 * from the saved time. When the countdown finishes it can whistle and speak the first exercise
 * name, then opens ActivityFrags and finishes this activity along with those below it in the task.
 * onStop and onStart pause and resume a running countdown around leaving the screen, and back goes
 * to Plan5Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia14 extends AppCompatActivity {
    
     /**
      * These statics are public and outlive the activity, so other classes can read the current
      * day's data, as onFinish does with Dia14.ejercicio01; until onCreate runs they are null or
      * 0. The int fields hold resource ids, not text.
      */
     public static String nDia;
     public static int textDia;
     public static int textPlanes;
     public static int textRutina;
     public static int textDesc;
     public static int textCoach;
     public static int imagenFondo;
     /**
      * Seconds kept as text only, for display in the rows and the info dialog; the countdown in
      * this class runs from timeRemaining and never reads them.
      */
     public static String timeSerie;
     public static String timePause;
    
     /**
      * Four parallel values per slot, 01 to 15; slot N feeds row N's name, gif and detail extras,
      * so adding or reordering an exercise means changing all four together with the matching
      * layout ids.
      */
     public static String ejercicio01;
     public static String desc01;
     public static String gif01;
     public static String video01;
     public static String ejercicio02;
     public static String desc02;
     public static String gif02;
     public static String video02;
     public static String ejercicio03;
     public static String desc03;
     public static String gif03;
     public static String video03;
     public static String ejercicio04;
     public static String desc04;
     public static String gif04;
     public static String video04;
     public static String ejercicio05;
     public static String desc05;
     public static String gif05;
     public static String video05;
     public static String ejercicio06;
     public static String desc06;
     public static String gif06;
     public static String video06;
     public static String ejercicio07;
     public static String desc07;
     public static String gif07;
     public static String video07;
     public static String ejercicio08;
     public static String desc08;
     public static String gif08;
     public static String video08;
     public static String ejercicio09;
     public static String desc09;
     public static String gif09;
     public static String video09;
     public static String ejercicio10;
     public static String desc10;
     public static String gif10;
     public static String video10;
     public static String ejercicio11;
     public static String desc11;
     public static String gif11;
     public static String video11;
     public static String ejercicio12;
     public static String desc12;
     public static String gif12;
     public static String video12;
     public static String ejercicio13;
     public static String desc13;
     public static String gif13;
     public static String video13;
     public static String ejercicio14;
     public static String desc14;
     public static String gif14;
     public static String video14;
     public static String ejercicio15;
     public static String desc15;
     public static String gif15;
     public static String video15;

    /**
     * Read for the "voz" (speech) and "pito" (whistle) switches, both defaulting to true when the
     * key is absent.
     */
    private SharedPreferences sharedPref;

     private ProgressBar progressBar;
     private TextView textView;
     private TextView textView2;
     private TTSManager ttsManager = null;
     /**
      * isPaused marks a user or lifecycle pause that can be resumed; isCanceled marks leaving for
      * another screen. Either one makes the next tick cancel the timer, and start() clears both.
      */
     private boolean isPaused = false;
     private boolean isCanceled = false;
     /**
      * The most recently created timer; null until start() first runs, which onStop checks before
      * using it.
      */
     private CountDownTimer countDownTimer;
     /**
      * Set by onStop only when a countdown was really running, so onStart restarts it just after a
      * background trip and not after a manual pause or a detail screen.
      */
     private boolean resumeOnStart = false;
     /**
      * Milliseconds left, updated on every tick and reused by start(); 10000 gives a 10-second
      * countdown, and a pause at 6300 ms makes the next start() run from 6300.
      */
     private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must hold every id looked up below (15 text, gif, secs and layoutEjer views,
        // plus the timer views and buttons), or findViewById returns null and the following call
        // throws.
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is stored as a string so it can go straight into setText; the other
        // labels are resource ids resolved by setText(int).
        nDia = "14";
        textDia = R.string.dia14;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

         // The same static values are read again by DialogInfo, so setting them before building
         // any views keeps the header and the dialog in step.
         ImageView image = findViewById(R.id.image);
         image.setImageResource(imagenFondo);

         TextView titulo = findViewById(R.id.titulo);
         titulo.setText(textRutina);

         TextView desc = findViewById(R.id.desc);
         desc.setText(textDesc);

         TextView textDia = findViewById(R.id.textDia);
         textDia.setText(nDia);

        /////// EJERCICIOS ////////

        timeSerie = "20";
        // Both durations are plain strings because they are only shown; changing them does not
        // change the countdown length.
        timePause = "15";

         // Names and descriptions are resolved from string resources now, in the current locale,
         // while gif and video values come from constants in Gifs and Videos.
         ejercicio01 = getResources().getString(R.string.est_26);
         desc01 = getResources().getString(R.string.Desc_est_26);
         gif01 = Gifs.est_26;
         video01 = Videos.est_26;

         ejercicio02 = getResources().getString(R.string.est_27);
         desc02 = getResources().getString(R.string.Desc_est_27);
         gif02 = Gifs.est_27;
         video02 = Videos.est_27;

         ejercicio03 = getResources().getString(R.string.est_19);
         desc03 = getResources().getString(R.string.Desc_est_19);
         gif03 = Gifs.est_19;
         video03 = Videos.est_19;

         ejercicio04 = getResources().getString(R.string.est_20);
         desc04 = getResources().getString(R.string.Desc_est_20);
         gif04= Gifs.est_20;
         video04 = Videos.est_20;

         ejercicio05 = getResources().getString(R.string.est_10);
         desc05 = getResources().getString(R.string.Desc_est_10);
         gif05 = Gifs.est_10;
         video05 = Videos.est_10;

         ejercicio06 = getResources().getString(R.string.est_11);
         desc06 = getResources().getString(R.string.Desc_est_11);
         gif06 = Gifs.est_11;
         video06 = Videos.est_11;

         ejercicio07 = getResources().getString(R.string.est_04);
         desc07 = getResources().getString(R.string.Desc_est_04);
         gif07 = Gifs.est_04;
         video07 = Videos.est_04;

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

         ejercicio11 = getResources().getString(R.string.est_63);
         desc11 = getResources().getString(R.string.Desc_est_63);
         gif11 = Gifs.est_63;
         video11 = Videos.est_63;

         ejercicio12 = getResources().getString(R.string.est_73);
         desc12 = getResources().getString(R.string.Desc_est_73);
         gif12 = Gifs.est_73;
         video12 = Videos.est_73;

         ejercicio13 = getResources().getString(R.string.est_74);
         desc13 = getResources().getString(R.string.Desc_est_74);
         gif13 = Gifs.est_74;
         video13 = Videos.est_74;

         ejercicio14 = getResources().getString(R.string.est_70);
         desc14 = getResources().getString(R.string.Desc_est_70);
         gif14 = Gifs.est_70;
         video14 = Videos.est_70;

         ejercicio15 = getResources().getString(R.string.est_71);
         desc15 = getResources().getString(R.string.Desc_est_71);
         gif15 = Gifs.est_71;
         video15 = Videos.est_71;

         // Each row shows only the exercise name; descriptions and videos reach the user only
         // through the detail screen.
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

         TextView text010 = findViewById(R.id.text10);
         text010.setText(ejercicio10);

         TextView text011 = findViewById(R.id.text11);
         text011.setText(ejercicio11);

         TextView text012 = findViewById(R.id.text12);
         text012.setText(ejercicio12);

         TextView text013 = findViewById(R.id.text13);
         text013.setText(ejercicio13);

         TextView text014 = findViewById(R.id.text14);
         text014.setText(ejercicio14);

         TextView text015 = findViewById(R.id.text15);
         text015.setText(ejercicio15);

         // Glide loads each gif value into its view asynchronously and ties the request to this
         // activity, so the rows can appear before their animations.
         GifImageView myGifImageView01 = findViewById(R.id.gif01);
         Glide.with(this).load(gif01).into(myGifImageView01);

         GifImageView myGifImageView02 = findViewById(R.id.gif02);
         Glide.with(this).load(gif02).into(myGifImageView02);

         GifImageView myGifImageView03 = findViewById(R.id.gif03);
         Glide.with(this).load(gif03).into(myGifImageView03);

         GifImageView myGifImageView04 = findViewById(R.id.gif04);
         Glide.with(this).load(gif04).into(myGifImageView04);

         GifImageView myGifImageView05 = findViewById(R.id.gif05);
         Glide.with(this).load(gif05).into(myGifImageView05);

         GifImageView myGifImageView06 = findViewById(R.id.gif06);
         Glide.with(this).load(gif06).into(myGifImageView06);

         GifImageView myGifImageView07 = findViewById(R.id.gif07);
         Glide.with(this).load(gif07).into(myGifImageView07);

         GifImageView myGifImageView08 = findViewById(R.id.gif08);
         Glide.with(this).load(gif08).into(myGifImageView08);

         GifImageView myGifImageView09 = findViewById(R.id.gif09);
         Glide.with(this).load(gif09).into(myGifImageView09);

         GifImageView myGifImageView010 = findViewById(R.id.gif10);
         Glide.with(this).load(gif10).into(myGifImageView010);

         GifImageView myGifImageView011 = findViewById(R.id.gif11);
         Glide.with(this).load(gif11).into(myGifImageView011);

         GifImageView myGifImageView012 = findViewById(R.id.gif12);
         Glide.with(this).load(gif12).into(myGifImageView012);

         GifImageView myGifImageView013 = findViewById(R.id.gif13);
         Glide.with(this).load(gif13).into(myGifImageView013);

         GifImageView myGifImageView014 = findViewById(R.id.gif14);
         Glide.with(this).load(gif14).into(myGifImageView014);

         GifImageView myGifImageView015 = findViewById(R.id.gif15);
         Glide.with(this).load(gif15).into(myGifImageView015);

         // Every row shows the same timeSerie value, since this day gives all fifteen exercises
         // one duration.
         TextView secs01 = findViewById(R.id.secs01);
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

         TextView secs010 = findViewById(R.id.secs10);
         secs010.setText(timeSerie);

         TextView secs011 = findViewById(R.id.secs11);
         secs011.setText(timeSerie);

         TextView secs012 = findViewById(R.id.secs12);
         secs012.setText(timeSerie);

         TextView secs013 = findViewById(R.id.secs13);
         secs013.setText(timeSerie);

         TextView secs014 = findViewById(R.id.secs14);
         secs014.setText(timeSerie);

         TextView secs015 = findViewById(R.id.secs15);
         secs015.setText(timeSerie);

        //// activity detail ejercicio ////////
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Ids 10 to 15 have no leading zero while the local names use 010 to 015; the id decides
        // which row gets which handler.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer010 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer011 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer012 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer013 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer014 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer015 = findViewById(R.id.layoutEjer15);

        // Every row handler follows one pattern: stop the countdown, then pass that slot's four
        // values to the detail screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, and
                // makes onStop leave resumeOnStart false, so returning from the detail screen does
                // not restart the countdown by itself.
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what the detail screen
                // must read; renaming one here breaks that hand-off.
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

        // From here the handlers match rows 10 to 15 to slots 10 to 15, with the same flag and
        // extras steps as row 1.
        layoutEjer010.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer011.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer012.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer013.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer014.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer015.setOnClickListener(new View.OnClickListener() {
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

        // COUNTER /////////
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so as the progress value falls the
        // filled part shrinks from the opposite end.
        progressBar.setRotation(180);

        // textView shows whole seconds during the countdown and textView2 shows the start prompt
        // until the first tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // TTS has to be initialised before the pause button or start() queue speech, which is why
        // it is set up here in onCreate.
        ttsManager = new TTSManager();
        ttsManager.init(Dia14.this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button shares the back path, so it also cancels the countdown and
                // opens Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a DialogMenu is built; neither timer flag is touched, so a running
                // countdown keeps going while the menu is open.
                new DialogMenu(Dia14.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops on its next tick and onStop sees it as
                // paused, leaving resumeOnStart false; the user resumes with the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that read it, which is fine because none of them can fire
        // before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The timer is paused before the dialog opens, and dismissing the dialog does not
                // clear the flag, so the countdown stays stopped until continue is pressed.
                new DialogInfo(Dia14.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() resumes from timeRemaining, so after a pause the countdown continues
                // from where it stopped instead of from 10 seconds.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the "voz" preference is on or has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSpeak);
                }
                // The timer is not cancelled here; its next tick, within about 100 ms, sees the
                // flag and cancels itself, and timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent; this class does not override it, so the call
        // reaches the inherited implementation.
        onNewIntent(getIntent());
    }

    /**
     * Builds a new timer from timeRemaining each time it is called; because pausing cancels the
     * old timer rather than suspending it, resuming always means making a fresh one here.
     */
    private void start() {
        // Both flags are cleared first, or the new timer's first tick would see them and cancel it
        // at once.
        isPaused = false;
        isCanceled = false;
        long start = timeRemaining;
        // A 100 ms interval gives ten ticks per second, which matches the progress scale of one
        // unit per 100 ms.
        countDownTimer = new CountDownTimer(start, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, so any pause or cancel set elsewhere takes
                // effect within one interval.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9999 ms reads 9 and anything under 1000 ms
                    // reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second become the progress value: 10000 ms gives 100 and 4500 ms
                    // gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on each tick is what lets a later start() resume
                    // at this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Inside the anonymous timer, cancel() is the timer's own method, so it stops
                    // this timer from within its tick.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name stored in the static slot 01, read through the class rather
                    // than the instance.
                    String textSpeak = Dia14.ejercicio01;
                    ttsManager.initQueue(textSpeak);
                }
                // The bar is emptied before leaving so it does not show leftover progress while
                // the next screen opens.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0,0 removes the transition animation between this screen and
                // ActivityFrags.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back from ActivityFrags does not lead here.
                finishAffinity();
            }
        }.start();

        // The start phrase is queued after the timer has begun, so speech and countdown run
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String textSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(textSpeak);
        }
    }

    /**
     * The default back behaviour is not called; instead the countdown is flagged as canceled, this
     * screen finishes and Plan5Est is opened in its place.
     */
    public void onBackPressed() {
        // The flag makes a running timer cancel itself on its next tick, so it does not reach
        // onFinish after leaving.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia14.this, Plan5Est.class));
    }

    /**
     * An inner class so its constructor can read the outer activity's statics; building one shows
     * the dialog at once, and no reference is kept.
     */
    public class DialogInfo {

        DialogInfo(Context context)
        {
            // The dialog has no title and can be dismissed by tapping outside or by back, because
            // it is cancelable.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom with the DialogAnimation
            // style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textNumDia = (TextView)dialog.findViewById(R.id.textDia);
            textNumDia.setText(nDia);

            TextView textPlan = (TextView)dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so setText(int)
            // resolves them here; nDia and the times are strings.
            textPlan.setText(textPlanes);

            TextView textRut = (TextView)dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView textDesc_activity = (TextView)dialog.findViewById(R.id.textDesc);
            textDesc_activity.setText(textDesc);

            TextView textEx = (TextView)dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times shown here are the display strings set in onCreate, not
            // the countdown's timeRemaining.
            textEx.setText(timeSerie);

            TextView textRest = (TextView)dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            TextView textIntro = (TextView)dialog.findViewById(R.id.textCoach);
            textIntro.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the pause set by the info button stays in
                    // force.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // Runs both on first display and on every return to the screen, so the resumeOnStart check
        // keeps a normal launch from starting the countdown.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting so a later onStart that was not preceded by a
            // running countdown does not start one.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Runs on every departure, including a detail screen opening, which is why the check below
        // uses the flags set by the row handlers.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that is actually running is remembered; one already paused or
            // canceled stays stopped when the user comes back.
            resumeOnStart = true;
        }
        // The pause is set even when no timer exists, so any timer still pending sees it and
        // stops.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops ticks at once instead of waiting for the next tick to see the
            // flag; timeRemaining still holds the last value for onStart to resume from.
            countDownTimer.cancel();
        }
    }
}
