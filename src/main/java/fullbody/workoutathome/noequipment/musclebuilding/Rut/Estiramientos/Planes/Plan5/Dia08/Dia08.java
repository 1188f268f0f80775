/*
 * Shows one day's routine screen of a plan. It fills fifteen exercise rows with a title, an
 * animated image and a seconds label, then runs a ten-second countdown. When the countdown ends,
 * it opens ActivityFrags and finishes this activity together with the activities below it that
 * share its affinity. onCreate writes the exercise data into public static fields, and DialogInfo
 * and the countdown's finish step read it back through the class name. start() drives the
 * countdown and resumes from timeRemaining, while every control that interrupts the screen sets
 * isPaused or isCanceled so the next tick cancels the timer. onStop and onStart keep a running
 * countdown from finishing while the screen is hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * A new instance always begins with timeRemaining at 10000 and both flags false, because nothing
 * in onCreate restores them from savedInstanceState.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Screen text and exercise data are static, so one copy exists per process. Each onCreate
     * overwrites them, and DialogInfo and onFinish read them through the class rather than through
     * an instance.
     */
    public static String nDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int textDia;
    public static int imagenFondo;
    /**
     * Slot NN of ejercicio, desc, gif and video all describe the same exercise. The numbering must
     * stay aligned, because each row's title view, gif view and click handler are wired by that
     * same number.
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
     * timeSerie and timePause are only shown as text, in each row's seconds label and in the info
     * dialog. The countdown length comes from timeRemaining, not from these values.
     */
    public static String timeSerie;
    public static String timePause;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any handler that queues speech can run.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are checked only inside onTick. Setting either one does not stop the timer at
     * once; the next tick, at most 100 ms later, cancels it. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000 (ten seconds) and is overwritten with
     * millisUntilFinished on every live tick. start() uses it as the length, so a resume continues
     * from the last shown value instead of restarting at ten.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        //--- DIA ---//
        nDia = "8";
        textDia = R.string.dia8;
        // These are resource ids, not strings, so they go through setText(int) and are resolved
        // against the current resources when shown.
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView imageFrag = (ImageView) findViewById(R.id.image);
        imageFrag.setImageResource(imagenFondo);

        TextView textTitulo = (TextView) findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textDescripcion = (TextView) findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        TextView dia = (TextView) findViewById(R.id.textDia);
        // nDia is a String, so this uses the CharSequence overload of setText; an int here would
        // be looked up as a resource id instead.
        dia.setText(Dia08.nDia);

        //---- RUTINA (EJERCICIOS) ---//
        timeSerie = "20";
        timePause = "15";
        // Each exercise takes its title and description from string resources, and its gif and
        // video references from the Gifs and Videos constants with the same suffix. The order of
        // these blocks sets the row order and decides which exercise name is spoken when the
        // countdown ends.
        ejercicio01 = getResources().getString(R.string.est_74);
        desc01 = getResources().getString(R.string.Desc_est_74);
        gif01 = Gifs.est_74;
        video01 = Videos.est_74;

        ejercicio02 = getResources().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 = Gifs.est_73;
        video02 = Videos.est_73;

        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;

        ejercicio04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = Gifs.est_71;
        video04 = Videos.est_71;

        ejercicio05 = getResources().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 = Gifs.est_70;
        video05 = Videos.est_70;

        ejercicio06 = getResources().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 = Gifs.est_63;
        video06 = Videos.est_63;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;

        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        //--- TITULOS ---//
        TextView text01 = findViewById(R.id.text01);
        // Row N shows exercise N. The ids text01 to text15 must exist in
        // activity_clase_est_planes, otherwise findViewById returns null and setText throws.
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

        //--- GIFS ---//
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each image load to this activity's lifecycle, so pending loads are
        // cleared when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //--- SECONDS ---//
        TextView sec1 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value; this screen has no per-exercise duration.
        sec1.setText(timeSerie);
        TextView sec2 = findViewById(R.id.secs02);
        sec2.setText(timeSerie);
        TextView sec3 = findViewById(R.id.secs03);
        sec3.setText(timeSerie);
        TextView sec4 = findViewById(R.id.secs04);
        sec4.setText(timeSerie);
        TextView sec5 = findViewById(R.id.secs05);
        sec5.setText(timeSerie);
        TextView sec6 = findViewById(R.id.secs06);
        sec6.setText(timeSerie);
        TextView sec7 = findViewById(R.id.secs07);
        sec7.setText(timeSerie);
        TextView sec8 = findViewById(R.id.secs08);
        sec8.setText(timeSerie);
        TextView sec9 = findViewById(R.id.secs09);
        sec9.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        //--- LAYOUTS ---//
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

        // Opening an exercise's detail sets both flags, so the countdown cancels on its next tick.
        // Because isCanceled is true, the following onStop does not set resumeOnStart, and the
        // user has to press continuar to go on from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio01);
                info.putExtra("desc", desc01);
                info.putExtra("gif", gif01);
                info.putExtra("video", video01);
                startActivity(info);
            }
        });

        // Rows 2 to 15 repeat the row-1 handler with their own numbered fields. The extras keys
        // titulo, desc, gif and video are the same for every row, so only the field number
        // differs.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio02);
                info.putExtra("desc", desc02);
                info.putExtra("gif", gif02);
                info.putExtra("video", video02);
                startActivity(info);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio03);
                info.putExtra("desc", desc03);
                info.putExtra("gif", gif03);
                info.putExtra("video", video03);
                startActivity(info);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio04);
                info.putExtra("desc", desc04);
                info.putExtra("gif", gif04);
                info.putExtra("video", video04);
                startActivity(info);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio05);
                info.putExtra("desc", desc05);
                info.putExtra("gif", gif05);
                info.putExtra("video", video05);
                startActivity(info);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio06);
                info.putExtra("desc", desc06);
                info.putExtra("gif", gif06);
                info.putExtra("video", video06);
                startActivity(info);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio07);
                info.putExtra("desc", desc07);
                info.putExtra("gif", gif07);
                info.putExtra("video", video07);
                startActivity(info);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio08);
                info.putExtra("desc", desc08);
                info.putExtra("gif", gif08);
                info.putExtra("video", video08);
                startActivity(info);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio09);
                info.putExtra("desc", desc09);
                info.putExtra("gif", gif09);
                info.putExtra("video", video09);
                startActivity(info);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio10);
                info.putExtra("desc", desc10);
                info.putExtra("gif", gif10);
                info.putExtra("video", video10);
                startActivity(info);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio11);
                info.putExtra("desc", desc11);
                info.putExtra("gif", gif11);
                info.putExtra("video", video11);
                startActivity(info);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio12);
                info.putExtra("desc", desc12);
                info.putExtra("gif", gif12);
                info.putExtra("video", video12);
                startActivity(info);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio13);
                info.putExtra("desc", desc13);
                info.putExtra("gif", gif13);
                info.putExtra("video", video13);
                startActivity(info);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio14);
                info.putExtra("desc", desc14);
                info.putExtra("gif", gif14);
                info.putExtra("video", video14);
                startActivity(info);
            }
        });

        // Last row. A sixteenth exercise would need its own field set, title view, gif view,
        // seconds view, layout and a handler like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", ejercicio15);
                info.putExtra("desc", desc15);
                info.putExtra("gif", gif15);
                info.putExtra("video", video15);
                startActivity(info);
            }
        });


        //---------- INICIO ENTRENAMIENTO ----------//
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Progress is set to millisUntilFinished/100, so the value falls as time runs out; the
        // 180-degree rotation draws that shrinking value from the opposite end.
        progressBar.setRotation(180); //inverse
        textView    = (TextView) findViewById(R.id.timer);
        textView2   = (TextView) findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first live tick blanks it.
        textView2.setText(R.string.start);

        //initTTS
        ttsManager = new TTSManager();
        // init must run before any initQueue call made from the pause handler, start() or
        // onFinish.
        ttsManager.init(this);

        //--- EVENTS ---//
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so closing cancels the countdown
                // and opens Plan5Est exactly like the back key.
                onBackPressed();
            }});

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No flag is set here, so a running countdown keeps ticking while the menu is in
                // use.
                DialogMenu menu = new DialogMenu(Dia08.this);
            }});

        ImageView buttonSettings = (ImageView) findViewById(R.id.buttonEditar);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so the following onStop leaves resumeOnStart false and the
                // countdown stays stopped after the user returns from the settings screen.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }});

        // The handlers and timer callbacks that read sharedPref all run after onCreate returns, so
        // assigning it here is early enough. The keys voz and pito default to true when absent, so
        // speech and the whistle stay on until a stored false turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // DialogInfo builds and shows its dialog in its constructor. The countdown is
                // paused here and stays paused after the dialog is dismissed until continuar is
                // pressed.
                DialogInfo info = new DialogInfo(Dia08.this);
            }});

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() always builds a new timer from timeRemaining, so this either begins the
                // first ten seconds or resumes a paused countdown.
                start();
            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued first; the timer itself stops only on its next tick,
                // after isPaused is set below.
                if (sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Both flags are cleared first, because onTick cancels as soon as either is true. It then
     * counts down from timeRemaining in 100 ms steps and queues the spoken start cue if voice is
     * enabled. Example: after a pause left timeRemaining at 6430, a tick at 6430 ms shows 6 and
     * sets progress 64.
     */
    private void start(){
        //--- COUNTDOWN ---//
        isPaused = false; isCanceled = false;
        // Captured once, so changes to timeRemaining during this run do not alter this timer's
        // length.
        final long time = timeRemaining;
        final int countdownInterval = 100;

        countDownTimer = new CountDownTimer(time, countdownInterval) {
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    // Integer division truncates, so 9950 ms shows 9 and the final second before
                    // the end shows 0.
                    textView.setText(millisUntilFinished/1000+"");
                    textView2.setText("");
                    // With the 100 ms interval, the progress is the remaining time in tenths of a
                    // second: 10000 gives 100 and 2500 gives 25. timeRemaining is saved only on
                    // live ticks, so a pause keeps the last shown value.
                    progressBar.setProgress((int)(millisUntilFinished/countdownInterval));
                    //Progress is int, countDownInterval in millis
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached on the first tick after a pause, a cancel or onStop. timeRemaining
                    // still holds the value from the previous live tick, which is where the next
                    // start() resumes.
                    cancel();
                }
            }
            // Runs when the count reaches zero. It plays the whistle and speaks the first
            // exercise's name according to the stored settings and empties the bar. It then opens
            // ActivityFrags with no transition and finishes this activity along with those below
            // it that share its affinity, so back does not return here.
            public void onFinish() {
                // Fin
                if (sharedPref.getBoolean("pito", true)){ //pito
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){ //voz
                    String ejercicio01 = Dia08.ejercicio01;
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                Intent planes = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(planes);
                overridePendingTransition(0, 0); //Quitar animacion
                finishAffinity();
            }
        }.start();


        // Queued after the timer has started, so the spoken cue and the countdown begin together.
        if (sharedPref.getBoolean("voz", true)){
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }

    }

    //-------- DIALOG INFO --------//
    public class DialogInfo {
        /**
         * An inner, non-static class, so each instance keeps a reference to the enclosing Dia08.
         * The dialog is built and shown entirely inside the constructor, and the caller keeps no
         * reference to it.
         */
        DialogInfo(Context c) {
            final Dialog dialog;
            dialog = new Dialog(c);
            // requestWindowFeature has to be called before setContentView, which is why the title
            // is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //quitar titulo
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //fondo transparente
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout comes after setContentView, so the window is stretched to full width at
            // its content height. Together with the bottom gravity, this places the dialog as a
            // sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //ESTIRAR
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //-------- INIT --------//
            TextView dia = (TextView) dialog.findViewById(R.id.textDia);
            // Uses both setText overloads: nDia and the two time strings are literal text, while
            // textPlanes, textRutina, textDesc and textCoach are resource ids resolved here.
            dia.setText(Dia08.nDia);
            TextView planes = (TextView) dialog.findViewById(R.id.textPlanes);
            planes.setText(Dia08.textPlanes);
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(Dia08.textRutina);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(Dia08.textDesc);
            TextView timeEjercicios = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEjercicios.setText(Dia08.timeSerie);
            TextView timeDescanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeDescanso.setText(Dia08.timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(Dia08.textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog; the countdown that the info button paused is not
                    // restarted.
                    dialog.dismiss();
                }
            });

            //-------- SHOW --------//
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // onStart also runs on the first launch, when resumeOnStart is still false, so the
        // countdown never starts by itself. The flag is cleared before start(), so one stop leads
        // to exactly one resume.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // resumeOnStart is decided before isPaused is forced to true. Reversing that order would
        // make every stop look paused and disable the resume. The timer is cancelled directly
        // instead of waiting for a tick to notice the flag.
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; this method cancels, finishes and navigates itself.
        // Because isCanceled is set here, the onStop that follows finish does not set
        // resumeOnStart.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

}
