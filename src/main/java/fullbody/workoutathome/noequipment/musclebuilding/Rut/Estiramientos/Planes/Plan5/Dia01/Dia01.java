/*
 * Shows one fixed stretching day of fifteen exercises and runs a short lead-in countdown before
 * moving on to the routine screen. onCreate fills the public static fields with the day's texts,
 * resource ids, and GIF and video references. It binds them to the layout and links each exercise
 * row to a detail screen. The countdown in start() shares isPaused, isCanceled and timeRemaining
 * with the click handlers and lifecycle callbacks: any of them can raise a flag, the next tick
 * sees it and cancels, and the saved remaining time lets start() continue from where it stopped.
 * When the countdown finishes it may whistle and speak, then opens ActivityFrags and finishes this
 * activity and those below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.finale.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia01 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, refreshed on every tick.
     */
    private TextView textView;
    /**
     * Holds the start prompt set in onCreate until the first tick clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Every speech call below is guarded by the "voz" preference, which counts as on when unset.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, settings, every exercise row and onStop. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by every exercise row and by onBackPressed. Only start() clears it. onStop uses it to
     * tell a deliberate stop from one caused by leaving the screen.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until start() first runs, which is why onStop checks for null before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only in onStop when a live countdown was interrupted. onStart reads it once and clears
     * it.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms (10 s). Each tick overwrites it with the milliseconds still left, so a
     * restart continues from the last tick. For example, pausing at 6400 makes the next start()
     * count down from 6400 and show "6".
     */
    private long timeRemaining = 10000;

    /**
     * These are resource ids rather than text. They are static, so DialogInfo and any other code
     * can read them without an instance. Every onCreate overwrites them.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Slots 01 to 15 each take a title, description, GIF and video. timeSerie and timePause are
     * seconds as text and are only displayed; the countdown runs from timeRemaining instead.
     */
    public static String nDia, desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, ejercicio01,
            ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15, timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locking portrait means rotating the device doesn't recreate the activity, which would
        // reset the countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number as text, shown both on this screen and in the info dialog.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView imageBackground = findViewById(R.id.image);
        imageBackground.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textDescripcion = findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Displays 20 in every row and 20 and 15 in the info dialog. Changing these values does
        // not change the countdown.
        timeSerie = "20";
        timePause = "15";

        // Each slot reads its title, description, GIF and video from the same key, so the detail
        // screen always gets a matching set.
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

        ejercicio05 = getResources().getString(R.string.est_26);
        desc05 = getResources().getString(R.string.Desc_est_26);
        gif05 = Gifs.est_26;
        video05 = Videos.est_26;

        ejercicio06 = getResources().getString(R.string.est_27);
        desc06 = getResources().getString(R.string.Desc_est_27);
        gif06 = Gifs.est_27;
        video06 = Videos.est_27;

        ejercicio07 = getResources().getString(R.string.est_30);
        desc07 = getResources().getString(R.string.Desc_est_30);
        gif07 = Gifs.est_30;
        video07 = Videos.est_30;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_46);
        desc09 = getResources().getString(R.string.Desc_est_46);
        gif09 = Gifs.est_46;
        video09 = Videos.est_46;

        // Slots 10 to 15 reuse the keys of slots 1 to 6 in order (est_10, est_11, est_19, est_20,
        // est_26, est_27), so the list shows those six stretches twice.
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

        ejercicio14 = getResources().getString(R.string.est_26);
        desc14 = getResources().getString(R.string.Desc_est_26);
        gif14 = Gifs.est_26;
        video14 = Videos.est_26;

        ejercicio15 = getResources().getString(R.string.est_27);
        desc15 = getResources().getString(R.string.Desc_est_27);
        gif15 = Gifs.est_27;
        video15 = Videos.est_27;

        // Row views map one-to-one to slots by their two-digit suffix. A new slot needs its view
        // id, field and handler added in step.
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

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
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

        // Every row shows the same per-exercise time, taken from timeSerie.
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

        // Opening a detail screen raises both flags, so a running countdown cancels on its next
        // tick. Because isCanceled is set, onStop does not mark it for resume, so the user must
        // press start again on return; it then continues from the saved timeRemaining. All fifteen
        // handlers send the same four extra keys.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio01);
                detail.putExtra("desc", desc01);
                detail.putExtra("gif", gif01);
                detail.putExtra("video", video01);
                startActivity(detail);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio02);
                detail.putExtra("desc", desc02);
                detail.putExtra("gif", gif02);
                detail.putExtra("video", video02);
                startActivity(detail);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio03);
                detail.putExtra("desc", desc03);
                detail.putExtra("gif", gif03);
                detail.putExtra("video", video03);
                startActivity(detail);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio04);
                detail.putExtra("desc", desc04);
                detail.putExtra("gif", gif04);
                detail.putExtra("video", video04);
                startActivity(detail);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio05);
                detail.putExtra("desc", desc05);
                detail.putExtra("gif", gif05);
                detail.putExtra("video", video05);
                startActivity(detail);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio06);
                detail.putExtra("desc", desc06);
                detail.putExtra("gif", gif06);
                detail.putExtra("video", video06);
                startActivity(detail);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio07);
                detail.putExtra("desc", desc07);
                detail.putExtra("gif", gif07);
                detail.putExtra("video", video07);
                startActivity(detail);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio08);
                detail.putExtra("desc", desc08);
                detail.putExtra("gif", gif08);
                detail.putExtra("video", video08);
                startActivity(detail);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio09);
                detail.putExtra("desc", desc09);
                detail.putExtra("gif", gif09);
                detail.putExtra("video", video09);
                startActivity(detail);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio10);
                detail.putExtra("desc", desc10);
                detail.putExtra("gif", gif10);
                detail.putExtra("video", video10);
                startActivity(detail);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio11);
                detail.putExtra("desc", desc11);
                detail.putExtra("gif", gif11);
                detail.putExtra("video", video11);
                startActivity(detail);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio12);
                detail.putExtra("desc", desc12);
                detail.putExtra("gif", gif12);
                detail.putExtra("video", video12);
                startActivity(detail);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio13);
                detail.putExtra("desc", desc13);
                detail.putExtra("gif", gif13);
                detail.putExtra("video", video13);
                startActivity(detail);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio14);
                detail.putExtra("desc", desc14);
                detail.putExtra("gif", gif14);
                detail.putExtra("video", video14);
                startActivity(detail);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio15);
                detail.putExtra("desc", desc15);
                detail.putExtra("gif", gif15);
                detail.putExtra("video", video15);
                startActivity(detail);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Speech is set up once here with this activity. The start, pause and finish announcements
        // all queue through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(Dia01.this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and returns
                // to Plan5Est.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu changes neither flag, so a running countdown keeps going while it is
                // open.
                new DialogMenu(Dia01.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused first means onStop sees a paused countdown and will not resume
                // it on return. Preferences are read at each use rather than cached here.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Both "voz" and "pito" are read with a default of true, so sound and speech are on until
        // a stored value says otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at the next tick. Closing the dialog does not restart it;
                // start must be pressed.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from the saved timeRemaining.
                start();
            }
        });
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is queued before the flag is set. The timer stops on its next
                // tick, keeping the value from its last tick.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, starts a countdown from the saved remaining time, then queues the spoken
     * start cue when "voz" is on. This runs for the first start, every restart after a pause, and
     * the resume from onStart.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // This local copy shadows the field inside the timer below, which is why the tick writes
        // back through Dia01.this.
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick, and the timer cancels itself from inside. A
                // stop therefore takes effect up to one tick late, and onFinish is skipped once it
                // cancels.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                } else {
                    // Integer division truncates, so 7350 ms shows "7" and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The 100 divisor turns milliseconds into progress units: 10000 gives 100 and
                    // 7350 gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The qualifier writes the activity field, not the shadowing local, so the
                    // next start() resumes from here.
                    Dia01.this.timeRemaining = millisUntilFinished;
                }
            }

            // Reached only when no flag stopped the countdown first.
            public void onFinish() {

                // Plays the whistle when "pito" is on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's title when "voz" is on.
                    String space = ejercicio01;
                    ttsManager.initQueue(space);
                }

                // Empties the bar before leaving, since the last tick may have left a small value.
                progressBar.setProgress(0);
                Intent detail = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(detail);
                // Zero for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so Back from ActivityFrags does not return to this countdown.
                finishAffinity();

            }
        }.start();
        // Queued after the timer has started, so it plays on every start, including restarts after
        // a pause.
        if(sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    @Override
    protected void onStart() {
        // Runs on first launch too, but resumeOnStart is false then, so nothing starts
        // automatically.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The resume check must come before isPaused is set to true; otherwise every stop would
        // look already paused and nothing would resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancels directly instead of waiting for the next tick, so no tick runs while the screen
        // is stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled stops a running countdown at its next tick. super.onBackPressed is
        // not called; instead this screen finishes and Plan5Est opens in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia01.this, Plan5Est.class));
    }

    /**
     * Inner class whose constructor builds and shows the info sheet at once. Creating an instance
     * is the whole use; it keeps no state.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and the later
            // settings make the sheet full width, content height and pinned to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These local names shadow the static fields, which is why the lines below qualify
            // them with Dia01.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia01.textPlanes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia01.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia01.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the displayed per-exercise and rest seconds. Like the rows, these do not
            // affect the countdown.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            // OK only dismisses the dialog. setCancelable(true) also lets Back close it. Neither
            // resumes the paused countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
