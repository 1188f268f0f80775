/*
 * Shows a fixed cool-down stretching routine of fifteen exercises and runs a short countdown
 * before it starts. onCreate fills public static fields with each exercise's name, description,
 * gif and video strings, then binds them to fifteen list rows; tapping a row opens DetailActCls
 * with that exercise's data. Two flags, isPaused and isCanceled, are shared by the buttons, the
 * lifecycle callbacks and the timer's onTick, which stops the timer on the first tick after either
 * is set. The remaining time is kept in timeRemaining, so start() resumes where the last tick left
 * off. When the countdown finishes, it optionally whistles and speaks the first exercise, then
 * opens ActivityFrags and closes this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for the sixth cool-down routine: a routine list plus a pre-start countdown driven by a
 * helper CountDownTimer with 100 ms ticks.
 */
public class CoolEnt06 extends AppCompatActivity {


   /**
    * Default app preferences, read for the "voz" (spoken prompts) and "pito" (whistle) keys; both
    * count as on when unset.
    */
   private SharedPreferences sharedPref;
   private ProgressBar progressBar;
   private TextView textView;
   private TextView textView2;
   /**
    * Text-to-speech helper, set up in onCreate; the pause button, start() and onFinish queue
    * phrases on it.
    */
   private TTSManager ttsManager = null;
   /**
    * Set by the pause, info, edit and row buttons and by onStop; onTick cancels the timer at its
    * next tick when this is true, so a stop takes effect within about 100 ms.
    */
   private boolean isPaused = false;
   /**
    * Set when the screen is left through a row or the back action; it stops the timer the same way
    * isPaused does, and start() clears both.
    */
   private boolean isCanceled = false;
   private CountDownTimer countDownTimer;
   /**
    * Armed by onStop only when a countdown was actually running, so onStart knows whether to
    * restart it.
    */
   private boolean resumeOnStart = false;
   /**
    * Milliseconds still left on the countdown, starting at 10,000 (10 s); each tick overwrites it,
    * so a later start() resumes from the last value reached rather than from 10 s.
    */
   private long timeRemaining = 10000;

   /**
    * Drawable and string resource IDs for the header and the info dialog, not text.
    */
   public static int imagenFondo, textTitulo, textDesc, textCoach;
   /**
    * Seconds shown as text in each row and in the info dialog; the countdown in this class takes
    * its length from timeRemaining, not from these.
    */
   public static String timeSerie, timePause;
   /**
    * Per-exercise data, public static so any code in the app can read it after onCreate runs; each
    * group of four fields is the display name, description, gif string and video string passed to
    * DetailActCls.
    */
   public static String ejercicio01, gif01, video01, desc01;
   public static String ejercicio02, gif02, video02, desc02;
   public static String ejercicio03, gif03, video03, desc03;
   public static String ejercicio04, gif04, video04, desc04;
   public static String ejercicio05, gif05, video05, desc05;
   public static String ejercicio06, gif06, video06, desc06;
   public static String ejercicio07, gif07, video07, desc07;
   public static String ejercicio08, gif08, video08, desc08;
   public static String ejercicio09, gif09, video09, desc09;
   public static String ejercicio10, gif10, video10, desc10;
   public static String ejercicio11, gif11, video11, desc11;
   public static String ejercicio12, gif12, video12, desc12;
   public static String ejercicio13, gif13, video13, desc13;
   public static String ejercicio14, gif14, video14, desc14;
   public static String ejercicio15, gif15, video15, desc15;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Locks the screen to portrait before the layout is inflated.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setContentView(R.layout.activity_clase);


      // CREAR LA RUTINA ////////////////////////////////////////////////////////////////////////////

      imagenFondo = R.drawable.est_pain_06;
      // These IDs are stored before the views below read them, and DialogInfo reads the same
      // fields later.
      textTitulo = R.string.est_posWorkout_06;
      textDesc = R.string.Desc_estiramientoa;
      textCoach = R.string.est_plans_04_coach;

      ImageView img = findViewById(R.id.image);
      img.setImageResource(imagenFondo);
      TextView titulo = findViewById(R.id.titulo);
      titulo.setText(textTitulo);
      TextView desc = findViewById(R.id.desc);
      desc.setText(textDesc);

      // Both values are plain strings because they are only ever set as TextView text.
      timeSerie = "30";
      timePause = "15";

      // Each exercise takes its name and description from string resources and its gif and video
      // strings from the Gifs and Videos holders.
      ejercicio01 = getResources().getString(R.string.est_03);
      desc01 = getResources().getString(R.string.Desc_est_03);
      gif01 = Gifs.est_03;
      video01 = Videos.est_03;

      ejercicio02 = getResources().getString(R.string.est_04);
      desc02 = getResources().getString(R.string.Desc_est_04);
      gif02 = Gifs.est_04;
      video02 = Videos.est_04;

      ejercicio03 = getResources().getString(R.string.est_14);
      desc03 = getResources().getString(R.string.Desc_est_14);
      gif03 = Gifs.est_14;
      video03 = Videos.est_14;

      ejercicio04 = getResources().getString(R.string.est_37);
      desc04 = getResources().getString(R.string.Desc_est_37);
      gif04 = Gifs.est_37;
      video04 = Videos.est_37;

      ejercicio05 = getResources().getString(R.string.est_38);
      desc05 = getResources().getString(R.string.Desc_est_38);
      gif05 = Gifs.est_38;
      video05 = Videos.est_38;

      ejercicio06 = getResources().getString(R.string.est_52);
      desc06 = getResources().getString(R.string.Desc_est_52);
      gif06 = Gifs.est_52;
      video06 = Videos.est_52;

      ejercicio07 = getResources().getString(R.string.est_63);
      desc07 = getResources().getString(R.string.Desc_est_63);
      gif07 = Gifs.est_63;
      video07 = Videos.est_63;

      ejercicio08 = getResources().getString(R.string.est_75);
      desc08 = getResources().getString(R.string.Desc_est_75);
      gif08 = Gifs.est_75;
      video08 = Videos.est_75;

      ejercicio09 = getResources().getString(R.string.est_76);
      desc09 = getResources().getString(R.string.Desc_est_76);
      gif09 = Gifs.est_76;
      video09 = Videos.est_76;

      // Entries 10 to 15 reuse the resources of entries 1 to 6, so those six stretches appear
      // twice in the list.
      ejercicio10 = getResources().getString(R.string.est_03);
      desc10 = getResources().getString(R.string.Desc_est_03);
      gif10 = Gifs.est_03;
      video10 = Videos.est_03;

      ejercicio11 = getResources().getString(R.string.est_04);
      desc11 = getResources().getString(R.string.Desc_est_04);
      gif11 = Gifs.est_04;
      video11 = Videos.est_04;

      ejercicio12 = getResources().getString(R.string.est_14);
      desc12 = getResources().getString(R.string.Desc_est_14);
      gif12 = Gifs.est_14;
      video12 = Videos.est_14;

      ejercicio13 = getResources().getString(R.string.est_37);
      desc13 = getResources().getString(R.string.Desc_est_37);
      gif13 = Gifs.est_37;
      video13 = Videos.est_37;

      ejercicio14 = getResources().getString(R.string.est_38);
      desc14 = getResources().getString(R.string.Desc_est_38);
      gif14 = Gifs.est_38;
      video14 = Videos.est_38;

      ejercicio15 = getResources().getString(R.string.est_52);
      desc15 = getResources().getString(R.string.Desc_est_52);
      gif15 = Gifs.est_52;
      video15 = Videos.est_52;

      // Row text views are filled in the same order as the data, so textNN always shows
      // ejercicioNN.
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

      // Glide loads each gif string into its row's image view, tied to this activity's lifecycle
      // through with(this).
      GifImageView gifView01 = findViewById(R.id.gif01);
      Glide.with(this)
              .load(gif01)
              .into(gifView01);
      GifImageView gifView02 = findViewById(R.id.gif02);
      Glide.with(this)
              .load(gif02)
              .into(gifView02);
      GifImageView gifView03 = findViewById(R.id.gif03);
      Glide.with(this)
              .load(gif03)
              .into(gifView03);
      GifImageView gifView04 = findViewById(R.id.gif04);
      Glide.with(this)
              .load(gif04)
              .into(gifView04);
      GifImageView gifView05 = findViewById(R.id.gif05);
      Glide.with(this)
              .load(gif05)
              .into(gifView05);
      GifImageView gifView06 = findViewById(R.id.gif06);
      Glide.with(this)
              .load(gif06)
              .into(gifView06);
      GifImageView gifView07 = findViewById(R.id.gif07);
      Glide.with(this)
              .load(gif07)
              .into(gifView07);
      GifImageView gifView08 = findViewById(R.id.gif08);
      Glide.with(this)
              .load(gif08)
              .into(gifView08);
      GifImageView gifView09 = findViewById(R.id.gif09);
      Glide.with(this)
              .load(gif09)
              .into(gifView09);
      GifImageView gifView10 = findViewById(R.id.gif10);
      Glide.with(this)
              .load(gif10)
              .into(gifView10);
      GifImageView gifView11 = findViewById(R.id.gif11);
      Glide.with(this)
              .load(gif11)
              .into(gifView11);
      GifImageView gifView12 = findViewById(R.id.gif12);
      Glide.with(this)
              .load(gif12)
              .into(gifView12);
      GifImageView gifView13 = findViewById(R.id.gif13);
      Glide.with(this)
              .load(gif13)
              .into(gifView13);
      GifImageView gifView14 = findViewById(R.id.gif14);
      Glide.with(this)
              .load(gif14)
              .into(gifView14);
      GifImageView gifView15 = findViewById(R.id.gif15);
      Glide.with(this)
              .load(gif15)
              .into(gifView15);


      TextView secs01 = findViewById(R.id.secs01);
      TextView secs02 = findViewById(R.id.secs02);
      TextView secs03 = findViewById(R.id.secs03);
      TextView secs04 = findViewById(R.id.secs04);
      TextView secs05 = findViewById(R.id.secs05);
      TextView secs06 = findViewById(R.id.secs06);
      TextView secs07 = findViewById(R.id.secs07);
      TextView secs08 = findViewById(R.id.secs08);
      TextView secs09 = findViewById(R.id.secs09);
      TextView secs10 = findViewById(R.id.secs10);
      TextView secs11 = findViewById(R.id.secs11);
      TextView secs12 = findViewById(R.id.secs12);
      TextView secs13 = findViewById(R.id.secs13);
      TextView secs14 = findViewById(R.id.secs14);
      TextView secs15 = findViewById(R.id.secs15);
      // Every row shows the same duration, timeSerie, as its seconds label.
      secs01.setText(timeSerie);
      secs02.setText(timeSerie);
      secs03.setText(timeSerie);
      secs04.setText(timeSerie);
      secs05.setText(timeSerie);
      secs06.setText(timeSerie);
      secs07.setText(timeSerie);
      secs08.setText(timeSerie);
      secs09.setText(timeSerie);
      secs10.setText(timeSerie);
      secs11.setText(timeSerie);
      secs12.setText(timeSerie);
      secs13.setText(timeSerie);
      secs14.setText(timeSerie);
      secs15.setText(timeSerie);



      // Each row layout is the tap target that opens the detail screen for the exercise with the
      // same number.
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

      // Each row listener follows the same pattern: stop the countdown, then pass title, desc, gif
      // and video extras to DetailActCls.
      layoutEjer01.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Setting isPaused before leaving means onStop will not arm resumeOnStart, so on
            // return the countdown stays stopped at timeRemaining until continue is pressed again.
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


      // The progress value is millisUntilFinished / 100, so 10,000 ms maps to 100 and the bar
      // empties as time runs down.
      progressBar = findViewById(R.id.progressBar);
      // Turns the bar half a turn so it is drawn mirrored.
      progressBar.setRotation(180);
      textView = findViewById(R.id.timer);
      textView2 = findViewById(R.id.timer2);
      // Before the first tick the second timer label shows the start prompt; onTick clears it.
      textView2.setText(R.string.start);
      // init gets this activity as its context, so speech is available to every button below.
      ttsManager = new TTSManager();
      ttsManager.init(this);

      ImageView buttonClose = findViewById(R.id.buttonClose);
      buttonClose.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // Routes the close icon through the same onBackPressed logic as the hardware back
            // action.
            CoolEnt06.this.onBackPressed();
         }
      });

      ImageView button = findViewById(R.id.buttonMenu);
      button.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            new DialogMenu(CoolEnt06.this);
         }
      });

      ImageView buttonEdit = findViewById(R.id.buttonEditar);
      buttonEdit.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            isPaused = true;
            // Only isPaused is set here, so the running countdown stops at its next tick and
            // onStop finds it paused.
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
         }
      });

      // Read here so the pause button and start() can check voice and whistle settings.
      sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

      ImageView buttonInfo = findViewById(R.id.buttonInfo);
      buttonInfo.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            // The info dialog pauses the countdown first; closing the dialog does not resume it.
            new DialogInfo(CoolEnt06.this);
         }
      });

      ImageView buttonFlip = findViewById(R.id.continuar);
      buttonFlip.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Starts or resumes the countdown from timeRemaining; see start().
            start();
         }
      });

      ImageView buttonPausa = findViewById(R.id.pausa);
      buttonPausa.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The pause phrase is spoken only when the "voz" setting is on or unset.
            if (sharedPref.getBoolean("voz", true)) {
               String start = getResources().getString(R.string.sn_pause);
               ttsManager.initQueue(start);
            }
            // The timer itself is not cancelled here; onTick sees the flag and cancels on its next
            // tick.
            isPaused = true;
         }
      });

      onNewIntent(getIntent());
   }



   /**
    * Clears both stop flags and builds a new timer for whatever time is left; for example, after
    * pausing at 6,400 ms, the new timer runs 6,400 ms and the label counts 6, 5, and so on down to
    * 0.
    */
   private void start() {
      isPaused = false;
      isCanceled = false;
      long millisInFuture = timeRemaining;
      // 100 ms ticks give the bar 100 steps over the full 10 s.
      long countDownInterval = 100;
      countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
         public void onTick(long millisUntilFinished) {
            // The flags are checked on every tick, which is how pause, cancel and leaving the
            // screen stop a running timer.
            if (!isPaused && !isCanceled) {
               // Integer division floors the seconds: 9,950 ms shows "9" and the last 999 ms shows
               // "0".
               textView.setText(String.valueOf(millisUntilFinished / 1000));
               textView2.setText("");

               // Example: 4,300 ms left gives progress 43 out of the bar's range.
               int progress = (int) (millisUntilFinished / 100);
               progressBar.setProgress(progress);

               // Saving the time only on running ticks keeps the value from just before a stop,
               // which the next start() resumes from.
               timeRemaining = millisUntilFinished;
            } else {
               // cancel() here is the timer's own method, called from inside its tick.
               cancel();
            }
         }
         // Runs when the time is used up: optional whistle, optional spoken name of the first
         // exercise, then the routine screen.
         public void onFinish() {
            if (sharedPref.getBoolean("pito", true)) {
               SoundPool.playWhistle(getApplicationContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
               String ejerc1 = ejercicio01;
               ttsManager.initQueue(ejerc1);
            }
            // Resets the bar, since the last tick may have left a small value such as 1.
            progressBar.setProgress(0);
            Intent ganado = new Intent(CoolEnt06.this, ActivityFrags.class);
            startActivity(ganado);
            // Passing 0 for both animations makes the switch to ActivityFrags happen without a
            // transition.
            overridePendingTransition(0, 0);
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, so back from ActivityFrags does not return here.
            finishAffinity();
         }
      };
      countDownTimer.start();

      // The start phrase is queued right after the timer starts, so it is spoken on every start
      // and every resume when voice is on.
      if (sharedPref.getBoolean("voz", true)) {
         String start = getResources().getString(R.string.start2);
         ttsManager.initQueue(start);
      }
   }



   @Override
   protected void onStart() {
      super.onStart();
      // Coming back resumes a countdown that leaving the screen paused.
      if (resumeOnStart) {
         // The flag is cleared before start() so this one resume is not repeated on a later
         // onStart.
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
         // The flags are checked before isPaused is forced on below, so only a countdown that was
         // running gets resumed.
         resumeOnStart = true;
      }
      // Forcing the pause and cancelling directly stops the timer at once instead of waiting for
      // the next tick.
      isPaused = true;
      if (countDownTimer != null) {
         countDownTimer.cancel();
      }
   }

   /**
    * Replaces the default back behaviour: marks the countdown cancelled, closes this screen and
    * opens CoolDownAct.
    */
   public void onBackPressed() {
      // Stops a running timer at its next tick, before finish() tears the screen down.
      isCanceled = true;
      finish();
      startActivity(new Intent(this, CoolDownAct.class));
   }



   /**
    * Inner class that builds and shows the routine info dialog as soon as it is constructed; it
    * reads the outer class's static title, description, coach and time fields.
    */
   public class DialogInfo {
      DialogInfo(Context context) {
         // The dialog uses the given context, here always the outer activity, and closes on
         // outside tap or back because it is cancelable.
         final Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setCancelable(true);
         // A transparent window background lets the shapes in dialog_info show without the default
         // frame.
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.setContentView(R.layout.dialog_info);

         // The layout is set after setContentView so the dialog spans the full width and is as
         // tall as its content, anchored to the bottom edge.
         dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
         // Applies the DialogAnimation style to the window's enter and exit.
         wmlp.windowAnimations = R.style.DialogAnimation;
         dialog.getWindow().setGravity(Gravity.BOTTOM);

         TextView textoRutina = dialog.findViewById(R.id.textRutina);
         // Title, description and coach are resource IDs, while the two time values are plain
         // strings.
         textoRutina.setText(textTitulo);
         TextView descRutina = dialog.findViewById(R.id.textDesc);
         descRutina.setText(textDesc);
         TextView textoTimeEx = dialog.findViewById(R.id.textTimeEx);
         textoTimeEx.setText(timeSerie);
         TextView textoTimeRest = dialog.findViewById(R.id.textTimeRest);
         textoTimeRest.setText(timePause);
         TextView textoCoach = dialog.findViewById(R.id.textCoach);
         textoCoach.setText(textCoach);

         // The OK button only dismisses the dialog; the countdown stays paused until continue is
         // pressed.
         Button buttonok = (Button) dialog.findViewById(R.id.buttonOk);
         buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               dialog.dismiss();
            }
         });
         dialog.show();
      }
   }
}
