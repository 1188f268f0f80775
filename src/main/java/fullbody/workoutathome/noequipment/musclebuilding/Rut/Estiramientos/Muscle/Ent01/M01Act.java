/*
 * Shows one stretching routine as fifteen exercise rows and runs a short countdown. When the
 * countdown ends, it opens the routine player and finishes this activity together with those below
 * it in the task. onCreate fills public static fields with each row's name, description, GIF and
 * video source, binds them to the rows, and wires each row to a detail screen. start() builds a
 * fresh timer from timeRemaining, and any code that sets isPaused or isCanceled makes the next
 * tick cancel it. onStop and onStart pause and resume a running countdown, and the voz and pito
 * preferences gate the spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The button listeners, timer callbacks and the inner dialog all read the static slot fields and
 * the per-instance timer flags declared below.
 */
public class M01Act extends AppCompatActivity {

    /**
     * Filled from timeRemaining in steps of 100 ms, so 10000 ms shows as 100 and 2550 ms as 25.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left and is written on each running tick; 7350 ms shows as 7 because
     * integer division drops the fraction.
     */
    private TextView textView;
    /**
     * Holds the start prompt set in onCreate until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Created once in onCreate and shared by the pause button, start() and onFinish to queue
     * spoken cues.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row buttons and by onStop; while it is true, the next
     * tick cancels the timer without touching timeRemaining. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row buttons and by back; it stops the timer the same way as isPaused, and because
     * onStop checks it, a countdown left this way is not marked for resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer, and onStop cancels
     * the current one.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop caught a countdown still running, so the next onStart restarts it
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, 10000 before the first start. Each running tick stores the
     * latest value, so a restart after a pause continues from where it stopped rather than from 10
     * s.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;

    /**
     * Work and rest seconds as text. Here they only label the rows and the info dialog; the
     * countdown length comes from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Slots 01 to 15 hold exercise names. Being public static, they are shared by every instance
     * and overwritten by each onCreate; onFinish speaks slot 01.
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
    /**
     * Descriptions, matched by slot number to the names above and sent as the detail screen's desc
     * extra.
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
    /**
     * These four hold resource ids, not text: the header image and the title, description and
     * coach strings, which DialogInfo also reads.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * GIF sources per slot, loaded through Glide into the row images and sent as the gif extra.
     */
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
     * Video sources per slot, used here only as the video extra for the detail screen.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header values must be set before the views below read them, and DialogInfo reads
        // them again later.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textoTitulo = findViewById(R.id.titulo);
        textoTitulo.setText(textTitulo);
        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);
        //Añadir tiempo
        timeSerie = "30";
        // timePause is never used by the countdown; it only appears in the info dialog.
        timePause = "15";

        // Each slot takes four values for one exercise: the localized name and description from
        // resources, and the GIF and video sources from Gifs and Videos. Slots 01 to 07 hold seven
        // different exercises.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;
        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05;
        video02 = Videos.est_05;
        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;
        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;
        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;
        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50;
        video06 = Videos.est_50;
        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51;
        video07 = Videos.est_51;

        // Slots 08 to 14 repeat slots 01 to 07 in the same order, and slot 15 repeats slot 01, so
        // the list shows the seven exercises twice and then the first one once more.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;
        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05;
        video09 = Videos.est_05;
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39;
        video11 = Videos.est_39;
        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40;
        video12 = Videos.est_40;
        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = Gifs.est_50;
        video13 = Videos.est_50;
        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = Gifs.est_51;
        video14 = Videos.est_51;
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;

        // Row n's name view gets slot n's name. The ids text01 to text15 must exist in
        // activity_clase, or findViewById returns null and setText throws.
        TextView textEx1 = this.findViewById(R.id.text01);
        textEx1.setText(ejercicio01);
        TextView textEx2 = this.findViewById(R.id.text02);
        textEx2.setText(ejercicio02);
        TextView textEx3 = this.findViewById(R.id.text03);
        textEx3.setText(ejercicio03);
        TextView textEx4 = this.findViewById(R.id.text04);
        textEx4.setText(ejercicio04);
        TextView textEx5 = this.findViewById(R.id.text05);
        textEx5.setText(ejercicio05);
        TextView textEx6 = this.findViewById(R.id.text06);
        textEx6.setText(ejercicio06);
        TextView textEx7 = this.findViewById(R.id.text07);
        textEx7.setText(ejercicio07);
        TextView textEx8 = this.findViewById(R.id.text08);
        textEx8.setText(ejercicio08);
        TextView textEx9 = this.findViewById(R.id.text09);
        textEx9.setText(ejercicio09);
        TextView textEx10 = this.findViewById(R.id.text10);
        textEx10.setText(ejercicio10);
        TextView textEx11 = this.findViewById(R.id.text11);
        textEx11.setText(ejercicio11);
        TextView textEx12 = this.findViewById(R.id.text12);
        textEx12.setText(ejercicio12);
        TextView textEx13 = this.findViewById(R.id.text13);
        textEx13.setText(ejercicio13);
        TextView textEx14 = this.findViewById(R.id.text14);
        textEx14.setText(ejercicio14);
        TextView textEx15 = this.findViewById(R.id.text15);
        textEx15.setText(ejercicio15);
        //Añadir Gifs
        GifImageView gifImageView1 = this.findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = this.findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = this.findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = this.findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = this.findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = this.findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = this.findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = this.findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = this.findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);
        //Añadir Tiempos
        TextView textSecs1 = this.findViewById(R.id.secs01);
        // Every row shows the same timeSerie text, 30, whatever the exercise.
        textSecs1.setText(timeSerie);
        TextView textSecs2 = this.findViewById(R.id.secs02);
        textSecs2.setText(timeSerie);
        TextView textSecs3 = this.findViewById(R.id.secs03);
        textSecs3.setText(timeSerie);
        TextView textSecs4 = this.findViewById(R.id.secs04);
        textSecs4.setText(timeSerie);
        TextView textSecs5 = this.findViewById(R.id.secs05);
        textSecs5.setText(timeSerie);
        TextView textSecs6 = this.findViewById(R.id.secs06);
        textSecs6.setText(timeSerie);
        TextView textSecs7 = this.findViewById(R.id.secs07);
        textSecs7.setText(timeSerie);

        TextView textSecs8 = this.findViewById(R.id.secs08);
        textSecs8.setText(timeSerie);
        TextView textSecs9 = this.findViewById(R.id.secs09);
        textSecs9.setText(timeSerie);
        TextView textSecs10 = this.findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = this.findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = this.findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = this.findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = this.findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = this.findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // The fifteen row containers are the click targets for their slots.
        LinearLayout layout01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = this.findViewById(R.id.layoutEjer15);

        //Acciones
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before leaving makes a running countdown cancel at its next
                // tick and keeps onStop from marking a resume. Returning from the detail screen
                // therefore leaves the countdown stopped until continue is pressed. The detail
                // screen receives the values under the keys titulo, desc, gif and video.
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
                // Same as row 01, using slot 02's values; the remaining rows differ only in slot
                // number.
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

        // Slot 08 opens the same exercise as slot 01, because onCreate copied its four values.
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

        // Slot 15 also carries slot 01's values, so this row opens the same detail as the first
        // row.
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
        /*Progreso*/
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees turns it upside down and mirrored, so its fill is drawn
        // from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here, before any button that queues speech can be pressed.
        ttsManager.init(this);

        final ImageView btnclose = (ImageView) findViewById(R.id.buttonClose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button takes the same path as back: cancel, finish and open
                // MainActivity.
                onBackPressed();
            }
        });

        final ImageView btnmenu = (ImageView) findViewById(R.id.buttonMenu);
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogMenu is built with this activity; unlike the info button, this button does
                // not pause the countdown.
                new DialogMenu(M01Act.this);
            }
        });

        final ImageView btneditar = (ImageView) findViewById(R.id.buttonEditar);
        btneditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening settings means onStop sees a paused countdown, so coming
                // back does not restart it.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The default shared preferences hold the voz and pito switches. Each one is read at the
        // moment a cue would play and counts as on when it is missing, so a settings change takes
        // effect at the next cue.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView btninfo = (ImageView) findViewById(R.id.buttonInfo);
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not stop the activity, so this flag alone stops the countdown at
                // its next tick; dismissing the dialog does not resume it.
                isPaused = true;
                new DialogInfo(M01Act.this);
            }
        });

        final ImageView btncontinuar = (ImageView) findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or resumes it from timeRemaining after a pause.
                start();
            }
        });

        final ImageView btnpausar = (ImageView) findViewById(R.id.pausa);
        btnpausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spoken pause cue is queued first. The timer then stops at its next tick,
                // about 100 ms later at most, and keeps the time it last stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent once the views and listeners are ready.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds a new timer from timeRemaining, asking for a tick every 100
     * ms. For example, after a pause at 6400 ms the new timer runs for 6400 ms; its ticks show 6
     * and progress values falling from about 64.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeRemainingtemp = timeRemaining;
        countDownTimer = new CountDownTimer(timeRemainingtemp, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels this timer instead of updating, which
                // leaves timeRemaining at the last running value.
                if (!isPaused && !isCanceled) {
                    timeRemaining = millisUntilFinished;
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                } else {
                    cancel();
                }
            }

            // Runs when the count reaches zero: the optional whistle sounds, the first exercise's
            // name is spoken, the bar is emptied and the routine player opens.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio01;
                    ttsManager.initQueue(s);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(M01Act.this, ActivityFrags.class);
                M01Act.this.startActivity(intent);
                // A transition of 0, 0 right after startActivity removes the switch animation.
                // finishAffinity then finishes this activity and those below it in the task with
                // the same affinity, so back does not return here.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer begins, and it plays on every start, resumes
        // included.
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.start2);
            ttsManager.initQueue(s);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a single stop leads to only one resume.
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
            // Reached only when a timer exists and neither flag is set; a countdown already
            // paused, or left through a row or back, is not resumed.
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancelling here stops the countdown at once rather than at its next tick, and
        // timeRemaining keeps the last running value for onStart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called. Instead the countdown is marked canceled, this screen finishes and
        // MainActivity opens. Because the flag is set before onStop runs, no resume is recorded.
        isCanceled = true;
        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a full-width dialog pinned to the bottom edge that lists the routine title,
     * description, work and rest seconds and coach text from the static fields. Constructing it
     * shows it at once, and no reference to it is kept. As an inner class it needs an M01Act
     * instance, which the info button supplies.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView; requesting a window feature
            // after content is added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog takes the full width but only the height of its content, slides in with
            // DialogAnimation and sits at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.textRutina);
            // setText with these int fields uses the string-resource overload, so they must hold
            // valid string ids; timeSerie and timePause, by contrast, are plain text.
            title.setText(textTitulo);
            TextView modo = dialog.findViewById(R.id.textDesc);
            modo.setText(textDesc);
            TextView time1 = dialog.findViewById(R.id.textTimeEx);
            time1.setText(timeSerie);
            TextView time2 = dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button btnOk = dialog.findViewById(R.id.buttonOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This only closes the dialog; the countdown stays paused until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
