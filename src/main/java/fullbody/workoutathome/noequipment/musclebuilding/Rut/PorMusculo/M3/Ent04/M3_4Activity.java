/*
 * Shows one fixed routine of fifteen exercises and runs a ten-second countdown before it hands
 * over to the timed workout screen, ActivityFrags. onCreate picks the work and rest seconds from
 * the level flags in the "Workout" preferences and fills the static exercise fields from string
 * resources and the Gifs and Videos holders. It binds those fields to the list rows, and each row
 * opens DetailActCls with that exercise's title, description, gif and video. The running timer
 * checks two shared flags, isPaused and isCanceled, on every 100 ms tick, and timeRemaining lets
 * start() resume from the last tick. onStop and onStart pause a running countdown when the screen
 * is left and restart it on return, while onBackPressed cancels it and goes back to
 * M3HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Most of the state below is static, so it belongs to the class and not to one screen instance: a
 * second launch overwrites it, and anything that reads these fields sees whatever onCreate wrote
 * last.
 */
public class M3_4Activity extends AppCompatActivity {

    /**
     * Private "Workout" preference file, read only in onCreate for the three level flags. It is
     * separate from sharedPref, which holds the voice and whistle switches.
     */
    SharedPreferences sp;

    /**
     * Created and initialised in onCreate. start(), onFinish and the pause button queue spoken
     * text through it, each only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Rotated 180 degrees in onCreate and fed millisUntilFinished / 100, so a full 10000 ms
     * countdown starts at 100 and drops by one step per 100 ms tick.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first
     * running tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Set by the pause button, the info and edit buttons, each exercise row and onStop, and
     * cleared only by start(). The running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for an exercise detail or going back. Like isPaused, it makes the timer
     * cancel itself, and it keeps onStop from arming an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer made by start(). It is null until the first start, which is why
     * onStop tests it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was running with neither flag set, and consumed by the
     * next onStart, so the resume happens once.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds still to count. It starts at ten seconds and is overwritten on every running
     * tick, so start() after a pause continues from the last ticked value and does not restart.
     * Example: if the last tick before a pause reported 6300, the next start() counts down from
     * 6300.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences for the "voz" and "pito" switches. Both are read with a default of true,
     * so a missing key means voice and whistle are on.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the header image, title and description. onCreate sets them and DialogInfo
     * reads them again.
     */
    public static int textTitulo, textDesc, imagenFondo;
    /**
     * Fifteen parallel slots, one per list row. Slot 01 covers desc01, ejercicio01, gif01 and
     * video01, and a row's click handler sends all four values from the same slot.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Work and rest seconds held as display text and chosen from the level flags in onCreate. If
     * no level flag is true, they keep whatever value an earlier run of onCreate left, and they
     * start out null.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The static header ids are written first, since the views below and DialogInfo both read
        // them.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_35;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array; after this the arrays are only read.
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // Checked in order, so the first true flag wins: with level1 and level3 both true, the
        // routine uses 40 s work and 90 s rest. Each higher level trades rest for work: 40/90,
        // 50/80, 60/70.
        if (level1Set[0]) {
            timeSerie = "40";
            timePause = "90";
        } else if (level2Set[0]) {
            timeSerie = "50";
            timePause = "80";
        } else if (level3Set[0]) {
            timeSerie = "60";
            timePause = "70";
        }

        // Variables Ejercicios
        ejercicio01 = getResources().getString(R.string.z70);
        // Each slot pairs a title and a description from string resources with the entry of the
        // same name in Gifs and Videos. Slot 01 feeds text01, gif01, secs01 and the click handler
        // of layoutEjer01, and so on through slot 15.
        desc01 = getResources().getString(R.string.Desc_z70);
        gif01 = Gifs.z70;
        video01 = Videos.z70;

        ejercicio02 = getResources().getString(R.string.z71);
        desc02 = getResources().getString(R.string.Desc_z71);
        gif02 = Gifs.z71;
        video02 = Videos.z71;

        ejercicio03 = getResources().getString(R.string.z72);
        desc03 = getResources().getString(R.string.Desc_z72);
        gif03 = Gifs.z72;
        video03 = Videos.z72;

        ejercicio04 = getResources().getString(R.string.z74);
        desc04 = getResources().getString(R.string.Desc_z74);
        gif04 = Gifs.z74;
        video04 = Videos.z74;

        ejercicio05 = getResources().getString(R.string.z76);
        desc05 = getResources().getString(R.string.Desc_z76);
        gif05 = Gifs.z76;
        video05 = Videos.z76;

        ejercicio06 = getResources().getString(R.string.z77);
        desc06 = getResources().getString(R.string.Desc_z77);
        gif06 = Gifs.z77;
        video06 = Videos.z77;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z79);
        desc08 = getResources().getString(R.string.Desc_z79);
        gif08 = Gifs.z79;
        video08 = Videos.z79;

        ejercicio09 = getResources().getString(R.string.z82);
        desc09 = getResources().getString(R.string.Desc_z82);
        gif09 = Gifs.z82;
        video09 = Videos.z82;

        ejercicio10 = getResources().getString(R.string.z84);
        desc10 = getResources().getString(R.string.Desc_z84);
        gif10 = Gifs.z84;
        video10 = Videos.z84;

        ejercicio11 = getResources().getString(R.string.z85);
        desc11 = getResources().getString(R.string.Desc_z85);
        gif11 = Gifs.z85;
        video11 = Videos.z85;

        ejercicio12 = getResources().getString(R.string.z87);
        desc12 = getResources().getString(R.string.Desc_z87);
        gif12 = Gifs.z87;
        video12 = Videos.z87;

        ejercicio13 = getResources().getString(R.string.z90);
        desc13 = getResources().getString(R.string.Desc_z90);
        gif13 = Gifs.z90;
        video13 = Videos.z90;

        ejercicio14 = getResources().getString(R.string.z45);
        desc14 = getResources().getString(R.string.Desc_z45);
        gif14 = Gifs.z45;
        video14 = Videos.z45;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;


        // Textos Ejercicios
        TextView textEjer01 = findViewById(R.id.text01);
        // Row captions text01 to text15 take slots 01 to 15 in the same order.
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

        // Gifs Ejercicios
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif value into its row's GifImageView asynchronously, so the rows
        // appear before the animations have loaded.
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

        // Textos Series/Tiempo
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same work time, timeSerie, so all fifteen exercises last equally
        // long at a given level.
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

        // layout
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The whole row is the click target, not only its caption or gif.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels itself on its
                // next tick. Because the flags are already set when onStop runs, no automatic
                // resume is armed, and on return the user must press continue.
                isPaused = true;
                isCanceled = true;
                // The extras keys titulo, desc, gif and video are what DetailActCls receives. The
                // other fourteen handlers differ only in the slot they send.
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Progress Bar
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part of the bar is drawn from the opposite end to its
        // default.
        progressBar.setRotation(180.0f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first running tick clears it.
        textView2.setText(R.string.start);

        // Initialised here, before any button can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Botón atrás
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the close icon cancels the countdown and
                // returns home exactly like the system back key.
                onBackPressed();
            }
        });

        // Menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only for what its constructor does; the reference is not used afterwards.
                DialogMenu dialogMenu = new DialogMenu(M3_4Activity.this);
            }
        });

        // Botón Editar: abre los ajustes de usuario
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting only isPaused is enough: the timer stops at its next tick, and onStop
                // skips the automatic resume. The countdown restarts only when continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Get shared preference manager instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses the countdown while the info dialog is open. Dismissing the dialog does not
        // resume it, so continue must be pressed.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(M3_4Activity.this);
            }
        });

        // Botón Continuar y pausa
        ImageView continuar = findViewById(R.id.continuar);
        // Also serves as the first start: timeRemaining is still 10000 at that point, so the first
        // press runs the full ten seconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause text is spoken only when "voz" is on, but isPaused is set either way.
                // The timer then stops on its next tick, within about 100 ms, and timeRemaining
                // keeps the last shown value.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, builds a new countdown from timeRemaining with a 100 ms tick, then speaks
     * the start text if "voz" is on. Each call makes a fresh timer, and countDownTimer keeps only
     * the latest one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Copied before the timer is made, because running ticks overwrite timeRemaining.
        long milisegundos = timeRemaining;
        countDownTimer = new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // A timer that sees either flag set cancels itself rather than carrying on. Apart
                // from onStop, this is the only way a pause or cancel reaches the countdown.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds: with 9950 ms left the text shows 9, and
                    // during the last second it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Uses the same scale as the starting value: 10000 ms gives 100, and 6300 ms
                    // gives 63.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a pause the value is the last tick
                    // before the flag was seen.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name of slot 01, the first exercise, announce the
                // start of the workout; both switches default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = ejercicio01;
                    ttsManager.initQueue(textPausa);
                }
                // Empties the bar, since the final tick can leave a small value, for example 1 at
                // 100 ms left.
                progressBar.setProgress(0);
                // Opens the workout timer with no extras and no transition animation.
                // finishAffinity then closes this screen and the activities below it in the task
                // that share its affinity, so back from the timer does not return here.
                Intent intent = new Intent(M3_4Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Speech is queued after the timer has already been started, so the countdown does not
        // wait for the announcement.
        if (sharedPref.getBoolean("voz", true)) {
            String textStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(textStart);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart without a new armed stop does not restart
            // the countdown again.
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
        // Set only after the check above, so resumeOnStart reflects the state before leaving. The
        // timer is also cancelled directly here, without waiting for a tick to see the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is set first, so the onStop that follows finish arms no resume and a
        // still-ticking timer stops itself. A new M3HomeActivity is then started, and the user
        // does not go back to whatever was below this screen.
        isCanceled = true;
        finish();
        Intent intent = new Intent(M3_4Activity.this, M3HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Builds and shows a full-width information sheet anchored to the bottom as soon as it is
     * constructed; the caller does not keep the object. It reads the static title, description and
     * timing fields, so it must be created after onCreate has set them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes it, besides the OK button.
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own shapes show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content. With bottom gravity and DialogAnimation,
            // it opens as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same timeSerie and timePause text that onCreate chose from the level
            // flags. If no level flag was true, these can still be null.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            Button btclose = dialog.findViewById(R.id.buttonOk);
            btclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
