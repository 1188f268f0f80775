/*
 * Shows the introduction screen of a Tabata routine and runs a short countdown that then opens the
 * exercise sequence. onCreate fills the public static exercise fields from resources, puts them in
 * eight list rows, and wires the buttons. start() builds a CountDownTimer from timeRemaining. Its
 * onTick checks the isPaused and isCanceled flags, which pause, back, row clicks, settings, info
 * and onStop all set, and cancels itself when either is true. onStop and onStart use resumeOnStart
 * so that a countdown left by going to Home or another app restarts on return, while one paused on
 * purpose waits for the start button.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata02Act extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. Pause, start() and onFinish queue spoken text on it
     * when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row clicks, settings, info, and onStop. Only start() clears it, so
     * a paused countdown stays paused until start is pressed or onStart restarts it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by onBackPressed. Cleared only in start(). Either this or isPaused
     * makes the next onTick cancel the timer.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only when onStop interrupts a countdown that was still running. onStart consumes it
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Remaining countdown in milliseconds, starting at 10000 (10 s). Each tick overwrites it, so
     * start() after a pause continues from the last value shown rather than from 10 s.
     */
    private long timeRemaining = 10000;
        SharedPreferences sp;
        /**
         * Assigned in onCreate after the click listeners are created. That works because the
         * listeners and the timer callbacks read it only when they run, which is after onCreate
         * returns.
         */
        private SharedPreferences sharedPref;
    /**
     * Public static slots 01 to 07 plus 15. Each one feeds a list row and a detail Intent. Only
     * ejercicio01 is spoken when the countdown finishes.
     */
    public static String ejercicio01,
            ejercicio02,
            ejercicio03,
            ejercicio04,
            ejercicio05,
            ejercicio06,
            ejercicio07,
            ejercicio15;

    public static String desc01,
            desc02,
            desc03,
            desc04,
            desc05,
            desc06,
            desc07,
            desc15;

    public static String gif01,
            gif02,
            gif03,
            gif04,
            gif05,
            gif06,
            gif07,
            gif15;

    public static String video01,
            video02,
            video03,
            video04,
            video05,
            video06,
            video07,
            video15;

    /**
     * Text only: shown in the rows and in the info dialog. The countdown length comes from
     * timeRemaining, not from these values.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids rather than strings. They are passed to setImageResource and setText(int).
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait, so rotation does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Programar aquí el layout
        setContentView(R.layout.activity_clase_tabata);

        //Programar aquí el background
        imagenFondo = R.drawable.tabata_02;
        // Stored statically so that DialogInfo can show the same title and description.
        textTitulo = R.string.tabata_02;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        final ImageView circleView = (ImageView) findViewById(R.id.image);
        circleView.setImageResource(imagenFondo);

        final TextView textView = (TextView) findViewById(R.id.titulo);
        textView.setText(textTitulo);

        final TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //Programar aqui los segundos de cada ejercicio
        timeSerie = "20";

        //Programar aqui los segundos de descanso entre ejercicios
        timePause = "10";

        //Programar aquí el nombre de cada ejercicio
        //Exercise 01
        ejercicio01 = getResources().getString(R.string.z55);
        // Each slot takes a name, a description, a gif and a video from the same resource key. All
        // eight slots currently take the z55 entries, so to change one exercise, change all four
        // of its lines.
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        //Exercise 02
        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;

        //Exercise 03
        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;

        //Exercise 04
        ejercicio04 = getResources().getString(R.string.z55);
        desc04 = getResources().getString(R.string.Desc_z55);
        gif04 = Gifs.z55;
        video04 = Videos.z55;

        //Exercise 05
        ejercicio05 = getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;

        //Exercise 06
        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        //Exercise 07
        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;

        //Exercise 15
        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;

        //Name of execises en la lista
        final TextView textView01 = (TextView) findViewById(R.id.text01);
        // Rows 01 to 07 and 15 each show the matching ejercicio value.
        textView01.setText(ejercicio01);

        final TextView textView02 = (TextView) findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        final TextView textView03 = (TextView) findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        final TextView textView04 = (TextView) findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        final TextView textView05 = (TextView) findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        final TextView textView06 = (TextView) findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        final TextView textView07 = (TextView) findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        final TextView textView15 = (TextView) findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        //Programar aquí los GIFs de cada ejercicio
        //Gif 01
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties the load to this activity's lifecycle. The gif value is the String
        // taken from Gifs.
        Glide.with(this).load(gif01).into(gifImageView01);

        //Gif 02
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        //Gif 03
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        //Gif 04
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        //Gif 05
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        //Gif 06
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        //Gif 07
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        //Gif 15
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        //Seconds of each execise (in the list)
        final TextView textViewSecs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, so with "20" each row reads 20.
        textViewSecs01.setText(timeSerie);

        final TextView textViewSecs02 = (TextView) findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);

        final TextView textViewSecs03 = (TextView) findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);

        final TextView textViewSecs04 = (TextView) findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);

        final TextView textViewSecs05 = (TextView) findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);

        final TextView textViewSecs06 = (TextView) findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);

        final TextView textViewSecs07 = (TextView) findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);

        final TextView textViewSecs15 = (TextView) findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        // Each row layout is the tap target that opens that exercise's details.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Set a click listener on that View Layout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops a running countdown at its next tick. Because isPaused
                // is already true when onStop runs, resumeOnStart stays false, and coming back
                // from the details leaves the countdown paused.
                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the ones each row passes
                // to DetailActCls.
                detailIntent.putExtra("titulo", ejercicio01);
                detailIntent.putExtra("desc", desc01);
                detailIntent.putExtra("gif", gif01);
                detailIntent.putExtra("video", video01);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio02);
                detailIntent.putExtra("desc", desc02);
                detailIntent.putExtra("gif", gif02);
                detailIntent.putExtra("video", video02);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio03);
                detailIntent.putExtra("desc", desc03);
                detailIntent.putExtra("gif", gif03);
                detailIntent.putExtra("video", video03);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio04);
                detailIntent.putExtra("desc", desc04);
                detailIntent.putExtra("gif", gif04);
                detailIntent.putExtra("video", video04);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio05);
                detailIntent.putExtra("desc", desc05);
                detailIntent.putExtra("gif", gif05);
                detailIntent.putExtra("video", video05);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio06);
                detailIntent.putExtra("desc", desc06);
                detailIntent.putExtra("gif", gif06);
                detailIntent.putExtra("video", video06);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio07);
                detailIntent.putExtra("desc", desc07);
                detailIntent.putExtra("gif", gif07);
                detailIntent.putExtra("video", video07);
                startActivity(detailIntent);

            }
        });

        // Set a click listener on that View Layout 15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent detailIntent = new Intent(Tabata02Act.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio15);
                detailIntent.putExtra("desc", desc15);
                detailIntent.putExtra("gif", gif15);
                detailIntent.putExtra("video", video15);
                startActivity(detailIntent);

            }
        });


        // The bar is driven in onTick with millisUntilFinished / 100, so 4350 ms remaining sets
        // progress 43.
        progressBar = findViewById(R.id.progressBar);

        // for apply counter clock wise rotation
        progressBar.setRotation(180);

        this.textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label shows until the first running tick clears it.
        textView2.setText(R.string.start);

        //init text to speaker
        ttsManager = new TTSManager();
        // init(this) must run before any initQueue call. Every such call happens after onCreate.
        ttsManager.init(this);

        //buttons top
        ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Routes through onBackPressed, so closing also cancels the countdown and opens
                // TabataActivity.
                onBackPressed();

            }
        });

        //buttons top
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // No flag is set here, so a running countdown keeps going behind the menu.
                new DialogMenu(Tabata02Act.this);

            }
        });

        //buttons top
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only isPaused is set. The countdown stops at its next tick and, as with a row
                // tap, is not resumed automatically on return.
                isPaused = true;

                Intent detailIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(detailIntent);

            }
        });

        //update value preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //buttons top
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The countdown pauses while the dialog shows. Dismissing the dialog does not
                // restart it, so the user has to press start.
                isPaused = true;

                // The DialogInfo constructor builds and shows the dialog itself. The reference is
                // not used afterwards.
                DialogInfo dialogInfo = new DialogInfo(Tabata02Act.this);

            }
        });

        //buttons start
        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Replace with new CountDownTimer object
                start();

            }
        });

        //buttons pause
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Missing preferences default to true, so voice prompts are on unless they have
                // been turned off.
                boolean soundVoz = sharedPref.getBoolean("voz", true);

                if (soundVoz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    // Only the spoken prompt happens here. The timer stops itself at its next
                    // tick.
                    ttsManager.initQueue(pause);
                }

                // pause the timer; it cancels itself on the next tick
                isPaused = true;

            }
        });

        //Iniciar el Intent
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new CountDownTimer from timeRemaining, passing an interval
     * argument of 100 ms. It then queues the "start2" prompt. onStart calls it too, so the prompt
     * is spoken again on each automatic resume.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // resume from the remaining time
        long miliseconds = timeRemaining;

        // The timer is kept in a field so that onStop can cancel it directly.
        countDownTimer = new CountDownTimer(miliseconds, 100) {

            public void onTick(long millisUntilFinished) {


                // if activity pause or cancel cancel the timer
                if (!isPaused && !isCanceled) {

                    //set text
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    //progress circle
                    int progress = (int) (millisUntilFinished / 100);
                    // The view is rotated 180 degrees, so it drains in the other direction as this
                    // value falls.
                    progressBar.setProgress(progress);
                    // Written only on running ticks. A paused or cancelled tick leaves the
                    // previous value for the next start().
                    timeRemaining = millisUntilFinished;

                } else {

                    // Apart from onStop, this is the only place a running timer is stopped. Pause,
                    // cancel, back, detail and settings all rely on it, and the remaining time
                    // stays at the last value shown.
                    cancel();

                }

            }

            public void onFinish() {

                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // turned off.
                boolean soundPito = sharedPref.getBoolean("pito", true);

                if (soundPito) {
                    //Reproducing a sound
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean soundVoz = sharedPref.getBoolean("voz", true);

                if (soundVoz) {
                    // Announces the first exercise as the routine begins.
                    String ejer = ejercicio01;
                    ttsManager.initQueue(ejer);
                }

                // Reset to zero because the last tick usually leaves a small positive value.
                progressBar.setProgress(0);

                Intent detailIntent = new Intent(Tabata02Act.this, ActivityFrags.class);
                // ActivityFrags is started without extras here.
                startActivity(detailIntent);

                // Arguments of 0 and 0 turn off the transition animation into ActivityFrags.
                overridePendingTransition(0, 0);

                // Closes this activity and the activities below it in the task that share its
                // affinity, so back from ActivityFrags does not return to this intro.
                finishAffinity();

            }

        }.start();

        // The prompt is queued after the timer has started, not before the first tick.
        boolean soundVoz = sharedPref.getBoolean("voz", true);

        if (soundVoz) {
            String go = getResources().getString(R.string.start2);
            ttsManager.initQueue(go);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new interruption does not
            // restart the timer again.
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
            // Checked before isPaused is forced below. Otherwise every onStop would look like a
            // user pause and nothing would ever resume.
            resumeOnStart = true;
        }
        // Forcing the flag also stops any tick still pending on the old timer from updating the
        // screen.
        isPaused = true;
        if (countDownTimer != null) {
            // Null until start() has been pressed at least once.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        //detener timer
        isCanceled = true;

        //finalizar activity
        finish();

        //Iniciar el Intent
        Intent detailIntent = new Intent(this, TabataActivity.class);
        startActivity(detailIntent);

    }

    /**
     * Builds and shows, from its constructor, a bottom-anchored dialog that lists the routine
     * title, description, exercise seconds and rest seconds from the static fields. It is an inner
     * class, so it is created with the activity as context.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout supply its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, with height fitted to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored at the bottom of the screen, together with the DialogAnimation style set
            // above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Texto del titulo
            final TextView siRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo is a resource id, so this uses setText(int).
            siRutina.setText(textTitulo);

            //Texto de la descripción
            final TextView siDesc = dialog.findViewById(R.id.textDesc);
            siDesc.setText(textDesc);

            //Texto time exercise
            final TextView timeEjer = dialog.findViewById(R.id.textTimeEx);
            // Shows the same text as the rows, for example 20, and 10 for rest below.
            timeEjer.setText(timeSerie);

            //Texto time resting
            final TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            Button buttonInicio = (Button) dialog.findViewById(R.id.buttonOk);
            buttonInicio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Dismissing only closes the dialog. The countdown that the info button paused
                    // stays paused.
                    dialog.dismiss();

                }
            });

            // Shown once the content and the click listener are set up.
            dialog.show();

        }

    }

}
