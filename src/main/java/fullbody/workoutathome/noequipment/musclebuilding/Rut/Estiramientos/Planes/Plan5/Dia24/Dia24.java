/*
 * Shows day 24 of a stretching plan: an activity that fills fifteen exercise cards with names,
 * descriptions, GIFs, video references and one shared 20-second time, then runs a countdown before
 * opening the exercise sequence. onCreate writes the day's data into public static fields and
 * wires the buttons, and start() builds the countdown. Each tick of the countdown updates the
 * timer text and the progress bar, and its finish launches ActivityFrags and finishes this task's
 * activities. The flags isPaused and isCanceled are shared by the click handlers, the lifecycle
 * methods and the running countdown, which cancels itself on its next tick once either flag is
 * set. onStop and onStart pause and resume a running countdown through resumeOnStart, and
 * DialogInfo shows the day's summary in a dialog anchored to the bottom of the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia24 extends AppCompatActivity {

    /**
     * Day data lives in public static fields, so onCreate overwrites it each time it runs and the
     * values stay readable through the class after this activity finishes. Entries 01 to 15 line
     * up by index, so ejercicio05, desc05, gif05 and video05 describe the same exercise. timeSerie
     * and timePause are strings because they go straight into TextViews.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15, timeSerie, timePause;
    /**
     * These hold resource ids rather than text; setText and setImageResource resolve each one
     * against the current resources when it is used.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView textView;
    /**
     * Shows the start label before the first tick, and every tick blanks it.
     */
    private TextView textView2;
    /**
     * Driven by the countdown in tenths of a second, and reset to 0 when the countdown finishes.
     */
    private ProgressBar progressBar;
    /**
     * Default preferences, read for the "voz" voice switch and the "pito" whistle switch. Both
     * count as on when the key has never been saved.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech helper created once in onCreate and shared by the pause button, start() and the
     * countdown's finish.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by card taps and by onStop. The countdown
     * checks it on each tick and cancels itself, while timeRemaining keeps the last value so
     * start() can continue from there.
     */
    private boolean isPaused = false;
    /**
     * Set by card taps and by back navigation, and it stops the countdown just as isPaused does.
     * Only start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Latest countdown, replaced on every start() call. It stays null until the first call, which
     * is why onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when a countdown was actually running; onStart then restarts it once
     * and clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * The next start() counts down from this value. Every tick updates it, so a pause at 4,300 ms
     * makes the following start() run 4,300 ms instead of the full 10,000.
     */
    private long timeRemaining = 10000; // 10 seg en milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen upright, so turning the device does not recreate the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day metadata is set first because DialogInfo reads these same static fields whenever the
        // info button opens it.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView mTextRutina = (TextView) findViewById(R.id.titulo);
        mTextRutina.setText(textRutina);
        TextView mtextDescripcion = (TextView) findViewById(R.id.desc);
        mtextDescripcion.setText(textDesc);
        TextView mTextDia = (TextView) findViewById(R.id.textDia);
        mTextDia.setText(nDia);

        // Both are plain text. The 20 appears on every card and in the info dialog; the 15 appears
        // only in the info dialog.
        timeSerie = "20";
        timePause = "15";

        // Each block of four fills one slot: the name and description are resolved to text now,
        // and the GIF and video come from the Gifs and Videos constants with the same suffix. The
        // slot number decides which card shows the exercise, so the order of these blocks is the
        // order on screen.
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
        gif04 = Gifs.est_20;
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

        // Asignar Texto
        TextView mTextEj01 = (TextView) findViewById(R.id.text01);
        // Views text01 to text15 take the names in slot order, matching the cards wired below.
        mTextEj01.setText(ejercicio01);
        TextView mTextEj02 = (TextView) findViewById(R.id.text02);
        mTextEj02.setText(ejercicio02);
        TextView mTextEj03 = (TextView) findViewById(R.id.text03);
        mTextEj03.setText(ejercicio03);
        TextView mTextEj04 = (TextView) findViewById(R.id.text04);
        mTextEj04.setText(ejercicio04);
        TextView mTextEj05 = (TextView) findViewById(R.id.text05);
        mTextEj05.setText(ejercicio05);
        TextView mTextEj06 = (TextView) findViewById(R.id.text06);
        mTextEj06.setText(ejercicio06);
        TextView mTextEj07 = (TextView) findViewById(R.id.text07);
        mTextEj07.setText(ejercicio07);
        TextView mTextEj08 = (TextView) findViewById(R.id.text08);
        mTextEj08.setText(ejercicio08);
        TextView mTextEj09 = (TextView) findViewById(R.id.text09);
        mTextEj09.setText(ejercicio09);
        TextView mTextEj10 = (TextView) findViewById(R.id.text10);
        mTextEj10.setText(ejercicio10);
        TextView mTextEj11 = (TextView) findViewById(R.id.text11);
        mTextEj11.setText(ejercicio11);
        TextView mTextEj12 = (TextView) findViewById(R.id.text12);
        mTextEj12.setText(ejercicio12);
        TextView mTextEj13 = (TextView) findViewById(R.id.text13);
        mTextEj13.setText(ejercicio13);
        TextView mTextEj14 = (TextView) findViewById(R.id.text14);
        mTextEj14.setText(ejercicio14);
        TextView mTextEj15 = (TextView) findViewById(R.id.text15);
        mTextEj15.setText(ejercicio15);

        // Mostrar gif
        GifImageView gifview01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each slot's GIF source into the view with the same number; a wrong constant
        // here shows the wrong animation on the card.
        Glide.with(this).load(gif01).into(gifview01);
        GifImageView gifview02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifview02);
        GifImageView gifview03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifview03);
        GifImageView gifview04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifview04);
        GifImageView gifview05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifview05);
        GifImageView gifview06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifview06);
        GifImageView gifview07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifview07);
        GifImageView gifview08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifview08);
        GifImageView gifview09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifview09);
        GifImageView gifview10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifview10);
        GifImageView gifview11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifview11);
        GifImageView gifview12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifview12);
        GifImageView gifview13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifview13);
        GifImageView gifview14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifview14);
        GifImageView gifview15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifview15);

        // Asignar tiempo
        TextView mTextTime01 = (TextView) findViewById(R.id.secs01);
        // Every card shows the same timeSerie value, so the exercise length shown on all fifteen
        // cards comes from that one string.
        mTextTime01.setText(timeSerie);
        TextView mTextTime02 = (TextView) findViewById(R.id.secs02);
        mTextTime02.setText(timeSerie);
        TextView mTextTime03 = (TextView) findViewById(R.id.secs03);
        mTextTime03.setText(timeSerie);
        TextView mTextTime04 = (TextView) findViewById(R.id.secs04);
        mTextTime04.setText(timeSerie);
        TextView mTextTime05 = (TextView) findViewById(R.id.secs05);
        mTextTime05.setText(timeSerie);
        TextView mTextTime06 = (TextView) findViewById(R.id.secs06);
        mTextTime06.setText(timeSerie);
        TextView mTextTime07 = (TextView) findViewById(R.id.secs07);
        mTextTime07.setText(timeSerie);
        TextView mTextTime08 = (TextView) findViewById(R.id.secs08);
        mTextTime08.setText(timeSerie);
        TextView mTextTime09 = (TextView) findViewById(R.id.secs09);
        mTextTime09.setText(timeSerie);
        TextView mTextTime10 = (TextView) findViewById(R.id.secs10);
        mTextTime10.setText(timeSerie);
        TextView mTextTime11 = (TextView) findViewById(R.id.secs11);
        mTextTime11.setText(timeSerie);
        TextView mTextTime12 = (TextView) findViewById(R.id.secs12);
        mTextTime12.setText(timeSerie);
        TextView mTextTime13 = (TextView) findViewById(R.id.secs13);
        mTextTime13.setText(timeSerie);
        TextView mTextTime14 = (TextView) findViewById(R.id.secs14);
        mTextTime14.setText(timeSerie);
        TextView mTextTime15 = (TextView) findViewById(R.id.secs15);
        mTextTime15.setText(timeSerie);

        // Tarjetas ejercicios
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Whole cards are the tap targets, so a tap anywhere on a card opens its detail screen.
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setear listener
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick. Because isPaused
                // is already true when this activity then stops, onStop does not mark the
                // countdown for resuming. Coming back from the detail screen therefore leaves it
                // stopped until continue is pressed.
                isPaused = true;
                isCanceled = true;
                // The detail screen gets the slot's data under the keys titulo, desc, gif and
                // video, and every card uses these same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Cards 02 to 15 repeat card 01's handler with their own slot's fields. A change to one
        // handler has to be copied to all the others, or the cards will behave differently.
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

        // Setear timer
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Disminuir progreso
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first tick of a countdown clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised before any button can be pressed, because the pause button and start() use
        // it as soon as the voice preference allows.
        ttsManager.init(this);


        final ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it also cancels the countdown and
                // opens the plan screen.
                onBackPressed();
            }
        });


        final ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only constructs the menu object for this activity. Unlike the other buttons, it
                // leaves the countdown flags untouched.
                final DialogMenu cdd = new DialogMenu(Dia24.this);
            }
        });

        final ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only isPaused is set, so the countdown stops and onStop will not resume it. On
                // return, continue restarts it from timeRemaining.
                isPaused = true;
                Dia24.this.startActivity(new Intent(Dia24.this.getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned after the handlers are registered but still inside onCreate, so it is ready
        // before any click or countdown can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info
        final ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Showing a dialog does not stop the activity, so this flag is what halts the
                // countdown while the info is on screen. Closing the dialog does not clear it.
                isPaused = true;
                final DialogInfo cdd = new DialogInfo(Dia24.this);
            }
        });

        // Continuar
        final ImageView buttonCont = (ImageView) findViewById(R.id.continuar);
        // Continue starts a countdown from timeRemaining. That is 10 seconds the first time, and
        // after that whatever the last pause left.
        buttonCont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Crea el temporizador nuevamente
                start();
            }
        });

        // Pausar
        final ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Voice stays on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String instruccion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instruccion);  //Se envia la instruccion si la voz esta activa
                }

                // The countdown stops on its next tick rather than here, and timeRemaining keeps
                // that last tick's value for the next start().
                isPaused = true;

            }
        });

        onNewIntent(getIntent());
    }

    // TIMER
    private void start () {
        // Both flags must be cleared first. A flag left set would make the new countdown cancel
        // itself on its first tick.
        isPaused = false;
        isCanceled = false;

        // A new countdown is built on each call from timeRemaining with a tick value of 100. The
        // anonymous subclass reads the activity's fields directly, so flags set by other handlers
        // reach it.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how every pause path takes effect; apart from
                // this, only onStop cancels the timer.
                if (isPaused || isCanceled) {
                    //Si esta en pausa o cancel el tiempo se para
                    cancel();
                } else {
                    // Integer division truncates, so 4,300 ms shows as 4 and the final partial
                    // second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Converts to tenths of a second: 10,000 ms gives 100 and 4,300 ms gives 43.
                    int progressUpdate = (int) (millisUntilFinished / 100); // Disminuir progreso
                    progressBar.setProgress(progressUpdate);
                    // Saved only on ticks that were not cancelled, so a resume starts from the
                    // last value shown on screen.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name just before the sequence screen opens.
                    String instruccion = ejercicio01;
                    ttsManager.initQueue(instruccion);
                }
                // 1. Reset progressBar
                progressBar.setProgress(0);
                // 2. Iniciar siguiente actividad
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);

                // An explicit intent with no extras. After it opens, finishAffinity closes this
                // activity together with the ones below it in the same task, so back from the next
                // screen does not return here.
                Dia24.this.startActivity(intent);
                // 3 Reset animacion
                Dia24.this.overridePendingTransition(0, 0);
                // 4. Matar actividad actual
                finishAffinity();
            }
        }.start();

        // Spoken on every start() call, so resuming after a pause also announces the start.
        if (sharedPref.getBoolean("voz", true)) {
            String instruccion = getResources().getString(R.string.start2);
            ttsManager.initQueue(instruccion);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so each stop leads to at most one automatic resume.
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
            resumeOnStart = true;
        }
        // The countdown is marked paused even if none was running, so any tick delivered before
        // cancel takes effect stops the timer instead of updating the screen or timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is also cancelled directly, so it stops without waiting for its next tick.
            countDownTimer.cancel();
        }
    }

    // RETROCEDER
    @Override
    public void onBackPressed () {
        // The flag is set first, so a countdown still running cancels on its next tick instead of
        // reaching onFinish and opening the routine.
        isCanceled = true;
        finish();
        // Back always leads to the plan screen instead of whatever activity sits below in the
        // stack; this screen is finished first.
        startActivity(new Intent(this, Plan5Est.class));
    }

    // DIALOGO INFO
    public class DialogInfo {

        /**
         * The constructor builds and shows the dialog, so creating a DialogInfo is all a caller
         * needs to do. Nothing is kept after it returns, and tapping outside or pressing back
         * closes it because it is cancelable.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through. The
            // window is full width and wraps its content's height, uses DialogAnimation, and sits
            // at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Reads the static day fields set in onCreate, so the dialog shows whatever values
            // were assigned last.
            TextView mTextDay = (TextView) dialog.findViewById(R.id.textDia);
            mTextDay.setText(nDia);
            TextView mtextplanes = (TextView) dialog.findViewById(R.id.textPlanes);
            mtextplanes.setText(textPlanes);
            TextView mTextRutina = (TextView) dialog.findViewById(R.id.textRutina);
            mTextRutina.setText(textRutina);
            TextView mtextDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            mtextDescripcion.setText(textDesc);
            TextView mTextTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            mTextTimeEx.setText(timeSerie);
            TextView mTextTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            mTextTimeRest.setText(timePause);
            TextView mTextCoach = (TextView) dialog.findViewById(R.id.textCoach);
            mTextCoach.setText(textCoach);

            // OK only dismisses the dialog. It does not clear isPaused, so the countdown stays
            // stopped until continue is pressed.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }
}
