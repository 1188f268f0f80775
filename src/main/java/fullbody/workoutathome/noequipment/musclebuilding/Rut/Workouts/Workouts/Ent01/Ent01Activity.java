/*
 * Shows one fixed routine of fifteen exercises as a list of names, animated images and
 * per-exercise seconds, then runs a ten-second lead-in countdown that opens ActivityFrags when it
 * runs out. onCreate copies each exercise's name, description, image and video into public static
 * slots, binds them to the views and wires every button. start() builds a fresh timer from
 * timeRemaining; the pause, row, info, settings and back paths stop it only by raising isPaused or
 * isCanceled, which the next tick checks. onStop and onStart use resumeOnStart to carry a running
 * countdown across the screen leaving view, and the voice and whistle cues follow the default
 * preferences "voz" and "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent01Activity extends AppCompatActivity {

    /**
     * Preferences file "Workout", read once in onCreate for the three level flags that choose the
     * work and rest seconds.
     */
    SharedPreferences sp;

    /**
     * Work and rest durations as text, in seconds, shown in every row's seconds label and in
     * DialogInfo. Being static, each keeps its last assigned value across instances when no level
     * flag picks a new one.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids, not text, for the header title, description and coach line. DialogInfo reads
     * the first two when it is built, so they must be assigned before that dialog can open;
     * onCreate sets them before wiring the info button.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Default preferences holding the "voz" and "pito" switches. Every read here uses true as the
     * default, so a missing key means voice and whistle are on.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;

    /**
     * Fifteen parallel slots: number n of ejercicio, desc, gif and video describe the same
     * exercise, and row n's listener sends exactly those four values. Adding or reordering an
     * exercise means changing all four groups, the row views and the row listener together.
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
     * Drawable id for the header image, set at the start of onCreate.
     */
    public static int imagenFondo;

    /**
     * Created in onCreate before any listener that speaks can fire; all speech on this screen goes
     * through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop requests read by the running timer's onTick. Setting either one ends the countdown on
     * the next tick, up to about 100 ms later, not at once. onStop treats both the same when
     * deciding whether to resume, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and cleared by onStart as it
     * restarts the timer.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10 000 (ten seconds). Each running tick stores
     * the latest value, so start() continues from where the last timer stopped instead of from ten
     * seconds; nothing in this class sets it back to 10 000.
     */
    private long timeRemaining = 1000*10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header resources are assigned before the views are bound, because the same static ids
        // are read later by DialogInfo.
        imagenFondo = R.drawable.clases_01;
        textTitulo = R.string.clases_01;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Private to this app; only the three level flags are read from it here.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        boolean[] level1Set = new boolean[1];
        level1Set[0] = sp.getBoolean("level1", false);

        boolean[] level2Set = new boolean[1];
        level2Set[0] = sp.getBoolean("level2", false);

        boolean[] level3Set = new boolean[1];
        level3Set[0] = sp.getBoolean("level3", false);

        // The flags are checked in order 1, 2, 3, so when more than one is true the lowest level
        // wins: level1 and level3 both true gives 35 s work and 65 s rest. Every pair adds up to
        // 100 s. When all three are false neither field is assigned, and both keep their earlier
        // static value, which is null in a fresh process.
        if(level1Set[0]){
            timeSerie = "35";
            timePause = "65";

        }

        else if(level2Set[0]){
            timeSerie = "40";
            timePause = "60";
        }

        else if(level3Set[0]){
            timeSerie = "50";
            timePause = "50";
        }

        // Each block reads the name and description from string resources and the image and video
        // references from the Gifs and Videos constants with the same suffix, so the suffix is
        // what pairs the four values of one slot.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z23);
        desc03 = getResources().getString(R.string.Desc_z23);
        gif03 = Gifs.z23;
        video03 = Videos.z23;

        ejercicio04 = getResources().getString(R.string.z33);
        desc04 = getResources().getString(R.string.Desc_z33);
        gif04 = Gifs.z33;
        video04 = Videos.z33;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z45);
        desc07 = getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;

        ejercicio09 = getResources().getString(R.string.z60);
        desc09 = getResources().getString(R.string.Desc_z60);
        gif09 = Gifs.z60;
        video09 = Videos.z60;

        ejercicio10 = getResources().getString(R.string.z61);
        desc10 = getResources().getString(R.string.Desc_z61);
        gif10 = Gifs.z61;
        video10 = Videos.z61;

        ejercicio11 = getResources().getString(R.string.z65);
        desc11 = getResources().getString(R.string.Desc_z65);
        gif11 = Gifs.z65;
        video11 = Videos.z65;

        ejercicio12 = getResources().getString(R.string.z70);
        desc12 = getResources().getString(R.string.Desc_z70);
        gif12 = Gifs.z70;
        video12 = Videos.z70;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z80);
        desc14 = getResources().getString(R.string.Desc_z80);
        gif14 = Gifs.z80;
        video14 = Videos.z80;

        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        // Row labels follow slot order; the layout ids text01 to text15 must line up with slots 01
        // to 15.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each image reference into its view off the main thread, and binding to this
        // activity ties the loads to its lifecycle, so they stop when the activity is destroyed.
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

        // Every row shows the same work time, timeSerie; the rest time appears only in DialogInfo.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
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

        // Both stop flags are set before the detail screen starts, so a running countdown ends on
        // its next tick, and onStop, seeing the flags already raised, leaves resumeOnStart false.
        // Coming back from the detail screen therefore leaves the countdown stopped until continue
        // is tapped. The extras keys "titulo", "desc", "gif" and "video" are the same for all
        // fifteen rows.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // Rotating the bar by 180 degrees draws it flipped, so its filled part is anchored at the
        // opposite end as progress falls during the countdown.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Before the first tick the second timer label shows the start prompt; the first running
        // tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close follows the same path as the back key, so it cancels any countdown and
                // opens the workouts list.
                Ent01Activity.this.onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch the stop flags, so a running countdown keeps
                // ticking behind it and can still reach onFinish.
                new DialogMenu(Ent01Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised. Since it is already true when onStop runs for the
                // settings screen, resumeOnStart stays false and the countdown stays stopped after
                // settings close until continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read lazily by the pause button, start() and onFinish, all of which can only run after
        // this assignment.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog is not a new activity, so onStop does not run; the countdown
                // ends on its next tick and stays stopped after the dialog is dismissed until
                // continue is tapped.
                isPaused = true;
                new DialogInfo(Ent01Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always builds a new timer from timeRemaining: paused with 6 400 ms
                // left, it resumes with 6 400 ms left and speaks the start prompt again.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause prompt is queued before the flag is raised, so speech and the stop
                // happen together; the display freezes on the last tick's value.
                if(sharedPref.getBoolean("voz",true)){
                    String introSpanish = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introSpanish);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags first, because a timer created while either is still true would
     * cancel itself on its first tick. It then starts a timer for timeRemaining with 100 ms ticks
     * and queues the spoken start prompt when voice is on. The continue button and onStart are its
     * callers.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, which cancels the timer directly, the stop flags take effect
                // only here, from inside the tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds label uses integer division, so 7 350 ms shows 7 and the final
                    // second shows 0. Progress counts tenths of a second: 7 350 ms gives 73, and a
                    // full ten-second run starts near 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The remaining time is saved only on ticks that run, so a resume restarts
                    // from the last displayed value and loses at most one 100 ms step.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // The whistle uses the application context, so it does not depend on this
                // activity, which finishAffinity closes a few lines later.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    // The announced name is always slot 01, the first exercise of the routine,
                    // whatever was tapped before.
                    String introSpanish = ejercicio01;
                    ttsManager.initQueue(introSpanish);
                }

                // The bar is emptied because the last tick usually leaves it a little above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent01Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to ActivityFrags appear
                // without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so the back key in ActivityFrags does not return to this countdown
                // or to the screens that led here.
                finishAffinity();
            }
        }.start();

        if(sharedPref.getBoolean("voz",true)){
            String introSpanish = getResources().getString(R.string.start2);
            ttsManager.initQueue(introSpanish);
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
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled before finish ends a running countdown on its next tick and keeps
        // onStop from scheduling a resume. The default back behaviour is replaced: the workouts
        // list is opened explicitly instead of returning to the previous screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Inner class whose constructor builds and shows the routine's info dialog at once, so callers
     * only construct it and keep no reference. It reads the static title, description, work and
     * rest fields, which onCreate must already have set; since the dialog is cancelable, tapping
     * OK, pressing back or touching outside it closes it.
     */
    public class DialogInfo {

        DialogInfo(Context context){

            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, or the window would reserve
            // space for it above the layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Setting the window size after setContentView makes the dialog span the full screen
            // width while its height follows the content.
            dialog.getWindow().setLayout(MATCH_PARENT,WRAP_CONTENT);
            // The animation style and bottom gravity together make the dialog appear from and sit
            // against the bottom edge of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The work and rest times are shown as the same plain second counts used in the row
            // labels, with no unit added here.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the stop flag raised before it opened
                    // stays set, so the countdown waits for continue.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

}
