/*
 * Shows the timed rest before the fifth exercise of the Dia25 stretching day and then moves on to
 * M5. The exercise's data comes from static Dia25 fields read in onCreateView, which also fills
 * the views and starts a CountDownTimer. Each tick either cancels the timer, when isPaused or
 * isCanceled is set, or writes the seconds, the progress percentage and timeRemaining. The resume
 * button launches a new timer from timeRemaining, while the arrows cancel through the flags and
 * open M4 or M5 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created for each view; phrases are queued only if the "voz" preference, true by default, is
     * set.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so the running timer stops at its next tick instead of finishing
     * after the user has left.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Holds the most recent millisUntilFinished; the resume timer starts from it, and it remains 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise name, used only for the announcement when going back to M4.
        ejercicio0Name = Dia25.ejercicio04;
        ejercicioName = Dia25.ejercicio05;
        ejercicioDesc = Dia25.desc05;
        ejercicioGif = Dia25.gif05;
        ejercicioVideo = Dia25.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // MARCAMOS EL EJERCICIO ACTUAL
        ImageView imageS5 = view.findViewById(R.id.ejer5);
        imageS5.setImageResource(R.drawable.ic_ejercicios);
        imageS5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageS5.getLayoutParams();
        // Enlarges the marker for the current exercise to 100 px, changing the params in place
        // before layout.
        params.height = 100;

        // Fixed copies captured by the info listener and sent as the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown, which stays stopped until resume is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds, parsed from text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so its shrinking fill runs from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Text to Speech initialize
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a 15-second rest gives 15000 ms.
        final long millis = duration * 1000;

        // BOTÓN DE PAUSA
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer notices within about 100 ms and cancels, keeping
                // the remaining time for resume.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String stringForSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringForSpeech);
                }
            }
        });

        // BOTONES DE IR AL SIGUIENTE EJERCICIO O ANTERIOR
        ImageView leftIm = view.findViewById(R.id.left);
        leftIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer cancel on its next tick, so its onFinish
                // cannot open M5 after the user has already navigated.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String stringForSpeech = ejercicio0Name;
                    ttsManager.initQueue(stringForSpeech);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView rightIm = view.findViewById(R.id.right);
        rightIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks this screen's exercise, as the normal end of the countdown does.
                    String stringForSpeech = ejercicioName;
                    ttsManager.initQueue(stringForSpeech);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        // BOTÓN DE REANUDAR
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String stringForSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringForSpeech);
                }
                gifImageView.startAnimation();
                // The old timer cancelled itself while paused, so clearing the flags affects only
                // the new one.
                isPaused = false;
                isCanceled = false;
                // e.g. paused with 3200 ms left, the resumed countdown runs 3.2 seconds.
                long millis = timeRemaining;

                new CountDownTimer(millis,100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the rest in milliseconds, e.g. 30
                            // seconds with 12000 ms left gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    // Ends straight in M5, without the whistle, speech or bar reset that the first
                    // timer performs.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown over the full rest, started while the view is being created and
        // ticking every 100 ms.
        new CountDownTimer(millis,100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division shows whole seconds, e.g. 4999 ms as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // Whistle only if the "pito" preference is set, true by default.
                boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String stringForSpeech = ejercicioName;
                    ttsManager.initQueue(stringForSpeech);
                }
                // Clears any small remainder left on the bar by the last tick.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the countdown stays paused after onPause until the resume
        // button is pressed.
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
        // The flag cancels the countdown at its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps R.id.content_main to the given fragment through the host activity, which must exist;
     * commit() queues the transaction to run later.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
