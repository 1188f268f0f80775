/*
 * Shows a fixed list of fifteen exercises for one routine and runs a ten-second countdown before
 * the routine's workout screen opens. onCreate fills public static fields with each exercise's
 * name, description, GIF and video strings, picks work and rest times from level flags in the
 * "Workout" preferences, and binds all of it to the layout. Tapping a row opens a detail screen
 * with that exercise's four values. The play button calls start(), which builds a new timer from
 * timeRemaining; the pause, info, edit and row buttons set isPaused or isCanceled, and the next
 * tick then cancels the timer while keeping the remaining time. onStop and onStart pause and
 * resume a running countdown, and when it finishes the workout screen opens and this task's
 * activities close.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One screen per routine: this class hard-codes which fifteen exercises belong to it and which
 * background, title and description resources it shows, while the timer logic and dialog are
 * generic.
 */
public class Ent05Act extends AppCompatActivity {

    /**
     * Rotated half a turn in onCreate, so it empties toward the opposite side as the countdown
     * value falls from 100 toward 0.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first
     * running tick clears it.
     */
    private TextView textView,textView2;
    private TTSManager ttsManager =null;
    /**
     * Set by the pause, info, edit and row buttons and by onStop; the running timer checks it on
     * each tick and cancels itself once it is true. Only start() sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for a detail screen or going back; checked together with isPaused on every
     * tick, and also read by onStop to decide whether a resume is pending.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer built by start(); null until play is pressed first, which is why
     * onStop checks for null before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when the countdown was running, read and cleared by onStart so that
     * coming back restarts it exactly once.
     */
    private boolean resumeOnStart = false;
    /**
     * Counted in milliseconds and overwritten on each running tick, so a paused countdown resumes
     * from where it stopped; 10000 ms shows as 10 seconds and as a progress of 100.
     */
    private long timeRemaining = 10000; // valor inicial del temporizador
    /**
     * Default preferences holding the "voz" (spoken prompts) and "pito" (whistle) switches; each
     * read defaults to true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * The separate "Workout" preferences file, read only for the three level flags that choose the
     * times.
     */
    SharedPreferences sp;

    /**
     * Exercise names, read from string resources in onCreate; being static, they outlive the
     * instance, are reachable by class name, and are overwritten each time this screen is created.
     * The number in each field name matches the row and view ids it is bound to.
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
     * Descriptions matching ejercicio01 to ejercicio15 by number; sent as the "desc" extra when a
     * row is tapped.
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
    //Gifs
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,
            gif11,gif12,gif13,gif14,gif15;
    /**
     * Resource ids for the header image, title and description; stored statically because the
     * DialogInfo inner class reads textTitulo and textDesc again when it is opened.
     */
    public static int imagenFondo;
    public static int  textTitulo, textDesc;
    /**
     * Work and rest seconds as text, set from the level flags in onCreate and shown in every row
     * and in the info dialog.
     */
    public static String timeSerie,timePause;
    //Videos
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,
            video11,video12,video13,video14,video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity in the middle
        // of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.efective_05;
        textTitulo = R.string.efective_05;
        textDesc= R.string.Desc_efective;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc= findViewById(R.id.desc);
        desc.setText(textDesc);
        // Level flags come from the "Workout" file, not the default preferences used for sound.
        sp = getSharedPreferences("Workout", Activity.MODE_PRIVATE);
        boolean[] Truelevel1 = {sp.getBoolean("level1", false)};
        boolean[] Truelevel2 = {sp.getBoolean("level2", false)};
        boolean[] Truelevel3 = {sp.getBoolean("level3", false)};
        // Checked in order, so level1 wins if several flags are true, then level2, then level3;
        // for example level2 alone gives 55 s of work and 65 s of rest. If none is set, both
        // fields keep the value they last held, which is null before any assignment.
        if (Truelevel1[0]) {
            timeSerie = "45";
            timePause ="75";
        }else if (Truelevel2[0]) {
            timeSerie = "55";
            timePause ="65";
        }
        else if (Truelevel3[0]) {
            timeSerie = "65";
            timePause ="55";
        }
        // Each exercise takes its name and description from resources with matching ids and its
        // GIF and video strings from the Gifs and Videos classes under the same key; all fifteen
        // follow this pattern, and changing the routine means changing one key in all four places.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01= Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02= Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03= Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04= Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05= Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06= Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07= Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08= Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09= Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10= Videos.z50;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11= Videos.z55;

        ejercicio12 = getResources().getString(R.string.z56);
        desc12 = getResources().getString(R.string.Desc_z56);
        gif12 = Gifs.z56;
        video12= Videos.z56;

        ejercicio13 = getResources().getString(R.string.z59);
        desc13 = getResources().getString(R.string.Desc_z59);
        gif13 = Gifs.z59;
        video13= Videos.z59;

        ejercicio14 = getResources().getString(R.string.z75);
        desc14 = getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14= Videos.z75;

        ejercicio15 = getResources().getString(R.string.z91);
        desc15 = getResources().getString(R.string.Desc_z91);
        gif15 = Gifs.z91;
        video15= Videos.z91;


        // Row labels are filled from the static names just set, so the fields must be assigned
        // before this point.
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


        // Load GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each GIF string into its row's image view; all fifteen rows repeat this with
        // their own id and field.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);
        // Load GIF
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        // Load GIF
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        // Load GIF
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        // Load GIF
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        // Load GIF
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        // Load GIF
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        // Load GIF
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        // Load GIF
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        // Load GIF
        GifImageView gifImageView10= findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        // Load GIF
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        // Load GIF
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        // Load GIF
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        // Load GIF
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        // Load GIF
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Every row shows the same work time, because the level sets one duration for the whole
        // routine.
        TextView s01 = findViewById(R.id.secs01);
        s01.setText(timeSerie);
        TextView s02 = findViewById(R.id.secs02);
        s02.setText(timeSerie);
        TextView s03 = findViewById(R.id.secs03);
        s03.setText(timeSerie);
        TextView s04 = findViewById(R.id.secs04);
        s04.setText(timeSerie);
        TextView s05 = findViewById(R.id.secs05);
        s05.setText(timeSerie);
        TextView s06 = findViewById(R.id.secs06);
        s06.setText(timeSerie);
        TextView s07 = findViewById(R.id.secs07);
        s07.setText(timeSerie);
        TextView s08 = findViewById(R.id.secs08);
        s08.setText(timeSerie);
        TextView s09 = findViewById(R.id.secs09);
        s09.setText(timeSerie);
        TextView s10 = findViewById(R.id.secs10);
        s10.setText(timeSerie);
        TextView s11 = findViewById(R.id.secs11);
        s11.setText(timeSerie);
        TextView s12 = findViewById(R.id.secs12);
        s12.setText(timeSerie);
        TextView s13 = findViewById(R.id.secs13);
        s13.setText(timeSerie);
        TextView s14 = findViewById(R.id.secs14);
        s14.setText(timeSerie);
        TextView s15 = findViewById(R.id.secs15);
        s15.setText(timeSerie);

        LinearLayout l01 = findViewById(R.id.layoutEjer01);
        LinearLayout l02 = findViewById(R.id.layoutEjer02);
        LinearLayout l03 = findViewById(R.id.layoutEjer03);
        LinearLayout l04 = findViewById(R.id.layoutEjer04);
        LinearLayout l05 = findViewById(R.id.layoutEjer05);
        LinearLayout l06 = findViewById(R.id.layoutEjer06);
        LinearLayout l07 = findViewById(R.id.layoutEjer07);
        LinearLayout l08 = findViewById(R.id.layoutEjer08);
        LinearLayout l09 = findViewById(R.id.layoutEjer09);
        LinearLayout l10 = findViewById(R.id.layoutEjer10);
        LinearLayout l11 = findViewById(R.id.layoutEjer11);
        LinearLayout l12 = findViewById(R.id.layoutEjer12);
        LinearLayout l13 = findViewById(R.id.layoutEjer13);
        LinearLayout l14 = findViewById(R.id.layoutEjer14);
        LinearLayout l15 = findViewById(R.id.layoutEjer15);

        // Each row stops any running countdown for good before opening the detail screen; start()
        // is the only place that clears the flags, so the user has to press play again to restart.
        // The intent carries the keys "titulo", "desc", "gif" and "video", and all fifteen rows
        // use them.
        l01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        l02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        l03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        l04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        l05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        l06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        l07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        l08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        l09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        l10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        l11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        l12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        l13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        l14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        l15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent (Ent05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The half-turn rotation flips the bar so that a shrinking progress value drains from the
        // other end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2=findViewById(R.id.timer2);
        // Stays visible until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // The speech helper is set up once here and shared by the pause button, start() and
        // onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the close icon cancels the countdown and returns
                // to MainActivity the same way the system back key does.
                onBackPressed();
            }
        });
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Ent05Act.this);
            }
        });
        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses, it does not cancel; onStop then sees isPaused and does not set a
                // resume, so play must be pressed after returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned here, after the listeners are registered but before any click can run, since
        // start(), onFinish and the pause button all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before showing the dialog, so the countdown stays stopped after it is
                // dismissed until play is pressed.
                isPaused=true;
                // Building the object is enough, because its constructor creates and shows the
                // dialog; the variable is not used again.
                DialogInfo dialogInfo = new DialogInfo(Ent05Act.this);
            }
        });
        ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a fresh timer starting from timeRemaining, so after a pause it
                // continues from the last ticked value instead of from 10 seconds.
                start();

            }
        });
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt plays only when "voz" is on; the flag below is set
                // either way, and the next tick cancels the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String message1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message1);
                }
                isPaused = true;

            }
        });
        // Passes the launch intent through the activity's new-intent handling once creation is
        // done.
        Intent intent = getIntent();
        onNewIntent(intent);
    }
    private void start(){

        // Clearing both flags is what lets the new timer's ticks run; any pause or cancel set
        // earlier would otherwise stop it on its first tick.
        isPaused = false;
        isCanceled = false;
        // For example, a countdown paused at 6300 ms restarts here at 6300 ms, showing 6 and a
        // progress of 63.
        long startTime = timeRemaining;
        // The second argument asks for a tick every 100 ms, which matches the progress scale of
        // one unit per 100 ms.
        timer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs only while neither flag is set; otherwise the timer cancels itself and
                // timeRemaining keeps the last value written, which is the resume point for the
                // next start().
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 9950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One unit per 100 ms, so 10000 ms gives 100 and 4500 ms gives 45 for the bar.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el valor restante

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken prompt are each controlled by their own setting and
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Always speaks the first exercise's name, the one the routine starts with.
                    String message1 = ejercicio01;
                    ttsManager.initQueue(message1);
                }
                progressBar.setProgress(0);
                // Opens the workout screen with no transition animation, then closes this activity
                // and the others below it in the same task with finishAffinity.
                Intent intent = new Intent(Ent05Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer is started before the spoken start prompt is queued, and the prompt is spoken
        // again on every resume as well.
        timer.start();
        if (sharedPref.getBoolean("voz", true)){
        String message = getResources().getString(R.string.start2);
        ttsManager.initQueue(message);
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
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Pauses and cancels whether or not a resume was recorded, so no tick or finish runs while
        // the screen is hidden.
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels first so a running timer stops at its next tick instead of opening the workout
        // screen after MainActivity has been started.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * An inner class because it reads the outer class's title, description and time fields; its
     * constructor does all the work, and no instance state is kept.
     */
    public class DialogInfo {
        DialogInfo(Context mContext) {
            Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Window layout, animation and gravity are set after setContentView, giving a
            // full-width sheet that slides in at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);
            TextView des = dialog.findViewById(R.id.textDesc);
            des.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest strings chosen from the level flags in onCreate.
            time.setText(timeSerie);
            TextView pause = dialog.findViewById(R.id.textTimeRest);
            pause.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused until play is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
