/*
 * Shows a fifteen-exercise stretching routine and runs a short lead-in countdown before the
 * routine screen opens. onCreate fills public static fields with the routine's texts, GIF and
 * video references, binds them to the layout's rows, and wires each row to a detail screen.
 * start() builds a countdown from timeRemaining; pausing, opening another screen or leaving the
 * activity sets isPaused or isCanceled, which stops the timer while keeping the time left, so a
 * later start() carries on from there. When the countdown ends it plays the whistle and speaks the
 * first exercise as preferences allow, then opens ActivityFrags. onStop and onStart pass
 * resumeOnStart between them to stop and restart a running countdown when the screen is hidden and
 * shown again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M03Act extends AppCompatActivity {

    /**
     * Created and initialized in onCreate with this activity; every spoken cue is queued through
     * it, and only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and edit buttons, by row taps and by onStop; cleared only by start().
     * Any tick that sees it set cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; cleared only by start(). Besides stopping ticks, it keeps
     * onStop from arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), so onStop's null check tells whether a countdown has
     * ever begun. Each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was actually running, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * textView shows whole seconds left; textView2 holds the start prompt until the first running
     * tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Milliseconds left in the lead-in, starting at 10,000 (10 s). Running ticks overwrite it and
     * nothing in this class resets it, so after a pause at 6,300 ms the next start() counts down
     * from 6,300 rather than from 10,000.
     */
    private long timeRemaining = 10000;

    /**
     * Resource IDs assigned in onCreate and read back through the class by DialogInfo; they hold 0
     * until onCreate has run.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * timeSerie and timePause are seconds kept as text; they are only displayed, in each row and
     * in DialogInfo, and do not drive the countdown. The ejercicio fields hold localized exercise
     * names in display order.
     */
    public static String timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions in the same slot order, sent as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;
    /**
     * GIF references, loaded into each row and sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13, gif14, gif15;
    /**
     * Video references; within this class they are used only as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14,video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps screen rotation from recreating the activity, which would
        // otherwise rebuild the countdown state, since none of it is written to the Bundle.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


       // Resources: TITULO, DESCRIPCION, FOTO

        imagenFondo = R.drawable.hiit_07;
        // The title, description and coach IDs go into static fields before they are shown,
        // because DialogInfo reads them from the class rather than from these views.
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView backgroundImageView = findViewById(R.id.image);
        backgroundImageView.setImageResource(M03Act.imagenFondo);

        TextView textView1 = findViewById(R.id.titulo);
        textView1.setText(M03Act.textTitulo);

        // This view only shows the routine description; the field textView2 is set later from
        // R.id.timer2.
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(M03Act.textDesc);

        // TIEMPOS
        timeSerie = "30";
        timePause = "15";

        // EJERCICIOS
        ejercicio01 = this.getResources().getString(R.string.est_01);
        desc01 = this.getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = this.getResources().getString(R.string.est_02);
        desc02 = this.getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        // Slot numbers are display order, not resource numbers: slot 03 takes est_08 and slot 15
        // takes est_23. Each slot's name, description, GIF and video must come from the same est_
        // entry, or the detail screen opened from that row shows mismatched content.
        ejercicio03 = this.getResources().getString(R.string.est_08);
        desc03 = this.getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = this.getResources().getString(R.string.est_09);
        desc04 = this.getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = this.getResources().getString(R.string.est_12);
        desc05 = this.getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;

        ejercicio06 = this.getResources().getString(R.string.est_13);
        desc06 = this.getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;

        ejercicio07 = this.getResources().getString(R.string.est_15);
        desc07 = this.getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;

        ejercicio08 = this.getResources().getString(R.string.est_16);
        desc08 = this.getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;

        ejercicio09 = this.getResources().getString(R.string.est_17);
        desc09 = this.getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;

        ejercicio10 = this.getResources().getString(R.string.est_18);
        desc10 = this.getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;

        ejercicio11 = this.getResources().getString(R.string.est_19);
        desc11 = this.getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;

        ejercicio12 = this.getResources().getString(R.string.est_20);
        desc12 = this.getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = this.getResources().getString(R.string.est_21);
        desc13 = this.getResources().getString(R.string.Desc_est_21);
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = this.getResources().getString(R.string.est_22);
        desc14 = this.getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = this.getResources().getString(R.string.est_23);
        desc15 = this.getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;


        // TITULO EJERCICIO
        TextView textEjer01 = findViewById(R.id.text01);
        // Rows text01 to text15 receive the names in slot order, matching the row layouts wired to
        // the detail screen further down.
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
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        // GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each GIF asynchronously and ties the request to this activity, so loads
        // still in flight are dropped when the activity is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // TIEMPOS
        TextView texttime01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, since all fifteen exercises share one
        // duration.
        texttime01.setText(timeSerie);
        TextView texttime02 = findViewById(R.id.secs02);
        texttime02.setText(timeSerie);
        TextView texttime03 = findViewById(R.id.secs03);
        texttime03.setText(timeSerie);
        TextView texttime04 = findViewById(R.id.secs04);
        texttime04.setText(timeSerie);
        TextView texttime05 = findViewById(R.id.secs05);
        texttime05.setText(timeSerie);
        TextView texttime06 = findViewById(R.id.secs06);
        texttime06.setText(timeSerie);
        TextView texttime07 = findViewById(R.id.secs07);
        texttime07.setText(timeSerie);
        TextView texttime08 = findViewById(R.id.secs08);
        texttime08.setText(timeSerie);
        TextView texttime09 = findViewById(R.id.secs09);
        texttime09.setText(timeSerie);
        TextView texttime10 = findViewById(R.id.secs10);
        texttime10.setText(timeSerie);
        TextView texttime11 = findViewById(R.id.secs11);
        texttime11.setText(timeSerie);
        TextView texttime12 = findViewById(R.id.secs12);
        texttime12.setText(timeSerie);
        TextView texttime13 = findViewById(R.id.secs13);
        texttime13.setText(timeSerie);
        TextView texttime14 = findViewById(R.id.secs14);
        texttime14.setText(timeSerie);
        TextView texttime15 = findViewById(R.id.secs15);
        texttime15.setText(timeSerie);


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

        // A row tap sets both flags, so a running countdown cancels on its next tick. Because
        // isCanceled is set, onStop will not arm resumeOnStart, and after returning the countdown
        // stays stopped until Start is pressed. The four extras use the keys "titulo", "desc",
        // "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 02 to 15 repeat the row 01 handler, each sending its own slot's four fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Whichever row is tapped, the countdown's end still speaks only ejercicio01.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M03Act.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        // Inicializar el TextView
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown only before the first running tick, which replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialized here, before any button can trigger start() or the pause cue.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so the close button and the back key both
                // cancel the countdown and open MainActivity.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog changes neither flag, so a running countdown keeps going behind
                // it.
                new DialogMenu(M03Act.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. When onStop runs afterwards it sees the pause and does not
                // arm resumeOnStart, so on return the countdown waits for Start.
                isPaused = true;
                M03Act.this.startActivity(new Intent(
                        M03Act.this.getApplication(),
                        UserSettingsActivity.class
                ));
            }
        });

        // Read by the pause button, start() and the timer callbacks; "voz" enables speech and
        // "pito" the whistle, and both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and dismissing the dialog does not
                // restart it.
                isPaused = true;
                new DialogInfo(M03Act.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Starts the lead-in, or resumes it from whatever timeRemaining holds.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue first, then sets isPaused; the timer cancels on its next
                // tick, leaving timeRemaining at the last running tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String cadena = M03Act.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cadena);
                }
                isPaused = true;
            }
        });
        
        Intent intent = getIntent();
        // The launching intent also goes through onNewIntent here, so that handler runs on first
        // creation as well.
        onNewIntent(intent);


    }

    /**
     * Clears both flags, starts a fresh timer from timeRemaining, then queues the start cue.
     * Because a paused timer has already cancelled itself on its next tick, each resume begins
     * with a new timer object.
     */
    private void start() {

        isPaused = false;// Restablecer la bandera de pausa
        isCanceled = false;// Restablecer el temporizador
        long millisUntilFinished = timeRemaining;

        // Built with the remaining milliseconds and a 100 ms tick interval, so a pause takes
        // effect within about one tick.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing works through this check: nothing stops the timer directly except
                // onStop, so a set flag is noticed here and the timer cancels itself.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 7,450 ms shows "7" and sets progress to
                    // 74, while 10,000 ms gives 100.
                    long segundosRestantes = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundosRestantes));
                    textView2.setText("");
                    // One progress unit per 100 ms left; how full the bar looks depends on the
                    // maximum set in the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // millisUntilFinished is not stored on this path, so timeRemaining keeps the
                    // previous running tick's value, at most one interval above the true
                    // remainder.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only with "pito" on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(M03Act.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the routine begins with.
                    String cadena = ejercicio01;
                    ttsManager.initQueue(cadena);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(M03Act.this, ActivityFrags.class);
                M03Act.this.startActivity(intent);
                // Zero animations make the switch to the routine screen instant.
                M03Act.this.overridePendingTransition(0, 0);
                // Finishes this activity and those beneath it in the task with the same affinity,
                // so back from ActivityFrags does not return to this countdown.
                M03Act.this.finishAffinity();
            }
        }.start();

        // Queued just after the timer starts, on every start including resumes from a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String cadena = M03Act.this.getResources().getString(R.string.start2);
            ttsManager.initQueue(cadena);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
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
            // Armed only when a timer exists and neither flag is set, meaning the countdown was
            // really running; a countdown already paused or cancelled stays that way.
            resumeOnStart = true;
        }
        // Set unconditionally so any tick still queued cancels the timer, alongside the direct
        // cancel below.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first stops any pending tick and keeps onStop from arming a resume.
        // super is not called, so this replaces the default back handling with finishing and
        // opening MainActivity.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * The constructor builds and shows the dialog at once, so creating an instance is its whole
     * use; it reads only the static fields set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width, content height, anchored at the bottom with the DialogAnimation style
            // applied.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewRut = (TextView) dialog.findViewById(R.id.textRutina);
            // The static fields supply the routine values set by the latest onCreate.
            textViewRut.setText(M03Act.textTitulo);

            TextView textViewDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(M03Act.textDesc);

            TextView textViewTimeExe = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Both times are the same seconds strings shown in the rows.
            textViewTimeExe.setText(M03Act.timeSerie);

            TextView textViewTimePause = (TextView) dialog.findViewById(R.id.textTimeRest);
            textViewTimePause.setText(M03Act.timePause);

            TextView textViewCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(M03Act.textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the countdown paused by the info button stays
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
