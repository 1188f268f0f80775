/*
 * Runs a rest countdown of Hiit02Act.timePause seconds before exercise 15, showing that exercise's
 * title, its GIF and a progress bar that empties as time runs out. Two flags, isPaused and
 * isCanceled, are shared by every click listener and both timers; a running timer checks them on
 * each tick and cancels itself if either is set. timeRemaining keeps the last remaining time seen
 * while running, so the continue button can start a fresh timer from there. Every move to another
 * screen goes through loadFragment, which replaces the host's content_main container. The whistle
 * and spoken cues follow the "pito" and "voz" default preferences, both on unless set false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise.M9;

/**
 * Rest screen shown before exercise 15 of HIIT 02. It counts down Hiit02Act.timePause seconds,
 * then replaces itself with M15. The back arrow goes to M9
 * and the forward arrow skips the rest.
 */
public class Hiit02Pause15Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. It must be positive, because the progress math divides by
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; like isPaused, it makes a running timer cancel itself on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unflagged. It stays 0 until the first such tick,
     * so pressing continue before then starts a timer from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Copied from Hiit02Act's static fields for exercise 15; ejercicio0Name holds
     * Hiit02Act.ejercicio09, which is spoken when the back arrow loads M9.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater  inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // Instanciamos el resource  en el Fragment

        ejercicio0Name = Hiit02Act.ejercicio09;
        ejercicioName = Hiit02Act.ejercicio15;
        ejercicioDesc =Hiit02Act.desc15;
        ejercicioGif =Hiit02Act.gif15;
        ejercicioVideo =Hiit02Act.video15;

        //titulo

        TextView textView0 = view.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        // gif del ejercicio
        gifImageView  = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Hiit02Act.gif15 into the animated view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // marker

        ImageView whistle4 = view.findViewById(R.id.ejer15);
        // Highlights the ejer15 marker with a red tint and a height of 100 raw pixels, not dp.
        whistle4.setImageResource(R.drawable.ic_ejercicios);
        whistle4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        whistle4.getLayoutParams().height = 100; // 100px de altura

        //ir a explicacion del exercicio

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout reiniciar15 = view.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown. Coming back does not resume it, because
        // onStart only restarts the GIF, so the user has to press continue.
        reiniciar15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Create an intent to open the DetailActCls
                Intent intent   = new Intent(getContext(),  DetailActCls.class);
                // Add any necessary data to the intent
                intent.putExtra("titulo", title);
                // Together with titulo, these extras pass the exercise's title, description, GIF
                // and video to DetailActCls.
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Start the activity
                startActivity(intent);
            }
        });


        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate); // preparese



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Hiit02Act.timePause);

        progressBar  =  view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView  = view.findViewById(R.id.timer);

        ttsManager  = new  TTSManager();
        ttsManager.init(getContext());


        // Total countdown in milliseconds; for example, a timePause of "20" gives 20000.
        long  milisegundos =  duration  *  1000;


        ImageView loopImageView = view.findViewById(R.id.pausa);

        // Pause only sets the flag. The timer notices it on its next tick and cancels itself,
        // leaving timeRemaining at the last value shown.
        loopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags stops whichever timer is running before the back arrow moves
                // away from this screen.
                isPaused = true;
                isCanceled = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name ;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment2;
                fragment2 = new M9();
                loadFragment(fragment2);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward arrow skips the rest: it stops the timer, announces exercise 15 and
                // loads M15 at once.
                isPaused = true;
                isCanceled = true;

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment2;
                fragment2 = new M15();
                loadFragment(fragment2);
            }
        });

        ImageView reiniciar = view.findViewById(R.id.continuar);

        // Continue starts a new timer instead of reusing the old one, which has already cancelled
        // itself. Both flags are cleared first so the new timer's ticks pass the check.
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(   sharedPref.getBoolean("voz", true)){
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }



                gifImageView.startAnimation();

               isPaused = false;
               isCanceled = false;

               // For example, if pause was pressed with about 12300 ms left, the new timer counts
               // down from 12300.
               long millisecondsRemaining = timeRemaining;

                CountDownTimer  countDownTimer  =   new  CountDownTimer(millisecondsRemaining, 100)  {
                    @Override
                    public  void  onTick(long  millisUntilFinished)  {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This is the remaining share of the pause in hundredths. With
                            // duration 20 and 15000 ms left, 15000 / 200 gives 75; the value
                            // starts at 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, finishing after a resume plays no whistle
                    // and speaks nothing; it only loads M15.
                    @Override
                    public  void  onFinish()  {

                        Fragment fragment3;
                        fragment3 = new    M15();
                        loadFragment(fragment3);
                    }
                };
                countDownTimer.start();
            }
        });



        // The first timer starts as soon as the view is built, so the rest runs without any user
        // action. No reference to it is kept, so only the flags can stop it.
        new  CountDownTimer(milisegundos, 100)  {
            @Override
            public  void  onTick(long  millisUntilFinished)  {
                if (!isPaused && !isCanceled) {
                    // The display truncates to whole seconds, so 15999 ms shows as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public  void  onFinish()  {

                // The whistle and then the spoken exercise name are each gated by their own
                // preference, both defaulting to true.
                if(    sharedPref.getBoolean("pito", true)){

                    SoundPool.playWhistle(getContext());
                }

                if(   sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }


                progressBar.setProgress(0);

                Fragment fragment;
                fragment =   new    M15();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
            // iniciar la GIF cuando el Fragment est visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
            // detiene el GIF cuando el Fragment no est visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }


    /**
     * getActivity() must be non-null here, so the fragment has to still be attached when a timer
     * finishes or a button calls this.
     */
    public  void    loadFragment(Fragment   fragment)   {
        FragmentTransaction transaction  =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,  fragment);
        transaction.commit();
    }

}
