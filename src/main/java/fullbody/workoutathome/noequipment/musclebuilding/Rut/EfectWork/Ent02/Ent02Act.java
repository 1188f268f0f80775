/*
 * Shows one fixed fifteen-exercise routine and runs a start countdown that opens the exercise
 * sequence when it reaches zero. onCreate fills public static fields with each exercise's name,
 * description, gif and video, plus the work and rest seconds chosen from the saved level, then
 * binds them to the list rows and the row, toolbar and timer buttons. start() builds a countdown
 * from timeRemaining; the shared isPaused and isCanceled flags make the running timer cancel
 * itself on its next tick, while timeRemaining keeps the time left so the next start() resumes
 * from there. onStop and onStart pause the countdown when the screen is left and restart it on
 * return, and onFinish speaks the first exercise, opens ActivityFrags and finishes this activity
 * with the others that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each onCreate overwrites every static field below, so they always hold the values of the most
 * recently created instance and stay readable from any class after this activity is gone.
 */
public class Ent02Act extends AppCompatActivity {

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Resource IDs for the header image, title and description; DialogInfo reads textTitulo and
     * textDesc again when it is opened.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Display names of the fifteen exercises in list order; slot N always matches descN, gifN and
     * videoN, and the four values of a slot are sent together when its row is tapped.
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
     * Gif sources come from Gifs and are handed to Glide as strings; the video values come from
     * Videos and are only passed on in the detail intent.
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
     * Work and rest lengths in seconds, kept as strings because they are only ever written into
     * TextViews.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Set by the pause, info, edit and row buttons and by onStop; the running timer checks it on
     * every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by a row tap or back press; it stops the timer the same way isPaused does, and with
     * either flag set onStop does not mark the countdown for resuming.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); onStop checks for null so it only cancels a countdown that
     * exists.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running and not paused, then cleared by onStart as
     * it calls start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (ten seconds); onTick saves each new
     * value, so start() after a pause continues from where the last timer stopped instead of from
     * ten seconds.
     */
    private long timeRemaining = 10000;
    private TTSManager ttsManager = null;
    /**
     * Private "Workout" preferences store, used only for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Default preferences store, holding the "voz" (spoken cues) and "pito" (whistle) switches,
     * both treated as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Builds the whole screen in one pass: header, level-based times, the fifteen exercise slots,
     * their rows and gifs, the row click handlers, toolbar buttons, timer views and the speech
     * manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and restart the
        // timer state.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       setContentView(R.layout.activity_clase);
       // The header values go into static fields before they are shown, so DialogInfo can show the
       // same title and description later.
       imagenFondo = R.drawable.efective_02;
       textTitulo = R.string.efective_02;
       textDesc = R.string.Desc_efective;
       ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
       ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
       ((TextView) findViewById(R.id.desc)).setText(textDesc);

       // The level chosen elsewhere is stored as three separate boolean keys in the "Workout"
       // file, each false when absent.
       sp = getSharedPreferences("Workout",MODE_PRIVATE);
       // Each flag sits in a one-element array, and only element 0 is read below.
       boolean[] level1 = {sp.getBoolean("level1", false)};
       boolean[] level2 = {sp.getBoolean("level2", false)};
       boolean[] level3 = {sp.getBoolean("level3", false)};
       // Checks run in order level1, level2, level3, so if more than one flag is true the first
       // wins (level1 and level2 both set gives 45/75). Each level adds up to 120 seconds: 45+75,
       // 55+65, 65+55. If no flag is set, both strings keep their previous static values.
       if (level1[0]) {
           timeSerie = "45";
           timePause = "75";
       } else if (level2[0]) {
           timeSerie = "55";
           timePause = "65";
       } else if (level3[0]) {
           timeSerie = "65";
           timePause = "55";
       }

       // Each slot takes its name and description from string resources and its gif and video from
       // the matching static entries in Gifs and Videos under the same key.
       ejercicio01 = getResources().getString(R.string.z76);
       desc01 = getResources().getString(R.string.Desc_z76);
       gif01 = Gifs.z76;
       video01 = Videos.z76;

       ejercicio02 = getResources().getString(R.string.z77);
       desc02 = getResources().getString(R.string.Desc_z77);
       gif02 = Gifs.z77;
       video02 = Videos.z77;

       ejercicio03 = getResources().getString(R.string.z78);
       desc03 = getResources().getString(R.string.Desc_z78);
       gif03 = Gifs.z78;
       video03 = Videos.z78;

//EJERCICIO4
       ejercicio04 = getResources().getString(R.string.z90);
       desc04 = getResources().getString(R.string.Desc_z90);
       gif04 = Gifs.z90;
       video04 = Videos.z90;

// EJERCICIO5
       ejercicio05 = getResources().getString(R.string.z39);
       desc05 = getResources().getString(R.string.Desc_z39);
       gif05 = Gifs.z39;
       video05 = Videos.z39;

      ejercicio06 = getResources().getString(R.string.z46);
      desc06 = getResources().getString(R.string.Desc_z46);
      gif06 = Gifs.z46;
      video06 = Videos.z46;

      ejercicio07 = getResources().getString(R.string.z47);
      desc07 = getResources().getString(R.string.Desc_z47);
      gif07 = Gifs.z47;
      video07 = Videos.z47;

//      Ejercicio8
      ejercicio08 = getResources().getString(R.string.z71);
      desc08 = getResources().getString(R.string.Desc_z71);
      gif08 = Gifs.z71;
      video08 = Videos.z71;

//      Ejercicio9
      ejercicio09 = getResources().getString(R.string.z72);
      desc09 = getResources().getString(R.string.Desc_z72);
      gif09 = Gifs.z72;
      video09 = Videos.z72;

//      Ejercicio10
      ejercicio10 = getResources().getString(R.string.z51);
      desc10 = getResources().getString(R.string.Desc_z51);
      gif10 = Gifs.z51;
      video10 = Videos.z51;

      // EJERCICIO11
      ejercicio11 = getResources().getString(R.string.z13);
      desc11 = getResources().getString(R.string.Desc_z13);
      gif11 = Gifs.z13;
      video11 = Videos.z13;

      ejercicio12 = getResources().getString(R.string.z14);
      desc12 = getResources().getString(R.string.Desc_z14);
      gif12 = Gifs.z14;
      video12 = Videos.z14;

      ejercicio13 = getResources().getString(R.string.z70);
      desc13 = getResources().getString(R.string.Desc_z70);
      gif13 = Gifs.z70;
      video13 = Videos.z70;

      ejercicio14 = getResources().getString(R.string.z16);
      desc14 = getResources().getString(R.string.Desc_z16);
      gif14 = Gifs.z16;
      video14 = Videos.z16;

      // Slot 15 uses the same z78 name, description, gif and video as slot 3, so the routine shows
      // that exercise twice.
      ejercicio15 = getResources().getString(R.string.z78);
      desc15 = getResources().getString(R.string.Desc_z78);
      gif15 = Gifs.z78;
      video15 = Videos.z78;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
         ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
         ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
         ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
         ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
         ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
         ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
         ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
         ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
       ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each gif string asynchronously into its GifImageView and ties the request to
        // this activity's lifecycle.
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


       ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
      ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
       ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

       // Each whole row layout is the tap target that opens that exercise's detail screen.
       LinearLayout layoutEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
       LinearLayout layoutEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
       LinearLayout layoutEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
       LinearLayout layoutEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // All fifteen row handlers are identical apart from the slot they read: both flags are set
        // first, so a running countdown cancels on its next tick, and onStop will not mark it for
        // resuming, so it stays paused after returning from DetailActCls.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              // DetailActCls receives the slot under the keys "titulo", "desc", "gif" and "video";
              // these key strings must match what that activity reads.
              intent.putExtra("titulo", ejercicio01);
              intent.putExtra("desc", desc01);
              intent.putExtra("gif", gif01);
              intent.putExtra("video", video01);
              startActivity(intent);            }
      });

      layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              intent.putExtra("titulo", ejercicio02);
              intent.putExtra("desc", desc02);
              intent.putExtra("gif", gif02);
              intent.putExtra("video", video02);
              startActivity(intent);            }
      });

      layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              intent.putExtra("titulo", ejercicio03);
              intent.putExtra("desc", desc03);
              intent.putExtra("gif", gif03);
              intent.putExtra("video", video03);
              startActivity(intent);            }
      });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              intent.putExtra("titulo", ejercicio05);
              intent.putExtra("desc", desc05);
              intent.putExtra("gif", gif05);
              intent.putExtra("video", video05);
              startActivity(intent);            }
      });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              intent.putExtra("titulo", ejercicio06);
              intent.putExtra("desc", desc06);
              intent.putExtra("gif", gif06);
              intent.putExtra("video",video06);
              startActivity(intent);            }
      });

    layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
              intent.putExtra("titulo", ejercicio07);
              intent.putExtra("desc", desc07);
              intent.putExtra("gif", gif07);
              intent.putExtra("video", video07);
              startActivity(intent);            }
      });

    layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", gif08);
            intent.putExtra("video", video08);
            startActivity(intent);            }
    });

    layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", gif09);
            intent.putExtra("video", video09);
            startActivity(intent);            }
    });

    layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", gif10);
            intent.putExtra("video", video10);
            startActivity(intent);            }
    });

    layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", gif11);
            intent.putExtra("video", video11);
            startActivity(intent);            }
    });

    layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", gif12);
            intent.putExtra("video", video12);
            startActivity(intent);            }
    });

    layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", gif13);
            intent.putExtra("video", video13);
            startActivity(intent);            }
    });

    layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", gif14);
            intent.putExtra("video", video14);
            startActivity(intent);            }
    });

    layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(Ent02Act.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", gif15);
            intent.putExtra("video", video15);
            startActivity(intent);            }
    });

        // The bar is updated by onTick with the time left in tenths of a second; rotating it by
        // 180 degrees draws it mirrored, so it empties toward the opposite end from an unrotated
        // bar.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first start() the second timer view shows the start prompt instead of a
        // number; the first tick clears it.
        textView2.setText(R.string.start);
        // The speech manager is initialised here, before any button can call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Close goes through onBackPressed, so it also cancels the countdown and opens
            // MainActivity.
            onBackPressed();
        }
        });

//        MENU
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu does not set isPaused, so a running countdown keeps going
                // behind the menu.
                new DialogMenu(Ent02Act.this);
            }
        });

//        EDITAR WORKOUT
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here; since it is true when onStop runs, the countdown
                // stays paused on return from the settings screen.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

//        VOZ PRINCIPAL
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog does not stop the activity, so this flag alone is what pauses a
                // running countdown while it is shown.
                isPaused = true;

                new DialogInfo(Ent02Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starting and continuing both call start(), which begins from timeRemaining, so
                // after a pause the countdown resumes instead of resetting.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken only when "voz" is on; the flag is then set, and the
                // timer stops on its next tick with timeRemaining still holding the time left.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }});
        // Passes the intent that launched the activity to onNewIntent once setup is done.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, because a timer created while either one is true would cancel
     * itself on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // With the default 10000 ms and no pause, the countdown runs ten seconds; after a pause at
        // 6300 ms it runs only the remaining 6.3 seconds.
        long countDownTime = timeRemaining;
        // The second argument asks for a tick every 100 ms, which matches the tenth-of-a-second
        // units used for the progress bar.
        countDownTimer = new CountDownTimer(countDownTime, 100) { // adjust the milli seconds here
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated: 9950 ms shows 9 and 999 ms shows 0. The
                    // second text view is cleared on every tick, which removes the start prompt.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 4250 ms gives 42.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left on each tick is what lets a later start() continue from
                    // the point of pausing.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that finds either flag set cancels this timer instead of updating the
                    // views, so the displayed time stays where it was.
                    cancel();
                }
                }

            // Runs only when the countdown reaches zero without being cancelled, and moves
            // straight into the workout.
            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is always the first exercise's name, which is where
                    // ActivityFrags starts.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // The bar is emptied before leaving, so it does not show the last partial value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent02Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so pressing back from the workout does not return here.
                finishAffinity();
                }
        }.start();
        // The start cue is queued after the timer starts, so it is spoken each time start() runs,
        // whether starting or resuming.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }
    /**
     * Inner class, so it can read the static routine fields and use this activity's resources;
     * creating one builds and shows the dialog immediately.
     */
    public class DialogInfo {

        /**
         * Takes the context the dialog is built in; the callers pass this activity. No reference
         * to the dialog is kept, so the dialog's own OK button and cancel behaviour are the only
         * ways to close it.
         */
        DialogInfo(final Context context) {
            // Creating the dialog
            final Dialog dialog = new Dialog(context);

            // Requesting to hide the title of the dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the rounded or custom background of
            // dialog_info show through instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent background
            dialog.setContentView(R.layout.dialog_info); // calling our personalized dialog
            // We give to our dialog the size of the width of the screen
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The slide animation is applied through the window attributes, which must happen
            // before show() for it to take effect.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // We set the gravity to the down part
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //here we declare the text views and give them what we want to show
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            TextView descripcion = (TextView) dialog.findViewById(R.id.textDesc);
            TextView timeEjer = (TextView) dialog.findViewById(R.id.textTimeEx);
            TextView timeDescans = (TextView) dialog.findViewById(R.id.textTimeRest);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            // Reads the static header and timing fields set in onCreate, so the dialog always
            // matches the values currently shown on screen.
            rutina.setText(textTitulo);
            descripcion.setText(textDesc);
            timeEjer.setText(timeSerie);
            timeDescans.setText(timePause);
            // The coach line is always filled with the fixed espacio string.
            coach.setText(R.string.espacio);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);

            // here we give the procedure which is done if OK button is clicked
            // in this case we dismiss the dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Dismissing does not clear isPaused, so the countdown stays paused until the
                    // continue button is tapped.
                    dialog.dismiss();
                }
            });
            // Now we show the customized dialog
            dialog.show();
        }
    }
    /**
     * Runs on every return to the visible state, including the first launch, when resumeOnStart is
     * still false and nothing restarts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() reuses timeRemaining, so the countdown continues from the tick before the
            // screen was left.
            start();
        }
    }

    /**
     * Runs whenever the activity stops being visible, including when another screen of this app is
     * opened on top of it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually running is marked for resuming; one the user had
            // paused stays paused on return.
            resumeOnStart = true;
        }
        // The flag is set even when no timer exists, so a tick arriving after this point would
        // cancel instead of updating the views.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops further ticks and prevents onFinish from opening the workout
            // while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    /**
     * Back, and the close button that calls this, leaves the routine and opens MainActivity
     * instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finishing makes any tick still pending cancel its timer
        // instead of touching the views of a finishing activity.
        isCanceled = true;
        finish();
        // MainActivity is started after finish() is requested; both calls take effect once this
        // method returns.
        startActivity(new Intent(this, MainActivity.class));
    }
}
