/*
 * Runs a rest countdown before the fourth exercise of Dia17, driving a seconds readout and a
 * progress bar from a CountDownTimer started in onCreateView. The click listeners, both timers and
 * onPause share the isPaused, isCanceled and timeRemaining fields. Pausing or navigating sets the
 * flags so a running timer cancels itself on its next tick, and the continue button starts a fresh
 * timer from timeRemaining. Every way out of the rest goes through loadFragment, which swaps the
 * fragment in content_main. Voice and whistle cues are gated by the voz and pito preferences, both
 * defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ExerciseTimerThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ExerciseTimerFourFragment;

/**
 * Rest screen shown before exercise 4 of Dia17: counts down Dia17.timePause seconds, then replaces
 * itself in content_main with ExerciseTimerFourFragment. Left goes back to
 * ExerciseTimerThreeFragment, right skips ahead to ExerciseTimerFourFragment.
 */
public class P4 extends Fragment {

    /**
     * Copied from Dia17's static fields in onCreateView; ejercicio0Name holds the previous
     * exercise's name, which is spoken when going back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it is also the base of the
     * progress percentage divisor.
     */
    private int duration;

    /**
     * Set by pause, info, navigation and onPause; any tick that sees it true cancels its timer
     * without touching the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right so the timer cannot later push a second fragment; continuar
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0L ;


    //voz
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation, so later changes to Dia17's fields do not reach this
        // screen.
        ejercicio0Name = Dia17.ejercicio03;
        ejercicioName = Dia17.ejercicio04;
        ejercicioDesc = Dia17.desc04;
        ejercicioGif = Dia17.gif04;
        ejercicioVideo = Dia17.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle, so the request stops when the fragment
        // is destroyed.
        Glide.with(P4.this)
                .load(ejercicioGif)
                .into(gifImageView);


        //IMG
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height changes before the view is attached, so the first layout pass picks it up
        // without a requestLayout call.
        ViewGroup.LayoutParams layoutParamsImg = img.getLayoutParams();
        int alto = 100; // Altura deseada en píxeles
        layoutParamsImg.height = alto;

        //INFO
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and it does not resume on return; the
        // user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });


        TextView bodyTimerPause = view.findViewById(R.id.textPausa);
        bodyTimerPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia17.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string, before any
        // listener or timer is set up.
        duration = Integer.parseInt(time);
        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill run from the opposite end as progress falls.
        progressBar.setRotation(180);
        //Timer
        textView = view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        // One TTS engine is set up per view, and every spoken cue below is queued through it.
        ttsManager.init(getContext());




        // Computed in int arithmetic and then widened to long; for example, 30 seconds gives 30000
        // ms.
        long millisInFuture = duration * 1000;



        //PAUSA BODY TIMER
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Pause only sets the flag; the running timer cancels itself on its next tick and
                // leaves timeRemaining at its last value.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Canceling first makes a still-running timer stop on its next tick, so it does
                // not load ExerciseTimerFourFragment after ExerciseTimerThreeFragment has replaced
                // this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerThreeFragment());

            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward also cancels the timer, so it cannot load a second
                // ExerciseTimerFourFragment after this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseTimerFourFragment());
            }
        });


        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Continuar boton
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, the last value a running tick stored. If no tick ran
                // before the pause, this is 0 and the timer finishes at once, moving to
                // ExerciseTimerFourFragment.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the rest in ms: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 300 ms gives 1.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante (0-100)
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this onFinish plays no whistle or voice cue and does
                    // not reset the bar.
                    public void onFinish() {

                        loadFragment(new ExerciseTimerFourFragment());
                    }
                }.start();
            }
        });




        //TEMPORIZADOR
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    // Integer division truncates, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is forced to 0 because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFourFragment());
            }
        }.start();



        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again, for example after DetailActCls
     * closes, while the countdown stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and the flag stays set until continue is
        // pressed.
        super.onPause();
        // Detener la animación del GIF cuando se pausa la actividad

        gifImageView.stopAnimation();
        isPaused = true;

    }



    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment. The
     * fragment must be attached, since getActivity() is called, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // se le pasan 2 parametros, uno es el ID del contenedor y el otro es el fragmento
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }


}
