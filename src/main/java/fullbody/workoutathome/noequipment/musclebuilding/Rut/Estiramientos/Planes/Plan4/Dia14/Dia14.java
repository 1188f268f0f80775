/*
 * Shows day 14 of a stretching plan and runs a short countdown before the routine starts. onCreate
 * fills the public static fields with fifteen exercises (name, description, GIF and video) and the
 * header texts, then binds them to the list rows, GIF views and per-row seconds. Tapping a row
 * opens the detail screen with that exercise's four values. The continue button starts a countdown
 * that drives the progress bar and seconds text. Pause, row taps, settings, info and onStop set
 * flags that the next tick reads to cancel the timer, and timeRemaining keeps the last value so
 * the next start() resumes from it. When the countdown ends, it may whistle and speak the first
 * exercise, then opens ActivityFrags and closes this screen with finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia14 extends AppCompatActivity {
    /**
     * Rotated 180 degrees in onCreate and only written by the countdown, which sets it to the
     * remaining time in tenths of a second and to 0 on finish.
     */
    private ProgressBar progressBar;
    private TextView timerView;
    private TextView timerView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every onTick: once it is true, the next tick cancels the running timer instead of
     * updating the UI. The pause button, row taps, the settings and info buttons, and onStop set
     * it; only start() clears it.
     */
    private boolean isPaused=false;
    /**
     * Works like isPaused inside onTick, but it is set by leaving actions (row taps, back). onStop
     * checks both flags, so a timer stopped by either one is not resumed automatically.
     */
    private boolean isCanceled=false;
    /**
     * Stays null until the first start(). Each start() replaces it with a new instance, and onStop
     * cancels whichever instance is current.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was actually running (timer exists and neither flag is
     * set). onStart reads it once and restarts the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10,000 ms and is overwritten on every ticking update, so after a pause it holds
     * the last shown value and the next start() continues from there instead of from 10 seconds.
     */
    private long timeRemaining = 10 * 1000; // Tiempo restante del temporizador en milisegundos.

    /**
     * Resource ids, not text. They are set in onCreate and read later by DialogInfo, which
     * resolves them when it calls setText.
     */
    public static int
            textDia,
            textRutina,
            textDesc,
            textPlanes,
            textCoach,
            imagenFondo
          ;

    /**
     * Fifteen numbered slots, each with four values (name, description, gif, video). Because they
     * are static, every onCreate overwrites them with this day's values. The row listeners and
     * onFinish read them through the class, not through the instance.
     */
    public static String
            nDia,
            timeSerie,
            timePause,
            ejercicio01,
            desc01,
            gif01,
            video01,
            ejercicio02,
            desc02,
            gif02,
            video02,

            ejercicio03,
            desc03,
            gif03,
            video03,
            ejercicio04,
            desc04,
            gif04,
            video04,
            ejercicio05,
            desc05,
            gif05,
            video05,
            ejercicio06,
            desc06,
            gif06,
            video06,

            ejercicio07,
            desc07,
            gif07,
            video07,
            ejercicio08,
            desc08,
            gif08,
            video08,
            ejercicio09,
            desc09,
            gif09,
            video09,
            ejercicio10,
            desc10,
            gif10,
            video10,

            ejercicio11,
            desc11,
            gif11,
            video11,
            ejercicio12,
            desc12,
            gif12,
            video12,
            ejercicio13,
            desc13,
            gif13,
            video13,
            ejercicio14,
            desc14,
            gif14,
            video14,
            ejercicio15,
            desc15,
            gif15,
            video15
          ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait. The layout is only inflated for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below: text01 to text15, gif01 to gif15,
        // secs01 to secs15, layoutEjer01 to layoutEjer15, plus the timer, progress and button
        // views. A missing id would make findViewById return null and crash on the next call.
        setContentView(R.layout.activity_clase_est_planes);


        // Info. Ejercicios.

          // Info. Dialog. ventana info.
            nDia = "14"; // Días.
            // Only ids are stored here. Both this screen and the info dialog read these same
            // fields, so changing one changes both.
            textDia = R.string.dia14;
            textRutina = R.string.est_warm_02; // Títulos de las rutinas.
            textCoach = R.string.est_plans_04_desc;
            textDesc = R.string.Desc_estiramientoa;
            textPlanes  = R.string.est_plans_04;
            // The header image uses the same drawable id that is stored in the static field, so
            // the static field and the header image always match.
            imagenFondo = R.drawable.est_plans_04;
          ImageView imageView = findViewById(R.id.image);
            // Shows the day's background image at the top of the list.
            imageView.setImageResource(imagenFondo);

          TextView textView = findViewById(R.id.titulo);
            // The heading shows the routine title and the line below shows the shared description,
            // both resolved from the ids stored above.
            textView.setText(textRutina);

          TextView textView2 = findViewById(R.id.desc);
            textView2.setText(textDesc);

          TextView textView3 = findViewById(R.id.textDia);
            // nDia is the string "14", so it is shown as text and is not treated as a resource id.
            textView3.setText(nDia);

          // other.
            timeSerie = "20";  // Tiempo.
            // In this class timeSerie is shown on every row and in the dialog, and timePause
            // appears only in the info dialog. Neither value feeds the countdown, which uses
            // timeRemaining.
            timePause = "15";


            // Ejercicios.

            // 1 ejercicio.
            ejercicio01 = getResources().getString(R.string.est_26);
            // Names and descriptions are resolved now through getResources(), so they follow the
            // current locale. GIF and video values are taken from the Gifs and Videos constants
            // with the same suffix, which keeps the four values of a slot for the same exercise.
            // The slot order below is the order shown on screen.
            desc01 = getResources().getString(R.string.Desc_est_26);
            gif01 = Gifs.est_26;
            video01 = Videos.est_26;

            // 2 ejercicio.
            ejercicio02 = getResources().getString(R.string.est_27);
            desc02 = getResources().getString(R.string.Desc_est_27);
            gif02 = Gifs.est_27;
            video02 = Videos.est_27;

            // 3 ejercicio.
            ejercicio03 = getResources().getString(R.string.est_19);
            desc03 = getResources().getString(R.string.Desc_est_19);
            gif03 = Gifs.est_19;
            video03 = Videos.est_19;

            // 4 ejercicio.
            ejercicio04 = getResources().getString(R.string.est_20);
            desc04 = getResources().getString(R.string.Desc_est_20);
            gif04 = Gifs.est_20;
            video04 = Videos.est_20;

            // 5 ejercicio.
            ejercicio05 = getResources().getString(R.string.est_10);
            desc05 = getResources().getString(R.string.Desc_est_10);
            gif05 = Gifs.est_10;
            video05 = Videos.est_10;

            // 6 ejercicio.
            ejercicio06 = getResources().getString(R.string.est_11);
            desc06 = getResources().getString(R.string.Desc_est_11);
            gif06 = Gifs.est_11;
            video06 = Videos.est_11;

            // 7 ejercicio.
            ejercicio07 = getResources().getString(R.string.est_04);
            desc07 = getResources().getString(R.string.Desc_est_04);
            gif07 = Gifs.est_04;
            video07 = Videos.est_04;

            // 8 ejercicio.
            ejercicio08 = getResources().getString(R.string.est_40);
            desc08 = getResources().getString(R.string.Desc_est_40);
            gif08 = Gifs.est_40;
            video08 = Videos.est_40;

            // 9 ejercicio.
            ejercicio09 = getResources().getString(R.string.est_45);
            desc09 = getResources().getString(R.string.Desc_est_45);
            gif09 = Gifs.est_45;
            video09 = Videos.est_45;

            // 10 ejercicio.
            ejercicio10 = getResources().getString(R.string.est_46);
            desc10 = getResources().getString(R.string.Desc_est_46);
            gif10 = Gifs.est_46;
            video10 = Videos.est_46;

            // 11 ejercicio.
            ejercicio11 = getResources().getString(R.string.est_63);
            desc11 = getResources().getString(R.string.Desc_est_63);
            gif11 = Gifs.est_63;
            video11= Videos.est_63;

            // 12 ejercicio.
            ejercicio12 = getResources().getString(R.string.est_73);
            desc12 = getResources().getString(R.string.Desc_est_73);
            gif12 = Gifs.est_73;
            video12 = Videos.est_73;

            // 13 ejercicio.
            ejercicio13 = getResources().getString(R.string.est_74);
            desc13= getResources().getString(R.string.Desc_est_74);
            gif13 = Gifs.est_74;
            video13 = Videos.est_74;

            // 14 ejercicio.
            ejercicio14 = getResources().getString(R.string.est_70);
            desc14 = getResources().getString(R.string.Desc_est_70);
            gif14 = Gifs.est_70;
            video14 = Videos.est_70;

            // 15 ejercicio.
            ejercicio15 = getResources().getString(R.string.est_71);
            desc15 = getResources().getString(R.string.Desc_est_71);
            gif15 = Gifs.est_71;
            video15 = Videos.est_71;


        // Nombres de los ejercicios.
          TextView t01 = findViewById(R.id.text01);
            // Row n gets the name from slot n. The pairing depends only on matching the numbered
            // ids to the numbered fields.
            t01.setText(ejercicio01);
          TextView t02 = findViewById(R.id.text02);
            t02.setText(ejercicio02);
          TextView t03 = findViewById(R.id.text03);
            t03.setText(ejercicio03);
          TextView t04 = findViewById(R.id.text04);
            t04.setText(ejercicio04);
          TextView t05 = findViewById(R.id.text05);
            t05.setText(ejercicio05);
          TextView t06 = findViewById(R.id.text06);
            t06.setText(ejercicio06);
          TextView t07 = findViewById(R.id.text07);
            t07.setText(ejercicio07);
          TextView t08 = findViewById(R.id.text08);
            t08.setText(ejercicio08);
          TextView t09 = findViewById(R.id.text09);
            t09.setText(ejercicio09);
          TextView t10 = findViewById(R.id.text10);
            t10.setText(ejercicio10);
          TextView t11 = findViewById(R.id.text11);
            t11.setText(ejercicio11);
          TextView t12 = findViewById(R.id.text12);
            t12.setText(ejercicio12);
          TextView t13 = findViewById(R.id.text13);
            t13.setText(ejercicio13);
          TextView t14 = findViewById(R.id.text14);
            t14.setText(ejercicio14);
          TextView t15 = findViewById(R.id.text15);
            t15.setText(ejercicio15);

        // Animación del gif de cada ejercicio.
          // 1
          GifImageView gif01 = findViewById(R.id.gif01);
            // The local variable gif01 hides the static field of the same name. Writing
            // Dia14.gif01 makes Glide load the static GIF value into the local view, and dropping
            // the class prefix would pass the view to load instead.
            Glide.with(this).load(Dia14.gif01).into(gif01);
          // 2
          GifImageView gif02 = findViewById(R.id.gif02);
            // Same shadowing pattern as slot 1. Each of the fifteen GIF views needs its
            // class-qualified static field.
            Glide.with(this).load(Dia14.gif02).into(gif02);
          // 3
          GifImageView gif03 = findViewById(R.id.gif03);
            Glide.with(this).load(Dia14.gif03).into(gif03);
          // 4
          GifImageView gif04 = findViewById(R.id.gif04);
            Glide.with(this).load(Dia14.gif04).into(gif04);
          // 5
          GifImageView gif05 = findViewById(R.id.gif05);
            Glide.with(this).load(Dia14.gif05).into(gif05);
          // 6
          GifImageView gif06 = findViewById(R.id.gif06);
            Glide.with(this).load(Dia14.gif06).into(gif06);
          // 7
          GifImageView gif07 = findViewById(R.id.gif07);
            Glide.with(this).load(Dia14.gif07).into(gif07);
          // 8
          GifImageView gif08 = findViewById(R.id.gif08);
            Glide.with(this).load(Dia14.gif08).into(gif08);
          // 9
          GifImageView gif09 = findViewById(R.id.gif09);
            Glide.with(this).load(Dia14.gif09).into(gif09);
          // 10
          GifImageView gif10 = findViewById(R.id.gif10);
            Glide.with(this).load(Dia14.gif10).into(gif10);
          // 11
          GifImageView gif11 = findViewById(R.id.gif11);
            Glide.with(this).load(Dia14.gif11).into(gif11);
          // 12
          GifImageView gif12 = findViewById(R.id.gif12);
            Glide.with(this).load(Dia14.gif12).into(gif12);
          // 13
          GifImageView gif13 = findViewById(R.id.gif13);
            Glide.with(this).load(Dia14.gif13).into(gif13);
          // 14
          GifImageView gif14 = findViewById(R.id.gif14);
            Glide.with(this).load(Dia14.gif14).into(gif14);
          // 15
          GifImageView gif15 = findViewById(R.id.gif15);
            Glide.with(this).load(Dia14.gif15).into(gif15);


        // Información.
          TextView s01 = findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, "20". Changing the duration therefore
            // means editing that one assignment, not each row.
            s01.setText(timeSerie);
          TextView s02 = findViewById(R.id.secs02);
            s02.setText(timeSerie);
          TextView s03 = findViewById(R.id.secs03);
            s03.setText(timeSerie);
          TextView s04 = findViewById(R.id.secs04);
            s04.setText(timeSerie);
          TextView s05 = findViewById(R.id.secs05);
            s05.setText(timeSerie);
          TextView s06 = findViewById(R.id.secs06);
            s06.setText(timeSerie);
          TextView s07 = findViewById(R.id.secs07);
            s07.setText(timeSerie);
          TextView s08 = findViewById(R.id.secs08);
            s08.setText(timeSerie);
          TextView s09 = findViewById(R.id.secs09);
            s09.setText(timeSerie);
          TextView s10 = findViewById(R.id.secs10);
            s10.setText(timeSerie);
          TextView s11 = findViewById(R.id.secs11);
            s11.setText(timeSerie);
          TextView s12 = findViewById(R.id.secs12);
            s12.setText(timeSerie);
          TextView s13 = findViewById(R.id.secs13);
            s13.setText(timeSerie);
          TextView s14 = findViewById(R.id.secs14);
            s14.setText(timeSerie);
          TextView s15 = findViewById(R.id.secs15);
            s15.setText(timeSerie);


        // onClick Ejercicios.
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


        // onClick Events.

          // 01.
          layoutEjer01.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Setting both flags makes a running countdown cancel on its next tick. onStop
                  // then sees isCanceled and does not schedule an automatic resume, so after
                  // returning from the detail screen the user must press continue.
                  isPaused = true;
                  isCanceled = true;
                  // The detail screen receives the slot's four values under the keys titulo, desc,
                  // gif and video. These keys must match what DialogDetail reads, and each row
                  // below repeats this block with its own slot number.
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio01); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc01);
                  intent.putExtra("gif", Dia14.gif01);
                  intent.putExtra("video", Dia14.video01);
                  startActivity(intent);
              }
          });

          // 02.
          layoutEjer02.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  // Same pause-and-cancel step as row 1, so returning from this exercise's detail
                  // also leaves the countdown stopped.
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  // Slot 2 uses the same four keys. The rows differ only in which static fields
                  // they pass.
                  intent.putExtra("titulo", Dia14.ejercicio02); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc02);
                  intent.putExtra("gif", Dia14.gif02);
                  intent.putExtra("video", Dia14.video02);
                  startActivity(intent);
              }
          });

          // 03.
          layoutEjer03.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio03); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc03);
                  intent.putExtra("gif", Dia14.gif03);
                  intent.putExtra("video", Dia14.video03);
                  startActivity(intent);
              }
          });

          // 04.
          layoutEjer04.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  // Slots 3 to 15 follow the same pattern: stop the countdown without scheduling a
                  // resume, then send that slot's four static values.
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio04); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc04);
                  intent.putExtra("gif", Dia14.gif04);
                  intent.putExtra("video", Dia14.video04);
                  startActivity(intent);
              }
          });

          // 05.
          layoutEjer05.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio05); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc05);
                  intent.putExtra("gif", Dia14.gif05);
                  intent.putExtra("video", Dia14.video05);
                  startActivity(intent);
              }
          });

          // 06.
          layoutEjer06.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio06); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc06);
                  intent.putExtra("gif", Dia14.gif06);
                  intent.putExtra("video", Dia14.video06);
                  startActivity(intent);
              }
          });

          // 07.
          layoutEjer07.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio07); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc07);
                  intent.putExtra("gif", Dia14.gif07);
                  intent.putExtra("video", Dia14.video07);
                  startActivity(intent);
              }
          });

          // 08.
          layoutEjer08.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio08); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc08);
                  intent.putExtra("gif", Dia14.gif08);
                  intent.putExtra("video", Dia14.video08);
                  startActivity(intent);
              }
          });

          // 09.
          layoutEjer09.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio09); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc09);
                  intent.putExtra("gif", Dia14.gif09);
                  intent.putExtra("video", Dia14.video09);
                  startActivity(intent);
              }
          });

          // 10.
          layoutEjer10.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio10); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc10);
                  intent.putExtra("gif", Dia14.gif10);
                  intent.putExtra("video", Dia14.video10);
                  startActivity(intent);
              }
          });

          // 11.
          layoutEjer11.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio11); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc11);
                  intent.putExtra("gif", Dia14.gif11);
                  intent.putExtra("video", Dia14.video11);
                  startActivity(intent);
              }
          });

          // 12.
          layoutEjer12.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio12); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc12);
                  intent.putExtra("gif", Dia14.gif12);
                  intent.putExtra("video", Dia14.video12);
                  startActivity(intent);
              }
          });

          // 13.
          layoutEjer13.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio13); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc13);
                  intent.putExtra("gif", Dia14.gif13);
                  intent.putExtra("video", Dia14.video13);
                  startActivity(intent);
              }
          });

          // 14.
          layoutEjer14.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  intent.putExtra("titulo", Dia14.ejercicio14); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc14);
                  intent.putExtra("gif", Dia14.gif14);
                  intent.putExtra("video", Dia14.video14);
                  startActivity(intent);
              }
          });

          // 15.
          layoutEjer15.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  isPaused = true;
                  // The last row stops the countdown in the same way.
                  isCanceled = true;
                  Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                  // Slot 15 is the last one. Adding a sixteenth exercise would need new fields,
                  // layout ids, a GIF binding, a seconds view and a listener like this one.
                  intent.putExtra("titulo", Dia14.ejercicio15); // Envía el título del ejercicio al otro activity.
                  intent.putExtra("desc", Dia14.desc15);
                  intent.putExtra("gif", Dia14.gif15);
                  intent.putExtra("video", Dia14.video15);
                  startActivity(intent);
              }
          });


        // Contador Round.
        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation turns the bar around, so as the remaining time falls the bar
        // shrinks from the other side.
        progressBar.setRotation(180); // Barra progreso invertida.

        // Número segundos en TextView.
        timerView = findViewById(R.id.timer);

        // Start - Texto.
        timerView2 = findViewById(R.id.timer2);
        // The start label stays until the first ticking update, which clears it.
        timerView2.setText(R.string.start);

        // Inicio TTS. Siguiente ejercicio voz.
        ttsManager = new TTSManager();
        // TTS is set up before any listener or the countdown can call initQueue. Those calls can
        // only run after onCreate returns.
        ttsManager.init(this);

        // Botón salir - ImageView.
        ImageView imageView2 = findViewById(R.id.buttonClose);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it cancels the countdown and opens
                // Plan4Est just like the back key.
                onBackPressed();
            }
        });

        // Botón menú rutinas - ImageView.
        ImageView imageView3 = findViewById(R.id.buttonMenu);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructed here, with this activity as the context.
                new DialogMenu(Dia14.this);

            }
        });

        // Botón editar tiempo descansos.
        ImageView imageView4 = findViewById(R.id.buttonEditar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. Pressing this while a countdown runs stops it at the next
                // tick, and onStop then sees isPaused and does not auto-resume on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(),UserSettingsActivity.class);
                // The intent is built from the application object and then started from this
                // activity.
                startActivity(intent);
            }
        });


        // Assigned after the listeners are registered but before any of them can run, since
        // clicks, onStart and the timer callbacks all come after onCreate. start() and onFinish
        // read the "voz" and "pito" keys, and both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón Info rutina.
        ImageView imageView5 = findViewById(R.id.buttonInfo);
            imageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pauses the countdown while the info dialog is open. Dismissing the dialog
                    // does not clear the flag, so the user presses continue to go on.
                    isPaused = true;
                    // Lanza la ventana info.
                    Dia14.DialogInfo dialogFrag  = new Dia14.DialogInfo(Dia14.this);
                }
            });



        // Botones Play, pausa.
          // 1. Botón Continuar - ImageView.
          ImageView imageView8 = findViewById(R.id.continuar);
          imageView8.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Starts a new countdown from timeRemaining: 10 s the first time, or the value
                  // left at the last pause.
                  start();
              }
          });

          // 2. Botón Pausa - ImageView.
          ImageView imageView9 = findViewById(R.id.pausa);
          imageView9.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Speaks the pause message only when voice is enabled (default on).
                  if (sharedPref.getBoolean("voz", true)) {
                     String punto = getResources().getString(R.string.sn_pause);
                     ttsManager.initQueue(punto);
                  }
                  // The timer is not cancelled here. The next onTick sees the flag and calls
                  // cancel(), and timeRemaining keeps the last ticked value. For example, a pause
                  // at 6,300 ms means the next start() runs a 6,300 ms countdown.
                  isPaused = true;
              }
          });

        // Iniciar el activity, o actualizar info.
        onNewIntent(getIntent());
    }

    // Contador 10 segundos Play y pausa y cancel.
    private void start () {
        // Both flags are cleared first. Otherwise the new timer's first tick would read a stale
        // flag and cancel itself immediately.
        isPaused = false;
        isCanceled = false;

        // A new timer is built each time from the remaining milliseconds, with 100 as the tick
        // interval argument. A previous instance that cancelled itself is simply replaced.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates happen only while the countdown is neither paused nor cancelled. In
                // every other case the timer stops itself.
                if (!isPaused && !isCanceled)
                {
                    // Integer division rounds down: 9,950 ms shows "9" and 999 ms shows "0".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timerView2.setText("");
                    // Progress is the remaining time in tenths of a second: 10,000 ms gives 100
                    // and 4,500 ms gives 45. Because the bar is rotated, it empties toward zero.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress (progress);
                    // Saved only on ticks that update the UI. This is what lets a later start()
                    // resume from the paused point.
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante del temporizador.
                }
                else
                {
                    // Stops this timer instance. timeRemaining is left as it was on the last
                    // updating tick.
                    cancel();
                }
            }

            @Override
            public void onFinish () {
                // Play pito + inicia siguiente actividad.
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only if the "pito" preference is on (default true).
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name in slot 1, the first exercise listed for the day.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }
                // Resets the bar before leaving so it does not stay at its last value.
                progressBar.setProgress(0);
                // Opens the routine screen without an animation. finishAffinity then finishes this
                // activity and the activities below it in the task that share its affinity, so
                // back from the routine does not return to this countdown.
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition( 0, 0);
                finishAffinity();
            }

        };
        // The timer starts first, and only then does the "start" announcement play when voice is
        // enabled. Pressing continue again after a pause announces it again.
        timer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String empezar = getResources().getString(R.string.start2);
            ttsManager.initQueue(empezar);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a later onStart without a new stop does
            // not start a second countdown.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually ticking is marked for resume. One stopped by
            // pause, a row tap, settings, info or back stays stopped.
            resumeOnStart = true;
        }
        // Forcing isPaused here means that any tick still delivered before the cancel below also
        // cancels the timer. It also blocks the UI from updating while the screen is hidden.
        isPaused = true;
        if (timer != null) {
            // The timer is cancelled at once so onFinish cannot open ActivityFrags while the app
            // is in the background. timeRemaining keeps the last ticked value, so onStart can
            // resume from it.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing, so a tick that arrives in between cancels the timer
        // and onStop does not mark it for resume.
        isCanceled = true;
        finish();
        // The default back behaviour is not called. The screen finishes itself and explicitly
        // opens the plan's day list instead.
        startActivity(new Intent(this, Plan4Est.class));
    }

    // Ventana info rutina.
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog, so creating the object is enough and the
         * returned instance needs no further calls. As an inner class it reads the static fields
         * set in onCreate.
         */
        DialogInfo (Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because a window feature cannot be requested after
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show through, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog is full width and as tall as its content. The gravity call below anchors
            // it to the bottom of the screen with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // título rutina.
            TextView textView = dialog.findViewById(R.id.textDia);
            // The day number and the plan, routine and description texts come from the same static
            // fields as the screen header, so they always match it.
            textView.setText(nDia);
            TextView textView0 = dialog.findViewById(R.id.textPlanes);
            textView0.setText(textPlanes);
            TextView textView1 = dialog.findViewById(R.id.textRutina);
            textView1.setText(textRutina);
            TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);
            // tiempo ejercicio y descansos entre series.
            TextView textView3 = dialog.findViewById(R.id.textTimeEx);
            // Both values are strings ("20" and "15") shown as set in onCreate.
            textView3.setText(timeSerie);
            TextView textView4 = dialog.findViewById(R.id.textTimeRest);
            textView4.setText(timePause);
            TextView textView9 = dialog.findViewById(R.id.textCoach);
            // textCoach is an id and is resolved to text here.
            textView9.setText(textCoach);
            // Botón Ok
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the dialog. isPaused stays true, so the countdown waits for
                    // continue.
                    dialog.dismiss();
                }
            });
            // Shown right away from the constructor. setCancelable(true) above also lets the back
            // key close it.
            dialog.show();
        }
    }

}
