/*
 * Builds a fifteen-exercise warm-up screen and runs a ten-second start countdown before the
 * workout begins. onCreate writes the routine's title and description, and each exercise's name,
 * description, GIF and video, into public static fields, copies them into the layout rows, and
 * wires each row to a detail screen. The continue button starts the countdown through start().
 * Click handlers, the info dialog and onStop only raise isPaused or isCanceled, and the running
 * timer sees those flags on its next tick and cancels itself; the remaining milliseconds stay in
 * timeRemaining, so the next start() picks up from there. At zero the screen plays the whistle and
 * speaks the first exercise if the preferences allow, opens ActivityFrags and finishes the task's
 * activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait-only activity. Each onCreate overwrites the static routine data below, so the instance
 * created last decides what those fields hold for any class that reads them.
 */
public class WaEnt07 extends AppCompatActivity {

    /**
     * The desc, ejercicio, gif and video fields form fifteen parallel slots. Slot n holds the
     * description, display name, GIF reference and video reference of the n-th row, and row n's
     * click handler sends exactly slot n. Adding a row means adding one field in each group, plus
     * its view lookups and its listener.
     */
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
     * These are resource ids, not text: imagenFondo is a drawable id, and textCoach, textDesc and
     * textTitulo are string ids that DialogInfo passes straight to setText.
     */
    public static int imagenFondo;
    public static int textCoach;
    public static int textDesc;
    public static int textTitulo;
    /**
     * Seconds kept as strings because they go straight into TextViews. timeSerie fills every row's
     * seconds label and the info dialog; timePause appears only in the info dialog. Neither drives
     * the countdown, which uses timeRemaining.
     */
    public static String timePause;
    public static String timeSerie;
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
     * Speech helper created and initialised in onCreate. Every spoken prompt in this class goes
     * through initQueue and is gated by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Setting either flag makes the next onTick call cancel() instead of updating the display;
     * start() clears both. isCanceled is raised by row taps and back, and isPaused by pause,
     * settings, info, row taps and onStop.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last timer built by start(), so onStop can cancel it without waiting for a tick.
     * It is null until continue is first pressed, which is why onStop checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart, so a
     * countdown the user had paused stays paused after returning.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. Each running tick overwrites it, so after a pause start()
     * resumes from the last shown value rather than from ten seconds. For example, if paused at
     * 6400 ms, the next timer is built with 6400 and the progress bar resumes at 64.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Default shared preferences, read for "voz" and "pito" with true as the default, so speech
     * and the whistle are on until the user turns them off.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These four ids are stored before the views are filled, so this method and DialogInfo
        // read the same values.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.est_preWorkout_07;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView txTitulo = findViewById(R.id.titulo);
        txTitulo.setText(textTitulo);
        TextView txDesc = findViewById(R.id.desc);
        txDesc.setText(textDesc);

        timeSerie = "30"; timePause = "15";

        // Each slot takes its name and description from string resources and its GIF and video
        // from the Gifs and Videos constants with the same suffix. All four values of a slot must
        // share that suffix for the row and its detail screen to agree.
        ejercicio01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = Gifs.est_59;
        video01 = Videos.est_59;
        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;
        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = Gifs.est_49;
        video03 = Videos.est_49;
        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = Gifs.est_40;
        video04 = Videos.est_40;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;

        // Slot 14 reuses the est_06 entries of slot 6, and slot 15 reuses the est_63 entries of
        // slot 5, so those two exercises appear twice in the list.
        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = Gifs.est_73;
        video07 = Videos.est_73;
        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = Gifs.est_74;
        video08 = Videos.est_74;
        ejercicio09 = getResources().getString(R.string.z11);
        desc09 = getResources().getString(R.string.Desc_z11);
        gif09 = Gifs.z11;
        video09 = Videos.z11;
        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = Gifs.z02;
        video10 = Videos.z02;
        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = Gifs.z03;
        video11 = Videos.z03;
        ejercicio12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gif12 = Gifs.est_14;
        video12 = Videos.est_14;
        ejercicio13 = getResources().getString(R.string.est_04);
        desc13 = getResources().getString(R.string.Desc_est_04);
        gif13 = Gifs.est_04;
        video13 = Videos.est_04;
        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = Gifs.est_06;
        video14 = Videos.est_06;
        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = Gifs.est_63;
        video15 = Videos.est_63;

        // Labels are filled after the slots above because they read the static fields; the same
        // ordering holds for the GIFs below.
        TextView text1 = findViewById(R.id.text01);
        text1.setText(ejercicio01);
        TextView text2 = findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = findViewById(R.id.text08);
        text8.setText(ejercicio08);
        TextView text9 = findViewById(R.id.text09);
        text9.setText(ejercicio09);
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

        // Glide loads each GIF reference into its row asynchronously, bound to this activity's
        // lifecycle through Glide.with(this).
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row gets the same timeSerie value; no exercise has its own duration.
        TextView txSe1 = findViewById(R.id.secs01);
        txSe1.setText(timeSerie);
        TextView txSe2 = findViewById(R.id.secs02);
        txSe2.setText(timeSerie);
        TextView txSe3 = findViewById(R.id.secs03);
        txSe3.setText(timeSerie);
        TextView txSe4 = findViewById(R.id.secs04);
        txSe4.setText(timeSerie);
        TextView txSe5 = findViewById(R.id.secs05);
        txSe5.setText(timeSerie);
        TextView txSe6 = findViewById(R.id.secs06);
        txSe6.setText(timeSerie);
        TextView txSe7 = findViewById(R.id.secs07);
        txSe7.setText(timeSerie);
        TextView txSe8 = findViewById(R.id.secs08);
        txSe8.setText(timeSerie);
        TextView txSe9 = findViewById(R.id.secs09);
        txSe9.setText(timeSerie);
        TextView txSe10 = findViewById(R.id.secs10);
        txSe10.setText(timeSerie);
        TextView txSe11 = findViewById(R.id.secs11);
        txSe11.setText(timeSerie);
        TextView txSe12 = findViewById(R.id.secs12);
        txSe12.setText(timeSerie);
        TextView txSe13 = findViewById(R.id.secs13);
        txSe13.setText(timeSerie);
        TextView txSe14 = findViewById(R.id.secs14);
        txSe14.setText(timeSerie);
        TextView txSe15 = findViewById(R.id.secs15);
        txSe15.setText(timeSerie);

        // The whole LinearLayout of each row is the tap target that opens its exercise.
        LinearLayout clickableLayout1 = findViewById(R.id.layoutEjer01);
        LinearLayout clickableLayout2 = findViewById(R.id.layoutEjer02);
        LinearLayout clickableLayout3 = findViewById(R.id.layoutEjer03);
        LinearLayout clickableLayout4 = findViewById(R.id.layoutEjer04);
        LinearLayout clickableLayout5 = findViewById(R.id.layoutEjer05);
        LinearLayout clickableLayout6 = findViewById(R.id.layoutEjer06);
        LinearLayout clickableLayout7 = findViewById(R.id.layoutEjer07);
        LinearLayout clickableLayout8 = findViewById(R.id.layoutEjer08);
        LinearLayout clickableLayout9 = findViewById(R.id.layoutEjer09);
        LinearLayout clickableLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout clickableLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout clickableLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout clickableLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout clickableLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout clickableLayout15 = findViewById(R.id.layoutEjer15);

        // Establecer OnClickListener para el LinearLayout
        clickableLayout1.setOnClickListener(new View.OnClickListener() {
            // Raises both flags so a running countdown stops on its next tick, then opens
            // DetailActCls with slot 1 under the keys "titulo", "desc", "gif" and "video". When
            // onStop then runs, it sees a stopped countdown and schedules no resume, so after
            // returning the user presses continue. The other fourteen handlers differ only in the
            // slot they send.
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        clickableLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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
        // The last row sends slot 15, which holds the same est_63 data as slot 5.
        clickableLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {///Cancelando el temporizador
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

        /** temporizador*/
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls toward 0 as
        // millisUntilFinished/100 shrinks.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until onTick blanks textView2 on the first running tick.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // init receives this activity as its context. Prompts are queued later from start(), the
        // pause button and onFinish.
        ttsManager.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // WarmUpAct exactly as the system back does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogMenu is built with this activity, and no flag is raised, so a running
                // countdown keeps going while the menu is up.
                DialogMenu ent = new DialogMenu(WaEnt07.this);
            }
        });

        //iniciando botones
        ///Cancelando el temporizador editar
        ImageView buttonTemp = findViewById(R.id.buttonEditar);
        buttonTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set before the settings screen opens. onStop then sees a paused
                // timer and schedules no resume, so the user restarts the count with continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        ///Cancelando el temporizador info
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // sharedPref is assigned above, in onCreate, before any handler or start() call that reads
        // it can run.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the pause flag before building the dialog. Dismissing the dialog does not
                // clear the flag.
                isPaused = true;
                DialogInfo ent = new DialogInfo(WaEnt07.this);
            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue builds a fresh timer from timeRemaining. It is also the only way to
                // resume after any pause in this screen.
                start();
            }
        });

        ///Cancelando el temporizador
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken only when "voz" is on. The display freezes at once,
                // because the next tick takes the cancel branch without updating anything.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}

                isPaused = true; // Indicar que el temporizador está en pausa
            }
        });

        // Hands the intent that launched this activity to onNewIntent once all views and handlers
        // are set up.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags, so it also restarts a count that was cancelled by a row tap. It builds a
     * new timer from timeRemaining, starts it, and queues the spoken start prompt.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Built with the remaining milliseconds and 100, the same 100 ms unit the progress value
        // uses.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, so stopping never needs a reference to
                // this timer.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0, so the last
                    // second on screen reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 4230 ms gives 42.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on running ticks, so after a pause timeRemaining equals the last
                    // value displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The pause check happens inside the tick, so the click handlers only set a
                    // flag. The timer is kept in a field only so onStop can cancel it directly.
                    cancel();}
            }

            @Override
            public void onFinish() {
                // Whistle and speech are each optional and default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name just before ActivityFrags opens.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // No extras are attached; the routine data of this screen lives in the public
                // static fields.
                Intent intent = new Intent(WaEnt07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not return here.
                finishAffinity();

            }
        };
        // The timer starts before the prompt is queued, so the count does not wait for speech.
        countDownTimer.start();

        if (sharedPref.getBoolean("voz", true)) {
            String text2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(text2);
        }
    }

    /**
     * Also runs on the first launch, when resumeOnStart is false, so nothing starts automatically.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() reuses timeRemaining, so the count continues from the last value shown
            // before leaving.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // The check runs before isPaused is set below, so it sees the state from before
            // leaving.
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancels directly instead of relying on the flag, which would only act on the next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back always abandons the countdown. isCanceled makes a pending tick cancel the timer, this
     * activity finishes, and WarmUpAct opens in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Inner class, so it reads the outer static fields. All the work happens in the constructor,
     * which builds, fills and shows the dialog, so creating an instance is enough, as the info
     * button does.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // Crear un nuevo objeto Dialog utilizando el contexto proporcionado
            final Dialog dialog = new Dialog(context);

            // Especificar que el Dialog no tiene una barra de título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Establecer que el Dialog se pueda cancelar
            dialog.setCancelable(true);

            // Hacer que el fondo del Dialog sea transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Establecer el diseño para el Dialog (dialog_info)
            dialog.setContentView(R.layout.dialog_info);

            // Establecer el tamaño del Dialog para que ocupe todo el ancho y se ajuste al contenido en altura
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Establecer el animador para el Dialog (DialogAnimation)
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Posicionar el Dialog en la parte inferior de la pantalla
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Obtener referencias a los elementos en el diseño del Dialog
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The local textDesc and textCoach TextViews shadow the static int fields of the same
            // names. That is why the setText calls below qualify those fields with WaEnt07.
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            Button Ok = dialog.findViewById(R.id.buttonOk);

            // Establecer los textos correspondientes en los elementos del Dialog
            textRutina.setText(textTitulo);
            // The qualified name selects the static string id, not the local TextView.
            textDesc.setText(WaEnt07.textDesc);
            // Both values are plain strings, so they show as the literal "30" and "15".
            textTimeEx.setText(timeSerie);
            textTimeRest.setText(timePause);
            textCoach.setText(WaEnt07.textCoach);

            // Agregar un OnClickListener al botón Ok en el Dialog
            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown the info button paused stays
                    // paused until continue is pressed.
                    dialog.dismiss();
                }
            });

            // Mostrar el Dialog
            dialog.show();
        }
    }
}
