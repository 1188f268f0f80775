/*
 * Shows day 5 of a stretching plan as a screen of fifteen timed exercises, then runs a start
 * countdown that hands the session to ActivityFrags. onCreate fills public static fields with each
 * slot's name, description, GIF and video keys and the day's resource ids, then binds them to the
 * layout and to click handlers. The countdown state lives in isPaused, isCanceled, timeRemaining
 * and countDownTimer, which start(), the pause button, the detail and menu handlers and
 * onStart/onStop all read or set. The timer only stops itself on its next tick, after a handler
 * has set one of the two flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each instance overwrites the shared static fields in onCreate, so whichever instance was created
 * last decides what DialogInfo shows.
 */
public class Dia05 extends AppCompatActivity{

  /**
   * Static day and timing values are set in onCreate and read through the class name by
   * DialogInfo; they keep their values after the activity is finished until the next onCreate
   * overwrites them.
   */
  public static String nDia;
  /**
   * Kept as strings so they go straight into TextViews; the countdown never parses them and runs
   * on timeRemaining instead.
   */
  public static String timeSerie;
  public static String timePause;
  /**
   * Assigned partway through onCreate, before any click or timer callback that reads the "voz" or
   * "pito" keys can run.
   */
  private SharedPreferences sharedPref;
  /**
   * Created and initialised in onCreate; used for every spoken cue (pause, start and the first
   * exercise name).
   */
  private TTSManager ttsManager = null;
  /**
   * Fifteen exercise slots, numbered 01 to 15, each with a name, a description, a GIF key and a
   * video key filled in onCreate. The slot number ties a row of the layout to its detail intent.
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
   * Drawable resource id for the header image, stored as an int rather than as a loaded drawable.
   */
  public static int imagenFondo;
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
   * String resource ids, not text, so setText resolves them against the current locale when they
   * are shown.
   */
  public static int textDia;
  public static int textRutina;
  public static int textDesc;
  public static int textCoach;
  public static int textPlanes;
  /**
   * Stop flags that the running timer checks on every tick. The pause, info and edit handlers set
   * only isPaused. The detail rows and back set isCanceled as well. start() clears both.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Null until the first start(); onStop checks for null so that leaving the screen before any
   * countdown has started does not fail.
   */
  private CountDownTimer countDownTimer;
  /**
   * Set by onStop only when a countdown was actually running, so onStart restarts just that case
   * and not a countdown the user had paused.
   */
  private boolean resumeOnStart = false;
  private ProgressBar progressBar;
  private TextView textView;
  private TextView textView2;
  /**
   * Milliseconds left in the start countdown, 10000 at first; onTick updates it so a later start()
   * continues from where the last timer stopped rather than from ten seconds.
   */
  private long timeRemaining = 10000;

  /**
   * Builds the whole screen in one pass. The statics are filled first because the view binding and
   * the click handlers below read them.
   */
  @Override protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Locks the screen to portrait, so rotation does not recreate the activity and reset the
    // countdown fields.
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_clase_est_planes);

    // Day number and header resources; nDia is a string because it is shown through setText here
    // and in DialogInfo.
    nDia = "5";
    textDia = R.string.dia5;
    textRutina = R.string.HeightIncrease;
    textCoach = R.string.est_plans_02_desc;
    textDesc = R.string.Desc_estiramientoa;
    textPlanes = R.string.est_plans_02;
    imagenFondo = R.drawable.est_plans_02;

    ImageView image = findViewById(R.id.image);
    image.setImageResource(imagenFondo);

    TextView textMarquee = findViewById(R.id.titulo);
    textMarquee.setText(textRutina);

    TextView desc = findViewById(R.id.desc);
    desc.setText(textDesc);

    TextView textDia = findViewById(R.id.textDia);
    textDia.setText(nDia);

    // Exercise and rest lengths for this day, shown on every row and in DialogInfo.
    timeSerie = "30";
    timePause = "15";
    // Each slot takes four values: name and description from string resources, and GIF and video
    // from the Gifs and Videos holders under the same key, so all four describe one exercise.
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

    // Row titles text01 to text15 get slot names in slot order; a row's title and its click
    // handler must use the same slot number.
    TextView titulo01 = findViewById(R.id.text01);
    titulo01.setText(ejercicio01);
    TextView titulo02 = findViewById(R.id.text02);
    titulo02.setText(ejercicio02);
    TextView titulo03 = findViewById(R.id.text03);
    titulo03.setText(ejercicio03);
    TextView titulo04 = findViewById(R.id.text04);
    titulo04.setText(ejercicio04);
    TextView titulo05 = findViewById(R.id.text05);
    titulo05.setText(ejercicio05);
    TextView titulo06 = findViewById(R.id.text06);
    titulo06.setText(ejercicio06);
    TextView titulo07 = findViewById(R.id.text07);
    titulo07.setText(ejercicio07);
    TextView titulo08 = findViewById(R.id.text08);
    titulo08.setText(ejercicio08);
    TextView titulo09 = findViewById(R.id.text09);
    titulo09.setText(ejercicio09);
    TextView titulo10 = findViewById(R.id.text10);
    titulo10.setText(ejercicio10);
    TextView titulo11 = findViewById(R.id.text11);
    titulo11.setText(ejercicio11);
    TextView titulo12 = findViewById(R.id.text12);
    titulo12.setText(ejercicio12);
    TextView titulo13 = findViewById(R.id.text13);
    titulo13.setText(ejercicio13);
    TextView titulo14 = findViewById(R.id.text14);
    titulo14.setText(ejercicio14);
    TextView titulo15 = findViewById(R.id.text15);
    titulo15.setText(ejercicio15);

    // Glide loads each GIF key string into its GifImageView and ties the requests to this
    // activity.
    GifImageView gifView01 = findViewById(R.id.gif01);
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
    // Every row shows the same timeSerie value, since all fifteen exercises on this day share one
    // length.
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

    // Row containers that act as tap targets; each one opens the detail screen for its own slot.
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

    // A row tap sets both stop flags so a running countdown cancels on its next tick. Because
    // isPaused is already true when onStop runs, the countdown is not restarted on return. The
    // user resumes it with the continue button. The detail activity gets the slot's four values
    // under the keys "titulo", "desc", "gif" and "video".
    layoutEjer01.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    // Same as row one, for slot 02; a row's listener and its extras must use the same slot number.
    layoutEjer02.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer03.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer04.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer05.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer06.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer07.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer08.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer09.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer10.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer11.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer12.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer13.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    layoutEjer14.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    // Last row, slot 15; same flag handling and extras as the other rows.
    layoutEjer15.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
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

    // Turned 180 degrees so the bar is drawn mirrored; onTick sets its progress in tenths of a
    // second, from 100 down.
    progressBar = findViewById(R.id.progressBar);
    progressBar.setRotation(180);

    // textView shows the whole seconds left; textView2 shows the start prompt until the first tick
    // clears it.
    textView = findViewById(R.id.timer);
    textView2 = findViewById(R.id.timer2);
    textView2.setText(R.string.start);

    // The TTS manager is initialised with this activity before any handler can ask it to speak.
    ttsManager = new TTSManager();
    ttsManager.init(this);

    ImageView buttonBack = findViewById(R.id.buttonClose);
    buttonBack.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View view){
        // Sends the close button through the same path as the system back key, so both cancel the
        // countdown and go to Plan2Est.
        onBackPressed();
      }
    });

    ImageView buttonMenu = findViewById(R.id.buttonMenu);
    buttonMenu.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View view){
        // Only isPaused is left alone here, so a running countdown keeps going while the menu
        // dialog is open.
        new DialogMenu(Dia05.this);
      }
    });

    ImageView buttonEdit = findViewById(R.id.buttonEditar);
    buttonEdit.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        // Sets only isPaused, which still stops the timer on its next tick. onStop then sees the
        // timer paused and does not schedule a restart.
        isPaused = true;
        Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
        startActivity(intent);
      }
    });

    // Preference keys read here default to true when absent, so announcements and the whistle are
    // on until turned off.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

    ImageView buttonInfo = findViewById(R.id.buttonInfo);
    buttonInfo.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        // Pauses the countdown before showing the dialog; closing the dialog does not resume it,
        // only the continue button does.
        isPaused = true;
        new Dia05.DialogInfo(Dia05.this);
      }
    });

    ImageView continuar = findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        // Each press calls start(), which clears both flags and builds a new timer from the saved
        // timeRemaining.
        start();
      }
    });

    ImageView pausa = findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        // The spoken pause cue is queued before the flag is set; the timer itself stops on its
        // next tick when it sees isPaused.
        if(sharedPref.getBoolean("voz", true)){
          String sn_pause = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(sn_pause);
        }
        isPaused = true;
      }
    });

    // Hands the launching intent to the activity's onNewIntent once setup is complete.
    onNewIntent(getIntent());
  }

  /**
   * Inner class whose constructor builds and shows the dialog at once; no instance is kept, since
   * the callers discard it.
   */
  public class DialogInfo{
    DialogInfo(Context context){

      // The dialog has no title, a transparent background, full width, sits at the bottom of the
      // screen and can be dismissed with back or by tapping outside.
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(true);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_info_planes_rutina);
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      dialog.getWindow().setGravity(Gravity.BOTTOM);

      TextView textDia = dialog.findViewById(R.id.textDia);
      TextView textPlanes = dialog.findViewById(R.id.textPlanes);
      TextView textRutina = dialog.findViewById(R.id.textRutina);
      TextView textDesc = dialog.findViewById(R.id.textDesc);
      TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
      TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
      TextView textCoach = dialog.findViewById(R.id.textCoach);
      Button buttonOk = dialog.findViewById(R.id.buttonOk);

      // Reads the statics set in onCreate; the int fields go through setText(int) as resource ids,
      // and the string fields are set as plain text.
      textDia.setText(Dia05.nDia);
      textPlanes.setText(Dia05.textPlanes);
      textRutina.setText(Dia05.textRutina);
      textDesc.setText(Dia05.textDesc);
      textTimeEx.setText(Dia05.timeSerie);
      textTimeRest.setText(Dia05.timePause);
      textCoach.setText(Dia05.textCoach);

      // OK only dismisses; it does not restart the countdown paused by the info button.
      buttonOk.setOnClickListener(new View.OnClickListener(){
        @Override public void onClick(View view){
          dialog.dismiss();
        }
      });

      dialog.show();
    }
  }

  /**
   * Clears both stop flags and starts a new timer for timeRemaining milliseconds, passing 100 as
   * the second argument. A pause or a cancel leaves timeRemaining at the last tick, so a later
   * call resumes from there.
   */
  private void start(){
    isPaused = false;
    isCanceled = false;
    countDownTimer = new CountDownTimer(timeRemaining, 100){
      @Override public void onTick(long millisUntilFinished){
        // Stopping is cooperative: handlers only set flags, and the timer cancels itself when the
        // next tick sees one, so no update from a stopped countdown reaches the views.
        if(isPaused || isCanceled){
          cancel();
        }else{
          // Integer division drops the remainder, so at 7350 ms the label reads 7 and at 999 ms it
          // reads 0.
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          textView2.setText("");
          // Tenths of a second: 7350 ms gives 73, so a full 10000 ms run starts at 100 and falls
          // toward 0.
          int progress = (int) (millisUntilFinished / 100);
          progressBar.setProgress(progress);
          // Saved only on ticks that are not cancelled, so the value is the time shown just before
          // the pause.
          timeRemaining = millisUntilFinished;
        }
      }
      // Runs when the countdown reaches zero. It plays the whistle if "pito" is on, speaks the
      // first exercise name if "voz" is on, then opens ActivityFrags.
      @Override public void onFinish(){

        if(sharedPref.getBoolean("pito", true)){
          SoundPool.playWhistle(getApplicationContext());
        }

        if(sharedPref.getBoolean("voz", true)){
          // Announces slot 01, since the session always begins with the first exercise.
          String etapa = ejercicio01;
          ttsManager.initQueue(etapa);
        }

        // The bar is reset by hand because the last tick leaves it at its last value above zero.
        progressBar.setProgress(0);
        Intent act01Intent = new Intent(Dia05.this, ActivityFrags.class);
        startActivity(act01Intent);
        // Passing 0 for both animations makes the switch to the exercise screen appear with no
        // transition.
        overridePendingTransition(0, 0);
        // Finishes this activity and the ones below it in the task that share its affinity, so
        // back from the exercise screen does not return to this list.
        finishAffinity();
      }
    }.start();
    // Runs right after the timer is started, so the start cue is queued on every call, including
    // resumes after a pause.
    if(sharedPref.getBoolean("voz", true)){
      String sn_pause = getResources().getString(R.string.start2);
      ttsManager.initQueue(sn_pause);
    }
  }

  /**
   * Marks the countdown cancelled so a pending tick stops it and onFinish cannot open the exercise
   * screen. It then closes this screen and opens the Plan2Est screen in its place.
   */
  @Override public void onBackPressed(){
    isCanceled = true;
    finish();
    Intent intent = new Intent(this, Plan2Est.class);
    startActivity(intent);
  }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears both flags and continues from the timeRemaining saved by the last
            // tick before onStop cancelled the timer.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Set only when a timer exists and neither flag was set, which means the countdown was
            // still running when the screen was left.
            resumeOnStart = true;
        }
        // Set whether or not a timer exists, so any tick still delivered after this point cancels
        // instead of updating views.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels right away instead of waiting for the next tick, so onFinish cannot fire
            // while the screen is hidden.
            countDownTimer.cancel();
        }
    }
}
