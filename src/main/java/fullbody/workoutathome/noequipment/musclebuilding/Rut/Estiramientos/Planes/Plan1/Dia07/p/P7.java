/*
 * Runs the rest countdown shown before the seventh exercise of this day. onCreateView fills the
 * screen with that exercise's name, description, gif and video from static fields of Dia07, and
 * then starts a countdown lasting Dia07.timePause seconds. The timers and button listeners share
 * the isPaused and isCanceled flags: a running countdown checks them on each tick and cancels
 * itself once either is set. timeRemaining keeps the last ticked value so continue can start a
 * fresh countdown from there. When a countdown ends, or the right button is pressed, the fragment
 * replaces itself with M7; the left button replaces it with M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, which the left button speaks; the remaining
     * four describe the current exercise and are handed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause. While it is true, any running countdown
     * cancels itself on its next tick, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before switching fragments so the running countdown stops;
     * continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. It starts at 0 and changes only inside onTick, so it
     * can trail the true value by one tick.
     */
    private long timeRemaining = 0;


    public P7() {
        // Required empty public constructor
    }


    /**
     * Builds the view and its listeners, and then starts the first countdown right away, so timing
     * starts when the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //SET LAYOUT
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //SET PREVIOUS EXERCISE
        ejercicio0Name = Dia07.ejercicio06;

        //SET NAME
        ejercicioName = Dia07.ejercicio07;

        //SET DESC
        ejercicioDesc = Dia07.desc07;

        //DETAIL GIF
        ejercicioGif = Dia07.gif07;

        //DETAIL VIDEO
        ejercicioVideo = Dia07.video07;

        //SET TEXT TITLE
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //SHOW GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string in Dia07.gif07 into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //SET ICON
        ImageView ejer = view.findViewById(R.id.ejer7);
        // Marks this exercise's slot, ejer7, in the icon row by changing its image, tinting it and
        // setting its height to 100 pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These are captured by the anonymous listener below, which needs effectively final
        // locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout descripcion = view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused stops the countdown while the detail screen is shown. The flag
                // stays set afterwards, so counting waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent newIntent = new Intent(getContext(), DetailActCls.class);
                newIntent.putExtra("titulo", titu);
                newIntent.putExtra("desc", des);
                newIntent.putExtra("gif", g);
                newIntent.putExtra("video", v);
                startActivity(newIntent);
            }
        });


        //SET TEXT
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        //VOICE PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //SET DURATION
        duration = Integer.parseInt(Dia07.timePause);

        //SET PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the other end.
        progressBar.setRotation(180);

        //SET TEXTVIEW TIME
        textView = view.findViewById(R.id.timer);

        //ITIALISE VOICE
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;

        //PAUSE BUTTON
        final ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown notices this flag on its next tick and cancels itself, with the
                // time left preserved in timeRemaining.
                isPaused = true;

                //PLAY WORD "PAUSA"
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(thisExerciseName);
                }

            }
        });

        //SET LEFT BUTTON
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before loadFragment so the running countdown cancels itself
                // instead of continuing after the switch.
                isCanceled = true;
                //PLAY WORD BEFORE
                if(sharedPref.getBoolean("voz", true)){
                    // Going back speaks the previous exercise's name, taken from
                    // Dia07.ejercicio06.
                    String thisExerciseName = ejercicio0Name;
                    ttsManager.initQueue(thisExerciseName);
                }
                loadFragment(new M6());
            }
        });

        //SET RIGHT BUTTON
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //PLAY WORD AFTER
                if(sharedPref.getBoolean("voz", true)){
                    // Going forward speaks this exercise's name, because that exercise comes next.
                    String thisExerciseName = ejercicioName;
                    ttsManager.initQueue(thisExerciseName);
                }
                loadFragment(new M7());
            }
        });

        //CONTINUAR BUTTON
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //PLAY WORD "CONTINUAR"
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(thisExerciseName);
                }

                // With the flags cleared the new countdown can tick. The old one has already
                // cancelled itself, so resuming always starts a new timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Begins from timeRemaining, not the full duration. For example, a pause at 12400
                // ms left gives a 12.4 s countdown.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Gives the percentage of time still remaining. With duration 30,
                            // 12000 ms left gives 12000 / 300 = 40.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));

                            // Whole seconds by integer division, so 12400 ms displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Moves on without the whistle, the spoken name or the bar reset that the
                        // first countdown's onFinish performs.
                        loadFragment(new M7());
                    }
                }.start();


            }
        });


        //TIMER - INITIALISE THE FIRST TIME
        new CountDownTimer(millisInFuture, 100) {

            // The first countdown shares the tick logic of the resumed one: it stops on either
            // flag, and otherwise updates the label, the bar and timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress(currentProgress);
                    // Saving the time at each tick is what allows continue to pick up where the
                    // pause happened.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                //PLAY WHISTLE
                if(sharedPref.getBoolean("pito", true)){
                    // The whistle depends on the "pito" preference, which is true when unset.
                    SoundPool.playWhistle(getContext());
                }

                //PLAY WORD NEXT
                if(sharedPref.getBoolean("voz", true)){
                    String thisExerciseName = ejercicioName;
                    ttsManager.initQueue(thisExerciseName);
                }

                // The bar is cleared because the final tick may have left a small value showing.
                progressBar.setProgress(0);
                // Same destination as the right button, reached here when time runs out.
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Animation runs only while the fragment is started and is stopped in onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown, and it stays paused on return until
        // continue is pressed.
        isPaused = true;
    }


    // loading fragment
    public void loadFragment(Fragment fragment) {
        // replace puts the given fragment into R.id.content_main in place of this one; commit
        // schedules the transaction instead of running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
