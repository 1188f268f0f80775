/*
 * Shows day 17 of a stretching plan: fifteen exercise rows, each with a name, an animated image
 * and a seconds label, plus a countdown that opens the workout screen when it reaches zero.
 * onCreate writes the day's data into public static fields, binds it to the layout and makes each
 * row open a detail screen for its exercise. The running timer checks the isPaused and isCanceled
 * flags on every tick, and every other control stops it by setting them; timeRemaining keeps the
 * time left, so play resumes instead of restarting. onStop and onStart use resumeOnStart to halt a
 * running countdown while the screen is hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one fixed day. Its content is assigned in onCreate from resources and from the Gifs
 * and Videos constants, and its countdown state lives in the instance fields below.
 */
public class Dia17 extends AppCompatActivity {

    /**
     * Static, so these hold whatever the most recent onCreate wrote and can be read without an
     * instance; the inner DialogInfo reads them directly. imagenFondo and the text fields hold
     * resource ids, not strings.
     */
    public static int imagenFondo, textDia, textDesc, textRutina, textCoach, textPlanes;
    /**
     * Kept as strings because they only feed TextViews (every row's seconds label and the info
     * dialog); the countdown length comes from timeRemaining, not from these.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Exercise names, filled from string resources; the number suffix matches the row, view ids
     * and listener that use it.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Image sources that Glide loads into each row and that are passed on to the detail screen
     * under "gif".
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;
    /**
     * Passed to the detail screen under "video" and not otherwise used here.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;
    /**
     * Descriptions passed to the detail screen under "desc".
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate; every spoken prompt in this class goes through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set by any control that should stop the countdown. The timer checks it on each tick, so
     * setting it stops the countdown within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the running timer as isPaused and is set together with it when
     * opening a detail screen or going back; start() is the only place that clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Null until play is first pressed; onStop checks for null before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts only those; a
     * countdown the user had already paused stays paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, updated on every active tick and not reset when a timer is cancelled, so
     * the next start() continues from it. Example: paused with 6400 left, play starts a new 6.4 s
     * timer.
     */
    private long timeRemaining = 10000; // 10 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is shown as text in the header and in the info dialog; the lines below
        // store resource ids that setText and setImageResource resolve later.
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView background = findViewById(R.id.image);
        background.setImageResource(imagenFondo);

        final TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textDescrip = findViewById(R.id.desc);
        textDescrip.setText(textDesc);

        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Display only: these fill every row's seconds label and the dialog's exercise and rest
        // times.
        timeSerie = "20";
        timePause = "15";

        // Each block fills one slot's name, description, image and video from the same exercise
        // key, so the row and the detail screen show matching data.
        ejercicio01 = getResources().getString(R.string.est_27);
        desc01 = getResources().getString(R.string.Desc_est_27);
        gif01 = Gifs.est_27;
        video01 = Videos.est_27;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_20);
        desc03 = getResources().getString(R.string.Desc_est_20);
        gif03 = Gifs.est_20;
        video03 = Videos.est_20;

        ejercicio04 = getResources().getString(R.string.est_19);
        desc04 = getResources().getString(R.string.Desc_est_19);
        gif04 = Gifs.est_19;
        video04 = Videos.est_19;

        ejercicio05 = getResources().getString(R.string.est_11);
        desc05 = getResources().getString(R.string.Desc_est_11);
        gif05 = Gifs.est_11;
        video05 = Videos.est_11;

        ejercicio06 = getResources().getString(R.string.est_10);
        desc06 = getResources().getString(R.string.Desc_est_10);
        gif06 = Gifs.est_10;
        video06 = Videos.est_10;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = Gifs.est_30;
        video09 = Videos.est_30;

        // Slots 10 to 15 repeat slots 1 to 6 in the same order (est_27, est_26, est_20, est_19,
        // est_11, est_10), so that six-exercise round runs twice, with slots 7 to 9 between.
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_26);
        desc11 = getResources().getString(R.string.Desc_est_26);
        gif11 = Gifs.est_26;
        video11 = Videos.est_26;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_19);
        desc13 = getResources().getString(R.string.Desc_est_19);
        gif13 = Gifs.est_19;
        video13 = Videos.est_19;

        ejercicio14 = getResources().getString(R.string.est_11);
        desc14 = getResources().getString(R.string.Desc_est_11);
        gif14 = Gifs.est_11;
        video14 = Videos.est_11;

        ejercicio15 = getResources().getString(R.string.est_10);
        desc15 = getResources().getString(R.string.Desc_est_10);
        gif15 = Gifs.est_10;
        video15 = Videos.est_10;

        // Row labels are bound by suffix: textNN shows ejercicioNN.
        final TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        final TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        final TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        final TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        final TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        final TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        final TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        final TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        final TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        final TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        final TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        final TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        final TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        final TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        final TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide.with(this) ties each image load to this activity's lifecycle; gifNN goes into the
        // GifImageView with the matching id.
        final GifImageView gif01imageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01imageView);

        final GifImageView gif02imageView = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02imageView);

        final GifImageView gif03imageView = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03imageView);

        final GifImageView gif04imageView = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04imageView);

        final GifImageView gif05imageView = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05imageView);

        final GifImageView gif06imageView = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06imageView);

        final GifImageView gif07imageView = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07imageView);

        final GifImageView gif08imageView = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08imageView);

        final GifImageView gif09imageView = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09imageView);

        final GifImageView gif10imageView = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10imageView);

        final GifImageView gif11imageView = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11imageView);

        final GifImageView gif12imageView = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12imageView);

        final GifImageView gif13imageView = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13imageView);

        final GifImageView gif14imageView = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14imageView);

        final GifImageView gif15imageView = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15imageView);

        // All fifteen rows show the same value, timeSerie.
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

        // LISTENER //
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row listener first sets both flags, so a running countdown cancels itself on its
        // next tick. It then opens DetailActCls with that slot's data under the keys "titulo",
        // "desc", "gif" and "video". Because both flags are already set when onStop runs,
        // resumeOnStart stays false, and on return the user must press play again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio01 );
                mainInt.putExtra("desc", desc01 );
                mainInt.putExtra("gif", gif01 );
                mainInt.putExtra("video", video01 );
                startActivity(mainInt);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio02 );
                mainInt.putExtra("desc", desc02 );
                mainInt.putExtra("gif", gif02 );
                mainInt.putExtra("video", video02 );
                startActivity(mainInt);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio03 );
                mainInt.putExtra("desc", desc03 );
                mainInt.putExtra("gif", gif03 );
                mainInt.putExtra("video", video03 );
                startActivity(mainInt);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio04 );
                mainInt.putExtra("desc", desc04 );
                mainInt.putExtra("gif", gif04 );
                mainInt.putExtra("video", video04 );
                startActivity(mainInt);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio05 );
                mainInt.putExtra("desc", desc05 );
                mainInt.putExtra("gif", gif05 );
                mainInt.putExtra("video", video05 );
                startActivity(mainInt);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio06 );
                mainInt.putExtra("desc", desc06 );
                mainInt.putExtra("gif", gif06 );
                mainInt.putExtra("video", video06 );
                startActivity(mainInt);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio07 );
                mainInt.putExtra("desc", desc07 );
                mainInt.putExtra("gif", gif07 );
                mainInt.putExtra("video", video07 );
                startActivity(mainInt);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio08 );
                mainInt.putExtra("desc", desc08 );
                mainInt.putExtra("gif", gif08 );
                mainInt.putExtra("video", video08 );
                startActivity(mainInt);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio09 );
                mainInt.putExtra("desc", desc09 );
                mainInt.putExtra("gif", gif09 );
                mainInt.putExtra("video", video09 );
                startActivity(mainInt);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio10 );
                mainInt.putExtra("desc", desc10 );
                mainInt.putExtra("gif", gif10 );
                mainInt.putExtra("video", video10 );
                startActivity(mainInt);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio11 );
                mainInt.putExtra("desc", desc11 );
                mainInt.putExtra("gif", gif11 );
                mainInt.putExtra("video", video11 );
                startActivity(mainInt);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio12 );
                mainInt.putExtra("desc", desc12 );
                mainInt.putExtra("gif", gif12 );
                mainInt.putExtra("video", video12 );
                startActivity(mainInt);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio13 );
                mainInt.putExtra("desc", desc13 );
                mainInt.putExtra("gif", gif13 );
                mainInt.putExtra("video", video13 );
                startActivity(mainInt);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio14 );
                mainInt.putExtra("desc", desc14 );
                mainInt.putExtra("gif", gif14 );
                mainInt.putExtra("video", video14 );
                startActivity(mainInt);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent mainInt = new Intent(getApplicationContext(), DetailActCls.class);
                mainInt.putExtra("titulo", ejercicio15 );
                mainInt.putExtra("desc", desc15 );
                mainInt.putExtra("gif", gif15 );
                mainInt.putExtra("video", video15 );
                startActivity(mainInt);
            }
        });

/// PROGRESO //////////////////////////////

        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn mirrored; onTick supplies its progress in
        // tenths of a second left.
        progressBar.setRotation(180);
        textView= findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick clears it.
        textView2.setText(R.string.start);

        // CONFI VOZ ///////
        ttsManager = new TTSManager();
        // init is given this activity and runs here, before any button that speaks can be pressed.
        ttsManager.init(this);

        // BOTON CERRAR //
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // Plan4Est exactly as the back key does.
                onBackPressed();
            }
        });

        // BOTON MENU //
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia17.this);
            }
        });

        // BOTON CONFI //
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening settings only sets isPaused, which is enough to stop the timer on its
                // next tick; onStop then finds the countdown already paused, so it does not resume
                // on return.
                isPaused = true;
                Intent edicion = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(edicion);
            }
        });

        // INFO RUTINA //
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses a running countdown before showing the dialog; dismissing the dialog does
                // not resume it.
                isPaused = true;
                new DialogInfo(Dia17.this);
            }
        });

        // BOTON PLAY //
        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new timer from whatever timeRemaining holds, so after a pause this
                // resumes instead of restarting at 10 s.
                start();
            }
        });

        // BOTON PAUSA //
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is passed to the TTS manager before the flag is set; the timer
                // cancels on its next tick, so up to about 100 ms more of the countdown can pass.
                if (sharedPref.getBoolean("voz", true)) {
                    String save = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(save);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer for timeRemaining milliseconds, ticking every 100
     * ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels this timer instead of updating the
                // display; this is how every pause path stops the countdown, and timeRemaining
                // keeps the value from the last active tick.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows "9", and anything under 1000 shows
                    // "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second left: 9950 ms gives 99, and 6400 gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on, which is the default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is spoken as the routine begins.
                    String save = ejercicio01;
                    ttsManager.initQueue(save);
                }

                progressBar.setProgress(0); // Quitamos el cuenta atras
                // Opens the workout screen with no transition animation. finishAffinity then
                // closes this activity and the ones below it in the task, so back from
                // ActivityFrags does not return here.
                Intent i = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // VOZ ///////
        if (sharedPref.getBoolean("voz", true)) {
            String save = getResources().getString(R.string.start2);
            ttsManager.initQueue(save);
        }
    }

    /**
     * Dialog that sums up the day. The constructor builds and shows it, so creating an instance is
     * all a caller needs to do.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            //withoutTitleBar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background, MATCH_PARENT width, WRAP_CONTENT height and
            // BOTTOM gravity make the layout span the width at the foot of the screen with its own
            // background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoDia = dialog.findViewById(R.id.textDia);
            textoDia.setText(nDia);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // Qualified with Dia17 because the local TextView named textPlanes shadows the static
            // field.
            textPlanes.setText(Dia17.textPlanes);

            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            textTitulo.setText(textRutina);

            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia17.timePause);

            TextView textCoa = dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);

            //BOTON OK
            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Because setCancelable(true) was set above, back or a tap outside dismisses the
            // dialog as well as OK.
            dialog.show();

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() also clears both flags and speaks the start prompt again.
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
        // Set only after the check above, so the check sees the state from before leaving; cancel
        // then stops the timer at once rather than on its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set first so a running timer cancels itself. The activity then finishes and
        // opens Plan4Est in place of the default back behaviour; super.onBackPressed is not
        // called.
        isCanceled = true;
        finish();
        Intent back = new Intent(this, Plan4Est.class);
        startActivity(back);
    }
}
