/*
 * A Tabata routine screen. onCreate fills static fields with the routine's title, description,
 * timings and eight exercise entries, binds them to the list rows, GIFs and seconds labels, and
 * wires the buttons. The continue button calls start(), which runs a countdown from timeRemaining,
 * updating a label and progress bar every 100 ms; when it finishes it plays the whistle and speaks
 * according to preferences, then opens ActivityFrags. The isPaused and isCanceled flags are shared
 * by every handler: setting either one stops a running timer on its next tick. onStop and onStart
 * pause a running countdown and resume it through resumeOnStart.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata10Act extends AppCompatActivity {


    /**
     * Resource ids set in onCreate. DialogInfo reads them later, so onCreate must run before that
     * dialog is built.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Series and rest lengths in seconds, kept as strings because they are only ever passed to
     * setText.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Each numbered group holds a name, a description, a GIF reference and a video reference. The
     * click handlers send that group to DetailActCls as the extras "titulo", "desc", "gif" and
     * "video".
     */
    public static String ejercicio01;
    public static String desc01;

    public static String gif01;

    public static String video01;

    public static String ejercicio02;
    public static String desc02;

    public static String gif02;

    public static String video02;

    public static String ejercicio03;
    public static String desc03;

    public static String gif03;

    public static String video03;

    public static String ejercicio04;
    public static String desc04;

    public static String gif04;

    public static String video04;

    public static String ejercicio05;
    public static String desc05;

    public static String gif05;

    public static String video05;

    public static String ejercicio06;
    public static String desc06;

    public static String gif06;

    public static String video06;

    public static String ejercicio07;
    public static String desc07;

    public static String gif07;

    public static String video07;

    /**
     * The eighth entry, bound to the views whose ids end in 15.
     */
    public static String ejercicio15;
    public static String desc15;

    public static String gif15;

    public static String video15;

    private TTSManager ttsManager = null;
    SharedPreferences sp;
    /**
     * Default shared preferences; "voz" gates speech and "pito" gates the whistle, and both count
     * as true when absent.
     */
    private SharedPreferences sharedPref;


    /**
     * Neither flag stops the timer directly; onTick checks them and cancels on the next tick once
     * either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart resumes it and nothing
     * else.
     */
    private boolean resumeOnStart = false;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Updated on every tick, so a restart continues where the countdown stopped. For example, a
     * timer stopped with 6,340 ms left restarts with a 6,340 ms countdown instead of a fresh 10 s.
     */
    private long timeRemaining = 10000; // Initial time remaining in milliseconds






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        imagenFondo =  R.drawable.tabata_10;
        textTitulo = R.string.tabata_10;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView backGround = findViewById(R.id.image);
        backGround.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Shown in every row's seconds label and in the info dialog.
        timeSerie = "20";
        timePause = "10";

        // Every entry is filled from the same string, GIF and video references.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);

        gif01 = Gifs.z01;
        video01 = Videos.z01;

        ejercicio02 = getResources().getString(R.string.z01);
        desc02 = getResources().getString(R.string.Desc_z01);

        gif02 = Gifs.z01;
        video02 = Videos.z01;

        ejercicio03 = getResources().getString(R.string.z01);
        desc03 = getResources().getString(R.string.Desc_z01);

        gif03 = Gifs.z01;
        video03 = Videos.z01;

        ejercicio04 = getResources().getString(R.string.z01);
        desc04 = getResources().getString(R.string.Desc_z01);

        gif04 = Gifs.z01;
        video04 = Videos.z01;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);

        gif05 = Gifs.z01;
        video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z01);
        desc06 = getResources().getString(R.string.Desc_z01);

        gif06 = Gifs.z01;
        video06 = Videos.z01;

        ejercicio07 = getResources().getString(R.string.z01);
        desc07 = getResources().getString(R.string.Desc_z01);

        gif07 = Gifs.z01;
        video07 = Videos.z01;

        ejercicio15= getResources().getString(R.string.z01);
        desc15 = getResources().getString(R.string.Desc_z01);

        gif15 = Gifs.z01;
        video15 = Videos.z01;


        //EJERCICIOS

        TextView text = findViewById(R.id.text01);
        text.setText(ejercicio01);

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

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);



        //GIF´s

        GifImageView  gifMain = findViewById(R.id.gif01);
        // Glide loads each GIF reference asynchronously into its row's image view.
        Glide.with(this).load(gif01).into(gifMain);

        GifImageView  gifMain2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifMain2);

        GifImageView  gifMain3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifMain3);

        GifImageView  gifMain4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifMain4);

        GifImageView  gifMain5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifMain5);

        GifImageView  gifMain6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifMain6);

        GifImageView  gifMain7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifMain7);

        GifImageView  gifMain15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifMain15);




        TextView secs = findViewById(R.id.secs01);
        secs.setText(timeSerie);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);

        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(timeSerie);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        // Each row's click listener opens that exercise's details.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // Each row opens the exercise detail screen

        layoutEjer01.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running timer cancels on its next tick.
                // Because the flags are already true when onStop runs, resumeOnStart stays false
                // and coming back needs the continue button.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });







        // The progress value is millisUntilFinished / 100. At 10,000 ms it is 100 and it drops by
        // one per tick. The 180° rotation makes the bar drain from the opposite side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick clears it.
        textView2.setText(R.string.start);

        // The TTS manager is created here, before any handler or timer can queue speech through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close button uses the same path as Back: the countdown is cancelled and the screen
        // returns to TabataActivity.
        buttonClose.setOnClickListener(v -> onBackPressed());

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                new DialogMenu(Tabata10Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which stops the timer on its next tick. onStop then sees
                // the pause and does not arrange an automatic resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });



        // Assigned after the listeners are attached but still inside onCreate, so it is set before
        // any click or timer callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused=true;
                // The constructor builds and shows the dialog itself. The countdown stays paused
                // after the dialog closes.
                DialogInfo dialogInfo = new DialogInfo(Tabata10Act.this);
            }
        });



        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Starts a new countdown from whatever timeRemaining holds: 10,000 ms at first, or
                // the value at the last tick.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The spoken pause notice follows the "voz" preference; the pause itself happens
                // through the flag below.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused=true;
            }
        });

        onNewIntent(getIntent());

    }



    /**
     * Clears both flags, then builds and starts a 100 ms interval timer for the remaining time.
     * The flag check sits inside onTick, so pausing from anywhere only takes effect at the
     * following tick.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        long millisInFuture = timeRemaining; // Use the remaining time
        long countDownInterval = 100;

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The label, progress and timeRemaining are updated only while the countdown is
                // neither paused nor cancelled. Otherwise the timer cancels itself and the last
                // values stay visible.
                if (!isPaused && !isCanceled) {

                    // Integer division rounds down, so 9,950 ms shows as 9 and the final second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / countDownInterval);
                    progressBar.setProgress(progress);

                    // This value is saved so that a pause or stop keeps the remaining time for the
                    // next start().
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, or absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // When voice is on, the first exercise's name is announced as the routine
                    // begins.
                    String sn_utiles = ejercicio01;
                    ttsManager.initQueue(sn_utiles);
                }

                progressBar.setProgress(0);

                // ActivityFrags opens without a transition animation. finishAffinity then finishes
                // this activity along with those below it in the task that share its affinity, so
                // Back does not return here.
                Intent intent = new Intent(Tabata10Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start announcement is queued after the timer has been launched.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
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
        // isCanceled is set first, so a timer that is still ticking stops. The activity is then
        // finished and replaced by TabataActivity.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }

    /**
     * Builds and shows, in its constructor, a bottom-aligned dialog with the routine's title,
     * description and series and rest times, all read from the static fields set in onCreate.
     */
    public class DialogInfo{
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is transparent so only the dialog_info layout's own background
            // shows. The width is set to match the parent after the content view is set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView has the same name as the static field, so the field is reached
            // through the class name.
            textDesc.setText(Tabata10Act.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog. isPaused stays true, so the countdown
                    // needs the continue button to run again.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
