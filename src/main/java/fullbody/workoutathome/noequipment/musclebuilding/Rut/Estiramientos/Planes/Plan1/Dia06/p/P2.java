/*
 * Runs the rest countdown shown before the second exercise of Dia06. It reads that exercise's
 * name, description, GIF and video, and the rest length in seconds, from static fields of Dia06.
 * onCreateView wires the buttons and starts a CountDownTimer that ticks every 100 ms, writing the
 * seconds left to the timer text, a percentage to the progress bar and the remaining milliseconds
 * to timeRemaining. The isPaused and isCanceled flags are shared by the listeners, the lifecycle
 * callbacks and the timers. Setting either flag makes a ticking timer call cancel(), and the
 * continue button starts a new timer from timeRemaining. A finished countdown or the right arrow
 * replaces this fragment with M2, and the left arrow loads ExerciseTimerFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.fragments.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M2;

public class P2 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia06.timePause, and also the base used to turn
     * remaining milliseconds into a progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, detail and arrow clicks and by onPause; every timer tick checks it
     * together with isCanceled and calls cancel() when either is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they navigate away, and cleared again by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; the continue button resumes
     * from this value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name. It is spoken when the user goes back to
        // ExerciseTimerFragment.
        ejercicio0Name = Dia06.ejercicio01;
        // The screen describes the exercise that follows this rest, which is the second one of
        // Dia06.
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so this marker is 100 px tall whatever the screen
        // density.
        ejerImage.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below read the values taken when the view
        // was built.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here makes the countdown cancel itself on its next tick while the detail
                // activity is open; the user has to press continue to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia06.timePause must hold whole seconds as text; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        //Rotar progressbar de minutos
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long only after multiplying; for example, a 30 s rest
        // gives 30000 ms.
        final long mDuration = duration * 1000;

        ImageView imageStop = view.findViewById(R.id.pausa);
        imageStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags stops the running countdown on its next tick before this
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, which is the one the ExerciseTimerFragment
                    // being loaded belongs to.
                    String desc_ejerLeft = ejercicio0Name;
                    ttsManager.initQueue(desc_ejerLeft);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_ejerLeft = ejercicioName;
                    ttsManager.initQueue(desc_ejerLeft);
                }
                // Skips the rest of the countdown and goes straight to M2, after announcing the
                // upcoming exercise.
                loadFragment(new M2());
            }
        });

        ImageView imageContinue = view.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Retomar la reproducción del temporizador
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer update the text, the bar and
                // timeRemaining.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time instead of the full rest length.
                long mInterval = timeRemaining;
                new CountDownTimer(mInterval, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Dividing by duration*10 turns the remaining ms into a percentage of
                            // the full rest; for example, 12000 ms of a 30 s rest gives 12000/300
                            // = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el temporizador cuando isPaused es true
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one goes to M2 without the whistle
                        // or the spoken exercise name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full rest length.
        new CountDownTimer(mDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4900 ms shows as 4.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausar el temporizador cuando isPaused es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle counts as on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_ejercicioName = ejercicioName;
                    ttsManager.initQueue(desc_ejercicioName);
                }

                // Empties the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example on return from
        // the detail activity, while the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the timer as paused, so its next tick cancels it instead of counting down while
        // the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps whatever is in content_main for the given fragment; commit() schedules the
        // replacement rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
