/*
 * Shows one fixed routine of fifteen exercises, runs a ten-second start countdown, then hands off
 * to ActivityFrags. onCreate loads the routine header, picks series and rest seconds from the
 * level flags in the "Workout" preferences, and fills fifteen static exercise slots. It binds each
 * slot to a row whose tap opens DetailActCls with that slot's extras. start() builds a
 * CountDownTimer from timeRemaining that updates the labels and progress bar every 100 ms;
 * isPaused and isCanceled, set by buttons, row taps and lifecycle callbacks, make the next tick
 * cancel it. onStop and onStart use resumeOnStart to stop a running countdown when the screen is
 * left and restart it from the saved time on return, and a finished countdown plays optional sound
 * and speech, opens ActivityFrags and clears this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent10Act extends AppCompatActivity {

    /**
     * Holds the "Workout" preferences file, which is read only in onCreate for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * Set by the pause button, row taps, the edit and info buttons and onStop; the next onTick
     * that sees it true cancels the timer, so a pause takes effect within about one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Works like isPaused in onTick; row taps and onBackPressed set it, and start() clears both
     * flags.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks for null; each start() replaces it
     * with a new instance.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was really running, then consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 and updated on each running tick, so a
     * later start() continues from the last shown value instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Fed millisUntilFinished / 100, so a full 10000 ms gives 100 and the value drops by one each
     * tick.
     */
    private ProgressBar progressBar;
    /**
     * Shows the start text until the first running tick blanks it.
     */
    private TextView textView2;
    /**
     * Shows whole seconds left, from integer division of the remaining milliseconds.
     */
    private TextView textView;
    /**
     * Created and initialised in onCreate; pause, start and finish announcements are queued on it
     * when the "voz" preference is on.
     */
    private fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager ttsManager = null;
    /**
     * Default shared preferences holding "voz" and "pito", both read with default true, so each
     * counts as on until stored false.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so these are shared by every instance and outlive this one; DialogInfo reads
     * textTitulo and textDesc from here.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Slot n of the ejercicio, desc, gif and video groups belongs together and is read by the
     * listener of row n.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * timePause and timeSerie hold seconds as text, taken from the first true level flag; if none
     * of level1, level2 or level3 is true, both keep whatever an earlier onCreate stored, or null
     * if none ever did.
     */
    public static String timePause;
    public static String timeSerie;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below needs its id in activity_clase; a missing id gives null and
        // fails at the first call on that view.
        setContentView(R.layout.activity_clase);

        // Header resources go into the static fields first so DialogInfo can show the same values
        // later.
        imagenFondo = R.drawable.efective_10;
        textTitulo = R.string.efective_10;
        textDesc = R.string.Desc_efective;
        ImageView image = findViewById(R.id.image);
        // Image, title and description are set from resource ids, so the text follows the device
        // locale.
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);


        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array and only element 0 is ever read.
        boolean[] nivel1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] nivel2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] nivel3 = new boolean[]{sp.getBoolean("level3", false)};
        // Flags are tested in order level1, level2, level3, so the first true one wins: with
        // level1 and level3 both true, series is 45 s and rest 75 s. In all three levels series
        // plus rest is 120 s.
        if (nivel1[0]) {
            timeSerie = "45";
            timePause= "75";
        } else if (nivel2[0]) {
            timeSerie = "55";
            timePause= "65";
        } else if (nivel3[0]) {
            timeSerie = "65";
            timePause= "55";
        }

        //EJERCICIOS CON DETALLES

        ejercicio01 = getResources().getString(R.string.z78);
        // Odd slots use the z78 resources and even slots the z56 ones, so the fifteen entries
        // alternate between two exercises, z78 appearing eight times and z56 seven.
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;
        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;
        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;
        ejercicio04 = getResources().getString(R.string.z56);
        desc04 = getResources().getString(R.string.Desc_z56);
        gif04 = Gifs.z56;
        video04 = Videos.z56;
        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;
        ejercicio06 = getResources().getString(R.string.z56);
        desc06 = getResources().getString(R.string.Desc_z56);
        gif06 = Gifs.z56;
        video06 = Videos.z56;
        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;
        ejercicio08 = getResources().getString(R.string.z56);
        desc08 = getResources().getString(R.string.Desc_z56);
        gif08 = Gifs.z56;
        video08 = Videos.z56;
        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;
        ejercicio10 = getResources().getString(R.string.z56);
        desc10 = getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;
        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;
        ejercicio12 = getResources().getString(R.string.z56);
        desc12 = getResources().getString(R.string.Desc_z56);
        gif12 = Gifs.z56;
        video12 = Videos.z56;
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;
        ejercicio14 = getResources().getString(R.string.z56);
        desc14 = getResources().getString(R.string.Desc_z56);
        gif14 = Gifs.z56;
        video14 = Videos.z56;
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;



        //NOMBRE EJERCICIOS
        TextView e01 = findViewById(R.id.text01);
        // Row labels read the slot fields just filled, so the assignments above must come before
        // this block.
        e01.setText(ejercicio01);
        TextView e02 = findViewById(R.id.text02);
        e02.setText(ejercicio02);
        TextView e03 = findViewById(R.id.text03);
        e03.setText(ejercicio03);
        TextView e04 = findViewById(R.id.text04);
        e04.setText(ejercicio04);
        TextView e05 = findViewById(R.id.text05);
        e05.setText(ejercicio05);
        TextView e06 = findViewById(R.id.text06);
        e06.setText(ejercicio06);
        TextView e07 = findViewById(R.id.text07);
        e07.setText(ejercicio07);
        TextView e08 = findViewById(R.id.text08);
        e08.setText(ejercicio08);
        TextView e09 = findViewById(R.id.text09);
        e09.setText(ejercicio09);
        TextView e10 = findViewById(R.id.text10);
        e10.setText(ejercicio10);
        TextView e11 = findViewById(R.id.text11);
        e11.setText(ejercicio11);
        TextView e12 = findViewById(R.id.text12);
        e12.setText(ejercicio12);
        TextView e13 = findViewById(R.id.text13);
        e13.setText(ejercicio13);
        TextView e14 = findViewById(R.id.text14);
        e14.setText(ejercicio14);
        TextView e15 = findViewById(R.id.text15);
        e15.setText(ejercicio15);


        ///CODIGOS GIF

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each gif value into its view asynchronously, so onCreate continues before
        // the images appear.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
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


        //SEGUNDOS


        TextView s01 = findViewById(R.id.secs01);
        // Every row shows the same series time; TextView.setText treats null as empty, so a null
        // timeSerie leaves the labels blank.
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

        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // A row tap sets both flags, so the countdown cancels on its next tick; since isPaused is
        // already true when onStop runs, resumeOnStart stays false and the countdown does not
        // restart on return until play is pressed.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                // The four extra keys are the same in all fifteen listeners; only the slot fields
                // change.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });


        // Counterpart of the first row's listener for slot 02, with the same effect on the
        // countdown.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        // Last row, slot 15, which like the other odd slots carries the z78 exercise.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent10Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is drawn from the far end of the bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        ttsManager = new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager();
        // Initialised before any button can fire, since the start and pause paths queue speech on
        // it.
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also sets isCanceled and opens
                // MainActivity.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener leaves isPaused and isCanceled unchanged.
                new DialogMenu(Ent10Act.this);
            }
        });

        final ImageView buttonImg = findViewById(R.id.buttonEditar);
        buttonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means onStop sees isPaused true and leaves resumeOnStart false, so
                // the countdown stays paused after returning from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before onCreate returns, and clicks only arrive after that, so the listeners
        // that read sharedPref never see it null.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's OK button only dismisses it, so the countdown stays paused until
                // play is pressed.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Ent10Act.this);
            }
        });

        final ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, and each press builds a new timer.
                start();
            }
        });

        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The announcement is queued before the flag is set; the timer itself stops on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent once the views and listeners are ready.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags first so the new timer's ticks are not cancelled at once, then counts down
     * from timeRemaining.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // With the default 10000 ms and a 100 ms interval there are about a hundred ticks before
        // onFinish.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A paused or cancelled timer stops itself here. timeRemaining is left at the last
                // running tick.
                if (!isPaused && !isCanceled) {
                    // At 7350 ms left, integer division shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Integer division by 100 maps milliseconds to bar units: 10000 gives 100,
                    // 7350 gives 73.
                    int progresss = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progresss);
                    // Saved only while running, which is what lets start() resume from the last
                    // displayed value.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own callback.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the first slot's exercise name, from the static field set
                    // in onCreate.
                    String text0 = ejercicio01;
                    ttsManager.initQueue(text0);
                }
                // Zeroed here because the last running tick may leave the bar above 0.
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent10Act.this, ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch immediate.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so back from ActivityFrags does not land here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, on every start() including the restart from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }



    /**
     * Constructing it builds and shows a bottom-aligned dialog with the routine's title,
     * description, series and rest times; no reference to it is kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since window features can only be requested before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Replaces the default window background with a transparent one, so only the
            // dialog_info layout draws a background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width with height wrapped to content, then DialogAnimation and bottom gravity
            // are applied to the same window.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // Qualified with Ent10Act because the local TextView named textDesc hides the static
            // field.
            textDesc.setText(Ent10Act.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the same strings chosen from the level flags in onCreate, so a null value
            // shows as empty.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            final Button Botonok = (Button) dialog.findViewById(R.id.buttonOk);
            Botonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after every view is filled and the OK listener is set.
            dialog.show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart without a new onStop cannot restart the
            // countdown again.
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
            // Recorded before isPaused is forced true below, because after that line a running
            // countdown could no longer be told apart from a paused one.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels now instead of on the next tick; timeRemaining keeps the last running value
            // for onStart.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // A running countdown cancels itself on its next tick, and onStop then sees isCanceled and
        // leaves resumeOnStart false.
        isCanceled = true;
        finish();
        // MainActivity is started explicitly after finish(), and super.onBackPressed is not
        // called.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
