/*
 * Shows one day of a stretching plan: it fills static fields with fifteen exercise names,
 * descriptions, gif and video references, lists them with a per-exercise seconds label, and opens
 * a detail screen when a row is tapped. A countdown, 10 seconds at first, runs when the continue
 * button is pressed. When it finishes it plays a whistle and speaks, depending on user
 * preferences, then starts ActivityFrags and closes this task's activities. The flags isPaused,
 * isCanceled and resumeOnStart, plus timeRemaining, are shared by the click handlers, the timer
 * callbacks and the lifecycle methods, so a paused countdown can later resume from where it
 * stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia19 extends AppCompatActivity {


    /**
     * Builds the whole screen in one pass. It fills the static fields first, then the views that
     * read them, then the click handlers, timer views, text-to-speech and preferences. The
     * handlers only run after this method returns, so every field they read is set by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity partway through
        // a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a String because it goes straight into setText. It is shown on
        // the main screen and again in the info dialog.
        nDia = "19";

        //strings y imagen:
        textDia = R.string.dia19;
        // These hold resource ids, not text. setText(int) resolves them to the localized string
        // when they are shown.
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textView = findViewById(R.id.titulo);
        textView.setText(textRutina);

        textView = findViewById(R.id.desc);
        textView.setText(textDesc);

        textView = findViewById(R.id.textDia);
        textView.setText(nDia);

        // These are display strings only. The countdown never reads them; its length comes from
        // timeRemaining, so changing "30" alters labels and the info dialog but not the timer.
        timeSerie = "30";
        timePause = "15";

        // Each exercise slot holds four parallel values: name, description, gif and video. The row
        // click handlers and onFinish read them by slot number, so a slot's four values must stay
        // in step.
        ejercicio01 = this.getResources().getString(R.string.est_01);
        desc01 = this.getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = this.getResources().getString(R.string.est_02);
        desc02 = this.getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        ejercicio03 = this.getResources().getString(R.string.est_03);
        desc03 = this.getResources().getString(R.string.Desc_est_03);
        gif03 = Gifs.est_03;
        video03 = Videos.est_03;

        ejercicio04 = this.getResources().getString(R.string.est_04);
        desc04 = this.getResources().getString(R.string.Desc_est_04);
        gif04 = Gifs.est_04;
        video04 = Videos.est_04;

        ejercicio05 = this.getResources().getString(R.string.est_05);
        desc05 = this.getResources().getString(R.string.Desc_est_05);
        gif05 = Gifs.est_05;
        video05 = Videos.est_05;

        ejercicio06 = this.getResources().getString(R.string.est_06);
        desc06 = this.getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;

        ejercicio07 = this.getResources().getString(R.string.est_07);
        desc07 = this.getResources().getString(R.string.Desc_est_07);
        gif07 = Gifs.est_07;
        video07 = Videos.est_07;

        ejercicio08 = this.getResources().getString(R.string.est_08);
        desc08 = this.getResources().getString(R.string.Desc_est_08);
        gif08 = Gifs.est_08;
        video08 = Videos.est_08;

        ejercicio09 = this.getResources().getString(R.string.est_09);
        desc09 = this.getResources().getString(R.string.Desc_est_09);
        gif09 = Gifs.est_09;
        video09 = Videos.est_09;

        ejercicio10 = this.getResources().getString(R.string.est_10);
        desc10 = this.getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = this.getResources().getString(R.string.est_11);
        desc11 = this.getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = this.getResources().getString(R.string.est_12);
        desc12 = this.getResources().getString(R.string.Desc_est_12);
        gif12 = Gifs.est_12;
        video12 = Videos.est_12;

        ejercicio13 = this.getResources().getString(R.string.est_13);
        desc13 = this.getResources().getString(R.string.Desc_est_13);
        gif13 = Gifs.est_13;
        video13 = Videos.est_13;

        // Slots 14 and 15 take resource entries 49 and 61 rather than 14 and 15. The screen row
        // number follows the slot, not the resource suffix.
        ejercicio14 = this.getResources().getString(R.string.est_49);
        desc14 = this.getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;

        ejercicio15 = this.getResources().getString(R.string.est_61);
        desc15 = this.getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

        // Row N's label shows slot N's name. The layout must define text01 to text15, or
        // findViewById returns null and setText throws.
        textView = findViewById(R.id.text01);
        textView.setText(ejercicio01);
        textView = findViewById(R.id.text02);
        textView.setText(ejercicio02);
        textView = findViewById(R.id.text03);
        textView.setText(ejercicio03);
        textView = findViewById(R.id.text04);
        textView.setText(ejercicio04);
        textView = findViewById(R.id.text05);
        textView.setText(ejercicio05);
        textView = findViewById(R.id.text06);
        textView.setText(ejercicio06);
        textView = findViewById(R.id.text07);
        textView.setText(ejercicio07);
        textView = findViewById(R.id.text08);
        textView.setText(ejercicio08);
        textView = findViewById(R.id.text09);
        textView.setText(ejercicio09);
        textView = findViewById(R.id.text10);
        textView.setText(ejercicio10);
        textView = findViewById(R.id.text11);
        textView.setText(ejercicio11);
        textView = findViewById(R.id.text12);
        textView.setText(ejercicio12);
        textView = findViewById(R.id.text13);
        textView.setText(ejercicio13);
        textView = findViewById(R.id.text14);
        textView.setText(ejercicio14);
        textView = findViewById(R.id.text15);
        textView.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so the gif loads stop when
        // the activity is destroyed. The gif fields are strings, so what is fetched depends on the
        // values Gifs supplies.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        gifImageView = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView);
        gifImageView = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView);
        gifImageView = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView);
        gifImageView = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView);
        gifImageView = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView);
        gifImageView = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView);
        gifImageView = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView);
        gifImageView = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView);
        gifImageView = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView);
        gifImageView = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView);
        gifImageView = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView);
        gifImageView = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView);
        gifImageView = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView);
        gifImageView = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView);


        // Every row shows the same timeSerie value, because all fifteen exercises in this day
        // share one duration.
        textView = findViewById(R.id.secs01);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs02);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs03);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs04);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs05);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs06);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs07);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs08);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs09);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs10);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs11);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs12);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs13);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs14);
        textView.setText(timeSerie);
        textView = findViewById(R.id.secs15);
        textView.setText(timeSerie);

        LinearLayout layout;
        layout = findViewById(R.id.layoutEjer01);
        LinearLayout layout2;
        layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3;
        layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4;
        layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5;
        layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6;
        layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7;
        layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8;
        layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9;
        layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10;
        layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11;
        layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12;
        layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13;
        layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14;
        layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15;
        layout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes a running countdown cancel itself on its next
        // tick. Because isPaused is true, onStop will not set resumeOnStart, so coming back from
        // the detail screen leaves the timer stopped until continue is pressed. The intent extras
        // "titulo", "desc", "gif" and "video" are the keys DetailActCls must read.
        layout.setOnClickListener(new View.OnClickListener() {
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

        // Same pattern as row one, bound to slot 2. Each later row handler differs only in the
        // slot it sends.
        layout2.setOnClickListener(new View.OnClickListener() {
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
        layout3.setOnClickListener(new View.OnClickListener() {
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
        layout4.setOnClickListener(new View.OnClickListener() {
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
        layout5.setOnClickListener(new View.OnClickListener() {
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
        layout6.setOnClickListener(new View.OnClickListener() {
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
        layout7.setOnClickListener(new View.OnClickListener() {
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
        layout8.setOnClickListener(new View.OnClickListener() {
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
        layout9.setOnClickListener(new View.OnClickListener() {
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
        layout10.setOnClickListener(new View.OnClickListener() {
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
        layout11.setOnClickListener(new View.OnClickListener() {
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
        layout12.setOnClickListener(new View.OnClickListener() {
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
        layout13.setOnClickListener(new View.OnClickListener() {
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
        layout14.setOnClickListener(new View.OnClickListener() {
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
        layout15.setOnClickListener(new View.OnClickListener() {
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
        //Cronometro
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it. As the progress value falls from the remaining
        // time toward 0, the bar empties from the opposite side.
        progressBar.setRotation(180);
        // The field must be reached through this. The local TextView declared earlier in onCreate
        // shadows it, so a plain assignment would only change the local and leave the field null
        // for onTick.
        this.textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Shows the start prompt until the first tick clears textView2.
        textView2.setText(R.string.start);

        // The text-to-speech helper is created and initialised before any handler can queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView imageViewSalirEnt = findViewById(R.id.buttonClose);
        imageViewSalirEnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes the close icon through the same path as the back key: cancel the
                // countdown, finish, and open the plan screen.
                onBackPressed();

            }
        });

        ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia19.this);
            }
        });

        ImageView imageViewEditar;
        imageViewEditar = findViewById(R.id.buttonEditar);
        imageViewEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here, so the countdown stops on its next tick.
                // timeRemaining keeps its last value for continue to resume from.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //para leer las configuraciones de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView imageViewInfoExercise;
        imageViewInfoExercise = findViewById(R.id.buttonInfo);
        imageViewInfoExercise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself. Setting isPaused
                // first stops the countdown while the info is read.
                DialogInfo infoDialog = new DialogInfo(Dia19.this);

            }
        });


        ImageView imageViewCont = findViewById(R.id.continuar);
        imageViewCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Restarts the countdown from timeRemaining. Before any tick that is the initial
                // 10000 ms; after a pause it is the value saved on the last tick.
                start();
            }
        });

        // Crear el click para el boton pausa y que funcione la opcion
        ImageView imageViewPause;
        imageViewPause = findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getBoolean with default true means the voice cue plays when the user has never
                // changed the setting.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                // This does not stop the timer directly. The next onTick, at most about 100 ms
                // later, sees the flag and cancels.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags so ticks are not cancelled at once, then builds a fresh timer over
     * timeRemaining with 100 ms ticks. The start speech is queued right after the timer starts.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Worked example: after a pause at 6,400 ms, millisInFuture is 6400, so the countdown
        // covers only the remaining 6.4 seconds.
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override

            public void onTick(long millisUntilFinished) {

                // Pause and cancel are polled here instead of cancelling at the click. Skipping
                // the else branch leaves timeRemaining at the last value shown, which is what
                // start() resumes from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates. With 7,450 ms left the label shows 7 and the
                    // progress value is 74; with 10,000 ms it is 10 and 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved on every tick so that a pause, onStop or a row tap can resume from
                    // this point.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // Both cues follow their preference, with "pito" and "voz" each defaulting to on
                // when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the first exercise's name, matching the screen that opens
                    // next.
                    String textToSpeech = ejercicio01;
                    ttsManager.initQueue(textToSpeech);
                }

                int i = 0;
                // Resets the bar to empty before leaving, so it does not show a leftover partial
                // fill.
                progressBar.setProgress(i);

                Intent ejercicio = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(ejercicio);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then finishes this activity and the ones below it in the task with the same
                // affinity, so back does not return here.
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSpeech);
        }

    }


    /**
     * A bottom-anchored, full-width info sheet. It shows the day, plan, routine, description,
     * exercise and rest seconds, and coach text, all read from the outer activity's static fields.
     */
    public class DialogInfo {
        DialogInfo(Context splashActivity) {

            final Dialog dialog = new Dialog(splashActivity);
            //Quitar el título por defecto
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Hacer la ventana transparente
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width is set after setContentView so it applies to the inflated layout.
            // MATCH_PARENT spans the screen width and WRAP_CONTENT keeps the height to the
            // content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the DialogAnimation style, gravity BOTTOM makes the sheet sit at the
            // screen's bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textView;
            textView = dialog.findViewById(R.id.textDia);
            textView.setText(nDia);
            textView = dialog.findViewById(R.id.textPlanes);
            textView.setText(textPlanes);
            textView = dialog.findViewById(R.id.textRutina);
            textView.setText(textRutina);
            textView = dialog.findViewById(R.id.textDesc);
            textView.setText(textDesc);
            textView = dialog.findViewById(R.id.textTimeEx);
            textView.setText(timeSerie);
            textView = dialog.findViewById(R.id.textTimeRest);
            textView.setText(timePause);
            textView = dialog.findViewById(R.id.textCoach);
            textView.setText(textCoach);

            //Qué hacer si se pulsa el botón OK
            Button b = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses. setCancelable(true) also lets the back key dismiss it, and
            // neither action restarts the paused countdown.
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * resumeOnStart is set only by onStop when a countdown was really running. A first launch or a
     * return from a row tap therefore does not start the timer. The flag is cleared before start()
     * so one return resumes once.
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
     * The check must come before isPaused is set below, or a running timer would always look
     * paused. The timer is cancelled right away, not on its next tick, so it cannot reach onFinish
     * and open the routine while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown cancelled so any pending tick stops it, closes this screen, and opens
     * the plan overview in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));

    }

    /**
     * textView shows the whole seconds left and textView2 the start prompt, which is cleared once
     * ticking begins.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled both stop the timer at the next tick. Only isPaused is set by pause,
     * edit, info and onStop, while isCanceled is set by row taps and back.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only when onStop interrupts a running countdown, and consumed by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10 seconds. Each tick overwrites it and
     * start() reads it, so it carries the position across pauses.
     */
    private long timeRemaining = 10000;
    /**
     * These are static, so every instance shares them and each onCreate overwrites them. Within
     * one day each slot's name and description pair with the same-numbered gif and video fields.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, desc01, ejercicio02, desc02, ejercicio03,
            desc03, ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06, ejercicio07, desc07, ejercicio08, desc08,
            ejercicio09, desc09, ejercicio10, desc10, ejercicio11, desc11, ejercicio12, desc12, ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;
    /**
     * These hold resource ids, not text; setText(int) and setImageResource resolve them.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static int imagenFondo;

}
