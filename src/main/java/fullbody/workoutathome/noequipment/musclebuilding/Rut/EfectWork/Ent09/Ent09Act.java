/*
 * Shows one fixed workout routine and runs a short countdown before it starts. The screen lists
 * fifteen exercise slots with a name, an animated GIF and the seconds per set, and when the
 * countdown reaches zero it opens the exercise screen and closes itself. onCreate fills public
 * static fields with the routine's strings, resource ids and timings, chosen from the level flags
 * in the "Workout" preferences, and wires every button. start() builds the countdown timer; each
 * tick reads the shared isPaused and isCanceled flags and writes timeRemaining, so a later start()
 * resumes where the last one stopped. onStop and onStart use resumeOnStart to suspend and restore
 * a running countdown, and DialogInfo shows a summary built from the same static fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent09Act extends AppCompatActivity {
    /**
     * Names of the fifteen slots, filled from string resources in onCreate. Being public static,
     * they keep their values after this activity ends, other classes can read them, and each new
     * onCreate overwrites them.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
            ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Description, GIF and video values for each slot, numbered like ejercicioNN. A tap on
     * layoutEjerNN passes these three values and the slot's name to the detail screen.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,
            desc11,desc12,desc13,desc14,desc15,gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Countdown bar, set by onTick in tenths of a second and reset to 0 by onFinish.
     */
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Speech queue used by the pause button, start() and onFinish; it is created in onCreate
     * before any of these can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flags polled by every timer tick; setting either makes the running timer cancel itself
     * on its next tick. isCanceled is set when leaving for another screen, isPaused by pause,
     * edit, info and onStop.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Most recent timer. onStop cancels it and uses its presence to tell whether a countdown was
     * ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actively running, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10,000 (ten seconds). Each tick overwrites it, so start()
     * after a pause continues from the last tick's value, not from ten seconds.
     */
    private long timeRemaining = 10*1000;
    /**
     * Work and rest seconds as text, picked by level; timeSerie fills every slot's seconds view
     * and both values appear in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids of the background image, title and description, which DialogInfo reads again.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * The "Workout" preferences that hold the level flags, kept apart from the default preferences
     * in sharedPref.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stores resource ids, not resolved values, so the image and text views and DialogInfo all
        // resolve them the same way.
        imagenFondo = R.drawable.efective_09;
        textTitulo = R.string.efective_09;
        textDesc = R.string.Desc_efective;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //definir nivel
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag defaults to false when it was never stored.
        final boolean[] nivel1 = {sp.getBoolean("level1", false)};
        final boolean[] nivel2 = {sp.getBoolean("level2", false)};
        final boolean[] nivel3 = {sp.getBoolean("level3", false)};

        // The levels are checked in the order 1, 2, 3 and the first true flag wins. Level 1 gives
        // 45 s of work and 75 s of rest, level 3 gives 65 s and 55 s, so each step up moves 10 s
        // from rest to work. If no flag is true, both fields keep whatever value they held before,
        // and the slot and dialog texts show that value.
        if (nivel1[0]){
            timeSerie = "45"; //segundos
            timePause = "75"; //segundos
        } else if (nivel2[0]){
            timeSerie = "55"; //segundos
            timePause = "65"; //segundos
        } else if (nivel3[0]){
            timeSerie = "65"; //segundos
            timePause = "55"; //segundos
        }

        // Slots 1 to 6 use exercises z15, z33, z38, z39, z49 and z52 in that order. Slots 7 to 12
        // repeat the same six and slots 13 to 15 repeat the first three, so changing one exercise
        // means editing each of its copies.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;

        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;

        // Second round: slots 7 to 12 copy slots 1 to 6 exactly.
        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio08 = getResources().getString(R.string.z33);
        desc08 = getResources().getString(R.string.Desc_z33);
        gif08 = Gifs.z33;
        video08 = Videos.z33;

        ejercicio09 = getResources().getString(R.string.z38);
        desc09 = getResources().getString(R.string.Desc_z38);
        gif09 = Gifs.z38;
        video09 = Videos.z38;

        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;

        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;

        ejercicio12 = getResources().getString(R.string.z52);
        desc12 = getResources().getString(R.string.Desc_z52);
        gif12 = Gifs.z52;
        video12 = Videos.z52;

        // Third round is partial: only z15, z33 and z38, for slots 13 to 15.
        ejercicio13 = getResources().getString(R.string.z15);
        desc13 = getResources().getString(R.string.Desc_z15);
        gif13 = Gifs.z15;
        video13 = Videos.z15;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14= Gifs.z33;
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15= Gifs.z38;
        video15= Videos.z38;

        // Shows each slot's name in the row whose id has the same number.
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

        // Each local GifImageView hides the static field of the same name, so the GIF source must
        // be written as Ent09Act.gifNN. Without that qualifier, the view itself would be passed to
        // load instead of the GIF value.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Ent09Act.gif01).into(gif01); // load gif image
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Ent09Act.gif02).into(gif02); // load gif image
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Ent09Act.gif03).into(gif03); // load gif image
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Ent09Act.gif04).into(gif04); // load gif image
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Ent09Act.gif05).into(gif05); // load gif image
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Ent09Act.gif06).into(gif06); // load gif image
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Ent09Act.gif07).into(gif07); // load gif image
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Ent09Act.gif08).into(gif08); // load gif image
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Ent09Act.gif09).into(gif09); // load gif image
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Ent09Act.gif10).into(gif10); // load gif image
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Ent09Act.gif11).into(gif11); // load gif image
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Ent09Act.gif12).into(gif12); // load gif image
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Ent09Act.gif13).into(gif13); // load gif image
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Ent09Act.gif14).into(gif14); // load gif image
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Ent09Act.gif15).into(gif15); // load gif image

        // All fifteen slots show the same work time, timeSerie, because this routine uses one
        // duration per set.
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

        //definir vistas de ejercicios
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

        // Each row tap sets both flags, so a countdown in progress cancels itself, then opens the
        // detail screen with the slot's values under the keys titulo, desc, gif and video. Because
        // isPaused is already true when onStop runs, resumeOnStart stays false; coming back does
        // not restart the countdown, and the user must press continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",Ent09Act.gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        // Same pattern as slot 1; across all fifteen listeners only the slot number changes.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",Ent09Act.gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",Ent09Act.gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",Ent09Act.gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",Ent09Act.gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        // Slot 6 is the last distinct exercise; later listeners send repeated values.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",Ent09Act.gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",Ent09Act.gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",Ent09Act.gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",Ent09Act.gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",Ent09Act.gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",Ent09Act.gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",Ent09Act.gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",Ent09Act.gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",Ent09Act.gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        // Last slot, same pattern; it sends the z38 values assigned to slot 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",Ent09Act.gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is drawn from the opposite end while the value
        // falls toward 0.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces the timer texts.
        textView2.setText(R.string.start);

        //inicializando Voz
        ttsManager = new TTSManager();
        // Must run before any initQueue call, since the pause button, start() and onFinish all
        // queue speech through it.
        ttsManager.init(Ent09Act.this);

        //definir boton close
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to MainActivity.
                onBackPressed();
            }
        });

        //definir boton DialogMenu
        ImageView boton_dialog = findViewById(R.id.buttonMenu);
        boton_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, this leaves both flags unchanged, so a running
                // countdown keeps going while the menu is shown.
                DialogMenu myClass = new DialogMenu(Ent09Act.this);
            }
        });

        //definir buton editar
        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set: the timer cancels on its next tick, and onStop then sees
                // isPaused and does not schedule a resume for when the user returns from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Default preferences: "voz" gates every spoken prompt and "pito" gates the whistle. Both
        // are read with default true, so they stay on until stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //definir boton DialogInfo
        ImageView boton_dialogInfo = findViewById(R.id.buttonInfo);
        boton_dialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the countdown at its next tick. Dismissing the dialog does
                // not restart it; continue resumes from timeRemaining.
                isPaused = true;
                DialogInfo myClass = new DialogInfo(Ent09Act.this);
            }
        });

        //definir boton continuar
        ImageView button1 = findViewById(R.id.continuar);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press this counts down the full ten seconds; after a pause it
                // continues from the saved timeRemaining.
                Ent09Act.this.start();
            }
        });

        //definir boton pausa
        ImageView button2 = findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is queued only when "voz" is enabled; the pause itself
                // happens either way.
                if(sharedPref.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(info);
                }
                // The timer stops at its next tick, and timeRemaining keeps the value that tick
                // last saved.
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then runs a new timer from timeRemaining that ticks every 100 ms. The
     * spoken start prompt is queued after the timer is started.
     */
    private void start() {
        // Inicializar el estado de isPaused
        isPaused = false;
        isCanceled = false;

        // Inicializar el CountDownTimer con el tiempo restante
        countDownTimer = new CountDownTimer(timeRemaining, 100) { // Intervalo de actualización de 100 ms
            public void onTick(long millisUntilFinished) {
                // The flags are only polled here, so a pause or leaving the screen takes effect at
                // the next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                } else {
                    // Integer division truncates: 9,950 ms shows "9", and anything under 1,000 ms
                    // shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");

                    // Actualizar el progreso del progressBar
                    int progress = (int) (millisUntilFinished / 100); // Según el intervalo de 100 ms
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Order at zero: optional whistle, optional announcement of slot 1's name, then the
            // bar is reset and the exercise screen opens.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the name stored for slot 1.
                    String info = ejercicio01;
                    ttsManager.initQueue(info);
                }

                progressBar.setProgress(0);

                // Iniciar la nueva actividad
                Intent intent = new Intent(Ent09Act.this, ActivityFrags.class);
                startActivity(intent);

                // Deshabilitar la transición
                overridePendingTransition(0, 0);

                finishAffinity();
            }
        }.start();

        // Announces the start after the timer is already running.
        if(sharedPref.getBoolean("voz", true)) {
            String info = getResources().getString(R.string.start2);
            ttsManager.initQueue(info);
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
        // Set in every case, so any tick that still arrives after the cancel is ignored.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so a tick still pending cancels the timer instead of updating
        // views.
        isCanceled = true; // Detener el temporizador

        // Volver a la pantalla principal
        finish();
        Intent intent = new Intent(Ent09Act.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Builds and shows the routine summary dialog entirely in its constructor; callers keep no
     * reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed, and the background is made transparent so only the
            // dialog_info layout's own drawing shows; setCancelable lets the back key dismiss it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, content height, anchored to the bottom edge with the DialogAnimation
            // style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //definir items
            TextView rutina = (TextView)dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);
            TextView descripcion = (TextView)dialog.findViewById(R.id.textDesc);
            descripcion.setText(textDesc);
            TextView timeEx = (TextView)dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView)dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView porcentaje = (TextView)dialog.findViewById(R.id.textCoach);
            // textCoach gets the fixed espacio string instead of a routine-specific value.
            porcentaje.setText(R.string.espacio);

            Button botonOk = dialog.findViewById(R.id.buttonOk);
            botonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not change isPaused, so the countdown stays stopped until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
