/*
 * Shows the rest period before the eighth exercise of day 06, using ejercicio07, desc07, gif07 and
 * video07 from Dia06 and the shared Dia06.timePause length. A countdown ticking every 100 ms
 * writes whole seconds to a text view and a percent value to a progress bar, and records the
 * remaining time while neither flag is set. Pause, info, previous, next and onPause set isPaused
 * or isCanceled, and the next tick of any running timer then cancels it; continue clears both
 * flags and starts a new timer from timeRemaining. Finishing or pressing next leads to
 * ExerciseTimerFragment7, while previous leads to ExerciseTimerFragment6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ExerciseTimerFragment7;

public class PauseExerciseFragment7 extends Fragment{

    /**
     * Preferences are looked up on each event, so voice ("voz") and whistle ("pito") changes apply
     * without rebuilding the view.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of pause parsed from Dia06.timePause; it also scales the progress value, so a value
     * of 0 cannot be used.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * The two flags are the only link between the buttons and the timers: no timer is referenced
     * after start, so stopping one relies on its own tick seeing a set flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so after a pause it holds the last remaining time
     * shown; 0 before any such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name names the exercise before this pause and is spoken only by the previous
     * button; the rest describe the exercise after it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


//        VALORES ENVIADOS DE LA ACTIVIDAD DEL DIA 06
        ejercicio0Name = Dia06.ejercicio06;
        ejercicioName = Dia06.ejercicio07;
        ejercicioDesc = Dia06.desc07;
        ejercicioGif = Dia06.gif07;
        ejercicioVideo = Dia06.video07;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif string from Dia06.gif07 is loaded by Glide; animation starts in onStart and is
        // stopped by onStop, onPause and the buttons.
        Glide.with(PauseExerciseFragment7.this).load(ejercicioGif).into(gifImageView);


        // Highlights the ejer7 view with the red exercise icon and sets its layout height to 100
        // pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copies captured by the info click listener, fixed at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

//        ACTIVIDAD DE DETALLE EJERCICIO
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the gif and pause the countdown before opening the details
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running out while the detail activity
                // covers this screen.
                isPaused = true;

                // Extras use the keys titulo, desc, gif and video expected by DetailActCls.
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);

            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        // Declaration Preference values=======================
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Example: "20" parses to 20 seconds; non-numeric text throws during view creation.
        String timePause = Dia06.timePause;
        // Convert to int, pause length in seconds
        duration = Integer.parseInt(timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation reverses the side from which the falling progress drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //=================  PART  TEXT TO SPEECH =====================
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //================= PART PROGRESS BAR ======
        // Multiply * 1000, for convert to milliseconds
        long millis = duration * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

//                Stop Gif Animation
                gifImageView.stopAnimation();

                // The timer itself keeps running until its next tick reads this flag and cancels
                // it.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                // This will play voice TTS for Pause thanks
                if (voz){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }


            }
        });


        //Definition of Previous Exercise, and function for open the previous exercise fragment
        ImageView previous_imageView = rootView.findViewById(R.id.left);
        previous_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the current timer cancel itself on its next tick
                // instead of counting on.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                // Speak the previous exercise name
                if (voz){
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }

                // Returns to the sixth exercise's timer, after speaking its name when voice is on.
                Fragment nextFragment = new ExerciseTimerFragment6();
                loadFragment(nextFragment);

            }
        });

        //Definition of Next Exercise, and function for open the next exercise fragment
        ImageView next_imageView = rootView.findViewById(R.id.right);
        next_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                // Speak the next exercise name
                if (voz){
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                // Leaves the pause early for the seventh exercise's timer.
                Fragment nextFragment = new ExerciseTimerFragment7();
                loadFragment(nextFragment);

            }
        });

        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

//                Announce resume and start Gif Animation
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString((R.string.sn_weiter));
                    ttsManager.initQueue(sn_weiter);
                }

                // Gif and countdown are resumed together by this click.
                gifImageView.startAnimation();

//                Resume the countdown from the remaining time
                isPaused = false;
                isCanceled = false;

                // The earlier timer cancelled itself while paused, so a new one is built from the
                // saved remainder. Example: paused with 8300 ms left, the new timer runs about 8.3
                // s.
                long restart = timeRemaining;
                new CountDownTimer(restart, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // millis / (duration*10) is the percent of the pause remaining.
                            // Example: duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        // A resumed countdown ends by loading the exercise timer directly, with no
                        // whistle and no spoken name.
                        Fragment nextFragment = new ExerciseTimerFragment7();
                        loadFragment(nextFragment);
                    }

                }.start();            }
        });



        // Initial countdown for the full pause, started while the view is being created.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Starts at 100 (20000 / 200 for a 20 s pause) and falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancel on a paused or cancelled tick; a later continue starts a new
                    // timer instead of restarting this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle sounds only on this first countdown's finish, when "pito" is on
                // (default true).
                boolean pito = sharedPref.getBoolean("pito",true);
                // This will play a sound notification finishing work
                if (pito){
                    SoundPool.playWhistle(getContext());
                }

                //Get SharedPreference and check if "Voice" is enabled to speak the next exercise name
                boolean voz = sharedPref.getBoolean("voz",true);
                // Speaks the exercise that is about to begin, then switches to its timer.
                if (voz){
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                progressBar.setProgress(0);
                Fragment myFragment = new ExerciseTimerFragment7();
                loadFragment(myFragment);

            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Called on every return to view, such as after the detail activity closes; it restarts
        // only the gif, not the countdown.
        super.onStart();
//        Run the Gif animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The gif does not play while the fragment is hidden.
        gifImageView.stopAnimation(); // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();//Pause clase and stop animation
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground; the user resumes it with
        // continue.
        isPaused = true;
    }

    //Método para cargar el fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main; getActivity() must be non-null, so the
        // fragment has to be attached when a click or a timer finish reaches this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
