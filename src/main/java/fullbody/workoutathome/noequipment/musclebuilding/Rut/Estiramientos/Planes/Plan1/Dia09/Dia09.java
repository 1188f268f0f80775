/*
 * Builds the screen for day 9 of the first stretching plan: it fills public static fields with the
 * day's labels and fifteen exercises, then shows each exercise's name, animated image and a fixed
 * "30" seconds label, and opens a detail screen when a row is tapped. A play button starts a
 * countdown that drives a text view and a progress bar; when it runs out it may whistle and speak
 * the first exercise, then opens ActivityFrags and finishes this activity and those below it in
 * the task. Pausing, leaving for another screen and onStop all go through the shared isPaused and
 * isCanceled flags, which make the running timer cancel itself on its next tick. timeRemaining
 * keeps the countdown's position, so the next start continues from where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one plan day; every exercise row, the info dialog and the countdown read the static
 * fields it fills in onCreate.
 */
public class Dia09 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate, then used by the pause button and the timer to queue
     * spoken text when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, row taps and onStop; while true, the timer's next tick cancels
     * it instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; checked together with isPaused on each tick, and cleared only by
     * start().
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recently started timer so onStop can cancel it; it stays null until play is
     * pressed, which onStop checks before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, starting at 10000; each active tick overwrites it, so a
     * restart begins from the last value shown rather than from 10 seconds again.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read at click and tick time for the "voz" (spoken text) and "pito"
     * (whistle) switches, both treated as on when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Public statics so DialogInfo and the timer's onFinish can read them by class name; each
     * holds the value set by the latest onCreate of this activity.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03,
            desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14,
            desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;
    /**
     * Resource ids rather than text; they are passed straight to setText and setImageResource.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed here, which also avoids the restart a rotation would cause, since the
        // countdown's state lives only in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Other screens read these statics, so whatever is set here is what the info dialog and
        // later screens display.
        nDia = "9";
        // These ids are set before the views below use them, and DialogInfo reads the same fields
        // later.
        textDia = R.string.dia9;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textoRutina = findViewById(R.id.titulo);
        textoRutina.setText(textRutina);
        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);
        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Display-only values: they fill the seconds labels and the info dialog; the countdown
        // itself runs from timeRemaining, not from these strings.
        timeSerie = "30";
        timePause = "15";

        // Each exercise slot takes four matching values (name, description, image, video) from the
        // same key, and the row listener below sends all four to the detail screen.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Slots 10 to 15 reuse the keys of slots 1 to 6 in the same order, so the second half of
        // the list repeats the first six stretches.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;

        // Text view ids text01 to text15 line up with slots 1 to 15; a renumbering in the layout
        // must keep that pairing.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer010 = findViewById(R.id.text10);
        textEjer010.setText(ejercicio10);
        TextView textEjer011 = findViewById(R.id.text11);
        textEjer011.setText(ejercicio11);
        TextView textEjer012 = findViewById(R.id.text12);
        textEjer012.setText(ejercicio12);
        TextView textEjer013 = findViewById(R.id.text13);
        textEjer013.setText(ejercicio13);
        TextView textEjer014 = findViewById(R.id.text14);
        textEjer014.setText(ejercicio14);
        TextView textEjer015 = findViewById(R.id.text15);
        textEjer015.setText(ejercicio15);

        // Glide loads each image value into its GifImageView, with this activity as the load's
        // lifecycle owner.
        GifImageView gifIm01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifIm01);
        GifImageView gifIm02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifIm02);
        GifImageView gifIm03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifIm03);
        GifImageView gifIm04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifIm04);
        GifImageView gifIm05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifIm05);
        GifImageView gifIm06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifIm06);
        GifImageView gifIm07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifIm07);
        GifImageView gifIm08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifIm08);
        GifImageView gifIm09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifIm09);
        GifImageView gifIm010 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifIm010);
        GifImageView gifIm011 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifIm011);
        GifImageView gifIm012 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifIm012);
        GifImageView gifIm013 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifIm013);
        GifImageView gifIm014 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifIm014);
        GifImageView gifIm015 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifIm015);

        // Every row shows the same timeSerie value, so changing that one string relabels all
        // fifteen rows.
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

        // Declared final because the anonymous click listeners below capture them.
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each of the fifteen row listeners follows the same pattern: stop the countdown, then
        // open DetailActCls with that slot's title, description, image and video under the keys
        // "titulo", "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the timer cancels itself and onStop sees
                // no running countdown; coming back therefore does not auto-resume, and play must
                // be pressed again.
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
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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

        // Progress values come from the timer's onTick as the remaining milliseconds divided by
        // 100.
        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar flipped, so it shrinks from the opposite side as
        // the remaining time falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick clears this view.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the close icon behaves exactly like the system
                // back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu constructor receives this activity as its context; no reference
                // to it is kept here.
                new DialogMenu(Dia09.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which still stops the timer on its next tick and keeps
                // onStop from scheduling a resume.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before any click can happen, so the listeners and the timer that read it always
        // find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info sheet pauses the countdown; closing the dialog does not restart
                // it.
                isPaused = true;
                new DialogInfo(Dia09.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play always builds a new timer from timeRemaining, so it both starts the first
                // run and resumes after a pause.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken notice is queued before the flag is set; the display stops at the
                // timer's next tick, not at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it can read the activity's static fields directly; creating an instance is
     * the whole use, because the constructor builds and shows the dialog.
     */
    public class DialogInfo {
        /**
         * Builds a bottom sheet style dialog from the day's static fields and shows it at once; it
         * can be dismissed with the OK button or, because it is cancelable, by back or an outside
         * tap.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation style and gravity are set on the window after the content view,
            // making the dialog full width and only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Day and time fields are strings shown as is, while textPlanes, textRutina, textDesc
            // and textCoach are string resource ids resolved by setText.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(Dia09.nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia09.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia09.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia09.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(Dia09.timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia09.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia09.textCoach);
            Button buttonCloseInfo = dialog.findViewById(R.id.buttonOk);
            buttonCloseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown from the constructor, so callers just call new DialogInfo(context).
            dialog.show();
        }
    }

    /**
     * Clears both flags and starts a fresh countdown from timeRemaining, announcing the start by
     * voice when enabled.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Arguments are the total time and a 100 ms tick interval; for example, after a pause at
        // 6200 ms the new timer runs 6200 ms instead of the full 10000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop request is honoured on the next tick: while either flag is set the timer
                // cancels itself and leaves timeRemaining at its last active value.
                if (!isPaused && !isCanceled) {
                    // Whole seconds are taken by integer division; 7350 ms shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second become the progress value: 10000 ms gives 100, 7350 ms
                    // gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every active tick so that pause and resume continue from the value
                    // just displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel, so no further ticks or finish arrive from this
                    // instance.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is explicitly off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise slot to introduce the routine that
                    // opens next.
                    String voz = Dia09.ejercicio01;
                    ttsManager.initQueue(voz);
                }
                // The bar is reset to empty because the last tick before finishing may not reach
                // zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task, so back
                // from the routine screen does not return here.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer has already begun counting.
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.start2);
            ttsManager.initQueue(voz);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart cannot restart the countdown a
            // second time.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The order matters: the running check must read the flags before isPaused is forced true
        // below, or resumeOnStart would never be set.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Setting isPaused as well as cancelling covers a timer that is still sending ticks, so no
        // tick updates the screen after the activity stops.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * super is not called; instead this finishes the day screen and opens Plan1Est.
     */
    @Override
    public void onBackPressed() {
        // Setting the flag first makes any running timer cancel on its next tick rather than
        // finish and open the routine.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }
}
