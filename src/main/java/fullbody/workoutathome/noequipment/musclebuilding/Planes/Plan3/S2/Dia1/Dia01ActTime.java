/*
 * Shows one day of a timed workout plan: a header, a list of fifteen exercises with their animated
 * previews and work times, and a countdown that must run out before the exercise sequence opens.
 * onCreate reads the level flags from the "Plan3" preferences to choose the work and rest seconds.
 * It then fills public static fields with each exercise's name, description, gif and video, and
 * wires every list row to a detail screen. The countdown state lives in timeRemaining plus the
 * isPaused and isCanceled flags, which the row handlers, the buttons and the lifecycle callbacks
 * all change. When the countdown ends, the app moves to ActivityFrags. Back navigation instead
 * returns to the plan screen that matches the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for one plan day. The exercise data and timings are kept in static fields, and the
 * countdown in instance fields. Leaving the screen or opening another screen from it stops the
 * countdown through flags checked on each tick.
 */
public class Dia01ActTime extends AppCompatActivity {

    /**
     * Fifteen groups of four fields, with the name, description, gif and video of one exercise in
     * each. onCreate overwrites them all in list order. Row N's click handler sends group N to the
     * detail screen. Because they are static, they outlive this instance and any class in the
     * process can read them.
     */
    public static String ejercicio01 ;
    public static String desc01 ;
    public static String gif01 ;
    public static String video01 ;
    public static String ejercicio02 ;
    public static String desc02 ;
    public static String gif02 ;
    public static String video02 ;
    public static String ejercicio03 ;
    public static String desc03 ;
    public static String gif03 ;
    public static String video03 ;
    public static String ejercicio04 ;
    public static String desc04 ;
    public static String gif04 ;
    public static String video04 ;
    public static String ejercicio05 ;
    public static String desc05 ;
    public static String gif05 ;
    public static String video05 ;
    public static String ejercicio06 ;
    public static String desc06 ;
    public static String gif06 ;
    public static String video06 ;
    public static String ejercicio07 ;
    public static String desc07 ;
    public static String gif07 ;
    public static String video07 ;
    public static String ejercicio08 ;
    public static String desc08 ;
    public static String gif08 ;
    public static String video08 ;
    public static String ejercicio09 ;
    public static String desc09 ;
    public static String gif09 ;
    public static String video09 ;
    public static String ejercicio10 ;
    public static String desc10 ;
    public static String gif10 ;
    public static String video10 ;
    public static String ejercicio11 ;
    public static String desc11 ;
    public static String gif11 ;
    public static String video11 ;
    public static String ejercicio12 ;
    public static String desc12 ;
    public static String gif12 ;
    public static String video12 ;
    public static String ejercicio13 ;
    public static String desc13 ;
    public static String gif13 ;
    public static String video13 ;
    public static String ejercicio14 ;
    public static String desc14 ;
    public static String gif14 ;
    public static String video14 ;
    public static String ejercicio15 ;
    public static String desc15 ;
    public static String gif15 ;
    public static String video15 ;
    /**
     * Work and rest durations as text, chosen in onCreate from the stored level. If no level flag
     * is true they keep whatever they held before, which is null if no instance has assigned them
     * yet in this process.
     */
    public static String timeSerie ;
    public static String timePause ;

    /**
     * Day number as text plus string and drawable resource ids for the header and the info dialog.
     * They are static, so a later onCreate of any instance replaces them.
     */
    public static String nDia ;
    public static int textDia ;
    public static int textRutina ;
    public static int textDesc ;
    public static int textCoach ;
    public static int textPlanes ;
    public static int imagenFondo ;

    /**
     * Large countdown digits, filled with whole seconds on each tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Secondary timer label: shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Default app preferences. They hold the "voz" (speech) and "pito" (whistle) switches, and
     * both default to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan3" preferences file. It is read for the level1/level2/level3 flags in onCreate and
     * again in onBackPressed.
     */
    SharedPreferences sp;
    private TTSManager ttsManager = null;
    /**
     * Tells the running countdown to stop at its next tick while keeping timeRemaining. The pause,
     * info and edit buttons, the row clicks and onStop all set it, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Also stops the countdown at its next tick. Row clicks and onBackPressed set it. Together
     * with isPaused it decides in onStop whether the countdown was live.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a live countdown was interrupted, and consumed once by onStart,
     * which restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown. Starts at 10000 (10 s) for each new instance and is
     * updated on every active tick, so start() continues from where the last pause left it. For
     * example, pausing at 6300 resumes a fresh 6300 ms timer.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Header values for this day, read again later by the info dialog.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_07;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView tituloView = findViewById(R.id.titulo);
        tituloView.setText(textRutina);
        TextView descView = findViewById(R.id.desc);
        descView.setText(textDesc);
        TextView diaView = findViewById(R.id.textDia);
        diaView.setText(nDia);


        // Level flags: level1 defaults to true and the others to false. On a fresh install the
        // first branch therefore wins, giving 40 s of work and 80 s of rest.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] isTrue1 = {sp.getBoolean("level1", true)};
        boolean[] isTrue2 = {sp.getBoolean("level2", false)};
        boolean[] isTrue3 = {sp.getBoolean("level3", false)};

        // Checked in order, so the first true flag decides. With level1=false and level2=true the
        // result is 50/70. With all false neither field is touched.
        if( isTrue1[0] ) {
            timeSerie = "40";
            timePause = "80";
        } else if( isTrue2[0] ) {
            timeSerie = "50";
            timePause = "70";
        } else if( isTrue3[0] ) {
            timeSerie = "60";
            timePause = "60";
        }


        //Obtengo los datos
        ejercicio01 = getResources().getString(R.string.z02);
        // Fills the fifteen exercise slots from string resources and the Gifs/Videos constants.
        // Slot order here is the list order on screen and the order of the row handlers below.
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;
        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;
        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;
        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;
        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;
        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;
        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;
        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;
        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;
        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;
        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;
        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;
        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;
        ejercicio15 = getResources().getString(R.string.z54);
        desc15 = getResources().getString(R.string.Desc_z54);
        gif15 = Gifs.z54;
        video15 = Videos.z54;

        // Each row label shows the name of the slot with the same number.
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

        // Previews are loaded through Glide straight from the Gifs constants. These are the same
        // values just stored in gif01..gif15.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(Gifs.z02).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(Gifs.z03).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(Gifs.z08).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(Gifs.z11).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(Gifs.z15).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(Gifs.z18).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(Gifs.z22).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(Gifs.z23).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(Gifs.z28).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(Gifs.z34).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(Gifs.z37).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(Gifs.z40).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(Gifs.z49).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(Gifs.z50).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(Gifs.z54).into(gifView15);

        // Every row shows the same work time, because all fifteen exercises share timeSerie.
        TextView min01 = findViewById(R.id.secs01);
        min01.setText(timeSerie);
        TextView min02 = findViewById(R.id.secs02);
        min02.setText(timeSerie);
        TextView min03 = findViewById(R.id.secs03);
        min03.setText(timeSerie);
        TextView min04 = findViewById(R.id.secs04);
        min04.setText(timeSerie);
        TextView min05 = findViewById(R.id.secs05);
        min05.setText(timeSerie);
        TextView min06 = findViewById(R.id.secs06);
        min06.setText(timeSerie);
        TextView min07 = findViewById(R.id.secs07);
        min07.setText(timeSerie);
        TextView min08 = findViewById(R.id.secs08);
        min08.setText(timeSerie);
        TextView min09 = findViewById(R.id.secs09);
        min09.setText(timeSerie);
        TextView min10 = findViewById(R.id.secs10);
        min10.setText(timeSerie);
        TextView min11 = findViewById(R.id.secs11);
        min11.setText(timeSerie);
        TextView min12 = findViewById(R.id.secs12);
        min12.setText(timeSerie);
        TextView min13 = findViewById(R.id.secs13);
        min13.setText(timeSerie);
        TextView min14 = findViewById(R.id.secs14);
        min14.setText(timeSerie);
        TextView min15 = findViewById(R.id.secs15);
        min15.setText(timeSerie);


        // Row containers. Each gets a click handler that opens the detail screen for its own slot.
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so a running countdown cancels itself on its next tick
        // and onStop will not mark it for resume. The user must press start again on return. The
        // same pattern repeats for rows 02 to 15 with their own slot fields.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            } });
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            } });
        linearLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            } });
        linearLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            } });
        linearLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            } });
        linearLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            } });
        linearLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            } });
        linearLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            } });
        linearLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            } });
        linearLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            } });
        linearLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            } });
        linearLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            } });
        linearLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            } });
        linearLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            } });
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            } });
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls toward
        // zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays visible until start() produces its first active tick.
        textView2.setText(R.string.start);

        // Created once per instance. Every spoken cue in this class goes through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        // The close icon takes the same path as the system back button, including the jump to the
        // plan screen.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onBackPressed(); } });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { new DialogMenu(Dia01ActTime.this); } });
        // Only isPaused is set here, not isCanceled. The countdown stops at its next tick, onStop
        // then sees it as paused, and returning from settings does not resume it.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            } });
        // Must be assigned before any callback below reads the voz or pito switches.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown, and dismissing it does not restart it; the user
        // resumes with the start button.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; new DialogInfo(Dia01ActTime.this); } });
        // Each press calls start(), which builds a new timer from the current timeRemaining.
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { start(); } });
        // Speaks the pause cue first when speech is on, then sets isPaused. The timer itself is
        // cancelled on its next tick, not here.
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }isPaused = true; } });

        // Hands the launch intent to onNewIntent; this class does not override it, so the
        // inherited implementation receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a timer for the remaining time with a 100 ms tick. It queues
     * the start2 cue when speech is enabled. Each tick either updates the display and
     * timeRemaining or, if a flag has been set since, cancels the timer, so a pause takes effect
     * up to one tick later.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Resuming works only because this reads the value the last active tick stored, not a
        // fixed duration.
        long initialCountdownTime = timeRemaining;
        countDownTimer = new CountDownTimer(initialCountdownTime, 100) {
            @Override
            public void onTick(long l) {
                // Neither flag set: show the state and record it. Otherwise the timer cancels
                // itself, and timeRemaining keeps the last stored value.
                if (!isPaused && !isCanceled) {
                    // Integer division gives whole seconds shown. For example, 9450 ms displays
                    // "9" and 999 ms displays "0".
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms left. For example, 9450 ms gives 94, and the
                    // initial 10000 ms would give 100.
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Saved on every active tick, so a pause loses at most the time since the last
                    // tick.
                    timeRemaining = l;
                } else { cancel(); } }

            @Override
            public void onFinish() {
                // Completion cues depend on the pito and voz switches. The spoken text is the
                // first exercise's name, the one that opens next.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) { String text = ejercicio01; ttsManager.initQueue(text); }
                progressBar.setProgress(0);
                // Opens the exercise sequence without a transition animation. finishAffinity then
                // closes this screen and the activities below it in the task, so back from the
                // sequence does not return here.
                Intent intent = new Intent(Dia01ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            } }.start();
        // The start cue is queued after the timer is created. Speech and countdown therefore begin
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // resumeOnStart is true only if onStop found a live countdown. It is cleared first so a
        // later onStart does not restart it again.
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
            // This check must come before the isPaused assignment below. Otherwise the countdown
            // would always look paused and never resume.
            resumeOnStart = true;
        }
        // Forced pause for every stop, whether or not a timer exists. The explicit cancel stops
        // the timer without waiting for a tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass. It finishes this screen itself and then opens the plan screen
     * for the stored level.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();

        // Re-reads the level flags with the same defaults as onCreate. Level 1 goes to Plan3Act,
        // level 2 to Plan6Act and level 3 to Plan9Act. With all flags false, the screen only
        // closes.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] isTrue1 = {sp.getBoolean("level1", true)};
        boolean[] isTrue2 = {sp.getBoolean("level2", false)};
        boolean[] isTrue3 = {sp.getBoolean("level3", false)};
        if( isTrue1[0] ) {
            startActivity(new Intent(this, Plan3Act.class));
        } else if( isTrue2[0] ) {
            startActivity(new Intent(this, Plan6Act.class));
        } else if( isTrue3[0] ) {
            startActivity(new Intent(this, Plan9Act.class));
        }
    }

    /**
     * Inner class whose constructor builds and shows a bottom sheet style dialog, filled from this
     * screen's static header and timing fields. Building the object is enough to display it; no
     * reference needs to be kept.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before the content is set, and the window background is
            // made transparent. Only the layout's own background then shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            //noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width and content height, anchored to the bottom and animated with the
            // DialogAnimation style. These window settings apply after setContentView.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia is a String, so the text overload is used. textPlanes, textRutina and textDesc
            // are resource ids and go through the resource overload.
            TextView textDiaView = dialog.findViewById(R.id.textDia);
            textDiaView.setText(nDia);
            TextView textPlanesView = dialog.findViewById(R.id.textPlanes);
            textPlanesView.setText(textPlanes);
            TextView textRutinaView = dialog.findViewById(R.id.textRutina);
            textRutinaView.setText(textRutina);
            TextView textDescView = dialog.findViewById(R.id.textDesc);
            textDescView.setText(textDesc);
            TextView textTimeExView = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest strings chosen from the level in onCreate.
            textTimeExView.setText(timeSerie);
            TextView textTimeRestView = dialog.findViewById(R.id.textTimeRest);
            textTimeRestView.setText(timePause);

            // OK only dismisses the dialog. setCancelable(true) also lets back or an outside tap
            // close it, and none of these resumes the countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss(); }
            });
            // Shown as the last step of the constructor, after every view is filled.
            dialog.show();
        } }

}
